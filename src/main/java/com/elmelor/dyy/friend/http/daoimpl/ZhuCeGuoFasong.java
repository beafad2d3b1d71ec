/*
 * Posts a mobile number to the verification-code endpoint and reports the reply's is_reg integer
 * to the IHttpURLs listener. sendLogin sends the number through the HttpConnectPost made in the
 * constructor with this object as its listener. The reply comes back via decode to unmashal, which
 * dispatches is_reg when code is 0 and routes anything else to handleErrorInfo.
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
 * 获取验证码接口
 */
public class ZhuCeGuoFasong implements URLs, IHttpListener  {

	private String TAG = "FE_Fasong2";
	
	private HttpConnectPost conn;
		
		private IHttpURLs listener;
		private Activity context = null;
		public ZhuCeGuoFasong(IHttpURLs listener,Activity context) {
			this.context = context;
			this.listener = listener;
			if (null == this.conn) {
				this.conn = new HttpConnectPost(
						"https://api.example/api/common/get_user_verify_code", this, context);
			}
		}
		public void sendLogin(String mobile_phone) {
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			// The mobile number is the only form field, and no session hash is sent.
			params.add(new BasicNameValuePair("mobile_phone",mobile_phone));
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
						Log.d(TAG, in);
						JSONObject obj = new JSONObject(in);
						int code = obj.optInt("code");	                                  
						String err = obj.optString("msg");
						if (code == 0) {
							// is_reg is read from the top level, not from a data object, and
							// optInt gives 0 when it is missing or not numeric, so callers also
							// receive 0 in that case.
							int is_reg = obj.optInt("is_reg");
							listener.despatch(is_reg);
						} else {
							listener.handleErrorInfo(err);
						}
					}else {
						// An empty reply is reported with a fixed parse-error message, and so is a
						// null reply below.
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
