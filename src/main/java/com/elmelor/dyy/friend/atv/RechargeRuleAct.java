/*
 * Shows a fixed rules screen under a shared header: the left header image is shown and closes the
 * activity when tapped, the title text is set, and the right header image is hidden.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmelor.dyy.friend.R;

public class RechargeRuleAct extends Activity implements View.OnClickListener{

	private ImageView img_share;
	private ImageView img_back;
	private TextView txt_comment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_rule);
		initView();
	}


	private void initView() {
		img_back=(ImageView)findViewById(R.id.img_tou);
		img_share=(ImageView)findViewById(R.id.img_tou2);
		txt_comment=(TextView)findViewById(R.id.txt_tou);
		
		img_back.setVisibility(View.VISIBLE);
		txt_comment.setText("兑换规则");
		// INVISIBLE rather than GONE keeps the hidden icon's space in the header layout.
		img_share.setVisibility(View.INVISIBLE);

		img_back.setOnClickListener(this);

		
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_tou:
			this.finish();
			break;
		default:
			break;
		}
	}
}
