/*
 * Sends an edit of the user's profile fields as a POST and turns the JSON reply into a callback on
 * the IHttpURLs listener given at construction. sendLogin fills nine form fields and starts the
 * HttpConnectPost, which was built with this object as its IHttpListener, so the reply comes back
 * through decode or handleError. decode hands the text to unmashal, which reports success as
 * despatch with the numeric code and every other case as handleErrorInfo.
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
 * 修改用户信息
 */
public class Tianxie implements URLs, IHttpListener {
	
	private String TAG = "FE_Tianxie";
	
		private HttpConnectPost conn;
		
		private IHttpURLs listener;
		private Activity context = null;
		/**
		 * The connection is created once per instance with a fixed endpoint, so repeated sendLogin
		 * calls on one Tianxie reuse the same HttpConnectPost.
		 */
		public Tianxie(IHttpURLs listener,Activity context) {
			this.context = context;
			this.listener = listener;
			if (null == this.conn) {
				this.conn = new HttpConnectPost(
						"https://api.example/api/user/edit_info", this, context);
			}
		}
		/**
		 * Each value is passed through unchanged, and the fields are added in this fixed order.
		 */
		public void sendLogin(String hash,String true_name,String gender,String birthday,String tel,String family_history,String address,String medical_history,String avatar_url) {
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			params.add(new BasicNameValuePair("hash",hash));
			params.add(new BasicNameValuePair("true_name",true_name));
			params.add(new BasicNameValuePair("gender",gender));
			params.add(new BasicNameValuePair("birthday",birthday));
			params.add(new BasicNameValuePair("tel",tel));
			params.add(new BasicNameValuePair("family_history",family_history));
			params.add(new BasicNameValuePair("address",address));
			params.add(new BasicNameValuePair("medical_history",medical_history));
			params.add(new BasicNameValuePair("avatar_url",avatar_url));
			// setParams comes before start so that the request started below carries the values of
			// this call.
			conn.setParams(params, 1);
			// the session hash and the health data are kept out of the log
			Log.d(TAG, "edit info");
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
				// Null and empty replies both end in the same fixed parse-error message and never
				// reach the JSON parser.
				if (null != in) {
					if (!in.equals("")) {
						Log.d(TAG, in);
						JSONObject obj = new JSONObject(in);
						// optInt yields 0 when "code" is absent, so a reply such as {} counts as
						// success and dispatches 0, while a non-JSON body makes the JSONObject
						// constructor throw into the catch below.
						int code = obj.optInt("code");	                                  
						String err = obj.optString("msg");
						if (code == 0) {
							listener.despatch(code);
						} else {
							listener.handleErrorInfo(err);
						}
					}else {
						listener.handleErrorInfo("数据解析异常");
					}
				}
				else {
					listener.handleErrorInfo("数据解析异常");
				}
				
			} catch (Exception e) {
				listener.handleErrorInfo("服务器异常，返回数据错误");
				e.printStackTrace();
			}
		}

	}
