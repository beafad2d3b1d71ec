/*
 * Shows the about page, with a back button that closes it and a row that places a phone call.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmelor.dyy.friend.R;

public class AboutAct extends Activity implements View.OnClickListener {
	private ImageView img_back;
	private ImageView img_share;
	private TextView txt_comment;
	private RelativeLayout mRelCallPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_tou);
		img_share = (ImageView) findViewById(R.id.img_tou2);
		txt_comment = (TextView) findViewById(R.id.txt_tou);
		img_back.setVisibility(View.VISIBLE);
		txt_comment.setText("关于");
		// INVISIBLE hides the share icon but keeps its layout space.
		img_share.setVisibility(View.INVISIBLE);
		img_back.setOnClickListener(this);
		
		mRelCallPhone = (RelativeLayout) findViewById(R.id.rel_call_phone);
		mRelCallPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_call_phone://拨打电话
			// ACTION_CALL dials without the dialer's confirmation and requires the CALL_PHONE
			// permission; without it, startActivity throws a SecurityException.
			Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:000-00000000"));
			startActivity(intent);
			break;
		case R.id.img_tou:// 返回
			finish();
			break;
		// Clicks from any other view do nothing.
		default:
			break;
		}

	}

}
