// Stand-in for lite-http 3.0's HttpMethods, which no registry serves: only Post is used (a request without a method
// is sent as GET).
package com.litesuits.http.request.param;

public enum HttpMethods
{
	/**
	 * lite-http's HttpMethods also has Get, Put, Delete, Head and other methods.
	 */
	Post
}
