/*
 * Posts the session hash, paging start and limit and a keyword to the search_my doctor endpoint.
 * It maps the reply's list array to MYDoctorEntity objects for the IHttpURLs listener or reports
 * an error text. Because this object is the HttpConnectPost callback, the reply reaches unmashal
 * through decode.
 */
package com.elmelor.dyy.friend.http.daoimpl;

import android.app.Activity;
import android.util.Log;

import com.elmelor.dyy.friend.bean.MYDoctorEntity;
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

public class SearchMYDoctor implements URLs, IHttpListener{

	private IHttpURLs listener;
	private HttpConnectPost conn;
	private Activity context = null;
	private String TAG = "FE_myDoctor";
	
	public SearchMYDoctor(IHttpURLs listener, Activity context){
		this.context = context;
		this.listener = listener;
		if (conn == null)
		{
			conn = new HttpConnectPost("https://api.service.example/api/user_doctor/search_my", this, context);
		}
	}

	public void sendLogin(String hash,String start,String limit,String keyword){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hash", hash));
		params.add(new BasicNameValuePair("start", start));
		params.add(new BasicNameValuePair("limit", limit));
		params.add(new BasicNameValuePair("keyword", keyword));

		// Parameters are set on the shared conn before start sends the request.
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
				// optInt treats a missing or non-numeric code as 0, which selects the success
				// branch.
				int code = obj.optInt("code");
				String err = obj.optString("msg");
				if(code == 0){
					String hash = obj.optString("hash");
					// A missing or non-array list makes getJSONArray throw, which the catch turns
					// into the fixed server error text.
					List<MYDoctorEntity> ordersEntities = MYDoctorEntity.getEntityList(obj.getJSONArray("list"));
					listener.despatch(ordersEntities);
				}else{
					listener.handleErrorInfo(err);
				}
				
			}
			else
			{
				// An empty or null reply gets this fixed text without any parsing.
				listener.handleErrorInfo("数据解析异常");
			}
		}
		catch (Exception e)
		{
			listener.handleErrorInfo("服务器异常，返回数据错误");
			e.printStackTrace();
		}
	}
}
