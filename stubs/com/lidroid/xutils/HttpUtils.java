// Stand-in for xUtils 2's HttpUtils, which no registry serves: send() POSTs the
// RequestParams as multipart/form-data on a worker thread, to where friend.server points (URLs.route), and answers
// on the UI thread: onSuccess with the body as ResponseInfo.result, or onFailure with the HTTP status as the
// HttpException code (0 when no answer came).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.elmelor.dyy.friend.http.URLs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class HttpUtils
{
	/**
	 * Returns nothing, whereas xUtils 2's send returns an HttpHandler that can cancel the request;
	 * here every request runs until its callback is called.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack)
	{
		final Handler ui = new Handler(Looper.getMainLooper());
		Thread worker = new Thread(() ->
		{
			int status = 0;
			String body;
			boolean ok = false;
			try
			{
				HttpURLConnection conn = (HttpURLConnection) new URL(URLs.route(url)).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(60000);
				conn.setRequestMethod(method.name());
				conn.setDoOutput(true);
				// The body is always multipart, even with no File parameter, whereas xUtils 2
				// sends string-only parameters URL-encoded.
				String boundary = "----xUtilsBoundary" + System.nanoTime();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				try (OutputStream out = conn.getOutputStream())
				{
					writeMultipart(out, boundary, params);
				}
				status = conn.getResponseCode();
				InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
				body = in == null ? "" : read(in);
				ok = status >= 200 && status < 300;
			}
			catch (IOException e)
			{
				body = e.toString();
			}
			final int code = status;
			final String text = body;
			final boolean success = ok;
			ui.post(() ->
			{
				if (success)
					callBack.onSuccess(new ResponseInfo<String>(text));
				else
					callBack.onFailure(new HttpException(code, text), text);
			});
		}, "HttpUtils");
		worker.setDaemon(true);
		worker.start();
	}

	private static void writeMultipart(OutputStream out, String boundary, RequestParams params) throws IOException
	{
		for (Map.Entry<String, Object> param : params.getBodyParams().entrySet())
		{
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"";
			if (param.getValue() instanceof File)
			{
				File file = (File) param.getValue();
				String type = URLConnection.guessContentTypeFromName(file.getName());
				out.write((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: "
						+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				Files.copy(file.toPath(), out);
			}
			else
			{
				out.write((head + "\r\n\r\n" + param.getValue()).getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
	}

	private static String read(InputStream in) throws IOException
	{
		try (InputStream input = in)
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			input.transferTo(bytes);
			return bytes.toString("UTF-8");
		}
	}
}
