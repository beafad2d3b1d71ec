/*
 * Sends the old password and the new one twice as a form, then maps the server's code to a success
 * or error callback on the listener. No check is made here that new_password equals
 * confirm_password; the three texts are posted as given. The request and both callbacks run on the
 * HttpConnectPost thread that sendLogin starts.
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
 * Changes the logged-in user's password; despatches the Integer code (0).
 */
public class Change implements URLs, IHttpListener
{
	private IHttpURLs listener;
	private HttpConnectPost conn;
	private Activity context = null;
	private String TAG = "FE_Change";

	public Change(IHttpURLs listener, Activity context)
	{
		this.context = context;
		this.listener = listener;
		if (conn == null)
		{
			conn = new HttpConnectPost("https://api.service.example/api/password/change", this, context);
		}
	}

	/**
	 * Callable once per instance, since conn is a single Thread object.
	 */
	public void sendLogin(String hash, String old_password, String new_password, String confirm_password)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hash", hash));
		params.add(new BasicNameValuePair("old_password", old_password));
		params.add(new BasicNameValuePair("new_password", new_password));
		params.add(new BasicNameValuePair("confirm_password", confirm_password));
		conn.setParams(params, 1);
		// the session hash and the passwords are kept out of the log
		Log.d(TAG, "change password");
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
				int code = obj.optInt("code");
				if (code == 0)
				{
					listener.despatch(code);
				}
				else
				{
					// A non-zero code passes the server's msg through; optString yields an empty
					// string if msg is missing.
					listener.handleErrorInfo(obj.optString("msg"));
				}
			}
			else
			{
				listener.handleErrorInfo("服务器无返回数据");
			}
		}
		catch (Exception e)
		{
			// Parse failures end here, and so do exceptions the listener throws inside the try,
			// which then receive a second callback.
			listener.handleErrorInfo("服务器异常，返回数据错误");
			e.printStackTrace();
		}
	}
}
