/*
 * Loads chat message history. send posts hash, type, an optional to_user_id, start_time and limit
 * through the HttpConnectPost built in the constructor, which calls back into this object. decode
 * passes the reply to unmashal. unmashal turns the top-level "list" array into MsgEntity objects
 * and despatches that List to the IHttpURLs listener. Error codes, empty bodies and exceptions go
 * to handleErrorInfo, and handleError relays transport failures.
 */
package com.elmelor.dyy.friend.http.daoimpl.msg;

import android.app.Activity;
import android.util.Log;

import com.elmelor.dyy.friend.bean.MsgEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.URLs;
import com.elmelor.dyy.friend.http.request.HttpConnectPost;
import com.elmelor.dyy.friend.http.request.IHttpListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:聊天记录
 */
public class GetMsgListAll implements URLs,IHttpListener {

	private String TAG="FE_XiaoXi";
	private Activity context=null;
	private IHttpURLs listener;
	private HttpConnectPost conn;

	public GetMsgListAll(IHttpURLs listener, Activity context) {
		this.context=context;
		this.listener = listener;
		if (conn == null) {
			conn = new HttpConnectPost("https://app.example/api/user_msg/list_all", this,context);
		}
	}

	public void send(String hash,int type, long to_user_id,long start_time,int limit){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// hash must remain the first entry, because the log below omits index 0.
		params.add(new BasicNameValuePair("hash", hash));
		params.add(new BasicNameValuePair("type",type+""));
		// to_user_id is only sent when positive. For example, 0 or -1 leaves the field out of the
		// request entirely.
		if(to_user_id>0){
			params.add(new BasicNameValuePair("to_user_id",to_user_id+""));
		}
		// start_time and limit are always sent as decimal text. For example, limit 20 becomes
		// "20".
		params.add(new BasicNameValuePair("start_time",start_time+""));
		params.add(new BasicNameValuePair("limit", limit+""));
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
			// A null or empty body is reported as a parse error.
			if (in != null && !in.equals("")) {
				Log.d(TAG, in);
				JSONObject obj = new JSONObject(in);
				// A missing "code" reads as 0, which is one of the success values below.
				int code = obj.optInt("code");
				String err = obj.optString("msg");
				// 10012 也按成功处理，列表可能为空
				if (code == 0 ||code==10012 ) {
					// The array is read from the top-level "list" key, not from "data".
					// optJSONArray returns null when the key is absent or is not an array.
					JSONArray js = obj.optJSONArray("list");

					// The empty list is the default, so on success the listener always receives a
					// List and never null.
					List<MsgEntity> ordersEntities=new ArrayList<MsgEntity>();
					if(js!=null){
						ordersEntities=MsgEntity.getEntityList(js);
					}

					listener.despatch(ordersEntities);

				} else {
					listener.handleErrorInfo(err);
				}
			} else {
				listener.handleErrorInfo("数据解析异常");
			}
		} catch (Exception e) {
			// A parse failure inside MsgEntity.getEntityList, or an exception from despatch, is
			// reported with this generic message.
			listener.handleErrorInfo("服务器异常，返回数据错误");
			e.printStackTrace();
		}
	}

}
