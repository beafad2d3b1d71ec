/*
 * Resets a password by phone: the user asks for a verification code, then submits the code and a
 * new password typed twice. onTextChanged turns the send-code button on only once the phone field
 * has 11 or more characters. After a send, CountTimer locks the button for about 61 seconds.
 * fasongyanzheng posts 1 or -1 and resetPwd posts 2 or -2 to mainHandler; success code 2 opens
 * loginActivity and closes this screen.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.Resetpwd;
import com.elmelor.dyy.friend.http.daoimpl.ZhuCeGuoFasong;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

public class FindPWDAct extends Activity implements View.OnClickListener, TextWatcher {

	private ImageView img_tou,img_tou1,img_tou2;
	private TextView txt_tou;
	private Button btn_findpwd_fasongyanzhengma,btn_findpwd;
	private CountTimer timeCount;
	private EditText edit_findpwd_phone, edit_findpwd_validate, edit_new_pwd,
			edit_confirm_pwd;
	/**
	 * Set by the submit click and read by resetPwd, so they must be filled before resetPwd runs.
	 */
	private String phone, validate;
	private LoadMask loadMask = null;
	private MainHandler mainHandler = new MainHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd);
		initView();
	}

	private void initView() {
		//加载框
		loadMask = new LoadMask(this);
		//密码
		edit_new_pwd = (EditText) findViewById(R.id.edit_new_pwd);
		edit_confirm_pwd = (EditText) findViewById(R.id.edit_confirm_pwd);
		//确定重置按钮
		btn_findpwd = (Button) findViewById(R.id.btn_findpwd);
		//发送验证码按钮
		btn_findpwd_fasongyanzhengma = (Button) findViewById(R.id.btn_findpwd_fasongyanzhengma);
		//倒计时定时器
		timeCount = new CountTimer(61*1000, 1000);
		//标题栏
		txt_tou = (TextView) findViewById(R.id.txt_tou);
		//右图标
		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		//左图标
		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_tou.setOnClickListener(this);
		//手机号码
		edit_findpwd_phone = (EditText) findViewById(R.id.edit_findpwd_phone);
		//验证码
		edit_findpwd_validate = (EditText) findViewById(R.id.edit_findpwd_validate);
		
		img_tou2.setVisibility(View.INVISIBLE);
		txt_tou.setText("重置密码");
		btn_findpwd.setOnClickListener(this);
		btn_findpwd_fasongyanzhengma.setOnClickListener(this);

		// 发送验证码按钮初始状态
		btn_findpwd_fasongyanzhengma.setText("发送验证码");
		// //改变字体颜色
		btn_findpwd_fasongyanzhengma.setTextColor(Color.parseColor("#ffffff"));
		btn_findpwd_fasongyanzhengma.setBackgroundResource(R.drawable.yanzheng_yi);
		// The button starts unclickable until onTextChanged sees 11 characters.
		btn_findpwd_fasongyanzhengma.setClickable(false);

		// 给输入手机号码设置监听
		edit_findpwd_phone.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tou:
			finish();
			break;
		case R.id.btn_findpwd_fasongyanzhengma:
			// //判断手机号码不能为空
			String phonen =edit_findpwd_phone.getText().toString().trim();
			// The countdown starts before the request and is not cancelled on failure, so the
			// button stays locked even when sending fails.
			if (phonen != null && !phonen.equals("")) {
				// /1.开始倒计时
				timeCount.start();
				// //2,获取手机号码向服务器发送验证码
				fasongyanzheng();
			} else {
				MessageBox.paintToast(this, "号码不能为空");
			}
			break;

		case R.id.btn_findpwd:
			// //判断手机，密码，重复密码不能为空
			phone = edit_findpwd_phone.getText().toString().trim();
			validate = edit_findpwd_validate.getText().toString().trim();
			String new_pwd = edit_new_pwd.getText().toString().trim();
			String confirm_pwd = edit_confirm_pwd.getText().toString().trim();
			// //判断手机号码不为空
			if (phone != null && !phone.equals("")) {
				// //判断验证码是不是空
				if (validate != null && !validate.equals("")) {
					// //判断密码不为空
					if (new_pwd != null && !new_pwd.equals("")) {
						////判断密码长度
						if (new_pwd.length()<6) {
							MessageBox.paintToast(this, "新密码必须在6-18位");
							return;
						}
						// //判断确认密码不为空
						if (confirm_pwd != null && !confirm_pwd.equals("")) {
							// Both entries are compared after trimming, so surrounding spaces do
							// not count.
							if (new_pwd.equals(confirm_pwd)) {
								resetPwd();
							} else {
								MessageBox.paintToast(this, "两次输入的密码不一致");
							}
						} else {
							MessageBox.paintToast(this, "确认密码不能为空");
						}
					} else {
						MessageBox.paintToast(this, "密码不能为空");
					}
				} else {
					MessageBox.paintToast(this, "请输入验证码");
				}
			} else {
				MessageBox.paintToast(this, "号码不能为空");
			}
			break;

		}
	}

	private void resetPwd() {
		String pwd = edit_new_pwd.getText().toString().trim();
		// Only the reset shows a mask, so just codes 2 and -2 stop it.
		loadMask.startLoad("正在修改，请稍后...");
		Resetpwd reset = new Resetpwd(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -2;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object src, Object dic) {

			}

			@Override
			public void despatch(Object values) {

				Message msg = new Message();
				msg.what = 2;
				mainHandler.sendMessage(msg);

			}
		}, this);
		// phone and validate come from the fields the submit click set; pwd is read again from the
		// field.
		reset.sendLogin(phone, validate, pwd);
	}

	private void fasongyanzheng() {
		// This local phone hides the field and reads the current text, so sending a code never
		// changes the phone field.
		String phone = edit_findpwd_phone.getText().toString().trim();
		ZhuCeGuoFasong fasong = new ZhuCeGuoFasong(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object src, Object dic) {

			}

			@Override
			public void despatch(Object values) {

				Message msg = new Message();
				msg.what = 1;
				mainHandler.sendMessage(msg);
			}
		}, this);
		fasong.sendLogin(phone);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 判断手机号码不足11位时，按钮一直显示发送验证码，11位改变颜色发送验证码
		if (edit_findpwd_phone.getText().toString().length() < 11) {
			btn_findpwd_fasongyanzhengma.setText("发送验证码");
			// //改变字体颜色
			btn_findpwd_fasongyanzhengma.setTextColor(Color
					.parseColor("#ffffff"));
			btn_findpwd_fasongyanzhengma
					.setBackgroundResource(R.drawable.yanzheng_yi);
			btn_findpwd_fasongyanzhengma.setClickable(false);
		} else {
			btn_findpwd_fasongyanzhengma
					.setBackgroundResource(R.drawable.yanzheng_wei);
			btn_findpwd_fasongyanzhengma.setClickable(true);
		}
	}

	public class CountTimer extends CountDownTimer {
		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Turns the button back on when the time runs out, without checking the phone length.
			btn_findpwd_fasongyanzhengma.setText("发送验证码");
			btn_findpwd_fasongyanzhengma.setBackgroundResource(R.drawable.yanzheng_wei);
			btn_findpwd_fasongyanzhengma.setClickable(true);
			btn_findpwd_fasongyanzhengma.setTextSize(10);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_findpwd_fasongyanzhengma
					.setBackgroundResource(R.drawable.yanzheng_yi);
			// Integer division of the remaining milliseconds; e.g. 45300 ms shows "45秒后重试".
			btn_findpwd_fasongyanzhengma.setText(millisUntilFinished / 1000
					+ "秒后重试");
			btn_findpwd_fasongyanzhengma.setTextSize(10);
			btn_findpwd_fasongyanzhengma.setTextColor(Color.rgb(255, 255, 255));
			btn_findpwd_fasongyanzhengma.setClickable(false);

		}

	}

	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reset failure: hides the mask that resetPwd showed, then shows the error.
			case -2:
				loadMask.stopLoad();
				String errString2 = msg.getData().getString("err");
				System.out.println("如果mag.what=-1打印这条    err为" + errString2);
				MessageBox.paintToast(FindPWDAct.this, errString2);
				break;
			// Code-sending failure: no mask was shown, so only the toast appears.
			case -1:
				String errString = msg.getData().getString("err");
				MessageBox.paintToast(FindPWDAct.this, errString);
				break;
			case 1:
				MessageBox.paintToast(FindPWDAct.this, "发送成功，请注意查收");
				break;
			case 2:
				loadMask.stopLoad();
				MessageBox.paintToast(FindPWDAct.this, "修改成功,请登录");
				// On success goes to the login screen and finishes this one, so Back does not
				// return here.
				Intent intent = new Intent(FindPWDAct.this, loginActivity.class);
				FindPWDAct.this.startActivity(intent);
				FindPWDAct.this.finish();
				break;
			}
		}
	}
}
