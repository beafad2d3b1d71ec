/*
 * Shows a doctor's profile from extras whose keys end in "3". It lets the user follow or unfollow
 * the doctor, and it forwards the profile to YuyueAct for booking under keys ending in "4". The
 * follow label doubles as the state: onClick reads it to choose follow() or unfollow(). Both calls
 * report back through MainHandler, which stops the load mask and shows an error at once. On
 * success it waits two seconds, then flips the label.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.Follow;
import com.elmelor.dyy.friend.http.daoimpl.UnFollow;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

public class MYDoctorCenterAct extends Activity implements View.OnClickListener {
	// 状态切换别用
	private TextView txt_name, txt_follow, txt_msg, txt_title, txt_hospital,
			txt_major;
	private LinearLayout lin_wenzhang, lin_sixin;
	// 上面的布局切换用
	private TextView txt_tou;
	private ImageView img_tou, tou2, img_doctorimg;
	// 预约用
	private TextView txt_yy;
	private String id, truename, hospital, avatar, follow, title, major,
			be_skilled_in;
	private Boolean ISCLICK = true;
	private BitmapUtils bitmapUtils = null;
	private MainHandler mainHandler = new MainHandler();
	// 加载提示
	private LoadMask loadMask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_center);
		findViewById(R.id.lay_doctor).setVisibility(View.VISIBLE);
		findViewById(R.id.lay_loading).setVisibility(View.GONE);
		bitmapUtils = new BitmapUtils(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The follow3 extra must be present, because follow.equals below dereferences it.
		id = bundle.getString("id3");
		truename = bundle.getString("truename3");
		hospital = bundle.getString("hospital3");
		avatar = bundle.getString("avatar3");
		follow = bundle.getString("follow3");
		major = bundle.getString("major3");
		title = bundle.getString("title3");
		be_skilled_in = bundle.getString("be_skilled_in");
		txt_name = (TextView) findViewById(R.id.txt_name);
		lin_sixin = (LinearLayout) findViewById(R.id.lin_sixin);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_yy = (TextView) findViewById(R.id.txt_yy);
		txt_follow = (TextView) findViewById(R.id.txt_follow);
		txt_msg = (TextView) findViewById(R.id.txt_msg);
		txt_hospital = (TextView) findViewById(R.id.txt_hospital);
		txt_major = (TextView) findViewById(R.id.txt_major);
		txt_name.setText(truename);
		txt_hospital.setText(hospital);
		txt_major.setText(major);
		txt_title.setText(title);
		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_tou.setOnClickListener(this);
		// "0" means not followed and hides the private-message row and the booking link. "1" shows
		// mutual follow. Any other value keeps the layout's default label.
		if (follow.equals("0")) {
			txt_follow.setText("关注");
			lin_sixin.setVisibility(View.GONE);
			txt_yy.setVisibility(View.GONE);
		} else if (follow.equals("1")) {
			txt_follow.setText("互相关注");
		}
		txt_tou = (TextView) findViewById(R.id.txt_tou);
		img_doctorimg = (ImageView) findViewById(R.id.img_doctorimg);
		// Hands the avatar address to BitmapUtils, which fills img_doctorimg.
		bitmapUtils.display(img_doctorimg, avatar);
		txt_tou.setText("医生主页");
		tou2 = (ImageView) findViewById(R.id.img_tou2);
		loadMask = new LoadMask(this);
		tou2.setVisibility(View.INVISIBLE);
		txt_yy.setOnClickListener(this);
		txt_follow.setOnClickListener(this);
		txt_msg.setOnClickListener(this);
		lin_wenzhang = (LinearLayout) findViewById(R.id.lin_wenzhang);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tou:
			finish();
			break;
		// 关注 / 取消关注
		case R.id.txt_follow:
			// The label drives the action: "关注" follows and "取消关注" unfollows. "互相关注" matches
			// neither, so a tap on it does nothing.
			if (txt_follow.getText().toString().equals("关注")) {
				// MainHandler stops this mask on success and on failure (-1).
				loadMask.startLoad("请稍后   正在关注......");
				follow();
			} else if (txt_follow.getText().toString().equals("取消关注")) {
				loadMask.startLoad("请稍后   正在取消关注 ...");
				unfollow();
			}
			break;
		// 预约
		case R.id.txt_yy:
			// The profile is forwarded with "4"-suffixed keys, except be_skilled_in, which keeps
			// its name.
			Intent intent = new Intent();
			intent.putExtra("id4", id);
			intent.putExtra("truename4", truename);
			intent.putExtra("hospital4", hospital);
			intent.putExtra("avatar4", avatar);
			intent.putExtra("major4", major);
			intent.putExtra("title4", title);
			intent.putExtra("be_skilled_in", be_skilled_in);
			intent.setClass(this, YuyueAct.class);
			this.startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void unfollow() {
		// Success posts what 2 and failure posts what -1 with the text under "err". The
		// two-argument despatch is ignored.
		UnFollow unFollow = new UnFollow(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String string) {

				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", string);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object object) {

				Message msg = new Message();
				msg.what = 2;
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object object, Object object2) {

			}
		}, MYDoctorCenterAct.this);
		// Needs a logged-in user in UserManager. Sends that user's hash together with the doctor
		// id.
		unFollow.sendLogin(UserManager.getInstance().getUserInfo().getHash(),
				id);
	}

	// 关注方法
	private void follow() {
		// Mirrors unfollow, except that success posts what 1.
		Follow follow = new Follow(new IHttpURLs() {
			@Override
			public void handleErrorInfo(String string) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", string);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object object) {
				Message msg = new Message();
				msg.what = 1;
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object object, Object object2) {

			}
		}, MYDoctorCenterAct.this);
		follow.sendLogin(UserManager.getInstance().getUserInfo().getHash(), id);
	}

	// 返回数据修改
	private class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The error path stops the mask without waiting and leaves the label unchanged, so the
			// same action can be retried.
			case -1:
				loadMask.stopLoad();
				String err = msg.getData().getString("err");
				MessageBox.paintToast(MYDoctorCenterAct.this, err);
				break;

			case 1:
				// The new Handler is created on the main thread and posts there. After 2000 ms the
				// label becomes "取消关注", so the next tap unfollows.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMask.stopLoad();
						txt_follow.setText("取消关注");
						MessageBox.paintToast(MYDoctorCenterAct.this, "关注成功！");
					}
				}, 2000);

				break;
			case 2:
				// Same two-second delay. The label returns to "关注", so the next tap follows again.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMask.stopLoad();
						txt_follow.setText("关注");
						MessageBox.paintToast(MYDoctorCenterAct.this, "取消关注成功！");
					}
				}, 2000);

				break;
			default:
				break;
			}
		}

	}
}
