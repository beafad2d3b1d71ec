/*
 * BalancePay-style daoimpls despatch Integer 0 on success and pass every failure text to
 * handleErrorInfo.
 */
package com.elmelor.dyy.friend.http;

/**
 * Result callback from a daoimpl to its screen. Calls may come on the request's thread.
 */
public interface IHttpURLs
{
	void despatch(Object result);

	void despatch(Object result, Object other);

	void handleErrorInfo(String err);
}
