/*
 * go() copies the params into name-value pairs and starts an HttpConnectPost with this object as
 * its IHttpListener. The answer comes back through decode or handleError, and each posts one
 * message to the caller's Handler. index is stored by go() so decode knows which bean to parse, so
 * each NetTask carries one request at a time.
 */
package com.elmelor.dyy.medcommon.util;

import android.content.Context;
import android.os.Handler;

import com.elmelor.dyy.friend.bean.HotDieaseList;
import com.elmelor.dyy.friend.http.request.HttpConnectPost;
import com.elmelor.dyy.friend.http.request.IHttpListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Posts one indexed request (param "index") through the app's HttpConnectPost and answers the
 * Handler: what 1 with arg1 = index and obj = the bean (HotDieaseList for 169), what 3 on failure.
 */
public class NetTask implements IHttpListener
{
	/** One address for every index; the server tells the requests apart by index. */
	private static final String URL = "https://app.example/api/common/net_task";
	private Context context;
	private Handler handler;
	private int index;

	public NetTask(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
	}

	public void go(HashMap<String, String> params)
	{
		// params must hold a numeric "index"; without one, parseInt throws before anything is
		// sent.
		index = Integer.parseInt(params.get("index"));
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet())
		{
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		HttpConnectPost conn = new HttpConnectPost(URL, this, context);
		conn.setParams(list, 1);
		conn.start();
	}

	@Override
	public void decode(String in)
	{
		try
		{
			// Only code 0 counts as success. A missing code reads as -1, and a body that isn't
			// JSON lands in the catch; both end in what 3.
			if (new JSONObject(in).optInt("code", -1) == 0)
			{
				// Only index 169 is parsed into a bean; any other index succeeds with a null obj.
				Object bean = index == 169 ? new Gson().fromJson(in, HotDieaseList.class) : null;
				handler.obtainMessage(1, index, 0, bean).sendToTarget();
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		handler.sendEmptyMessage(3);
	}

	@Override
	public void handleError(String err)
	{
		handler.sendEmptyMessage(3);
	}
}
