/*
 * Asks the server for the newest client build, given the current version string and a session
 * hash, and reports the result to the IHttpURLs listener. sendVersion posts through conn1, which
 * the constructor builds with this object as its listener, and the reply reaches unmashal via
 * decode. Unlike the other endpoints here, the reply is read with the capitalized keys Code and
 * Msg. A zero code stores the raw reply in settings and dispatches a VersionEntity.
 */
package com.elmelor.dyy.friend.http.daoimpl;

import android.app.Activity;
import android.util.Log;

import com.elmelor.dyy.friend.bean.VersionEntity;
import com.elmelor.dyy.friend.database.SettingManager;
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
 * 版本接口文件
 */
public class Version implements URLs, IHttpListener {

	private String TAG = "FE_checkNewClientVersion";
	
	private HttpConnectPost conn1;
		
		private IHttpURLs listener;
		private Activity context = null;
		public Version(IHttpURLs listener,Activity context) {
			this.context = context;
			this.listener = listener;
			if (null == this.conn1) {
				this.conn1 = new HttpConnectPost(
						"https://api.example/api/client_version/get_latest_apk", this, context);
			}
		}
		/**
		 * The form fields are ver and hash, in that order, with values sent as given.
		 */
		public void sendVersion(String ver,String Hash) {
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			params.add(new BasicNameValuePair("ver",ver));
			params.add(new BasicNameValuePair("hash",Hash));
			conn1.setParams(params, 1);
			Log.d(TAG,params.toString());
			conn1.start();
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
						// optInt reads Code case-sensitively, and when the key is missing the
						// value is 0, so the success branch runs.
						int code = obj.optInt("Code");	                                  
						String err = obj.optString("Msg");
						if (code == 0) {
							// The raw reply is written to settings before the entity is built, so
							// it stays stored even if getJSONObject("data") then throws.
							SettingManager.getInstance().writeSetting(SettingManager.Login_string, in);
							VersionEntity version = new VersionEntity(obj.getJSONObject("data"));						
							listener.despatch(version);
						} else if (code == 10012) {
							listener.despatch(null, null);
						}else {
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
