/*
 * Collects a phone number and password for sign-up and opens YanzShoujiAct with both once neither
 * is blank. Text is trimmed before checking, so an entry of spaces alone is refused with a toast.
 * The agreement link opens the same screen with no extras, and the header image closes this one.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.views.MessageBox;

public class ZhuceAct extends Activity implements View.OnClickListener {
	private TextView txt_agreement,txt_tou;
	private Button btn_register;
	private EditText edit_register_pwd, edit_register_phone;
	private ImageView img_tou1,img_tou,img_tou2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
	}

	private void initView() {
		btn_register = (Button) findViewById(R.id.btn_register);
		txt_agreement = (TextView) findViewById(R.id.txt_agreement);
		edit_register_phone = (EditText) findViewById(R.id.edit_register_phone);
		edit_register_pwd = (EditText) findViewById(R.id.edit_register_pwd);
		img_tou2=(ImageView) findViewById(R.id.img_tou2);
		img_tou=(ImageView) findViewById(R.id.img_tou);
		img_tou.setOnClickListener(this);
		
		txt_tou=(TextView) findViewById(R.id.txt_tou);
		img_tou2.setVisibility(View.INVISIBLE);
		txt_tou.setText("注册");
		btn_register.setOnClickListener(this);
		txt_agreement.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			// The phone is checked before the password, so with both empty only the phone toast is
			// shown; each break leaves the switch without navigating.
			String phone = edit_register_phone.getText().toString().trim();
			final String validate = edit_register_pwd.getText().toString()
					.trim();
			if (phone == null || phone.equals("")) {
				MessageBox.paintToast(ZhuceAct.this,
						"号码不能为空");
				break;
			} else if (validate == null || validate.equals("")) {
				MessageBox.paintToast(ZhuceAct.this,
						"密码不能为空");
				break;
			}
			Intent intent = new Intent(ZhuceAct.this,
					YanzShoujiAct.class);
			Bundle bundle = new Bundle();
			// Both fields are read and trimmed again, giving the same values that passed the
			// checks under the keys "phone" and "register".
			bundle.putString("phone", edit_register_phone.getText().toString().trim());
			bundle.putString("register", edit_register_pwd.getText().toString().trim());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.txt_agreement:
			// Opens the verification screen with no phone or password extras.
			Intent intent2 = new Intent(ZhuceAct.this,
					YanzShoujiAct.class);
			startActivity(intent2);
			break;
		case R.id.img_tou:
			this.finish();
			break;
		}

	}
}
