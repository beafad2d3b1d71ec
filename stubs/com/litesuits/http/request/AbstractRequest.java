// Stand-in for lite-http 3.0's AbstractRequest, which no registry serves: URL, method, query parameters, body and
// listener of a request LiteHttp runs. The setters return the request for chaining.
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.FileBody;
import com.litesuits.http.request.param.HttpMethods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractRequest<T>
{
	private final String url;
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private HttpMethods method;
	private HttpListener<T> httpListener;
	private FileBody httpBody;

	protected AbstractRequest(String url)
	{
		this.url = url;
	}

	public AbstractRequest<T> setMethod(HttpMethods method)
	{
		this.method = method;
		return this;
	}

	public AbstractRequest<T> setHttpListener(HttpListener<T> httpListener)
	{
		this.httpListener = httpListener;
		return this;
	}

	public AbstractRequest<T> addUrlParam(String key, String value)
	{
		urlParams.put(key, value);
		return this;
	}

	public AbstractRequest<T> setHttpBody(FileBody httpBody)
	{
		this.httpBody = httpBody;
		return this;
	}

	public HttpMethods getMethod()
	{
		return method;
	}

	public HttpListener<T> getHttpListener()
	{
		return httpListener;
	}

	public FileBody getHttpBody()
	{
		return httpBody;
	}

	/** The URL with the URL parameters appended as an encoded query. */
	public String getFullUri()
	{
		StringBuilder uri = new StringBuilder(url);
		char separator = url.contains("?") ? '&' : '?';
		try
		{
			for (Map.Entry<String, String> param : urlParams.entrySet())
			{
				uri.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				separator = '&';
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
		return uri.toString();
	}
}
