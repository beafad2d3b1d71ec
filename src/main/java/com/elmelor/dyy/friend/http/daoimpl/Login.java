/*
 * Posts phone number, password and user type to the login endpoint. It turns the JSON reply into
 * either a hash and user_id or an error text for the IHttpURLs listener. The constructor registers
 * this object as the HttpConnectPost callback, so replies arrive through decode or handleError,
 * and sendLogin reuses that one connection.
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
 * 
 * 类名称：Login
 */
public class Login implements URLs, IHttpListener
{
	private IHttpURLs listener;
	private HttpConnectPost conn;
	private Activity context = null;
	private String TAG = "FE_Login";

	public Login(IHttpURLs listener, Activity context)
	{
		this.context = context;
		this.listener = listener;
		if (conn == null)
		{
			conn = new HttpConnectPost("https://api.service.example/api/login", this, context);
		}
	}

	public void sendLogin(String mobile_phone,String Password, String user_type)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile_phone", mobile_phone));
		params.add(new BasicNameValuePair("password", Password));
		params.add(new BasicNameValuePair("user_type", user_type));
		
		// Set before start, since start sends what conn holds at that moment.
		conn.setParams(params, 1);
		// the password is left out of the log
		Log.d(TAG, "mobile_phone=" + mobile_phone + ", user_type=" + user_type);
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
				// optInt gives 0 when code is absent or not a number, so such a reply counts as
				// success; {"code":1,"msg":"x"} instead reaches handleErrorInfo("x").
				int code = obj.optInt("code");
				String err = obj.optString("msg");
				if(code == 0){
					String hash = obj.optString("hash");
					String user_id = obj.optString("user_id");
					listener.despatch(hash,user_id);
				}else{
					listener.handleErrorInfo(err);
				}
				
			}
			else
			{
				listener.handleErrorInfo("用户名或密码不正确");
			}
		}
		catch (Exception e)
		{
			// Invalid JSON, and any exception the listener throws inside the try, end here with a
			// fixed text.
			listener.handleErrorInfo("服务器异常，返回数据错误");
			e.printStackTrace();
		}
	}

}
