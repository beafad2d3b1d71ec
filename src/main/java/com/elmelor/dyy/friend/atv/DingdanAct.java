/*
 * Shows the doctor_center layout as its only content, with no state, data or listeners.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.os.Bundle;

import com.elmelor.dyy.friend.R;

public class DingdanAct extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_center);
		
	}
	
}
