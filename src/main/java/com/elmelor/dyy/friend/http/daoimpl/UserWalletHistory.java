/*
 * Requests one page of the user's wallet records, identified by a session hash, a start offset and
 * a page size, and delivers them to the IHttpURLs listener as a list of ConsumeRecordEntity.
 * sendRequest builds and starts the POST on the HttpConnectPost made in the constructor with this
 * object as its listener. decode passes the reply to unmashal, which parses the top-level list
 * array when code is 0 and reports every other outcome through handleErrorInfo.
 */
package com.elmelor.dyy.friend.http.daoimpl;

import android.app.Activity;
import android.util.Log;

import com.elmelor.dyy.friend.bean.ConsumeRecordEntity;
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
 * 用户钱包记录接口
 */
public class UserWalletHistory implements URLs, IHttpListener  {

	private String TAG = "UserWalletHistory";
	
	private HttpConnectPost conn;
		
		private IHttpURLs listener;
		private Activity context = null;
		public UserWalletHistory(IHttpURLs listener,Activity context) {
			this.context = context;
			this.listener = listener;
			if (null == this.conn) {
				this.conn = new HttpConnectPost(
						"https://api.example/api/user/user_wallet_history", this, context);
			}
		}
		/**
		 * start and limit become decimal strings by concatenation, so start 20 with limit 10 sends
		 * "20" and "10", and negative numbers go out as "-" text unchanged.
		 */
		public void sendRequest(String strHash, int start, int limit) {
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			params.add(new BasicNameValuePair("hash",strHash));
			params.add(new BasicNameValuePair("start", start + ""));
			params.add(new BasicNameValuePair("limit", limit + ""));
			conn.setParams(params, 1);
			Log.d(TAG,params.toString());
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
						Log.e(TAG, "===temp:" + in);
						JSONObject obj = new JSONObject(in);
						int code = obj.optInt("code");	                                  
						String err = obj.optString("msg");
						if (code == 0) {
							// This string is used only by the log line below; the entities come
							// from reading list again as an array.
							String data=obj.optString("list");
							Log.e(TAG, "===1111111111111111111:" );
							Log.e(TAG, "===data:" + data);
							
							// getJSONArray throws when list is absent or is not an array, so a
							// success code without a list reaches the catch and reports the fixed
							// error rather than dispatching an empty list.
							List<ConsumeRecordEntity>  configssEntities = ConsumeRecordEntity.getEntityList(obj.getJSONArray("list"));
							Log.e(TAG, "===configssEntities.size():" + configssEntities.size());
							listener.despatch(configssEntities);
						} else {
							listener.handleErrorInfo(err);
						}
					}else {
						listener.handleErrorInfo("服务器异常，返回数据错误");
					}
				}
				else {
					listener.handleErrorInfo("服务器异常，返回数据错误");
				}
				
			} catch (Exception e) {
				listener.handleErrorInfo("服务器异常，返回数据错误");
				e.printStackTrace();
			}
		}

	}
