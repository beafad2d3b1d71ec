/*
 * Shows the doctor_center layout with no data, listeners or visibility changes, leaving lay_doctor
 * and lay_loading as declared.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.os.Bundle;

import com.elmelor.dyy.friend.R;

public class GerenZXAct extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_center);

	}
}
