/*
 * Shows the signed-in user's consultation messages in a pull-to-refresh list, loaded from the
 * server through GetMsgListAll with 1 as its second argument. A load starts on every resume, on
 * each pull-down and when the last row comes into view. The request listener touches no views: it
 * wraps each outcome in a Message for MainHandler, which updates the shared orderEntities list,
 * the adapter and the loading panel. Setting isReset before a load makes the next successful
 * result replace the list instead of adding to it. Tapping a row opens the appointment screen or
 * the renewal payment screen, depending on the message's function field, and closes this one.
 */
package com.elmelor.dyy.friend.atv.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.atv.FutherPayAct;
import com.elmelor.dyy.friend.atv.MyYuyueAct;
import com.elmelor.dyy.friend.bean.MsgEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.msg.GetMsgListAll;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.utils.StringUtil;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 文件名称:MeetActivity.java 功能描述:消息-会诊消息
 */
public class MeetActivity extends Activity implements
		AdapterView.OnItemClickListener, OnRefreshListener<ListView>,
		OnLastItemVisibleListener, OnClickListener {
	/**
	 * Points at the most recently created instance; assigned at the end of onCreate, let go in
	 * onDestroy.
	 */
	public static Activity meet = null;
	/**
	 * img_tou works as the back button (onClick finishes the screen); img_tou2 is hidden in
	 * intiView.
	 */
	private ImageView img_tou, img_tou2;
	private TextView txt_tou;

	// 列表
	private PullToRefreshListView lv_content;
	private OrderApdater apdater = null;
	/**
	 * Single backing list: the adapter reads it through getOrderEntities, and MainHandler clears
	 * it or appends to it.
	 */
	private List<MsgEntity> orderEntities = new ArrayList<MsgEntity>();
	/**
	 * Read once in intiView from the current user and sent with every request.
	 */
	private String hash = "";
	private int page = 100;
	private MainHandler mainHandler = new MainHandler();
	/**
	 * While true, the next successful result empties the list before adding rows, and MainHandler
	 * then clears the flag; the -2 case also checks it to decide whether to show the empty panel.
	 */
	private boolean isReset = false;
	/**
	 * Set to 0 on resume and refresh, and to the list size after each non-empty result.
	 */
	private int start = 0;
	private long timeLine_notice = 0;
	private BitmapUtils bitmapUtils = null;

	private LinearLayout lay_loading;
	private ProgressBar pb_loading;
	private TextView txt_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dyy_msg_notice_list_atv);
		intiView();
		meet = this;
	}

	private void intiView() {
		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_tou.setOnClickListener(this);
		txt_tou = (TextView) findViewById(R.id.txt_tou);
		txt_tou.setText("会诊消息");
		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		img_tou2.setVisibility(View.INVISIBLE);
		// Needs user info to be present; a null value throws here before the list is built.
		hash = UserManager.getInstance().getUserInfo().getHash();
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.fe_ico_user);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.fe_ico_user);

		lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
		apdater = new OrderApdater();
		lv_content.setAdapter(apdater);
		// Stops the user from scrolling the list while a refresh may be replacing its contents.
		lv_content.setScrollingWhileRefreshingEnabled(false);
		lv_content.setOnRefreshListener(this);
		lv_content.setOnLastItemVisibleListener(this);
		lv_content.setOnItemClickListener(this);

		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		txt_loading = (TextView) findViewById(R.id.txt_loading);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground shows the loading panel and reloads from scratch, for
		// example after coming back from another screen.
		lay_loading.setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.VISIBLE);
		txt_loading.setText("正在加载...");
		lv_content.setVisibility(View.VISIBLE);
		start = 0;
		isReset = true;
		getList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// meet is let go once its screen is gone, so the finished screen is not kept
		if (meet == this) {
			meet = null;
		}
	}

	public List<MsgEntity> getOrderEntities() {
		return orderEntities;
	}

	public void setOrderEntities(List<MsgEntity> orderEntities) {
		// Appends rather than replaces; MainHandler empties the list first when isReset is set.
		this.orderEntities.addAll(orderEntities);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Data rows sit one below list positions, so tapping the first message gives position 1
		// and index 0. A null function field would throw here.
		if (getOrderEntities().get(position - 1).getMsg_func()
				.equals("notice"))
		{
			if (getOrderEntities().get(position - 1).getMsg_func()
					.equals("notice"))
			{
				// finish() after starting the next screen means Back does not return to this list.
				Intent infoIntent = new Intent(this, MyYuyueAct.class);
				infoIntent.putExtra("value", "1");
				startActivity(infoIntent);
				finish();
			}

		} else if (getOrderEntities().get(position - 1).getMsg_func()
				.equals("pay_treatment_renew"))
		{

			// The entry's price description travels as "time", its money as "price" and its
			// renewal number as "id".
			Intent infoIntent = new Intent(this, FutherPayAct.class);
			infoIntent.putExtra("time", getOrderEntities().get(position - 1)
					.getPrice_desc());
			infoIntent.putExtra("price", getOrderEntities().get(position - 1)
					.getMoney());
			infoIntent.putExtra("id", getOrderEntities().get(position - 1)
					.getPay_renew_number());
			startActivity(infoIntent);
			finish();
		}
	}

	@Override
	public void onLastItemVisible() {
		// As with a refresh, the next result replaces the list; start is not reset here.
		isReset = true;
		getList();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		isReset = true;
		start = 0;
		getList();
	}

	/**
	 * Each call builds a new request whose callbacks map to handler codes: handleErrorInfo to -1,
	 * despatch with an error to -2, and despatch with data to 1.
	 */
	private void getList() {
		// 消息列表
		GetMsgListAll getMsgListAll = new GetMsgListAll(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);

			}

			@Override
			public void despatch(Object data, Object error) {
				Message msg = new Message();
				msg.what = -2;
				// error must not be null, since toString is called on it.
				msg.getData().putString("err", error.toString());
				mainHandler.sendMessage(msg);

			}

			@Override
			public void despatch(Object data) {
				Message msg = new Message();
				msg.what = 1;
				// data must be a Serializable list of MsgEntity, because the handler casts it back
				// to that type.
				msg.getData().putSerializable("list", (Serializable) data);
				mainHandler.sendMessage(msg);

			}
		}, this);
		// Same request as NoticeActivity apart from the second argument, which is 1 here and 2
		// there.
		getMsgListAll.send(hash, 1, -1L, timeLine_notice, page);
	}

	// ViewHoder 类
	private class HolderView implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Caches a row's child views so recycled rows skip findViewById.
		 */
		public ImageView img_icon;
		public TextView txt_name, txt_sys_content, txt_news, txt_time;

	}

	// adpater 类
	private class OrderApdater extends BaseAdapter {

		@Override
		public int getCount() {
			return getOrderEntities().size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entity; nothing shown here relies on it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			MsgEntity info = getOrderEntities().get(position);
			// A null convertView means a new row is inflated and its holder is stored as the tag;
			// otherwise the recycled row's holder is reused.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = getLayoutInflater().inflate(
						R.layout.dyy_msg_notice_list_time_atv, null);
				holderView.img_icon = (ImageView) convertView
						.findViewById(R.id.img_icon);
				holderView.txt_name = (TextView) convertView
						.findViewById(R.id.txt_name);
				holderView.txt_sys_content = (TextView) convertView
						.findViewById(R.id.txt_sys_content);
				holderView.txt_news = (TextView) convertView
						.findViewById(R.id.txt_news);

				holderView.txt_time = (TextView) convertView
						.findViewById(R.id.txt_time);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			// Every row gets the same fixed icon.
			holderView.img_icon.setImageResource(R.drawable.huizhengshi);

			holderView.txt_name.setText(info.getTrue_name());
			holderView.txt_sys_content.setText(info.getContent());
			// The stored time is multiplied by 1000 before formatting, so a value of 60 becomes
			// 60000.
			holderView.txt_time.setText(StringUtil.getDateString(
					info.getTime() * 1000L, false));
			return convertView;
		}
	}

	// handler
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (isReset) {
					getOrderEntities().clear();
					isReset = false;
				}

				List<MsgEntity> infoEntity = (List<MsgEntity>) msg.getData()
						.getSerializable("list");
				// An empty or null result leaves the list as it stands, which is already empty if
				// isReset just cleared it.
				if (infoEntity != null && infoEntity.size() > 0) {
					setOrderEntities(infoEntity);
					apdater.notifyDataSetChanged();
					start = getOrderEntities().size();
				}

				// With nothing to show, the loading panel becomes a "no data" notice and the list
				// is hidden.
				if (getOrderEntities() != null && getOrderEntities().size() > 0) {
					lay_loading.setVisibility(View.GONE);
					lv_content.setVisibility(View.VISIBLE);
				} else {
					lay_loading.setVisibility(View.VISIBLE);
					pb_loading.setVisibility(View.GONE);
					txt_loading.setText("没有相关数据");
					lv_content.setVisibility(View.GONE);
				}
				lv_content.onRefreshComplete();
				break;
			// The list keeps its previous rows; only the panel is hidden and the error is shown as
			// a toast.
			case -1:
				lv_content.onRefreshComplete();
				lay_loading.setVisibility(View.GONE);
				String errString = msg.getData().getString("err");
				MessageBox.paintToast(MeetActivity.this, errString);
				break;
			case -2:
				// isReset stays true here, so the next successful result still clears the list;
				// when it is false, this case changes nothing.
				if (isReset) {
					lv_content.onRefreshComplete();
					lay_loading.setVisibility(View.VISIBLE);
					pb_loading.setVisibility(View.GONE);
					txt_loading.setText("没有相关数据");
					lv_content.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tou:
			finish();
			break;
		default:
			break;
		}
	}

}
