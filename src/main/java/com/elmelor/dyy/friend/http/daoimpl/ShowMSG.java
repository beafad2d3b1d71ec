/*
 * Loads a page of chat messages with the user given by to_user_id, posting the session hash, that
 * id, a start_time and a limit. It turns the reply's list array into ChatEntity objects for the
 * IHttpURLs listener or passes on an error text. The constructor makes this object the
 * connection's callback, so the reply comes back through decode.
 */
package com.elmelor.dyy.friend.http.daoimpl;

import android.app.Activity;
import android.util.Log;

import com.elmelor.dyy.friend.bean.ChatEntity;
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

public class ShowMSG implements URLs, IHttpListener{
	
	private IHttpURLs listener;
	private HttpConnectPost conn;
	private Activity context = null;
	private String TAG = "FE_ShowMSG";

	public ShowMSG(IHttpURLs listener, Activity context){
		this.context = context;
		this.listener = listener;
		if (conn == null)
		{
			conn = new HttpConnectPost("https://api.service.example/api/user_msg/list_chat_to_doctor", this, context);
		}
	}

	public void sendLogin(String hash,String to_user_id,String start_time,String limit){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hash", hash));
		params.add(new BasicNameValuePair("to_user_id", to_user_id));
		// start_time and limit go out as the caller's strings; no format is applied here.
		params.add(new BasicNameValuePair("start_time", start_time));
		params.add(new BasicNameValuePair("limit", limit));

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
					// getJSONArray throws if list is missing, sending control to the catch block,
					// so an empty list reaches the listener only when the reply holds an empty
					// array.
					List<ChatEntity> ordersEntities = ChatEntity.getEntityList(obj.getJSONArray("list"));
					System.out.println("收到消息的个数是"+ordersEntities.size());
					listener.despatch(ordersEntities);
				}else{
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
			// Also reached if the listener throws while handling the dispatched list.
			listener.handleErrorInfo("服务器异常，返回数据错误");
			e.printStackTrace();
		}
	}
}
