/*
 * Shows one doctor's page. The profile passed in the launching intent's extras fills a list
 * header, a weekly morning and afternoon schedule comes from a doctor-info request, and the
 * doctor's articles fill the list below, five per request, from a list cached in MyWZManager. Each
 * network request reports through an IHttpURLs callback that posts a numbered Message to
 * MainHandler, which updates the views and the cache. onResume and pull-to-refresh reset the
 * offset start to 0 and set isReset, so the next article reply replaces the cache; reaching the
 * last row requests the next page from start. Follow and unfollow replies switch the static
 * ISFOLLOW flag, which decides what the follow button does next.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.ADDoctorEntity;
import com.elmelor.dyy.friend.bean.WenzhangEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.Follow;
import com.elmelor.dyy.friend.http.daoimpl.ListWZ;
import com.elmelor.dyy.friend.http.daoimpl.UnFollow;
import com.elmelor.dyy.friend.http.daoimpl.msg.GetDoctorInfo;
import com.elmelor.dyy.friend.manager.MyWZManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.utils.SystemUtil;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 医生页面
 * 
 */
public class ADDoctorCenterAct extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener {
	private BitmapUtils bitmapUtils = null;
	private PullToRefreshListView lv_wz;
	private ListView pulltranslisListView;
	private ImageView img_tou, tou2;
	private TextView txt_title, txt_name, txt_hospital, txt_major, txt_tou,
			txt_follow, txt_yy, txt_msg,txt_no_data;
	private LinearLayout lin_sixin;
	private ImageView img_doctorimg;
	private LinearLayout lin_no;
	private String truename;
	private String hospital;
	private String title;
	private String major;
	private String follow;
	private String id;
	private String avatar;
	private String be_skilled_in;
	/**
	 * Offset sent with each article request. It is reset to 0 for a refresh and set to the cached
	 * article count as rows arrive, so with 10 rows cached the next page asks from offset 10.
	 */
	private int start;
	private int start1;// 线程中的i
	private MainHandler mainHandler = new MainHandler();
	/**
	 * Holds the most recently created instance; each onCreate overwrites it, and onDestroy lets it go.
	 */
	public static Activity add;
	private LoadMask loadMask = null;
	private List<String> titles = new ArrayList<String>();
	/**
	 * True means the doctor is not followed, so a follow-button tap sends a follow request; false
	 * means a tap asks to unfollow. Being static, the value is shared by every instance of this
	 * page.
	 */
	public static Boolean ISFOLLOW = true;
	private TextView txt_be_skilled_in;
	/** 判断是下拉刷新还是上拉更 */
	private boolean isReset = false;
	private List<WenzhangEntity> orderEntities = new ArrayList<WenzhangEntity>();
	/**
	 * Reads its rows from MyWZManager's shared article list, not from orderEntities.
	 */
	private DoctorsAdapter apdater = new DoctorsAdapter();
	
	private LinearLayout lay_loading;
	private TextView txt_loading;
	private ProgressBar pb_loading;
	/****
	 * 医生排班：上午、下午各七天
	 */
	
	private ImageView img_am_1,img_am_2,img_am_3,img_am_4,img_am_5,img_am_6,img_am_7;
	private ImageView img_pm_1,img_pm_2,img_pm_3,img_pm_4,img_pm_5,img_pm_6,img_pm_7;
	/**
	 * Last schedule received from the doctor-info request; null until the first reply.
	 */
	private ADDoctorEntity adDoctorEntity=null;
	/**
	 * The first load does not happen here: onResume always follows onCreate and starts both
	 * requests.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_center);
		add = this;
		// Header view holding the profile, the buttons and the schedule icons; most views below
		// are looked up in it rather than in the activity layout.
		View myheadview = LayoutInflater.from(this).inflate(
				R.layout.doctor_center_tou, null);
		// Failed avatar loads show doctor_tou, connections time out after 10000 ms, and bitmaps
		// decode as RGB_565, two bytes per pixel with no alpha, with disk caching under
		// SystemUtil.SDPATH.
		bitmapUtils = new BitmapUtils(this, SystemUtil.SDPATH, 0.5f, 100);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.doctor_tou);
		bitmapUtils.configDefaultConnectTimeout(10000);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		txt_loading = (TextView) findViewById(R.id.txt_loading);
		lv_wz = (PullToRefreshListView) findViewById(R.id.lv_wz);
		pulltranslisListView = lv_wz.getRefreshableView();
		// The header is added as not selectable, so tapping it does not reach onItemClick.
		pulltranslisListView.addHeaderView(myheadview, null, false);
		pulltranslisListView.setAdapter(apdater);
		// The list cannot be scrolled while a refresh is running.
		lv_wz.setScrollingWhileRefreshingEnabled(false);
		lv_wz.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isReset = true;
				start = 0;
				// 刷新最新文章
				loadMyWZ();
				getDoctorInfo();
			}
		});
		lv_wz.setOnLastItemVisibleListener(this);
		pulltranslisListView.setOnItemClickListener(this);
		lin_no = (LinearLayout) myheadview.findViewById(R.id.lin_no);
		Intent intent = getIntent();
		// Expects the launching intent to carry extras; the doctor's fields are read under keys
		// ending in 1, except be_skilled_in.
		Bundle bundle = intent.getExtras();
		id = bundle.getString("id1");
		truename = bundle.getString("truename1");
		hospital = bundle.getString("hospital1");
		avatar = bundle.getString("avatar1");
		follow = bundle.getString("follow1");// 获取是不是关注
		major = bundle.getString("major1");
		title = bundle.getString("title1");
		be_skilled_in = bundle.getString("be_skilled_in");

		txt_name = (TextView) myheadview.findViewById(R.id.txt_name);
		txt_no_data = (TextView)myheadview.findViewById(R.id.txt_no_data);
		txt_title = (TextView) myheadview.findViewById(R.id.txt_title);
		lin_sixin = (LinearLayout) myheadview.findViewById(R.id.lin_sixin);// 私信
		txt_yy = (TextView) myheadview.findViewById(R.id.txt_yy);// 预约
		txt_follow = (TextView) myheadview.findViewById(R.id.txt_follow);// 加关注
		txt_msg = (TextView) myheadview.findViewById(R.id.txt_msg);// 发送信息
		txt_hospital = (TextView) myheadview.findViewById(R.id.txt_hospital);
		txt_major = (TextView) myheadview.findViewById(R.id.txt_major);
		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_tou.setOnClickListener(this);
		txt_be_skilled_in = (TextView) myheadview
				.findViewById(R.id.txt_doctor_major);
		// The specialty line shows only for a non-empty value; otherwise it is GONE and takes no
		// space.
		if (be_skilled_in != null && !be_skilled_in.equals("")) {
			txt_be_skilled_in.setVisibility(View.VISIBLE);
			txt_be_skilled_in.setText("擅长：" + be_skilled_in);
		} else {
			txt_be_skilled_in.setVisibility(View.GONE);
		}
		txt_name.setText(truename);

		txt_hospital.setText(hospital);
		txt_major.setText(major);
		txt_title.setText(title);
		// "0" means not followed, so the messaging and booking entries are hidden. A value other
		// than "0" or "1" leaves the follow button with no click listener and ISFOLLOW unchanged.
		if (follow.equals("0")) {
			txt_follow.setText("加关注");
			ISFOLLOW = true;
			lin_sixin.setVisibility(View.GONE);
			txt_yy.setVisibility(View.GONE);
			txt_follow.setOnClickListener(this);
		} else if (follow.equals("1")) {
			txt_follow.setText("取消关注");
			ISFOLLOW = false;
			txt_follow.setOnClickListener(this);
		}

		txt_tou = (TextView) findViewById(R.id.txt_tou);
		img_doctorimg = (ImageView) myheadview.findViewById(R.id.img_doctorimg);
		bitmapUtils.display(img_doctorimg, avatar);
		txt_tou.setText("医生主页");
		tou2 = (ImageView) findViewById(R.id.img_tou2);
		loadMask = new LoadMask(this);
		// INVISIBLE hides tou2 but keeps its layout space.
		tou2.setVisibility(View.INVISIBLE);
		txt_yy.setOnClickListener(this);
		txt_msg.setOnClickListener(this);
		
		
		//医生排班初始化
		img_am_1 = (ImageView)myheadview.findViewById(R.id.img_am_1);
		img_am_2 = (ImageView)myheadview.findViewById(R.id.img_am_2);
		img_am_3 = (ImageView)myheadview.findViewById(R.id.img_am_3);
		img_am_4 = (ImageView)myheadview.findViewById(R.id.img_am_4);
		img_am_5 = (ImageView)myheadview.findViewById(R.id.img_am_5);
		img_am_6 = (ImageView)myheadview.findViewById(R.id.img_am_6);
		img_am_7 = (ImageView)myheadview.findViewById(R.id.img_am_7);
		
		img_pm_1 = (ImageView)myheadview.findViewById(R.id.img_pm_1);
		img_pm_2 = (ImageView)myheadview.findViewById(R.id.img_pm_2);
		img_pm_3 = (ImageView)myheadview.findViewById(R.id.img_pm_3);
		img_pm_4 = (ImageView)myheadview.findViewById(R.id.img_pm_4);
		img_pm_5 = (ImageView)myheadview.findViewById(R.id.img_pm_5);
		img_pm_6 = (ImageView)myheadview.findViewById(R.id.img_pm_6);
		img_pm_7 = (ImageView)myheadview.findViewById(R.id.img_pm_7);
	}

	//判断是否排班
	private void setData(ADDoctorEntity appEntity){
		// A null entity leaves all icons as they were. A flag equal to 1 shows its icon; any other
		// value makes it INVISIBLE, which keeps the grid's spacing. For example, getAfternoon3()
		// returning 1 shows img_pm_3.
		if(appEntity!=null){
			if(appEntity.getMorning1()==1){
				img_am_1.setVisibility(View.VISIBLE);
			}else{
				img_am_1.setVisibility(View.INVISIBLE);
			}
			
			if(appEntity.getMorning2()==1){
				img_am_2.setVisibility(View.VISIBLE);
			}else{
				img_am_2.setVisibility(View.INVISIBLE);
			}
			
			if(appEntity.getMorning3()==1){
				img_am_3.setVisibility(View.VISIBLE);
			}else{
				img_am_3.setVisibility(View.INVISIBLE);
			}
			
			if(appEntity.getMorning4()==1){
				img_am_4.setVisibility(View.VISIBLE);
			}else{
				img_am_4.setVisibility(View.INVISIBLE);
			}
			
			if(appEntity.getMorning5()==1){
				img_am_5.setVisibility(View.VISIBLE);
			}else{
				img_am_5.setVisibility(View.INVISIBLE);
			}
			
			if(appEntity.getMorning6()==1){
				img_am_6.setVisibility(View.VISIBLE);
			}else{
				img_am_6.setVisibility(View.INVISIBLE);
			}
			
			if(appEntity.getMorning7()==1){
				img_am_7.setVisibility(View.VISIBLE);
			}else{
				img_am_7.setVisibility(View.INVISIBLE);
			}
			
			if(appEntity.getAfternoon1()==1){
				img_pm_1.setVisibility(View.VISIBLE);
			}else{
				img_pm_1.setVisibility(View.INVISIBLE);
			}
			
			if(appEntity.getAfternoon2()==1){
				img_pm_2.setVisibility(View.VISIBLE);
			}else{
				img_pm_2.setVisibility(View.INVISIBLE);
			}
			
			if(appEntity.getAfternoon3()==1){
				img_pm_3.setVisibility(View.VISIBLE);
			}else{
				img_pm_3.setVisibility(View.INVISIBLE);
			}
			
			if(appEntity.getAfternoon4()==1){
				img_pm_4.setVisibility(View.VISIBLE);
			}else{
				img_pm_4.setVisibility(View.INVISIBLE);
			}
			
			if(appEntity.getAfternoon5()==1){
				img_pm_5.setVisibility(View.VISIBLE);
			}else{
				img_pm_5.setVisibility(View.INVISIBLE);
			}
			
			if(appEntity.getAfternoon6()==1){
				img_pm_6.setVisibility(View.VISIBLE);
			}else{
				img_pm_6.setVisibility(View.INVISIBLE);
			}
			
			if(appEntity.getAfternoon7()==1){
				img_pm_7.setVisibility(View.VISIBLE);
			}else{
				img_pm_7.setVisibility(View.INVISIBLE);
			}
		
		}
		
	}
	
	/**
	 * Requests the doctor's schedule with the logged-in user's hash and the doctor id. Success
	 * posts what 100 with the result under info; failure posts -14 with the error text.
	 */
	private void getDoctorInfo(){
		GetDoctorInfo getDoctorInfo = new GetDoctorInfo(new IHttpURLs()
		{
			@Override
			public void despatch(Object systemdata)
			{
				Message msg = new Message();
				msg.what = 100;
				msg.getData().putSerializable("info", (Serializable)systemdata);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void handleErrorInfo(String errmsg)
			{
				Message msg = new Message();
				msg.what = -14;
				msg.getData().putString("err", errmsg);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object appData, Object systemdata)
			{

			}
		},this);
		getDoctorInfo.send(UserManager.getInstance().getUserInfo().getHash(), id);
	}
	/**
	 * Asks for five articles of this doctor from offset start. The reply is posted as what 5 under
	 * myrwenzhang and an error as -5; start itself is only advanced by MainHandler when rows
	 * arrive.
	 */
	private void loadMyWZ() {
		ListWZ listWZ = new ListWZ(new IHttpURLs() {
			@Override
			public void despatch(Object systemdata) {
				Message msg = new Message();
				msg.what = 5;
				msg.getData().putSerializable("myrwenzhang",
						(Serializable) systemdata);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void handleErrorInfo(String errmsg) {
				Message msg = new Message();
				msg.what = -5;
				msg.getData().putString("err", errmsg);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object appData, Object systemdata) {

			}
		}, this);
		listWZ.sendLogin(UserManager.getInstance().getUserInfo().getHash(), id,
				start + "", "5");
	}

	// get/set
	public List<WenzhangEntity> getOrderEntities() {
		return orderEntities;
	}

	/**
	 * Appends to the held list rather than replacing it.
	 */
	public void setOrderEntities(List<WenzhangEntity> orderEntities) {
		this.orderEntities.addAll(orderEntities);
	}

	/**
	 * Runs after onCreate and again on every return to the page, so each return reloads the first
	 * page of articles and the schedule.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 刷新最新文章
		isReset = true;
		start = 0;
		loadMyWZ();
		getDoctorInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// add is let go once its page is gone, so the finished page is not kept
		if (add == this) {
			add = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tou:
			finish();
			break;
		case R.id.txt_follow:
			// When ISFOLLOW is true, a follow request is sent at once; when false, a confirmation
			// dialog appears and unfollow runs only from its positive button.
			if (ISFOLLOW) {
				// The mask stays up until MainHandler receives the reply.
				loadMask.startLoad("已发送请求，请等待对方通过");
				follow();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("是否取消关注？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								loadMask.startLoad("正在取消关注");
								unfollow();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();// 取消
							}
						});
				builder.create().show();
			}// 已关注则取消关注

			break;
		case R.id.txt_msg:
			// Opens messaging with the doctor id as sendid and the doctor's name.
			Intent intent3=new Intent(this,XiaoXiAct.class);
			intent3.putExtra("sendid", id);
			intent3.putExtra("name", truename);
			startActivity(intent3);
			break;
		case R.id.txt_yy:
			// Booking receives the doctor's fields under keys ending in 4; be_skilled_in keeps its
			// own key.
			Intent intent = new Intent();
			intent.putExtra("id4", id);
			intent.putExtra("truename4", truename);
			intent.putExtra("hospital4", hospital);
			intent.putExtra("avatar4", avatar);
			intent.putExtra("major4", major);
			intent.putExtra("title4", title);
			intent.putExtra("be_skilled_in", be_skilled_in);
			intent.setClass(this, YuyueAct.class);
			startActivity(intent);
			break;
		}

	}

	/****** 取消关注 ******/
	private void unfollow() {
		// Success posts what 2, which MainHandler turns into the not-followed state; failure posts
		// -1 with the error text.
		UnFollow unFollow = new UnFollow(new IHttpURLs() {
			@Override
			public void despatch(Object systemdata) {
				Message msg = new Message();
				msg.what = 2;
				mainHandler.sendMessage(msg);
			}

			@Override
			public void handleErrorInfo(String errmsg) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", errmsg);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object appData, Object systemdata) {

			}
		}, this);
		unFollow.sendLogin(UserManager.getInstance().getUserInfo().getHash(), id);
	}

	/****** 关注 ******/
	private void follow() {
		// Success posts what 1 and failure posts -1 with the error text; each of these stops the
		// load mask in MainHandler.
		Follow follow = new Follow(new IHttpURLs() {
			@Override
			public void despatch(Object systemdata) {
				Message msg = new Message();
				msg.what = 1;
				mainHandler.sendMessage(msg);
			}

			@Override
			public void handleErrorInfo(String errmsg) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", errmsg);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object appData, Object systemdata) {

			}
		}, this);
		follow.sendLogin(UserManager.getInstance().getUserInfo().getHash(), id);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Subtracting 2 maps the list position to the cached article index, so position 2 opens
		// article 0; that article's detail URL is passed to WenzhangAct as web.
		Intent intent = new Intent(this, WenzhangAct.class);
		intent.putExtra("web", MyWZManager.getInstance().getADDoctor()
				.get(position - 2).getdetail_url());
		startActivity(intent);
	}

	/**
	 * Requests the next page from start. While no refresh is pending, isReset is false, so the
	 * reply is appended after the cached rows.
	 */
	@Override
	public void onLastItemVisible() {
		loadMyWZ();
	}

	/**
	 * Row count and titles come from MyWZManager's cached list; getItem and getItemId return the
	 * position itself.
	 */
	class DoctorsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return MyWZManager.getInstance().getADDoctor().size();
		}

		@Override
		public Object getItem(int postion) {
			return postion;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View view, ViewGroup parent) {
			// 医生的view
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.yisi_wenzhang_list_item, null);
			}
			TextView title = (TextView) view.findViewById(R.id.txt_title);
			title.setText(MyWZManager.getInstance().getADDoctor().get(postion)
					.getTitle());

			return view;
		}
	}

	/**
	 * Handles the numbered replies posted by the request callbacks. It is created with the
	 * activity and runs on that activity's thread, where views may be changed.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply first stops the load mask that a follow or unfollow tap started.
			loadMask.stopLoad();
			switch (msg.what) {
			// Unfollow succeeded: the button text and the flag switch at once to the not-followed
			// state, and messaging and booking are hidden. Two seconds later the text is set again
			// and a success toast appears.
			case 2:
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMask.stopLoad();
						txt_follow.setText("加关注");
						MessageBox.paintToast(ADDoctorCenterAct.this,
								"取消关注成功！");
					}
				}, 2000);
				txt_follow.setText("加关注");
				lin_sixin.setVisibility(View.GONE);
				txt_yy.setVisibility(View.GONE);
				ISFOLLOW = true;
				break;
			case 5:
				// A refresh clears the cached list when its reply arrives, so the old rows stay
				// visible until then; an empty reply leaves the list empty.
				if (isReset) {
					MyWZManager.getInstance().removeADDoctor();
					isReset = false;
				}
				@SuppressWarnings("unchecked")
				List<WenzhangEntity> addoctorEntity = (List<WenzhangEntity>) msg
						.getData().getSerializable("myrwenzhang");
				if (addoctorEntity != null && addoctorEntity.size() > 0) {
					lay_loading.setVisibility(View.GONE);
					for (int i = 0; i < addoctorEntity.size(); i++) {
						MyWZManager.getInstance().setADDoctor(
								addoctorEntity.get(i));
						// start ends equal to the cached count, so after a first reply of 5 rows
						// the next page asks from offset 5.
						start = MyWZManager.getInstance().getADDoctor().size();
					}
				}else{
					pb_loading.setVisibility(View.GONE);
					txt_loading.setText("没有相关数据");
					if (MyWZManager.getInstance().getADDoctor().isEmpty()) {
						lay_loading.setVisibility(View.VISIBLE);
					}
				}
				apdater.notifyDataSetChanged();
				// Ends the pull indicator 500 ms after the list update.
				new Handler(new Handler.Callback() {
					public boolean handleMessage(Message message) {
						start1++;
						ADDoctorCenterAct.this.lv_wz.onRefreshComplete();
						return false;
					}
				}).sendEmptyMessageDelayed(0, 500L);
				break;
			case -5:
				// A failed refresh empties the list, as an empty reply does. A failed next-page
				// load leaves the loaded articles and the pull state as they were.
				if (isReset) {
					MyWZManager.getInstance().removeADDoctor();
					apdater.notifyDataSetChanged();
					lv_wz.onRefreshComplete();
					lay_loading.setVisibility(View.VISIBLE);
					pb_loading.setVisibility(View.GONE);
					txt_loading.setText("没有相关数据");
					txt_no_data.setVisibility(View.VISIBLE);
				}
				break;
			case -1:
				// A follow or unfollow failure shows only a toast; the button state and ISFOLLOW
				// are kept.
				String errString = msg.getData().getString("err");
				MessageBox.paintToast(ADDoctorCenterAct.this, errString);
				break;
			case -14:
				// A doctor-info failure shows the error and closes the page.
				String errString1 = msg.getData().getString("err");
				MessageBox.paintToast(ADDoctorCenterAct.this, errString1);
				finish();
				break;
			case 100:
				// Stores the schedule and updates the fourteen icons from it.
				adDoctorEntity = (ADDoctorEntity)msg.getData().getSerializable("info");
				setData(adDoctorEntity);
				break;
			}
		}
	}

}
