/*
 * Activity that only displays the doctor_center layout and adds no behaviour of its own.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.os.Bundle;

import com.elmelor.dyy.friend.R;

public class ZhaohuiMimaAct extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_center);
	}
}
