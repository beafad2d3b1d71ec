// Stand-in for xUtils 2's BitmapUtils, which no registry serves: display(view, uri) shows the configured loading
// image, loads an http(s) URL (to where friend.server points, through URLs.route) or a local file path on a worker
// thread, and sets the bitmap on the UI thread; an empty uri or a failed load shows the configured failed image.
// Decoded bitmaps stay in a memory cache; downloads are kept in the disk cache folder when it is enabled.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.elmelor.dyy.friend.http.URLs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils
{
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r ->
	{
		Thread thread = new Thread(r, "BitmapUtils");
		thread.setDaemon(true);
		return thread;
	});

	private final Context context;
	private final File diskCacheDir;
	private final LruCache<String, Bitmap> memoryCache;
	private final Handler ui = new Handler(Looper.getMainLooper());
	// the uri each view waits for, so a late load does not land on a list row reused for another uri
	private final Map<View, String> wanted = new WeakHashMap<View, String>();
	private int loadingImage;
	private int failedImage;
	private int connectTimeout = 15000;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private boolean diskCacheEnabled;

	public BitmapUtils(Context context)
	{
		this(context, null, 0.25f, 0);
	}

	/** diskCacheSize is accepted but not enforced. */
	public BitmapUtils(Context context, String diskCachePath, float memoryCacheSizePercent, int diskCacheSize)
	{
		this.context = context;
		diskCacheDir = diskCachePath != null ? new File(diskCachePath) : context.getCacheDir();
		long max = (long) (Runtime.getRuntime().maxMemory() * memoryCacheSizePercent);
		memoryCache = new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, max))
		{
			@Override
			protected int sizeOf(String key, Bitmap value)
			{
				return value.getByteCount();
			}
		};
	}

	public void configDefaultLoadingImage(int resId)
	{
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId)
	{
		failedImage = resId;
	}

	public void configDefaultConnectTimeout(int timeout)
	{
		connectTimeout = timeout;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config)
	{
		bitmapConfig = config;
	}

	public void configDiskCacheEnabled(boolean enabled)
	{
		diskCacheEnabled = enabled;
	}

	public <T extends View> void display(final T container, final String uri)
	{
		wanted.put(container, uri);
		if (uri == null || uri.trim().length() == 0)
		{
			show(container, null);
			return;
		}
		Bitmap cached = memoryCache.get(uri);
		if (cached != null)
		{
			show(container, cached);
			return;
		}
		if (loadingImage != 0)
			setImage(container, loadingImage);
		POOL.execute(() ->
		{
			final Bitmap bitmap = load(uri);
			if (bitmap != null)
				memoryCache.put(uri, bitmap);
			ui.post(() ->
			{
				if (uri.equals(wanted.get(container)))
					show(container, bitmap);
			});
		});
	}

	/** Sets the bitmap, or the failed image when it is null. */
	private void show(View view, Bitmap bitmap)
	{
		if (bitmap == null)
		{
			if (failedImage != 0)
				setImage(view, failedImage);
		}
		else if (view instanceof ImageView)
			((ImageView) view).setImageBitmap(bitmap);
		else
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
	}

	private static void setImage(View view, int resId)
	{
		if (view instanceof ImageView)
			((ImageView) view).setImageResource(resId);
		else
			view.setBackgroundResource(resId);
	}

	/** Runs on a worker thread; null when the image cannot be had. */
	private Bitmap load(String uri)
	{
		try
		{
			if (!uri.startsWith("http://") && !uri.startsWith("https://"))
				return decode(Files.readAllBytes(new File(uri).toPath()));
			File cacheFile = null;
			if (diskCacheEnabled)
			{
				byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes(StandardCharsets.UTF_8));
				cacheFile = new File(diskCacheDir, String.format("%032x", new BigInteger(1, digest)));
				if (cacheFile.isFile())
					return decode(Files.readAllBytes(cacheFile.toPath()));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(URLs.route(uri)).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(connectTimeout);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			byte[] data;
			try (InputStream in = conn.getInputStream())
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				in.transferTo(bytes);
				data = bytes.toByteArray();
			}
			Bitmap bitmap = decode(data);
			if (bitmap != null && cacheFile != null && (diskCacheDir.isDirectory() || diskCacheDir.mkdirs()))
				Files.write(cacheFile.toPath(), data);
			return bitmap;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** Halves the size while the picture is still at least twice the screen both ways. */
	private Bitmap decode(byte[] data)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		DisplayMetrics screen = context.getResources().getDisplayMetrics();
		int sample = 1;
		while (options.outWidth / (sample * 2) >= screen.widthPixels
				&& options.outHeight / (sample * 2) >= screen.heightPixels)
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		options.inPreferredConfig = bitmapConfig;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
