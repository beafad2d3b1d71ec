/*
 * Wraps a platform Dialog built from the dialog_alert layout. builder() must run first, because it
 * creates the dialog and looks up the title, message and button views that every setter and show()
 * write to. The setters return this so they can be chained before show(), and destroy() lets the
 * owner dismiss the dialog from outside.
 */
package com.elmelor.dyy.friend.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elmelor.dyy.friend.R;

/**
 * Two-button dialog in builder style. A button click passes the button view to its listener and
 * then closes the dialog; the positive button has the id btn_pos.
 */
public class AlertDialog
{
	private Context context;
	private Dialog dialog;
	private TextView txt_title, txt_msg;
	private Button btn_pos, btn_neg;

	public AlertDialog(Context context)
	{
		this.context = context;
	}

	public AlertDialog builder()
	{
		dialog = new Dialog(context);
		// The title feature has to be requested before setContentView, or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
		txt_title = (TextView) dialog.findViewById(R.id.txt_alert_title);
		txt_msg = (TextView) dialog.findViewById(R.id.txt_alert_msg);
		btn_pos = (Button) dialog.findViewById(R.id.btn_pos);
		btn_neg = (Button) dialog.findViewById(R.id.btn_neg);
		return this;
	}

	public AlertDialog setTitle(String title)
	{
		txt_title.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg)
	{
		txt_msg.setText(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener)
	{
		return setButton(btn_pos, text, listener);
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener)
	{
		return setButton(btn_neg, text, listener);
	}

	/**
	 * Shared by both buttons. The caller's listener runs first with the clicked button, and only
	 * then is the dialog dismissed, so the listener can still read the dialog's views.
	 */
	private AlertDialog setButton(Button btn, String text, final View.OnClickListener listener)
	{
		btn.setText(text);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show()
	{
		dialog.show();
	}

	public void destroy()
	{
		dialog.dismiss();
	}
}
