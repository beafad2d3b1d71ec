// Stand-in for lite-http 3.0's LiteHttp, which no registry serves: executeAsync runs a StringRequest on a worker
// thread with HttpURLConnection (not Apache HttpClient), to where friend.server points (URLs.route), sending the
// URL parameters as the query and a FileBody as the raw body, then calls the request's HttpListener.
package com.litesuits.http;

import android.os.Handler;
import android.os.Looper;

import com.elmelor.dyy.friend.http.URLs;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.FileBody;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LiteHttp
{
	private final HttpConfig config;
	private final Handler ui = new Handler(Looper.getMainLooper());

	private LiteHttp(HttpConfig config)
	{
		this.config = config;
	}

	public static LiteHttp newApacheHttpClient(HttpConfig config)
	{
		return new LiteHttp(config);
	}

	public void executeAsync(final StringRequest request)
	{
		// A fresh daemon thread is started for each request, and nothing is returned or limits how
		// many requests run at once. This differs from lite-http, whose executeAsync queues the
		// request on its shared executor and returns a FutureTask.
		Thread worker = new Thread(() -> execute(request), "LiteHttp");
		worker.setDaemon(true);
		worker.start();
	}

	private void execute(final StringRequest request)
	{
		final HttpListener<String> listener = request.getHttpListener();
		int status = 0;
		String body = null;
		IOException failure = null;
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(URLs.route(request.getFullUri())).openConnection();
			conn.setConnectTimeout(config.getConnectTimeout());
			conn.setReadTimeout(config.getSocketTimeout());
			if (config.getUserAgent() != null)
				conn.setRequestProperty("User-Agent", config.getUserAgent());
			conn.setRequestMethod(request.getMethod() == null ? "GET" : request.getMethod().name().toUpperCase());
			FileBody fileBody = request.getHttpBody();
			if (fileBody != null)
			{
				File file = fileBody.getFile();
				final long total = file.length();
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(total);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream())
				{
					byte[] buffer = new byte[8192];
					long sent = 0;
					for (int n; (n = in.read(buffer)) > 0;)
					{
						out.write(buffer, 0, n);
						sent += n;
						final long len = sent;
						if (listener != null && listener.isUploadingNotify())
							dispatch(listener, () -> listener.onUploading(request, total, len));
					}
				}
			}
			status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null)
			{
				try (InputStream input = in)
				{
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					input.transferTo(bytes);
					body = bytes.toString("UTF-8");
				}
			}
		}
		catch (IOException e)
		{
			failure = e;
		}
		if (listener == null)
			return;
		final String result = body;
		if (failure == null && status >= 200 && status < 300)
		{
			final Response<String> response = new Response<String>(request, status, result, null);
			dispatch(listener, () -> listener.onSuccess(result, response));
		}
		else
		{
			final HttpException e = new HttpException(failure != null ? failure.toString() : "HTTP " + status, failure);
			final Response<String> response = new Response<String>(request, status, result, e);
			dispatch(listener, () -> listener.onFailure(e, response));
		}
	}

	private void dispatch(HttpListener<String> listener, Runnable call)
	{
		if (listener.isRunOnUiThread())
			ui.post(call);
		else
			call.run();
	}
}
