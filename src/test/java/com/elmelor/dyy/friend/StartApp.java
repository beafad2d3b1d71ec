/*
 * Starts a FriendServer first and puts its URL in the friend.server system property, so it is set
 * before loginActivity is built. The activity is then run until visible, the main looper's queued
 * work is drained, and the decor view is walked by print and drawn into a PNG.
 */
package com.elmelor.dyy.friend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmelor.dyy.friend.atv.loginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.FriendServer;

/**
 * The start (the host's part): starts the server replacement, launches the manifest's launcher
 * activity under Robolectric, prints the first screen's visible texts and writes target/start.png.
 * Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		// Integer.getInteger gives 8808 when friend.port is unset or is not a number.
		FriendServer server = FriendServer.start(Integer.getInteger("friend.port", 8808));
		System.setProperty("friend.server", server.url());
		// setup() runs create, start, postCreate, resume and visible in that order.
		Activity activity = Robolectric.buildActivity(loginActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		System.out.println("Server replacement: " + server.url());
		System.out.println("Screen: " + activity.getClass().getName());
		print(root);
		// Width and height come from layout, and createBitmap throws when either is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png"))
		{
			// PNG is lossless, so the quality of 100 has no effect; the target folder must already
			// exist, or FileOutputStream fails.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
		server.stop();
	}

	/**
	 * Walks the views depth-first, and a view that is not VISIBLE hides its whole subtree.
	 * TextViews and their subclasses, such as buttons, print their text, or their hint in brackets
	 * when the text is empty.
	 */
	private static void print(View v)
	{
		if (v.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (v instanceof TextView)
		{
			TextView t = (TextView) v;
			if (t.getText().length() > 0)
			{
				System.out.println("  " + t.getText());
			}
			else if (t.getHint() != null)
			{
				System.out.println("  [" + t.getHint() + "]");
			}
		}
		if (v instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
