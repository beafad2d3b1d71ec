// Stand-in for lite-http 3.0's Response, which no registry serves: the outcome of a LiteHttp request.
package com.litesuits.http.response;

import android.util.Log;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;

public class Response<T>
{
	private final AbstractRequest<T> request;
	private final int httpStatus;
	private final T result;
	private final HttpException exception;

	/** httpStatus is 0 when no answer came. */
	public Response(AbstractRequest<T> request, int httpStatus, T result, HttpException exception)
	{
		this.request = request;
		this.httpStatus = httpStatus;
		this.result = result;
		this.exception = exception;
	}

	public T getResult()
	{
		return result;
	}

	public void printInfo()
	{
		Log.i("LiteHttp", request.getMethod() + " " + request.getFullUri() + " -> HTTP " + httpStatus
				+ (exception != null ? ", " + exception.getMessage() : "") + ", result: " + result);
	}
}
