/*
 * Each daoimpl passes itself to HttpConnectPost as this listener and forwards outcomes to its
 * IHttpURLs.
 */
package com.elmelor.dyy.friend.http.request;

import java.io.IOException;

/**
 * Transport to daoimpl: HttpConnectPost calls exactly one of these per request.
 */
public interface IHttpListener
{
	void decode(String in) throws IOException;

	void handleError(String err) throws IOException;
}
