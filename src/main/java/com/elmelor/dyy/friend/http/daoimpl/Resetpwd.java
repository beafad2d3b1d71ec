/*
 * Resets a password by posting the phone number, a verify code and the new password. It tells the
 * IHttpURLs listener about success with the constant 1 or passes on an error text. Construction
 * ties one HttpConnectPost to this object, whose decode hands the reply to unmashal.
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

public class Resetpwd implements URLs, IHttpListener
{
	private IHttpURLs listener;
	private HttpConnectPost conn;
	private Activity context = null;
	private String TAG = "FE_ResetPwd";

	public Resetpwd(IHttpURLs listener, Activity context)
	{
		this.context = context;
		this.listener = listener;
		if (conn == null)
		{
			conn = new HttpConnectPost("https://api.service.example/api/password/reset", this, context);
		}
	}

	public void sendLogin(String mobile_phone,String verify_code, String new_password)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile_phone", mobile_phone));
		params.add(new BasicNameValuePair("verify_code", verify_code));
		params.add(new BasicNameValuePair("new_password", new_password));
		
		// Called ahead of start so the request goes out with these three fields.
		conn.setParams(params, 1);
		// the verify code and new password are left out of the log
		Log.d(TAG, "mobile_phone=" + mobile_phone);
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
				String err = obj.optString("msg");
				// A reply lacking code also lands here, since optInt defaults to 0; the printed
				// code is therefore always 0.
				if(code == 0){
					System.out.println("收到的code是。。。。。。"+code);
					// The success result carries no data from the reply, only the constant 1.
					listener.despatch(1);
				}else{
					System.out.println("如果错误了  打印这条消息"+err);
					listener.handleErrorInfo(err);
				}
				
			}
			else
			{
				listener.handleErrorInfo("数据解析异常");
			}
		}
		catch (Exception e)
		{
			// Reached for unparsable JSON or an exception thrown by either listener call above.
			listener.handleErrorInfo("服务器异常，返回数据错误");
			e.printStackTrace();
		}
	}

}
