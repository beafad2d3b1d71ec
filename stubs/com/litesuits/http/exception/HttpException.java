// Stand-in for lite-http 3.0's HttpException, which no registry serves: why a LiteHttp request failed (no answer,
// or an HTTP error status).
package com.litesuits.http.exception;

public class HttpException extends Exception
{
	public HttpException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
