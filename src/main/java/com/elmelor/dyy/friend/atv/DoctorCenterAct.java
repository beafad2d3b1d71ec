/*
 * Shows a doctor's profile from Intent extras, lets the user follow or unfollow that doctor, and
 * opens YuyueAct with the same details. The follow state lives only in txt_follow's text: "关注"
 * means not followed and "取消关注" means followed. onClick reads that text to choose follow() or
 * unfollow(), and mainHandler rewrites the text on success. Request callbacks send code 1 for
 * follow success, 2 for unfollow success and -1 for either failure.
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

public class DoctorCenterAct extends Activity implements View.OnClickListener{
	private TextView txt_yy,txt_follow,txt_msg,txt_tou,txt_name,txt_title,txt_hospital,txt_major;
	private ImageView tou2,img_doctorimg;
	private LinearLayout lin_wenzhang;
	private Boolean ISCLICK=true;
	private BitmapUtils bitmapUtils = null;
	private String id,truename,hospital,title,follow,major,avatar;
	private MainHandler mainHandler = new MainHandler();
	private LoadMask loadMask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_center);
		// Shows the profile block and hides the loading block of the shared layout.
		findViewById(R.id.lay_doctor).setVisibility(View.VISIBLE);
		findViewById(R.id.lay_loading).setVisibility(View.GONE);
		bitmapUtils = new BitmapUtils(this);
		//得到从其他页面传过来的值,
		Intent intent=getIntent();
		// Without extras this bundle is null and the reads below throw; the same happens in
		// follow.equals if the follow extra is missing.
		Bundle bundle=intent.getExtras();
		id=bundle.getString("id");
		truename=bundle.getString("truename");
		
		hospital=bundle.getString("hospital");
		avatar=bundle.getString("avatar");
		
		follow=bundle.getString("follow");
		major=bundle.getString("major");
		title=bundle.getString("title");
		
		
		
		txt_name=(TextView) findViewById(R.id.txt_name);
		txt_title=(TextView) findViewById(R.id.txt_title);
		txt_yy=(TextView) findViewById(R.id.txt_yy);
		txt_follow=(TextView) findViewById(R.id.txt_follow);
		txt_msg=(TextView) findViewById(R.id.txt_msg);
		txt_hospital=(TextView) findViewById(R.id.txt_hospital);
		txt_major=(TextView) findViewById(R.id.txt_major);
		//给控件赋值
		txt_name.setText(truename);
		txt_hospital.setText(hospital);
		txt_major.setText(major);
		txt_title.setText(title);
		
		// Only "0" and "1" set the label. Any other value keeps the layout's text, which then
		// matches neither branch in onClick, so clicking does nothing.
		if (follow.equals("0")) {
			txt_follow.setText("关注");
		}else if (follow.equals("1")) {
			txt_follow.setText("取消关注");
		}
		
		txt_tou= (TextView) findViewById(R.id.txt_tou);
		img_doctorimg=(ImageView) findViewById(R.id.img_doctorimg);
		// Loads the image at the avatar address into img_doctorimg through xUtils BitmapUtils.
		bitmapUtils.display(img_doctorimg, avatar);
		txt_tou.setText("医生主页");
		tou2= (ImageView) findViewById(R.id.img_tou2);
		
		loadMask = new LoadMask(this);
		
		tou2.setVisibility(View.INVISIBLE);
		txt_yy.setOnClickListener(this);
		txt_follow.setOnClickListener(this);
		txt_msg.setOnClickListener(this);
		
		lin_wenzhang=(LinearLayout) findViewById(R.id.lin_wenzhang);
		lin_wenzhang.setOnClickListener(this);
		
		
	}
	
	@Override
	public void onClick(View arg0) {
		
		switch (arg0.getId()) {
		case R.id.txt_follow:
			// The current label chooses the request, so a click while a request is pending repeats
			// the same action.
			if (txt_follow.getText().toString().equals("关注")) {
				loadMask.startLoad("请稍后   正在关注......");
				follow();
			}else if (txt_follow.getText().toString().equals("取消关注")) {
				loadMask.startLoad("请稍后   正在取消关注 ...");
				unfollow();
			}
			break;
		case R.id.txt_yy:

			// Forwards the doctor fields under keys ending in 4.
			Intent intent=new Intent();
			intent.putExtra("id4",id);
			intent.putExtra("truename4",truename);
			intent.putExtra("hospital4",hospital);
			intent.putExtra("avatar4",avatar);
			intent.putExtra("major4", major);
			intent.putExtra("title4", title);
			intent.setClass(this, YuyueAct.class);
			startActivity(intent);
			break;
		case R.id.txt_msg:
			break;
		default:
			break;
		}
	}
	
	private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				//添加关注、取消关注失败请求！
				loadMask.stopLoad();
				String errString = msg.getData().getString("err");
				MessageBox.paintToast(DoctorCenterAct.this, errString);
				break;
			case 1: {
				//添加关注成功请求！
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMask.stopLoad();
                        txt_follow.setText("取消关注");
                        MessageBox.paintToast(DoctorCenterAct.this, "关注成功！");
                    }
                }, 2000);
                break;
			}
			case 2: {
				//取消关注成功请求！
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMask.stopLoad();
                        txt_follow.setText("关注");
                        MessageBox.paintToast(DoctorCenterAct.this, "取消关注成功！");
                    }
                }, 2000);
                break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Sends an unfollow request for the doctor id as the current user; success posts code 2 with
	 * no data, and failure posts -1 with the error under "err".
	 */
	private void unfollow() {
			UnFollow unFollow = new UnFollow(new IHttpURLs() {
			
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
				msg.what = 2;
				mainHandler.sendMessage(msg);
			}
		}, this);
		// Needs user info in UserManager, as in follow().
		unFollow.sendLogin(UserManager.getInstance().getUserInfo().getHash(),id);
	}


	/**
	 * Sends a follow request for the doctor id with the user's hash; success posts code 1 and
	 * failure posts -1.
	 */
	private void follow() {
		Follow follow = new Follow(new IHttpURLs() {
			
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
		follow.sendLogin(UserManager.getInstance().getUserInfo().getHash(),id);
	}
}
