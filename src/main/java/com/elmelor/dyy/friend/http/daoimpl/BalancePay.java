/*
 * Posts hash, money and pay_number as a form through one HttpConnectPost, whose thread later calls
 * decode or handleError on this object; unmashal then turns the reply into exactly one listener
 * call. The listener therefore runs off the caller's thread. Each instance serves one payment,
 * because the HttpConnectPost thread can be started only once.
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
 * Pays a bill from the wallet balance; despatches the Integer code (0). PayBalance does the same job but despatches the msg text.
 */
public class BalancePay implements URLs, IHttpListener
{
	private IHttpURLs listener;
	private HttpConnectPost conn;
	private Activity context = null;
	private String TAG = "FE_BalancePay";

	public BalancePay(IHttpURLs listener, Activity context)
	{
		this.context = context;
		this.listener = listener;
		if (conn == null)
		{
			conn = new HttpConnectPost("https://api.service.example/api/balance_pay/index", this, context);
		}
	}

	/**
	 * A second call on the same instance fails: Thread.start throws IllegalThreadStateException
	 * for a thread that was already started.
	 */
	public void sendRequest(String hash, String money, String pay_number)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hash", hash));
		params.add(new BasicNameValuePair("money", money));
		params.add(new BasicNameValuePair("pay_number", pay_number));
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
				// optInt falls back to 0, so a reply without a code field is taken as success.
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
				listener.handleErrorInfo("服务器无返回数据");
			}
		}
		catch (Exception e)
		{
			// This also catches exceptions thrown by the listener's own despatch, which are then
			// reported as a bad server reply.
			listener.handleErrorInfo("服务器异常，返回数据错误");
			e.printStackTrace();
		}
	}
}
