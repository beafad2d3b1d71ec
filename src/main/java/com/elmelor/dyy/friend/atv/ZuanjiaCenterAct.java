/*
 * Shows the doctor_center layout and does nothing else.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.os.Bundle;

import com.elmelor.dyy.friend.R;

public class ZuanjiaCenterAct extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_center);
		
	}

}
