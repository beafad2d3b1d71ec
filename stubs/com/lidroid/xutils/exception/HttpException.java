// Stand-in for xUtils 2's HttpException, which no registry serves: the failure HttpUtils hands to
// RequestCallBack.onFailure, carrying the HTTP status (0 when no answer came).
package com.lidroid.xutils.exception;

public class HttpException extends Exception
{
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message)
	{
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode()
	{
		return exceptionCode;
	}
}
