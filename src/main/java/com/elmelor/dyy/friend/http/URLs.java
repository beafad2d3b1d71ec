/*
 * Gives HttpConnectPost and DownLoadFileTask a single hook, route, applied to each URL just before
 * connecting.
 */
package com.elmelor.dyy.friend.http;

/**
 * Implemented by every daoimpl; holds the one place that points requests at another server.
 */
public interface URLs
{
	/**
	 * With the system property friend.server set (e.g. http://127.0.0.1:8808) the URL's scheme,
	 * host and port are replaced by it, keeping path and query; unset, the URL is returned as is.
	 */
	public static String route(String url)
	{
		String server = System.getProperty("friend.server");
		if (server == null || server.isEmpty() || url == null)
		{
			return url;
		}
		String rest = url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", "");
		return rest.equals(url) ? url : server.replaceFirst("/+$", "") + rest;
	}
}
