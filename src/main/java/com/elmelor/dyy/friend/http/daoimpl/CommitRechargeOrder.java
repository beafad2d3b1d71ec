/*
 * Sends a recharge (deposit) order to the add_order endpoint and turns the JSON reply into a data
 * object or an error message for the caller's IHttpURLs listener. A caller builds the object,
 * which binds one HttpConnectPost to itself, then calls sendRequst. The connection later calls
 * back either decode or handleError, and decode passes the body to unmashal.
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

public class CommitRechargeOrder  implements URLs, IHttpListener{
	
	private IHttpURLs listener;
	private String TAG = "CommitRechargeOrder";
	private Activity context = null;
	private HttpConnectPost  conn;
	public CommitRechargeOrder(IHttpURLs listener, Activity context) {
		super();
		this.context = context;
		this.listener = listener;
		// conn is always null at this point in a new instance, so each object gets exactly one
		// connection, reused by every sendRequst.
		if(conn == null) conn = new HttpConnectPost("https://api.example/api/user_deposit/add_order", this, context);
	}
	
	public void sendRequst(String strHash,String money,String type,String id){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Appending an empty string turns a null argument into the text "null" instead of passing
		// null into the pair.
		params.add(new BasicNameValuePair("hash", strHash + ""));
		params.add(new BasicNameValuePair("money", money + ""));
		params.add(new BasicNameValuePair("type", type + ""));
		params.add(new BasicNameValuePair("type_id", id + ""));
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
				Log.e(TAG, "===temp:" + in);
				JSONObject obj = new JSONObject(in);
				int code = obj.optInt("code");
				String err = obj.optString("msg");
				String data = obj.optString("data");
				// optInt yields 0 when code is missing or not numeric, so a reply without a code
				// is treated as success.
				if (code == 0) {
					// If data is absent, optString gives an empty string that JSONObject cannot
					// parse, so the catch reports the generic error.
					JSONObject obj1 = new JSONObject(data);
					
					listener.despatch(obj1);
				}else {
					listener.handleErrorInfo(err);
				}
			} else {
				listener.handleErrorInfo("服务器异常，返回数据错误");
			}
		} catch (Exception e) {
			listener.handleErrorInfo("服务器异常，返回数据错误");
			e.printStackTrace();
		}
	}


}
