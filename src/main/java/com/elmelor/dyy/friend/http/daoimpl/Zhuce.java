/*
 * Posts a mobile number, a verification code and a password to the verify_code endpoint and hands
 * the session hash from the reply to the IHttpURLs listener. sendLogin builds the three form
 * fields and starts the HttpConnectPost created in the constructor with this object as its
 * listener. decode passes the reply to unmashal, which dispatches hash when code is 0 and reports
 * all other outcomes through handleErrorInfo.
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
 * 注册接口
 */
public class Zhuce implements URLs, IHttpListener {

	private String TAG = "FE_Zhuce";

	private HttpConnectPost conn;

	private IHttpURLs listener;
	private Activity context = null;

	public Zhuce(IHttpURLs listener,Activity context) {
		this.context = context;
		this.listener = listener;
		if (null == this.conn) {
			this.conn = new HttpConnectPost(
					"https://api.example/api/common/verify_code", this, context);
		}
	}
	/**
	 * Fields are sent in the order mobile_phone, verify_code, password, each value as given.
	 */
	public void sendLogin(String mobile_phone,String verify_code,String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("mobile_phone",mobile_phone));
		params.add(new BasicNameValuePair("verify_code",verify_code));
		params.add(new BasicNameValuePair("password",password));
		conn.setParams(params, 1);
		// params hold the password, so only the phone number is logged
		Log.d(TAG,"mobile_phone=" + mobile_phone);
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
					// optInt treats a missing code as 0, so a reply without it takes the success
					// branch.
					int code = obj.optInt("code");	                                  
					String err = obj.optString("msg");
					if (code == 0) {
						// hash is read from the top level; if it is missing, optString returns ""
						// and that empty string is still dispatched as a success.
						String hash = obj.optString("hash");
						listener.despatch(hash);

					} else {
						listener.handleErrorInfo(err);
					}
				}else {
					// Null and empty replies both report the same fixed parse-error message
					// without parsing.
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
