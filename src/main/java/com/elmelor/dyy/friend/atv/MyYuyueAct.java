/*
 * Shows appointment orders filtered by a status code picked from a radio group, in a
 * pull-to-refresh list that loads more when its last row comes into view. A tab change, a pull, a
 * resume or a scroll to the end calls list5. list5 sends the user's hash, the status and the
 * offset start through ListDingdan, whose callback posts the result to MainHandler. The handler
 * appends the orders to the list held by the DingdanManager singleton, moves start forward and
 * switches the loading panel. The adapter draws from that same shared list, so start, isReset and
 * that list are reset together before any fresh first page.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.DingdanEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.ListDingdan;
import com.elmelor.dyy.friend.manager.DingdanManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.utils.StringUtil;
import com.elmelor.dyy.friend.utils.SystemUtil;
import com.elmelor.dyy.friend.views.LoadMask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约订单
 */
public class MyYuyueAct extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener {

	/** 订单标题 */
	private RadioButton btn_1, btn_2, btn_3, btn_4, btn_5, btn_6;
	/** 订单标题 */
	private RadioGroup radiogroup;

	private PullToRefreshListView list_dingdan;

	/**
	 * Holds no rows of its own: every count and row is read from DingdanManager's shared list at
	 * draw time.
	 */
	private DoctorsAdapter mAdapter;

	/**
	 * Offset sent with each request: 0 for a first page, otherwise the number of orders already
	 * held after the last success.
	 */
	private int start = 0;
	/**
	 * True while the next response is a first page: on success the handler then clears the shared
	 * list before appending, and on error it shows the no-data panel.
	 */
	private boolean isReset = false;

	/**异步处理数据通知界面 */
	private MainHandler mainHandler = new MainHandler();

	/**
	 * Holds btn_1 to btn_5 in that order; the loops that lock and unlock tabs walk only the first
	 * four of them.
	 */
	private ArrayList<RadioButton> radiobuList = new ArrayList<RadioButton>();
	private BitmapUtils bitmapUtils = null;

	private LinearLayout lay_loading;
	private ProgressBar pb_loading;
	private TextView txt_loading;
	private LoadMask loadMask = null;

	/** 当前选中的订单状态码 */
	private String checked_number = "1";

	/**头部 */
	private TextView txt_tou;
	/**头部 */
	private ImageView img_tou, img_tou2;

	public static Activity myyuyue;
	/** 判断是否是第一次 加载 */
	boolean isoncreate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_yuyue);
		myyuyue = this;
		initView();
	}

	private void initView() {
		loadMask = new LoadMask(this);
		// Avatars are cached under SystemUtil.SDPATH with the disk cache on; a failed load shows
		// doctor_tou, and RGB_565 stores two bytes per pixel instead of four.
		bitmapUtils = new BitmapUtils(this, SystemUtil.SDPATH, 0.5f, 100);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.doctor_tou);
		bitmapUtils.configDefaultConnectTimeout(10000);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
		mAdapter = new DoctorsAdapter();
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		/**
		 * 订单展示
		 */
		list_dingdan = (PullToRefreshListView) findViewById(R.id.list_dingdan);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		txt_loading = (TextView) findViewById(R.id.txt_loading);

		list_dingdan.setAdapter(mAdapter);
		img_tou = (ImageView) findViewById(R.id.img_tou);
		btn_1 = (RadioButton) findViewById(R.id.btn_1);
		btn_2 = (RadioButton) findViewById(R.id.btn_2);
		// btn_3, btn_4 and btn_5 bind the views btn_4, btn_5 and btn_6, which carry status codes
		// 4, 5 and 6 in onCheckedChanged and onResume.
		btn_3 = (RadioButton) findViewById(R.id.btn_4);
		btn_4 = (RadioButton) findViewById(R.id.btn_5);
		btn_5 = (RadioButton) findViewById(R.id.btn_6);
		radiobuList.add(btn_1);
		radiobuList.add(btn_2);
		radiobuList.add(btn_3);
		radiobuList.add(btn_4);
		radiobuList.add(btn_5);
		radiogroup.setOnCheckedChangeListener(this);
		txt_tou = (TextView) findViewById(R.id.txt_tou);
		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		txt_tou.setText("预约订单");
		img_tou2.setVisibility(View.INVISIBLE);

		img_tou.setOnClickListener(this);
		list_dingdan
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull always restarts at offset 0 for the current status, so the
						// handler replaces the list rather than appending.
						isReset = true;
						start = 0;
						list5(checked_number);
					}
				});
		list_dingdan.setOnItemClickListener(this);
		list_dingdan.setOnLastItemVisibleListener(this);
		// Scrolling is blocked during a refresh, so a last-row load cannot start while a first
		// page is pending.
		list_dingdan.setScrollingWhileRefreshingEnabled(false);
		lay_loading.setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.VISIBLE);
		txt_loading.setText("正在加载...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		DingdanManager.getInstance().removeADDoctor();
		// Emptying the shared list and redrawing at once keeps old rows from showing while the
		// reload is pending.
		mAdapter.notifyDataSetChanged();
		isReset = true;
		start = 0;
		// The "value" extra is required: with no extras or no "value" key this line throws. "3"
		// opens on status "2" and "13" on status "5"; anything else keeps the status already
		// chosen. It is read on the first resume only, so a later return keeps the tab the user
		// picked.
		String otherjumpherevalue = isoncreate ? "" : getIntent().getExtras().getString("value");
		if (otherjumpherevalue.equals("3")) {
			btn_2.setChecked(true);
			checked_number = "2";
			// On the first resume no request is made here; the first load comes from
			// onCheckedChanged when setChecked changes the check state. Later resumes take the
			// branch below, which keeps the tab checked then.
			if (isoncreate) {
				list5("2");
			}
		} else if (otherjumpherevalue.equals("13")) {
			btn_4.setChecked(true);
			checked_number = "5";
			if (isoncreate) {
				list5("5");
			}
		} else {
			// Maps the saved status back to its tab: 1 to btn_1, 2 to btn_2, 4 to btn_3, 5 to
			// btn_4, 6 to btn_5.
			if (checked_number.equals("1")) {
				btn_1.setChecked(true);
			} else if (checked_number.equals("2")) {
				btn_2.setChecked(true);
			} else if (checked_number.equals("4")) {
				btn_3.setChecked(true);
			} else if (checked_number.equals("5")) {
				btn_4.setChecked(true);
			} else if (checked_number.equals("6")) {
				btn_5.setChecked(true);
			}
			if (isoncreate) {
				list5(checked_number);
			}
		}

		// Set only after the branches so the first resume reads the extra and leaves the first
		// load to onCheckedChanged.
		isoncreate = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header image is the back control and closes the screen.
		case R.id.img_tou:
			finish();
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every case runs the same steps with its own code: lock the first four tabs until the
		// handler answers, reset paging, empty the shared list, request the first page and show
		// the loading panel. For example, checking R.id.btn_4 sends status 4 at offset 0.
		switch (checkedId) {
		case R.id.btn_1:
			for (int i = 0; i < radiobuList.size() - 1; i++) {
				radiobuList.get(i).setClickable(false);
			}

			isReset = true;
			start = 0;
			DingdanManager.getInstance().removeADDoctor();
			mAdapter.notifyDataSetChanged();
			checked_number = "1";
			list5("1");
			list_dingdan.setOnItemClickListener(this);
			lay_loading.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.VISIBLE);
			txt_loading.setText("正在加载...");

			break;
		case R.id.btn_2:
			for (int i = 0; i < radiobuList.size() - 1; i++) {
				radiobuList.get(i).setClickable(false);
			}

			isReset = true;
			start = 0;
			DingdanManager.getInstance().removeADDoctor();
			mAdapter.notifyDataSetChanged();
			checked_number = "2";
			list5("2");
			list_dingdan.setOnItemClickListener(this);
			lay_loading.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.VISIBLE);
			txt_loading.setText("正在加载...");

			break;
		case R.id.btn_4:
			for (int i = 0; i < radiobuList.size() - 1; i++) {
				radiobuList.get(i).setClickable(false);
			}

			isReset = true;
			start = 0;
			DingdanManager.getInstance().removeADDoctor();
			mAdapter.notifyDataSetChanged();
			checked_number = "4";
			list5("4");
			list_dingdan.setOnItemClickListener(this);
			lay_loading.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.VISIBLE);
			txt_loading.setText("正在加载...");

			break;
		case R.id.btn_5:
			for (int i = 0; i < radiobuList.size() - 1; i++) {
				radiobuList.get(i).setClickable(false);
			}

			isReset = true;
			start = 0;
			DingdanManager.getInstance().removeADDoctor();
			mAdapter.notifyDataSetChanged();
			checked_number = "5";
			list5("5");
			list_dingdan.setOnItemClickListener(this);
			lay_loading.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.VISIBLE);
			txt_loading.setText("正在加载...");
			break;
		case R.id.btn_6:
			for (int i = 0; i < radiobuList.size() - 1; i++) {
				radiobuList.get(i).setClickable(false);
			}

			isReset = true;
			start = 0;
			DingdanManager.getInstance().removeADDoctor();
			mAdapter.notifyDataSetChanged();
			checked_number = "6";
			list5("6");
			list_dingdan.setOnItemClickListener(this);
			lay_loading.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.VISIBLE);
			txt_loading.setText("正在加载...");
			break;
		}
	}

	/**
	 * 联网获取数据
	 * 
	 * @param status
	 *            状态码
	 */
	private void list5(String status) {
		ListDingdan list = new ListDingdan(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				// Errors post what = -1 with the message under "err"; MainHandler handles it on
				// the thread that created this activity.
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object data, Object other) {

			}

			@Override
			public void despatch(Object data) {
				// Success posts what = 1; data must be Serializable or this cast throws before
				// anything is posted.
				Message msg = new Message();
				msg.what = 1;
				msg.getData().putSerializable("dingdan", (Serializable) data);
				mainHandler.sendMessage(msg);
			}
		}, this);
		// start is read when the call is made and sent as decimal text, so an offset of 12 goes
		// out as "12".
		list.sendLogin(UserManager.getInstance().getUserInfo().getHash(),
				status, start + "", "6");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		@SuppressWarnings("unused")
		String mess = DingdanManager.getInstance().getADDoctor()
				.get(position - 1).getId();

		Intent intent = new Intent(this, DingdanDetailAct.class);

		Bundle bundle = new Bundle();
		// The pull-to-refresh list counts its header as position 0, so the first order arrives as
		// position 1 and is read at index 0. Its id and status go to DingdanDetailAct.
		bundle.putString("id", DingdanManager.getInstance().getADDoctor()
				.get(position - 1).getId());
		bundle.putString("status", DingdanManager.getInstance().getADDoctor()
				.get(position - 1).getStatus());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onLastItemVisible() {
		// Asks for the next page at the current offset; isReset is left as it is, so after a first
		// page has loaded the handler appends the results.
		list5(checked_number);
	}

	class DoctorsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return DingdanManager.getInstance().getADDoctor().size();
		}

		@Override
		public Object getItem(int postion) {
			// Returns the position itself, not the order; rows are looked up by index in the
			// shared list.
			return postion;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View view, ViewGroup parent) {

			// A recycled row is reused as is, so every field below is set again on each call.
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.yuyuedingdan_list_item, null);
			}
			ImageView image = (ImageView) view.findViewById(R.id.img_1);
			TextView txt_1 = (TextView) view.findViewById(R.id.txt_1);
			TextView txt_2 = (TextView) view.findViewById(R.id.txt_2);
			TextView txt_3 = (TextView) view.findViewById(R.id.txt_3);
			TextView txt_4 = (TextView) view.findViewById(R.id.txt_4);
			if (checked_number.equals("2") || checked_number.equals("1")) {
				txt_3.setVisibility(View.GONE);
			}
			bitmapUtils.display(image, DingdanManager.getInstance()
					.getADDoctor().get(postion).getDoctor_avatar_small());
			txt_1.setText("医生："
					+ DingdanManager.getInstance().getADDoctor().get(postion)
							.getDoctor_name()
					+ "   专家 ："
					+ DingdanManager.getInstance().getADDoctor().get(postion)
							.getExpert_name());
			txt_2.setText(DingdanManager.getInstance().getADDoctor()
					.get(postion).getCondition());
			// Start time is seconds since the epoch; a missing or non-numeric value leaves 0 and
			// hides the row's treatment-time line.
			long start_time = 0;
			try {
				start_time = Long.parseLong(DingdanManager.getInstance()
						.getADDoctor().get(postion).getStart_time());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (start_time > 0) {
				txt_3.setText("诊疗时间："
						+ StringUtil.getDateString(start_time * 1000, false));
				txt_3.setVisibility(View.VISIBLE);
			} else {
				txt_3.setVisibility(View.GONE);
			}
			// The order time is parsed without a guard, so a non-numeric update_time throws out of
			// getView.
			txt_4.setText("订单时间："
					+ StringUtil.getDateString(Long.parseLong(DingdanManager
							.getInstance().getADDoctor().get(postion)
							.getUpdate_time()) * 1000, false));
			return view;
		}
	}

	/**
	 * 异步
	 */
	private class MainHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int i;
			// Unlocks the same four tabs that onCheckedChanged locked, for both success and error.
			for (i = 0; i < radiobuList.size() - 1; i++) {
				radiobuList.get(i).setClickable(true);
			}

			switch (msg.what) {
			// An error on a first page ends the refresh and shows the no-data text in place of the
			// list. An error on a later page changes only the tab locks, and isReset keeps its
			// value.
			case -1:
				// 服务器交互失败
				if (isReset) {
					list_dingdan.onRefreshComplete();
					lay_loading.setVisibility(View.VISIBLE);
					pb_loading.setVisibility(View.GONE);
					txt_loading.setText("没有相关数据");
					list_dingdan.setVisibility(View.GONE);
				}

				break;
			case 1:
				if (isReset) {
					// Clearing again here drops any rows added since the request was sent, so a
					// first page replaces the list fully.
					DingdanManager.getInstance().removeADDoctor();
					isReset = false;
				}

				lay_loading.setVisibility(View.GONE);
				list_dingdan.setVisibility(View.VISIBLE);
				loadMask.stopLoad();
				List<DingdanEntity> addoctorEntity = (List<DingdanEntity>) msg
						.getData().getSerializable("dingdan");
				if ((addoctorEntity != null) && (addoctorEntity.size() > 0)) {
					for (i = 0; i < addoctorEntity.size(); i++) {
						DingdanManager.getInstance().setADDoctor(
								addoctorEntity.get(i));
						// start tracks the list size after each append: a first page of 6 sets it
						// to 6, and a next page of 4 moves it to 10.
						start = DingdanManager.getInstance().getADDoctor()
								.size();

					}

				} else if (DingdanManager.getInstance().getADDoctor().isEmpty()) {
					// 如果数据为零，没有相关内容
					lay_loading.setVisibility(View.VISIBLE);
					pb_loading.setVisibility(View.GONE);
					txt_loading.setText("没有相关数据");
					list_dingdan.setVisibility(View.GONE);
				}
				// An empty later page leaves the list and start as they were; the no-data panel
				// shows only when nothing is held at all.
				mAdapter.notifyDataSetChanged();
				// Ends the pull animation after every success, whether it came from a pull, a tab
				// change or a last-row load.
				list_dingdan.onRefreshComplete();
				break;
			default:
				break;
			}

		}
	}

}
