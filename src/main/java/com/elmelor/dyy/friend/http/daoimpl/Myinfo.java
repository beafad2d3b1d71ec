/*
 * Requests the user's profile by posting the session hash. It wraps the reply's data object in a
 * MyInfoEntity for the IHttpURLs listener or passes on an error text. This object is the
 * connection's callback, so the reply flows back through decode into unmashal.
 */
package com.elmelor.dyy.friend.http.daoimpl;

import android.app.Activity;
import android.util.Log;

import com.elmelor.dyy.friend.bean.MyInfoEntity;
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

public class Myinfo implements URLs, IHttpListener{

	private IHttpURLs listener;
	private HttpConnectPost conn;
	private Activity context = null;
	private String TAG = "FE_Myinfo";

	public Myinfo(IHttpURLs listener, Activity context){
		this.context = context;
		this.listener = listener;
		if (conn == null)
		{
			conn = new HttpConnectPost("https://api.service.example/api/user/user_info", this, context);
		}
	}

	public void sendLogin(String hash){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hash", hash));

		// Parameters go in before start so the request carries this hash.
		conn.setParams(params, 1);
		Log.d(TAG, params.toString());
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
				if(code == 0){
					// optJSONObject returns null when data is missing or not an object, so
					// MyInfoEntity then receives null.
					MyInfoEntity orders  = new MyInfoEntity(obj.optJSONObject("data"));
					listener.despatch(orders);
				}else{
					listener.handleErrorInfo(err);
				}
				
			}
			else
			{
				// A null or empty reply never reaches the JSON parser and gets this fixed text
				// instead.
				listener.handleErrorInfo("用户名或密码不正确");
			}
		}
		catch (Exception e)
		{
			listener.handleErrorInfo("服务器异常，返回数据错误");
			e.printStackTrace();
		}
	}
}
