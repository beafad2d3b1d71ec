/*
 * Streams a URL's body into a file on the calling thread, blocking until it is done and reporting
 * byte counts to a ProgressDialog; a non-200 reply or an I/O error leaves as IOException.
 */
package com.elmelor.dyy.friend.http.request;

import android.app.ProgressDialog;

import com.elmelor.dyy.friend.http.URLs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file by GET, setting max and progress on pd (shown and dismissed by the caller).
 */
public class DownLoadFileTask
{
	public static File getFile(String url, String filePath, ProgressDialog pd) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection) new URL(URLs.route(url)).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
		{
			throw new IOException("HTTP " + c.getResponseCode());
		}
		// getContentLength is -1 when the server sends no length, so the dialog's max is then -1.
		pd.setMax(c.getContentLength());
		File file = new File(filePath);
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file))
		{
			byte[] b = new byte[8192];
			int total = 0;
			for (int n; (n = in.read(b)) != -1;)
			{
				out.write(b, 0, n);
				// Progress is a running byte total: reads of 8192 and 100 bytes set it to 8192,
				// then 8292.
				pd.setProgress(total += n);
			}
		}
		return file;
	}
}
