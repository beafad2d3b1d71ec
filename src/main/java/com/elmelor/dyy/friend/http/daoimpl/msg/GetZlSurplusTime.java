/*
 * Gets the time left for one online diagnosis record, identified by id. send posts hash and id
 * through the HttpConnectPost built in the constructor, which uses this object as its
 * IHttpListener. decode routes the reply to unmashal. On code 0, unmashal hands the whole
 * top-level JSON object to SurplusTimeEntity and despatches the entity to the IHttpURLs listener.
 * Every other outcome reaches the listener's handleErrorInfo, and handleError forwards network
 * errors unchanged.
 */
package com.elmelor.dyy.friend.http.daoimpl.msg;

import android.app.Activity;
import android.util.Log;

import com.elmelor.dyy.friend.bean.SurplusTimeEntity;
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
 * @Description:在线诊疗剩余时间
 */
public class GetZlSurplusTime implements URLs,IHttpListener {

	private String TAG="zl_surplus_time";
	private Activity context=null;
	private IHttpURLs listener;
	private HttpConnectPost conn;

	public GetZlSurplusTime(IHttpURLs listener, Activity context) {
		this.context=context;
		this.listener = listener;
		if (conn == null) {
			conn = new HttpConnectPost("https://app.example/api/diagnosis/surplus_time", this,context);
		}
	}

	public void send(String hash,String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Keep hash at index 0, because the log line below drops exactly that entry.
		params.add(new BasicNameValuePair("hash", hash));
		params.add(new BasicNameValuePair("id", id));
		conn.setParams(params, 1);
		// 日志中不记录 hash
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

	private void unmashal(String in) {
		try {
			// A null or empty reply becomes the parse-error message.
			if (in != null && !in.equals("")) {
				Log.d(TAG, in);
				JSONObject obj = new JSONObject(in);
				// optInt makes a missing "code" 0, so such a reply is handled as success.
				int code = obj.optInt("code");
				String err = obj.optString("msg");
				if (code == 0) {
					// The entity receives the whole response object, including "code" and "msg",
					// rather than a "data" sub-object.
					SurplusTimeEntity surplusTimeEntity=new SurplusTimeEntity(obj);
					listener.despatch(surplusTimeEntity);
				} else {
					listener.handleErrorInfo(err);
				}
			} else {
				listener.handleErrorInfo("数据解析异常");
			}
		} catch (Exception e) {
			// Exceptions from parsing, from the SurplusTimeEntity constructor or from despatch all
			// surface as this one message.
			listener.handleErrorInfo("服务器异常，返回数据错误");
			e.printStackTrace();
		}
	}

}
