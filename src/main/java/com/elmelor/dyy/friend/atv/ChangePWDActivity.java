/*
 * Sets a new password for an account reached with "phone" and "validate" extras, reusing the
 * change_pwd layout with its reset section shown. onClick checks the two fields. resetPwd then
 * starts a load mask and sends phone, validate and the new password through Resetpwd, whose
 * IHttpURLs callback posts to MainHandler. The handler stops the mask and toasts the error, or
 * toasts success and opens loginActivity without finishing this screen.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.Resetpwd;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

public class ChangePWDActivity extends Activity implements View.OnClickListener {

	private TextView txt_tou;
	private ImageView img_tou, img_tou2,img_tou1;
	private EditText edit_new_pwd, edit_confirm_pwd;
	private Button btn_commit_pwd;
	private LoadMask loadMask = null;
	private MainHandler mainHandler = new MainHandler();
	/**
	 * Both are taken from the launching Intent in initView and sent unchanged with the new
	 * password.
	 */
	private String phone,validate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		// change_pwd is shared with ChangePWDAct: show this screen's two fields instead of its three
		findViewById(R.id.lay_change_pwd).setVisibility(View.GONE);
		findViewById(R.id.lay_reset_pwd).setVisibility(View.VISIBLE);
		initView();
	}

	private void initView() {
		loadMask = new LoadMask(this);
		txt_tou = (TextView) findViewById(R.id.txt_tou);
		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		btn_commit_pwd = (Button) findViewById(R.id.btn_commit_pwd);
		edit_new_pwd = (EditText) findViewById(R.id.edit_new_pwd);
		edit_confirm_pwd = (EditText) findViewById(R.id.edit_confirm_pwd);
		img_tou2.setVisibility(View.INVISIBLE);
		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_tou.setOnClickListener(this);
		txt_tou.setText("修改密码密码");
		
		Intent webIntent=getIntent();
		// The Intent must carry extras; getExtras() returns null otherwise, and the next line
		// would then throw.
		Bundle webBundle=webIntent.getExtras();
		phone=webBundle.getString("phone");
		validate=webBundle.getString("validate");
		System.out.println("传来的手机是"+phone);
		
		btn_commit_pwd.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tou:
			finish();
			break;
		case R.id.btn_commit_pwd:
			String new_pwd = edit_new_pwd.getText().toString().trim();
			String confirm_pwd = edit_confirm_pwd.getText().toString().trim();

			// Text is trimmed first, so blank input counts as empty; unlike ChangePWDAct, there is
			// no length rule here.
			if(new_pwd.equals("")){
				MessageBox.paintToast(this, "密码不能为空");
			}else if(confirm_pwd.equals("")){
				MessageBox.paintToast(this, "确认密码不能为空");
			}else if (!new_pwd.equals(confirm_pwd)) {
				MessageBox.paintToast(this, "密码不一致，请重新输入");
			} else {
				resetPwd();
			}
			break;

		default:
			break;
		}

	}


	private void resetPwd() {
		// 获取密码
		String pwd = edit_new_pwd.getText().toString().trim();
		// The mask is started before the request and stopped only by MainHandler.
		loadMask.startLoad("正在修改，请稍后...");
		Resetpwd reset = new Resetpwd(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object name, Object pwd) {

			}

			@Override
			public void despatch(Object result) {

				Message msg = new Message();
				msg.what = 1;
				mainHandler.sendMessage(msg);
			}

		}, this);
		// Only the new password is sent; the confirm field is used just for the check in onClick.
		reset.sendLogin(phone, validate, pwd);
	}
	



	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The mask is stopped for every message, whatever its what code.
			loadMask.stopLoad();
			switch (msg.what) {
			case -1:
				//修改失败
				String errString=msg.getData().getString("err");
				System.out.println("如果mag.what=-1打印这条    err为"+errString);
				MessageBox.paintToast(ChangePWDActivity.this, errString);
				break;
			// On success the login screen is pushed on top, and this Activity stays in the back
			// stack.
			case 1:
				//修改成成功
				MessageBox.paintToast(ChangePWDActivity.this, "修改成功,请登录");
				Intent intent=new Intent(ChangePWDActivity.this,loginActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}
