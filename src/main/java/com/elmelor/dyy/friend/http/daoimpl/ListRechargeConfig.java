/*
 * Fetches the recharge configuration list for the user and delivers it to an IHttpURLs listener as
 * RechargeCongigEntity objects. The constructor creates one HttpConnectPost that reports back to
 * this object. sendRequst sets the hash and starts the connection. The reply arrives at decode, is
 * parsed in unmashal, and ends at either despatch or handleErrorInfo, while connection errors go
 * directly to handleErrorInfo.
 */
package com.elmelor.dyy.friend.http.daoimpl;

import android.app.Activity;
import android.util.Log;

import com.elmelor.dyy.friend.bean.RechargeCongigEntity;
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
 * 充值配置
 */
public class ListRechargeConfig implements URLs, IHttpListener {

    private String TAG = "ListRechargeConfig";
    private Activity context = null;
    private IHttpURLs listener;
    private HttpConnectPost conn;

    /**
     * This object is passed to the connection as its listener, which is how decode and handleError
     * get called.
     */
    public ListRechargeConfig(IHttpURLs listener, Activity context) {
        this.context = context;
        this.listener = listener;
        if (conn == null) {
            conn = new HttpConnectPost(
                    "https://app.example/api/user_deposit/list_deposit_config", this, context);
        }
    }

    /**
     * Only the hash is sent, with no paging fields, so the whole configuration list comes back in
     * one reply.
     */
    public void sendRequst(String strHash) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("hash", strHash));

        conn.setParams(params, 1);
        conn.start();
    }

    @Override
    public void handleError(String err) throws IOException {
        // Connection-level errors are passed on without parsing.
        listener.handleErrorInfo(err);
    }

    @Override
    public void decode(String in) throws IOException {
        unmashal(in);
    }

    private void unmashal(String in) {
        try {
            if (in != null && !in.equals("")) {
                // The full reply is logged at error level under this tag before it is parsed.
                Log.e(TAG, "===temp:" + in);
                JSONObject obj = new JSONObject(in);
                // When code is missing, optInt returns 0, so the reply is treated as successful
                // and must then carry a list array.
                int code = obj.optInt("code");
                String err = obj.optString("msg");
                if (code == 0) {
                    JSONArray array = obj.getJSONArray("list");
                    List<RechargeCongigEntity> configssEntities = RechargeCongigEntity
                            .getEntityList(array);
                    Log.e(TAG, "===2222222222222:");
                    // If getEntityList returned null, size() would throw here and the catch would
                    // report the generic message instead of despatching.
                    Log.e(TAG, "===configssEntities.size():" + configssEntities.size());
                    listener.despatch(configssEntities);
                } else {
                    listener.handleErrorInfo(err);
                }
            } else {
                // An empty or null body gets the same message as a parse failure, so the listener
                // cannot tell the two cases apart.
                listener.handleErrorInfo("服务器异常，返回数据错误");
            }

        } catch (Exception e) {
            listener.handleErrorInfo("服务器异常，返回数据错误");
            e.printStackTrace();
        }
    }
}
