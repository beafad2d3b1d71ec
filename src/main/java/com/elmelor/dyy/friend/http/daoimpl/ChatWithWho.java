/*
 * Posts one message to to_user_id as a form and turns the reply into one listener call, made on
 * the HttpConnectPost thread. sendLogin fills and starts conn; conn later calls decode or
 * handleError on this object, and unmashal picks despatch or handleErrorInfo from the code field.
 * msg_type and content are sent as given, so the caller sets the type text.
 */
package com.elmelor.dyy.friend.http.daoimpl;

import android.app.Activity;
import android.util.Log;

import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.URLs;
import com.elmelor.dyy.friend.http.request.HttpConnectPost;
import com.elmelor.dyy.friend.http.request.IHttpListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sends one chat message (msg_type 1 = text); despatches the Integer code (0).
 */
public class ChatWithWho implements URLs, IHttpListener
{
	private IHttpURLs listener;
	private HttpConnectPost conn;
	private Activity context = null;
	private String TAG = "FE_ChatWithWho";

	public ChatWithWho(IHttpURLs listener, Activity context)
	{
		this.context = context;
		this.listener = listener;
		if (conn == null)
		{
			// Created once per ChatWithWho, so each instance carries at most one message; a
			// further message needs a new instance.
			conn = new HttpConnectPost("https://api.service.example/api/user_msg/send", this, context);
		}
	}

	public void sendLogin(String hash, String to_user_id, String msg_type, String content)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hash", hash));
		params.add(new BasicNameValuePair("to_user_id", to_user_id));
		params.add(new BasicNameValuePair("msg_type", msg_type));
		params.add(new BasicNameValuePair("content", content));
		conn.setParams(params, 1);
		// the session hash is kept out of the log
		Log.d(TAG, params.subList(1, params.size()).toString());
		conn.start();
	}

	@Override
	public void handleError(String err) throws IOException
	{
		listener.handleErrorInfo(err);
	}

	@Override
	public void decode(String in) throws IOException
	{
		unmashal(in);
	}

	private void unmashal(String in)
	{
		try
		{
			if (in != null && !in.equals(""))
			{
				Log.d(TAG, in);
				JSONObject obj = new JSONObject(in);
				// A missing code reads as 0 here, so a reply of {} counts as sent.
				int code = obj.optInt("code");
				if (code == 0)
				{
					listener.despatch(code);
				}
				else
				{
					listener.handleErrorInfo(obj.optString("msg"));
				}
			}
			else
			{
				// Reached when a 200 reply had no content.
				listener.handleErrorInfo("服务器无返回数据");
			}
		}
		catch (Exception e)
		{
			listener.handleErrorInfo("服务器异常，返回数据错误");
			e.printStackTrace();
		}
	}
}
