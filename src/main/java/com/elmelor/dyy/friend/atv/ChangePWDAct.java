/*
 * Lets a logged-in user change the password. onClick checks the three fields, then chang() sends
 * the user's hash with the old, new and confirm passwords through Change, and a load mask is
 * started. Change reports through an IHttpURLs callback that only posts Messages to MainHandler.
 * The handler stops the mask and either toasts the error text, or toasts success and closes the
 * screen.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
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
import com.elmelor.dyy.friend.http.daoimpl.Change;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

/**
 * 修改密码
 */
public class ChangePWDAct extends Activity implements View.OnClickListener {
	private TextView txt_tou;
	private ImageView img_tou,img_tou2;
	private EditText edit_old_pwd, edit_new_pwd, edit_confirm_pwd;
	private Button btn_commit_pwd;
	private LoadMask loadMask = null;
	/**
	 * Built together with the Activity, so it handles messages on the thread that created it; all
	 * UI work for the request's outcome happens in its handleMessage.
	 */
	private MainHandler mainHandler = new MainHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		initView();
	}

	private void initView() {
		loadMask = new LoadMask(this);
		txt_tou=(TextView)findViewById(R.id.txt_tou);
		img_tou=(ImageView)findViewById(R.id.img_tou);
		img_tou2=(ImageView)findViewById(R.id.img_tou2);
		btn_commit_pwd = (Button) findViewById(R.id.btn_commit_pwd);
		edit_old_pwd = (EditText) findViewById(R.id.a);
		edit_new_pwd = (EditText) findViewById(R.id.b);
		edit_confirm_pwd = (EditText) findViewById(R.id.c);
		btn_commit_pwd.setOnClickListener(this);
		img_tou.setOnClickListener(this);
		img_tou2.setVisibility(View.GONE);
		txt_tou.setText("修改密码");
		txt_tou.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.img_tou:
			finish();
			break;
		// click sure
		case R.id.btn_commit_pwd:
			String aString = edit_old_pwd.getText().toString().trim();
			String bString = edit_new_pwd.getText().toString().trim();
			String cString = edit_confirm_pwd.getText().toString().trim();
			// The rules run in order and only the first failure is shown: empty old, empty new,
			// empty confirm, new shorter than six characters, then mismatch. For example, new
			// "12345" with confirm "12345" stops at the length rule.
			if (aString == null || aString.equals("")) {
				MessageBox.paintToast(this, "原密码不能为空");
			} else if (bString == null || bString.equals("")) {
				MessageBox.paintToast(this, "新密码不能为空");

			} else if (cString == null || cString.equals("")) {
				MessageBox.paintToast(this, "确认密码不能为空");

			} else if (bString.length() < 6) {
				MessageBox.paintToast(this, "新密码必须在6-18位");
			} else if (!bString.toString().equals(cString)) {
				MessageBox.paintToast(this, "两次输入的密码不一致");
			} else {
				chang();
				// The mask stays up until MainHandler receives a result message.
				loadMask.startLoad("正在修改..");
			}
			break;
		default:
			break;
		}
	}

	private void chang() {
		// Errors post what -1 with the text stored under "err", and success posts what 1 and
		// ignores the result object. The two-argument despatch does nothing.
		Change rgst = new Change(new IHttpURLs() {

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
		// This check compares the trimmed text again, as the onClick check did, and the trimmed
		// passwords are sent, as login sends its trimmed password.
		if (!edit_new_pwd.getText().toString().trim().equals(edit_confirm_pwd.getText().toString().trim())) {
			MessageBox.paintToast(this, "两次密码输入不一致");
		} else {
			// Needs a logged-in user whose UserInfo is set; the arguments go in the order hash,
			// old, new, confirm.
			rgst.sendLogin(UserManager.getInstance().getUserInfo().getHash(),
					edit_old_pwd.getText().toString().trim(), edit_new_pwd.getText().toString().trim(),
					edit_confirm_pwd.getText().toString().trim());
		}
	}

	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The mask is stopped for every message, before the what check, so even an unknown
			// code clears it.
			loadMask.stopLoad();
			switch (msg.what) {
			case -1:
				String err = msg.getData().getString("err");
				MessageBox.paintToast(ChangePWDAct.this, err);
				break;
			case 1:// 成功
				MessageBox.paintToast(ChangePWDAct.this, "修改成功");
				finish();
				break;

			default:
				break;
			}
		}
	}
}
