// Stand-in for lite-http 3.0's HttpListener, which no registry serves: LiteHttp calls it on the UI thread when
// runOnUiThread is set (else on its worker thread); onUploading reports the body sent so far when uploadingNotify
// is set. readingNotify (download progress) is accepted but never reported.
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

public abstract class HttpListener<Data>
{
	private final boolean runOnUiThread;
	private final boolean uploadingNotify;

	public HttpListener(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify)
	{
		this.runOnUiThread = runOnUiThread;
		this.uploadingNotify = uploadingNotify;
	}

	public void onSuccess(Data data, Response<Data> response)
	{
	}

	public void onFailure(HttpException e, Response<Data> response)
	{
	}

	public void onUploading(AbstractRequest<Data> request, long total, long len)
	{
	}

	public boolean isRunOnUiThread()
	{
		return runOnUiThread;
	}

	public boolean isUploadingNotify()
	{
		return uploadingNotify;
	}
}
