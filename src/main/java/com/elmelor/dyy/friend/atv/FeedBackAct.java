/*
 * Collects feedback text and submits it through a Feedback request, with a load mask covering the
 * wait. The request's listener turns an error into message -1, with the text under "err", and
 * success into message 1. MainHandler is created with the activity on the main thread and receives
 * both. It always stops the mask, then either toasts the error or thanks the user and closes the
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
import com.elmelor.dyy.friend.http.daoimpl.Feedback;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

/**
 * 意见反馈: sends the typed text and closes on success.
 */
public class FeedBackAct extends Activity implements View.OnClickListener
{
	private ImageView img_tou, img_tou2;
	private TextView txt_tou;
	private EditText edit_feedback;
	private Button btn_feedback;
	private LoadMask loadMask = null;
	private MainHandler mainHandler = new MainHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		loadMask = new LoadMask(this);
		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		txt_tou = (TextView) findViewById(R.id.txt_tou);
		edit_feedback = (EditText) findViewById(R.id.edit_feedback);
		btn_feedback = (Button) findViewById(R.id.btn_feedback);
		// The right header icon is hidden but keeps its space, because it is INVISIBLE rather than
		// GONE.
		img_tou2.setVisibility(View.INVISIBLE);
		txt_tou.setText("意见反馈");
		img_tou.setOnClickListener(this);
		btn_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_tou:
			finish();
			break;
		case R.id.btn_feedback:
			String content = edit_feedback.getText().toString().trim();
			// The text is trimmed first, so whitespace-only input counts as empty and no request
			// is sent.
			if (content.equals(""))
			{
				MessageBox.paintToast(this, "反馈内容不能为空");
				break;
			}
			loadMask.startLoad("正在提交，请稍后...");
			Feedback feedback = new Feedback(new IHttpURLs()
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
					mainHandler.sendEmptyMessage(1);
				}
			}, this);
			// The sender is identified by the hash of the user held in UserManager, so user info
			// must be set there before this screen opens.
			feedback.sendLogin(UserManager.getInstance().getUserInfo().getHash(), "1", content);
			break;
		}
	}

	private class MainHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Stopping the mask here, before the switch, clears it on both success and error.
			loadMask.stopLoad();
			switch (msg.what)
			{
			case -1:
				MessageBox.paintToast(FeedBackAct.this, msg.getData().getString("err"));
				break;
			case 1:
				MessageBox.paintToast(FeedBackAct.this, "提交成功，感谢您的反馈");
				finish();
				break;
			}
		}
	}
}
