/*
 * Shows the signed-in user's profile card and a menu of rows that each open another activity.
 * onAttach stores the activity as the context that onCreateView uses for the loading mask and the
 * image loader, and onCreateView binds the views and click handlers. Each onResume requests the
 * profile with the current user's hash. The request's callbacks turn results into Messages for
 * MainHandler, which stores the entity in MYInfoManager and fills in the avatar, gender icon, name
 * and age. The profile row stays disabled until a profile arrives, so MyInfoAct opens only after a
 * successful load.
 */
package com.elmelor.dyy.friend.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.atv.MyCenterDoctorAct;
import com.elmelor.dyy.friend.atv.MyCenterRBingLiAct;
import com.elmelor.dyy.friend.atv.MyCenterRizhiAct;
import com.elmelor.dyy.friend.atv.MyInfoAct;
import com.elmelor.dyy.friend.atv.MySettingsAct;
import com.elmelor.dyy.friend.atv.MyWalletAct;
import com.elmelor.dyy.friend.atv.MyYuyueAct;
import com.elmelor.dyy.friend.bean.MyInfoEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.Myinfo;
import com.elmelor.dyy.friend.manager.MYInfoManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.utils.SystemUtil;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.Serializable;

public class FragmentMy extends Fragment implements View.OnClickListener {
	private Context mContext;
	private  LoadMask loadMask;
	private BitmapUtils bitmapUtils;
	private String gender;

	/**
	 * Created with the fragment, so it is bound to the Looper of the thread that constructs the
	 * fragment. Request callbacks post here so that view updates run on that thread.
	 */
	private MainHandler mainHandler = new MainHandler();

	private LinearLayout lin_my_center;

	private ImageView img_my_info;

	private TextView txt_name;

	private TextView txt_age;

	private ImageView img_gender;

	private LinearLayout lin_change;

	private LinearLayout lin_wodeqianbao;

	private LinearLayout lin_wodeyisheng, lin_wodebingli, lin_woderizhi;

	private LinearLayout lin_shezhi;

	private LinearLayout lin_wodeyuyue;
	private LinearLayout mLinWallet;
	private LinearLayout mLinDiary;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_center, null);
		// mContext was set in onAttach, which the fragment lifecycle calls before onCreateView, so
		// the mask and image loader get a live context.
		loadMask = new LoadMask(mContext);
		// Images are cached on disk under SystemUtil.SDPATH. A failed avatar download, including
		// one that hits the 10-second connect timeout, shows doctor_tou. RGB_565 stores two bytes
		// per pixel instead of four.
		bitmapUtils=new BitmapUtils(mContext, SystemUtil.SDPATH,0.5f,100);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.doctor_tou);
		bitmapUtils.configDefaultConnectTimeout(10000);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
		lin_wodeyuyue = (LinearLayout) view.findViewById(R.id.lin_wodeyuyue);
		img_my_info = (ImageView) view.findViewById(R.id.img_my_info);
		img_gender = (ImageView) view.findViewById(R.id.img_gender);
		txt_age = (TextView) view.findViewById(R.id.txt_age);
		txt_name = (TextView) view.findViewById(R.id.txt_name);
		lin_my_center = (LinearLayout) view.findViewById(R.id.lin_my_center);
		lin_wodeyisheng = (LinearLayout) view
				.findViewById(R.id.lin_wodeyisheng);
		lin_wodeqianbao = (LinearLayout) view
				.findViewById(R.id.lin_wodeqianbao);
		lin_wodebingli = (LinearLayout) view.findViewById(R.id.lin_wodebingli);
		lin_woderizhi = (LinearLayout) view.findViewById(R.id.lin_woderizhi);

		lin_shezhi = (LinearLayout) view.findViewById(R.id.lin_shezhi);
		lin_wodeyuyue.setOnClickListener(this);
		lin_my_center.setOnClickListener(this);
		// enabled once the profile has been loaded
		lin_my_center.setEnabled(false);
		lin_wodeyisheng.setOnClickListener(this);
		lin_wodeqianbao.setOnClickListener(this);
		lin_wodebingli.setOnClickListener(this);
		lin_woderizhi.setOnClickListener(this);
		lin_shezhi.setOnClickListener(this);
		// mLinWallet and mLinDiary look up the same ids as lin_wodeqianbao and lin_woderizhi, so
		// these calls set the same listener on the same views again.
		mLinWallet = (LinearLayout)view.findViewById(R.id.lin_wodeqianbao);
		mLinWallet.setOnClickListener(this);
		mLinDiary = (LinearLayout)view.findViewById(R.id.lin_woderizhi);
		mLinDiary.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the card is reloaded whenever the user comes back from any
		// screen opened here.
		myinfo();

	}

	/**
	 * Sends the profile request. Success posts code 2 with the result under "myinfo"; an error
	 * posts code -2 with the message under "err". MainHandler handles both.
	 */
	private void myinfo() {
		Myinfo myinfo = new Myinfo(new IHttpURLs() {
			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -2;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object o, Object ob) {
			}

			@Override
			public void despatch(Object o) {
				Message msg = new Message();
				msg.what = 2;
				// The result must be Serializable to go into the Bundle; MainHandler casts it back
				// to MyInfoEntity.
				msg.getData().putSerializable("myinfo", (Serializable) o);
				mainHandler.sendMessage(msg);
			}
		}, getActivity());
		myinfo.sendLogin(UserManager.getInstance().getUserInfo().getHash());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	private class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -2:
				String errString2 = msg.getData().getString("err");
				MessageBox.paintToast(getActivity(), errString2);
				break;
			case 2:
				lin_my_center.setEnabled(true);
				// The previous entry is removed and the new one set before the reads below, which
				// all take index 0 of the manager's list.
				MYInfoManager.getInstance().removeMYDoctor();
				MyInfoEntity myInfoEntity = (MyInfoEntity) msg.getData()
						.getSerializable("myinfo");
				MYInfoManager.getInstance().setMYDoctor(myInfoEntity);
				bitmapUtils.display(img_my_info, MYInfoManager.getInstance()
						.getMYDoctor().get(0).getAvatar_small());
				// Gender "1" selects the man icon and "2" the woman icon; any other value leaves
				// the icon as it was.
				if(MYInfoManager.getInstance().getMYDoctor().get(0).getGender().equals("1")) {
					gender = "男";
					img_gender.setImageResource(R.drawable.man);
				} else if(MYInfoManager.getInstance().getMYDoctor().get(0).getGender().equals("2")){
					gender = "女";
					img_gender.setImageResource(R.drawable.woman);
				}
				txt_name.setText(MYInfoManager.getInstance().getMYDoctor()
						.get(0).getTrue_name());
				// Age is shown with the suffix 岁, so an age of 30 becomes "30岁".
				txt_age.setText(MYInfoManager.getInstance().getMYDoctor()
						.get(0).getAge() + "岁");
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each row opens its own activity; only the appointment screen gets an extra, "value" set
		// to "1".
		switch(v.getId()) {
			case R.id.lin_my_center:
				Intent intent5 = new Intent(mContext, MyInfoAct.class);
				startActivity(intent5);
				break;
			case R.id.lin_wodeyuyue:
				Intent intent1 = new Intent(mContext, MyYuyueAct.class);
				intent1.putExtra("value", "1");	
				startActivity(intent1);
				break;
			case R.id.lin_wodeyisheng:
				Intent intent2= new Intent(mContext, MyCenterDoctorAct.class);
				startActivity(intent2);
				break;
			case R.id.lin_wodeqianbao:
				intent = new Intent(mContext, MyWalletAct.class);
				startActivity(intent);
				break;
			case R.id.lin_wodebingli:
				Intent intent8 = new Intent(mContext, MyCenterRBingLiAct.class);
				
				startActivity(intent8);
				break;
			case R.id.lin_woderizhi:
				Intent intent3 = new Intent(mContext, MyCenterRizhiAct.class);
				startActivity(intent3);
				break;
			case R.id.lin_shezhi:
				Intent intent4= new Intent(mContext,MySettingsAct.class);
				startActivity(intent4);
				break;
			default:
				break;
		}
		
	
		
	}
}
