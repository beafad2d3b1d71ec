/*
 * Deletes one log entry by id for the session identified by hash, and forwards success or the
 * server's msg to an IHttpURLs listener. The constructor ties a single HttpConnectPost to this
 * object, so every sendLogin reuses it. The connection calls decode with the response body or
 * handleError on failure.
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

public class DeleteRizi  implements URLs, IHttpListener{
	
	private IHttpURLs listener;
	private String TAG = "FE_DeleteRizi";
	private Activity context = null;
	private HttpConnectPost  conn;
	public DeleteRizi(IHttpURLs listener, Activity context) {
		super();
		this.context = context;
		this.listener = listener;
		if(conn == null) conn = new HttpConnectPost("https://api.example/api/user_log/delete", this, context);
	}
	
	public void sendLogin(String hash, String id){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hash", hash));
		params.add(new BasicNameValuePair("id", id));
		// The parameters must be set before start, because start sends whatever list the
		// connection holds at that moment.
		conn.setParams(params, 1);
		// the session hash is kept out of the log
		Log.d(TAG, params.subList(1, params.size()).toString());
		conn.start();
	}

	@Override
	public void handleError(String err) throws IOException {
		listener.handleErrorInfo(err);
	}

	@Override
	public void decode(String in) throws IOException {
		unmashal(in);
	}
	

	
	private void unmashal(String in){
		try {
			if (in != null && !in.equals("")) {
				Log.d(TAG, in);
				JSONObject obj = new JSONObject(in);
				int code = obj.optInt("code");
				String err = obj.optString("msg");
				
				// optInt returns 0 for a missing code, so a body without code is also reported as
				// a successful delete.
				if (code == 0) {
					// Success carries no payload; the listener only gets the integer 0.
					listener.despatch(code);
				}else {
					listener.handleErrorInfo(err);
				}
			} else {
				listener.handleErrorInfo("用户名或密码不正确");
			}
		} catch (Exception e) {
			listener.handleErrorInfo("服务器异常，返回数据错误");
			e.printStackTrace();
		}
	}


}
