/*
 * Gives screens one static call for short messages; nothing is kept between calls.
 */
package com.elmelor.dyy.friend.views;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. The application context is used, so a toast outlives the screen that showed it.
 * A null context or text shows nothing.
 */
public class MessageBox
{
	public static void paintToast(Context ctx, String text)
	{
		if (ctx == null || text == null)
		{
			return;
		}
		Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
}
