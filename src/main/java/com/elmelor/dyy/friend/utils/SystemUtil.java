/*
 * Static helpers for the app's file cache and its pictures: SDPATH names the cache folder,
 * getimage loads a picture shrunk by powers of two, saveBitmapFile writes one back as JPEG, and
 * getFileOrFilesSize adds up a folder tree in a chosen unit. GetAppVersionCode reads the installed
 * version code. SDPATH is the only state, and it is fixed when the class first loads.
 */
package com.elmelor.dyy.friend.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SystemUtil
{
	/** The app's own cache folder (external if there is one), ending in "/". */
	public static String SDPATH = cacheDir();

	private static String cacheDir()
	{
		File dir;
		try
		{
			// No Context reaches this static field, so the running application is asked for it.
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
		}
		catch (Exception e)
		{
			// Reached when the reflective call fails or when no application exists yet, since a
			// null app throws on the calls above; the JVM temp folder is used instead.
			dir = new File(System.getProperty("java.io.tmpdir"), "friend");
		}
		// The result of mkdirs is ignored: it returns false both when the folder already exists
		// and when it can't be made.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** Decodes a picture file scaled down to at most 1280 px a side, or null if it can't be read. */
	public static Bitmap getimage(String path)
	{
		if (path == null)
		{
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight, so the full picture is never held in
		// memory just to measure it.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// Doubles the sample size until the longer side fits. For 4000×3000: 4000/1 and
		// 4000/2=2000 are above 1280, 4000/4=1000 is not, so inSampleSize is 4. An unreadable file
		// leaves both sizes at -1, so the loop never runs and the second decode returns null.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 1280)
		{
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Writes the bitmap as a JPEG at quality 80; a null bitmap writes nothing. */
	public static void saveBitmapFile(Bitmap bmp, String filePath)
	{
		if (bmp == null)
		{
			return;
		}
		File file = new File(filePath);
		file.getParentFile().mkdirs();
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/** Size of a file or a folder tree in B (1), KB (2), MB (3) or GB (4), to two decimals. */
	public static double getFileOrFilesSize(String path, int sizeType)
	{
		// Each step below sizeType divides by 1024. For example, 1536 bytes with sizeType 2 gives
		// 1.5. Rounding works on size*100, so 1.23456 becomes 1.23. A sizeType of 1 or less keeps
		// bytes.
		double size = sizeOf(new File(path));
		for (int i = 1; i < sizeType; i++)
		{
			size /= 1024;
		}
		return Math.round(size * 100) / 100.0;
	}

	private static long sizeOf(File file)
	{
		// listFiles gives null for a plain file or a missing path, whose length() is used instead
		// (0 when missing); a folder sums its children recursively.
		File[] children = file.listFiles();
		if (children == null)
		{
			return file.length();
		}
		long size = 0;
		for (File child : children)
		{
			size += sizeOf(child);
		}
		return size;
	}

	public static int GetAppVersionCode(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// An unknown package name yields 0 instead of an exception.
			return 0;
		}
	}
}
