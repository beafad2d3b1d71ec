/*
 * Inflates title_bar into itself and keeps the title and right-hand text views. The right view
 * stays as the layout sets it until setOtherBtnBg gives it a background and text and makes it
 * visible.
 */
package com.elmelor.dyy.medcommon.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmelor.dyy.friend.R;

/**
 * The app's title bar (title_bar) with a title and a right-hand button whose id is tbOtherBtn.
 */
public class HeadBar extends LinearLayout
{
	private TextView title, other;

	public HeadBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflate(context, R.layout.title_bar, this);
		// INVISIBLE keeps the icon's space, so the title stays where the layout puts it.
		findViewById(R.id.img_tou).setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.txt_tou);
		other = (TextView) findViewById(R.id.txt_tou2);
		// After the id change, lookups of txt_tou2 inside this bar no longer find this view.
		other.setId(R.id.tbOtherBtn);
	}

	public void setTitleTvString(String text)
	{
		title.setText(text);
	}

	public void setOtherBtnBg(int resid, String text)
	{
		other.setBackgroundResource(resid);
		other.setText(text);
		other.setVisibility(View.VISIBLE);
	}

	public void setOtherBtnAction(View.OnClickListener listener)
	{
		other.setOnClickListener(listener);
	}
}
