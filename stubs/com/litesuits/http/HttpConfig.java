// Stand-in for lite-http 3.0's HttpConfig, which no registry serves: the user agent and timeouts LiteHttp uses.
package com.litesuits.http;

import android.content.Context;

public class HttpConfig
{
	private Context context;
	private String userAgent;
	private int connectTimeout = 20000;
	private int socketTimeout = 20000;

	public HttpConfig(Context context)
	{
		this.context = context;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public void setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
	}

	public void setTimeOut(int connectTimeout, int socketTimeout)
	{
		this.connectTimeout = connectTimeout;
		this.socketTimeout = socketTimeout;
	}

	public String getUserAgent()
	{
		return userAgent;
	}

	public int getConnectTimeout()
	{
		return connectTimeout;
	}

	public int getSocketTimeout()
	{
		return socketTimeout;
	}
}
