/*
 * Requests one page of articles for a given doctor id and delivers them to an IHttpURLs listener
 * as WenzhangEntity objects. The constructor wires a single HttpConnectPost to this object as its
 * listener. sendLogin sets the form fields and starts the connection. The reply comes back through
 * decode into unmashal, which routes it to despatch or handleErrorInfo, and connection failures
 * arrive at handleError and are passed on as they are.
 */
package com.elmelor.dyy.friend.http.daoimpl;

import android.app.Activity;
import android.util.Log;

import com.elmelor.dyy.friend.bean.WenzhangEntity;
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
 * 文章列表
 */
public class ListWZ implements URLs, IHttpListener {

    private String TAG = "FE_ListWZ";
    private Activity context = null;
    private IHttpURLs listener;
    private HttpConnectPost conn;

    /**
     * The connection is created once here and shared by every later sendLogin call.
     */
    public ListWZ(IHttpURLs listener, Activity context) {
        this.context = context;
        this.listener = listener;
        if (conn == null) {
            conn = new HttpConnectPost(
                    "https://app.example/api/doctor_article/list_all", this,context);
        }
    }

    /**
     * doctor_id is sent as given, between hash and the paging fields; a null value is placed into
     * the pair list unchanged.
     */
    public void sendLogin(String hash, String doctor_id, String start, String limit) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("hash", hash));
        params.add(new BasicNameValuePair("doctor_id", doctor_id));
        params.add(new BasicNameValuePair("start", start));
        params.add(new BasicNameValuePair("limit", limit));
        // Parameters are set before start, since start sends the request with them.
        conn.setParams(params, 1);
        conn.start();
    }

    @Override
    public void handleError(String err) throws IOException {
        // Forwards transport errors to the listener without changing them.
        listener.handleErrorInfo(err);
    }

    @Override
    public void decode(String in) throws IOException {
        unmashal(in);
    }

    private void unmashal(String in) {
        try {
            // An empty or null body produces the fixed parse-failure message.
            if (in != null && !in.equals("")) {
                Log.d(TAG, in);
                JSONObject obj = new JSONObject(in);
                // A missing code reads as 0 and a missing msg as "", so an error reply without msg
                // reaches the listener as an empty string.
                int code = obj.optInt("code");
                String err = obj.optString("msg");
                if (code == 0) {
                    String hash = obj.optString("hash");
                    // A missing or non-array list throws here and is handled by the catch.
                    JSONArray array = obj.getJSONArray("list");
                    List<WenzhangEntity> riziEntity = WenzhangEntity.getEntityList(array);
                    listener.despatch(riziEntity);
                } else {
                    listener.handleErrorInfo(err);
                }
            } else {
                listener.handleErrorInfo("数据解析异常");
            }

        } catch (Exception e) {
            // The catch covers parsing, entity building and despatch alike, and all of them end in
            // this one generic message.
            listener.handleErrorInfo("服务器异常，返回数据错误");
            e.printStackTrace();
        }
    }
}
