/*
 * Registers a phone number in two steps. The send button starts the 61-second CountTimer and a
 * Fasong request. The register button checks phone, code and password in that order and sends them
 * with Zhuce. Both requests post to MainHandler: -1 carries an error text, 1 carries the is_reg
 * flag in arg1, and 2 carries the new hash, which is passed on to TianxieXinxiAct before this
 * screen closes.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.Fasong;
import com.elmelor.dyy.friend.http.daoimpl.Zhuce;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

/**
 * 验证手机: registration by SMS code. The phone and password may come from ZhuceAct as the extras
 * "phone" and "register". Success opens TianxieXinxiAct with the new "hash".
 */
public class YanzShoujiAct extends Activity implements View.OnClickListener
{
	private ImageView img_tou, img_tou2;
	private TextView txt_tou;
	private EditText edit_yanz_phone, edit_yanz_code, edit_yanz_pwd;
	private Button btn_yanz_fasong, btn_yanz_zhuce;
	private CountTimer timeCount;
	private LoadMask loadMask = null;
	private MainHandler mainHandler = new MainHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yanz_shouji);
		initView();
	}

	private void initView()
	{
		loadMask = new LoadMask(this);
		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		txt_tou = (TextView) findViewById(R.id.txt_tou);
		edit_yanz_phone = (EditText) findViewById(R.id.edit_yanz_phone);
		edit_yanz_code = (EditText) findViewById(R.id.edit_yanz_code);
		edit_yanz_pwd = (EditText) findViewById(R.id.edit_yanz_pwd);
		btn_yanz_fasong = (Button) findViewById(R.id.btn_yanz_fasong);
		btn_yanz_zhuce = (Button) findViewById(R.id.btn_yanz_zhuce);
		// The timer runs 61 s with 1 s ticks. The first tick comes right after start with just
		// under 61000 ms left, so integer division shows 60秒后重试 first, and the count runs down
		// from there.
		timeCount = new CountTimer(61 * 1000, 1000);

		img_tou2.setVisibility(View.INVISIBLE);
		txt_tou.setText("验证手机");
		img_tou.setOnClickListener(this);
		btn_yanz_fasong.setOnClickListener(this);
		btn_yanz_zhuce.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			edit_yanz_phone.setText(extras.getString("phone"));
			edit_yanz_pwd.setText(extras.getString("register"));
		}
	}

	@Override
	public void onClick(View v)
	{
		// The phone is read once here for both buttons and trimmed, so a phone of only spaces
		// counts as empty.
		String phone = edit_yanz_phone.getText().toString().trim();
		switch (v.getId())
		{
		case R.id.img_tou:
			finish();
			break;
		case R.id.btn_yanz_fasong:
			if (phone.equals(""))
			{
				MessageBox.paintToast(this, "号码不能为空");
				break;
			}
			// The countdown starts before the request and is not stopped on error, so the button
			// stays locked for the full period either way.
			timeCount.start();
			fasong(phone);
			break;
		// Only one toast shows per tap: the first empty field, checked in phone, code, password
		// order.
		case R.id.btn_yanz_zhuce:
			String code = edit_yanz_code.getText().toString().trim();
			String pwd = edit_yanz_pwd.getText().toString().trim();
			if (phone.equals(""))
			{
				MessageBox.paintToast(this, "号码不能为空");
			}
			else if (code.equals(""))
			{
				MessageBox.paintToast(this, "请输入验证码");
			}
			else if (pwd.equals(""))
			{
				MessageBox.paintToast(this, "密码不能为空");
			}
			else
			{
				zhuce(phone, code, pwd);
			}
			break;
		}
	}

	private void fasong(String phone)
	{
		Fasong fasong = new Fasong(new IHttpURLs()
		{
			@Override
			public void handleErrorInfo(String err)
			{
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object src, Object dic)
			{
			}

			@Override
			public void despatch(Object values)
			{
				Message msg = new Message();
				msg.what = 1;
				// The success value must be an Integer, the is_reg flag; it is unboxed into arg1.
				msg.arg1 = (Integer) values;
				mainHandler.sendMessage(msg);
			}
		}, this);
		fasong.sendLogin(phone);
	}

	private void zhuce(String phone, String code, String pwd)
	{
		loadMask.startLoad("正在注册，请稍后...");
		Zhuce zhuce = new Zhuce(new IHttpURLs()
		{
			@Override
			public void handleErrorInfo(String err)
			{
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object src, Object dic)
			{
			}

			@Override
			public void despatch(Object values)
			{
				Message msg = new Message();
				msg.what = 2;
				// The success value here is the new account's hash as a String.
				msg.getData().putString("hash", (String) values);
				mainHandler.sendMessage(msg);
			}
		}, this);
		zhuce.sendLogin(phone, code, pwd);
	}

	public class CountTimer extends CountDownTimer
	{
		public CountTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			// Restores the send button's text, look and clickability once the count ends.
			btn_yanz_fasong.setText("发送验证码");
			btn_yanz_fasong.setBackgroundResource(R.drawable.yanzheng_wei);
			btn_yanz_fasong.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			btn_yanz_fasong.setBackgroundResource(R.drawable.yanzheng_yi);
			btn_yanz_fasong.setText(millisUntilFinished / 1000 + "秒后重试");
			// The button is disabled on every tick, so it cannot be tapped while the count runs.
			btn_yanz_fasong.setClickable(false);
		}
	}

	private class MainHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Stops the mask for every message, including send-code replies, for which fasong
			// starts no mask.
			loadMask.stopLoad();
			switch (msg.what)
			{
			case -1:
				MessageBox.paintToast(YanzShoujiAct.this, msg.getData().getString("err"));
				break;
			case 1:
				// is_reg 1: the phone already has an account
				MessageBox.paintToast(YanzShoujiAct.this, msg.arg1 == 1 ? "该号码已注册，请直接登录" : "发送成功，请注意查收");
				break;
			case 2:
				MessageBox.paintToast(YanzShoujiAct.this, "注册成功，请填写个人信息");
				Intent intent = new Intent(YanzShoujiAct.this, TianxieXinxiAct.class);
				intent.putExtra("hash", msg.getData().getString("hash"));
				startActivity(intent);
				// Finishing here keeps back from returning to the registration form after the
				// account exists.
				finish();
				break;
			}
		}
	}
}
