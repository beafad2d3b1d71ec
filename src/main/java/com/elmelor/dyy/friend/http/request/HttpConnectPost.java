/*
 * Sends one URL-encoded form to a routed URL and hands the result to an IHttpListener. The caller
 * sets params and then calls start; run encodes them, posts, reads the whole body only for status
 * 200, and makes the callback after the network work. Timeouts are 10 s for connecting and 10 s
 * for each read.
 */
package com.elmelor.dyy.friend.http.request;

import android.content.Context;

import com.elmelor.dyy.friend.http.URLs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One form POST (UTF-8) on its own thread. The answer goes to listener.decode(body), any failure
 * to listener.handleError(text): exactly one of them per request, on this thread.
 */
public class HttpConnectPost extends Thread
{
	private String url;
	private IHttpListener listener;
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	/**
	 * The context argument is accepted but not stored.
	 */
	public HttpConnectPost(String url, IHttpListener listener, Context context)
	{
		this.url = url;
		this.listener = listener;
	}

	/** type is 1 (form POST) at every call site; no other mode exists. */
	public void setParams(List<NameValuePair> params, int type)
	{
		// The list itself is kept, not a copy, and run reads it on the new thread, so it must be
		// final before start.
		this.params = params;
	}

	@Override
	public void run()
	{
		String body = null;
		String err = null;
		try
		{
			StringBuilder form = new StringBuilder();
			for (NameValuePair p : params)
			{
				// Pairs are joined with & and encoded, with null values sent as empty: hash=a b
				// and t=x&y become hash=a+b&t=x%26y.
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(URLs.route(url)).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream())
			{
				out.write(form.toString().getBytes("UTF-8"));
			}
			int code = c.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
			{
				err = "服务器异常（" + code + "），请稍后再试";
			}
			else
			{
				try (InputStream in = c.getInputStream())
				{
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					for (int n; (n = in.read(b)) != -1;)
					{
						buf.write(b, 0, n);
					}
					body = buf.toString("UTF-8");
				}
			}
			c.disconnect();
		}
		catch (Exception e)
		{
			err = "网络连接失败，请检查网络后重试";
		}
		// The callback sits outside the network try, so an exception from decode or handleError is
		// never turned into the network-failure text; an IOException from them is only printed.
		try
		{
			if (err == null)
			{
				listener.decode(body);
			}
			else
			{
				listener.handleError(err);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
