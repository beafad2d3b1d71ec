/*
 * Submits an appointment with a doctor and an expert, a condition text, medical-history URLs and a
 * remark, and reports the created record to the IHttpURLs listener as a YuyueEntity. sendLogin
 * posts the six fields through the HttpConnectPost built in the constructor with this object as
 * its listener. decode passes the reply to unmashal, which wraps the data object when code is 0
 * and otherwise calls handleErrorInfo.
 */
package com.elmelor.dyy.friend.http.daoimpl;

import android.app.Activity;
import android.util.Log;

import com.elmelor.dyy.friend.bean.YuyueEntity;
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
 * 预约接口
 */
public class Yuyue implements URLs, IHttpListener {
	private String TAG = "FE_Yuyue";
	
	private HttpConnectPost conn;
		
		private IHttpURLs listener;
		private Activity context = null;
		public Yuyue(IHttpURLs listener,Activity context) {
			this.context = context;
			this.listener = listener;
			if (null == this.conn) {
				this.conn = new HttpConnectPost(
						"https://api.example/api/appointment/add", this, context);
			}
		}
		/**
		 * Values are added in the order hash, doctor_id, expert_id, condition,
		 * medical_history_urls, remark. This order matters because the log line below picks
		 * entries by index.
		 */
		public void sendLogin(String hash,String doctor_id,String expert_id,String condition, String medical_history_urls, String remark) {
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			params.add(new BasicNameValuePair("hash",hash));
			params.add(new BasicNameValuePair("doctor_id",doctor_id));
			params.add(new BasicNameValuePair("expert_id",expert_id));
			params.add(new BasicNameValuePair("condition",condition));
			params.add(new BasicNameValuePair("medical_history_urls",medical_history_urls));
			params.add(new BasicNameValuePair("remark",remark));
			conn.setParams(params, 1);
			// the session hash and the health data are kept out of the log
			Log.d(TAG, params.subList(1, 3).toString());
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
				if (null != in) {
					if (!in.equals("")) {
						Log.d(TAG, in);
						JSONObject obj = new JSONObject(in);
						// optInt gives 0 when code is missing, so such a reply takes the success
						// branch.
						int code = obj.optInt("code");	                                  
						String err = obj.optString("msg");
						if (code == 0) {
							// optJSONObject returns null instead of throwing when data is absent
							// or not an object, so YuyueEntity receives whatever is found there,
							// null included.
							YuyueEntity orders = new YuyueEntity(obj.optJSONObject("data"));
							listener.despatch(orders);
						} else {
							listener.handleErrorInfo(err);
						}
					}else {
						// Null and empty replies share one fixed message through handleErrorInfo.
						listener.handleErrorInfo("用户名或密码不正确");
					}
				}
				else {
					listener.handleErrorInfo("用户名或密码不正确");
				}
				
			} catch (Exception e) {
				listener.handleErrorInfo("服务器异常，返回数据错误");
				e.printStackTrace();
			}
		}

	}
