/*
 * Builds its dialog once in the constructor and reuses it. startLoad always updates the message
 * text but calls show only when the dialog is hidden.
 */
package com.elmelor.dyy.friend.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.elmelor.dyy.friend.R;

/**
 * Modal loading dialog with a message. stopLoad may be called any number of times, also when
 * nothing shows or the screen is gone.
 */
public class LoadMask
{
	private Context context;
	private Dialog dialog;
	private TextView txt_load_msg;

	public LoadMask(Context ctx)
	{
		context = ctx;
		dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.load_mask);
		// Touches outside the dialog don't close it, so the mask stays until stopLoad.
		dialog.setCanceledOnTouchOutside(false);
		txt_load_msg = (TextView) dialog.findViewById(R.id.txt_load_msg);
	}

	public void startLoad(String message)
	{
		txt_load_msg.setText(message);
		if (!dialog.isShowing() && alive())
		{
			dialog.show();
		}
	}

	public void stopLoad()
	{
		if (dialog.isShowing() && alive())
		{
			dialog.dismiss();
		}
	}

	/**
	 * Any context that is not an Activity counts as alive. For an Activity, showing or dismissing
	 * after it is destroyed is skipped.
	 */
	private boolean alive()
	{
		return !(context instanceof Activity) || !((Activity) context).isDestroyed();
	}
}
