/*
 * Searches doctors as the user types: each edit to the search field sends a request through
 * SearchADDoctor, and the callback posts the reply to MainHandler tagged with the query text it
 * was sent for. MainHandler drops replies whose text no longer matches the field, then refills the
 * shared SearchDoctorManager list. The adapter draws rows from that singleton list and the item
 * click reads from it too, so both depend on the same positions. Tapping a row opens
 * ADDoctorCenterAct with that doctor's fields. A request goes out only when the "isZJorD" extra is
 * 0 or 1.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.SearchDoctorEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.SearchADDoctor;
import com.elmelor.dyy.friend.manager.SearchDoctorManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.utils.SystemUtil;
import com.elmelor.dyy.friend.views.LoadMask;

import java.io.Serializable;
import java.util.List;

public class SousuoYishengAct extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextWatcher {
	private TextView sousuo;
	private EditText edit_search_doctor2;
	private LinearLayout lin_wu;
	private ListView list_sousuo;
	private SDoctorsAdapter mAdapter;
	/**
	 * Created with the activity on the main thread, so network callbacks that post here have their
	 * results handled on the UI thread.
	 */
	private MainHandler mainHandler = new MainHandler();
	private BitmapUtils bitmapUtils = null;
	private LoadMask loadMask = null;
	/**
	 * Copied from the launching intent's "isZJorD" extra; chooses the branch in keyWsearchD.
	 */
	private int ZJorD;
	/**
	 * Text of the newest search. MainHandler compares each reply's "key" against it to discard
	 * stale replies.
	 */
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sousuo_yisheng);
		// Avatars are cached on disk under SystemUtil.SDPATH, show doctor_tou when a load fails,
		// time out after 10 s, and decode as RGB_565, which takes 2 bytes per pixel instead of 4.
		bitmapUtils = new BitmapUtils(this, SystemUtil.SDPATH, 0.5f, 100);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.doctor_tou);
		bitmapUtils.configDefaultConnectTimeout(10 * 1000);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
		mAdapter = new SDoctorsAdapter();
		loadMask = new LoadMask(this);
		// Same id as edit_search_doctor2, so the search icon is placed on the very field the text
		// watcher listens to.
		EditText edit_search_doctor = (EditText) findViewById(R.id.edit_search_doctor2);

		sousuo = (TextView) findViewById(R.id.txt_sousuo);
		edit_search_doctor2 = (EditText) findViewById(R.id.edit_search_doctor2);
		lin_wu = (LinearLayout) findViewById(R.id.lin_wu);
		list_sousuo = (ListView) findViewById(R.id.list_sousuo);
		list_sousuo.setAdapter(mAdapter);
		Drawable nav_up = getResources().getDrawable(R.drawable.search);
		// setCompoundDrawables draws using the drawable's existing bounds, so without this 70x70
		// box the icon would not appear.
		nav_up.setBounds(0, 0, 70, 70);
		edit_search_doctor.setCompoundDrawables(nav_up, null, null, null);
		sousuo.setOnClickListener(this);
		list_sousuo.setOnItemClickListener(this);
		edit_search_doctor2.addTextChangedListener(this);
		Bundle extras = getIntent().getExtras();
		// getInt returns 0 when the key is absent, which selects the first search branch.
		ZJorD=extras.getInt("isZJorD");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The txt_sousuo view acts as a close button and simply ends the activity.
		case R.id.txt_sousuo:
			finish();
			break;
		default:
			break;
		}
	}

	private void keyWsearchD(int isZJorD) {
		loadMask.startLoad("正在加载...");
		// each reply carries the text it was asked for, so the handler shows only the latest
		key = edit_search_doctor2.getText().toString().trim();
		final String sent = key;
		// Both branches build identical callbacks and requests. A value other than 0 or 1 sends
		// nothing.
		if (isZJorD == 0) {
			SearchADDoctor searchADDoctor = new SearchADDoctor(
					new IHttpURLs() {

						@Override
						public void handleErrorInfo(String err) {
							// Failures are posted as what = -1, with the error text and the query
							// they belong to.
							Message msg = new Message();
							msg.what = -1;
							msg.getData().putString("err", err);
							msg.getData().putString("key", sent);
							mainHandler.sendMessage(msg);

						}

						// This two-argument form does nothing. Results arrive only through the
						// one-argument despatch.
						@Override
						public void despatch(Object data, Object extra) {
						}

						@Override
						public void despatch(Object data) {
							Message message = new Message();
							message.what = 1;
							// The payload goes through the Bundle as Serializable, and MainHandler
							// casts it back to List<SearchDoctorEntity>.
							message.getData().putSerializable("searchdoctor",
									(Serializable) data);
							message.getData().putString("key", sent);
							mainHandler.sendMessage(message);
						}
					}, SousuoYishengAct.this);
			// Passes the logged-in user's hash, the fixed values "0" and "7", and the trimmed
			// field text. That text equals sent, because nothing changes the field in between.
			searchADDoctor.sendLogin(UserManager.getInstance().getUserInfo()
					.getHash(), "0", "7", edit_search_doctor2.getText()
					.toString().trim());

		}

		else if (isZJorD == 1) {
			SearchADDoctor searchADDoctor = new SearchADDoctor(
					new IHttpURLs() {

						@Override
						public void handleErrorInfo(String err) {
							Message msg = new Message();
							msg.what = -1;
							msg.getData().putString("err", err);
							msg.getData().putString("key", sent);
							mainHandler.sendMessage(msg);

						}

						@Override
						public void despatch(Object data, Object extra) {
						}

						@Override
						public void despatch(Object data) {
							Message message = new Message();
							message.what = 1;
							message.getData().putSerializable("searchdoctor",
									(Serializable) data);
							message.getData().putString("key", sent);
							mainHandler.sendMessage(message);
						}
					}, SousuoYishengAct.this);
			searchADDoctor.sendLogin(UserManager.getInstance().getUserInfo()
					.getHash(), "0", "7", edit_search_doctor2.getText()
					.toString().trim());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long itemId) {
		// The position indexes the SearchDoctorManager list that the adapter drew, so the row and
		// the opened doctor match.
		String id = SearchDoctorManager.getInstance().getsearchdoctor()
				.get(postion).getDoctor_id();
		String truename = SearchDoctorManager.getInstance().getsearchdoctor()
				.get(postion).getTrue_name();
		String hospital = SearchDoctorManager.getInstance().getsearchdoctor()
				.get(postion).getHospital();
		String avatar = SearchDoctorManager.getInstance().getsearchdoctor()
				.get(postion).getAvatar_small();
		String follow = SearchDoctorManager.getInstance().getsearchdoctor()
				.get(postion).getIs_follow();
		String major = SearchDoctorManager.getInstance().getsearchdoctor()
				.get(postion).getMajor();
		String title = SearchDoctorManager.getInstance().getsearchdoctor()
				.get(postion).getTitle();
		Intent intent = new Intent();
		intent.putExtra("id1", id);
		intent.putExtra("truename1", truename);
		intent.putExtra("hospital1", hospital);
		intent.putExtra("avatar1", avatar);
		intent.putExtra("follow1", follow);
		intent.putExtra("major1", major);
		// The receiving activity reads these extras under keys that end in "1".
		intent.putExtra("title1", title);
		intent.setClass(this, ADDoctorCenterAct.class);
		startActivity(intent);

	}

	class SDoctorsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the singleton list, so notifyDataSetChanged after each refill
			// redraws the whole list.
			return SearchDoctorManager.getInstance().getsearchdoctor().size();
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
			// A recycled row is reused without inflating again. Every field is set again below, so
			// no old doctor's data stays behind.
			if (view == null) {
				view = SousuoYishengAct.this.getLayoutInflater().inflate(
						R.layout.doctor_list_item, null);
			}
			ImageView image = (ImageView) view
					.findViewById(R.id.img_ystxitemavatar);
			TextView ziliao = (TextView) view.findViewById(R.id.txt_ysziliao);
			TextView ziliao2 = (TextView) view.findViewById(R.id.txt_ysziliao2);
			TextView zhicheng = (TextView) view.findViewById(R.id.txt_yszcitem);
			TextView true_name = (TextView) view.findViewById(R.id.txt_ysmzitem);
			bitmapUtils.display(image,
					SearchDoctorManager.getInstance().getsearchdoctor()
							.get(postion).getAvatar_small());
			// Hospital and major share one line with two spaces between them, for example "City
			// Hospital  Cardiology".
			ziliao2.setText(SearchDoctorManager.getInstance()
					.getsearchdoctor().get(postion).getHospital()
					+ "  "
					+ SearchDoctorManager.getInstance().getsearchdoctor()
							.get(postion).getMajor());

			ziliao.setText(SearchDoctorManager.getInstance().getsearchdoctor()
					.get(postion).getTitle());
			true_name.setText(SearchDoctorManager.getInstance()
					.getsearchdoctor().get(postion).getTrue_name());
			return view;
		}

	}

	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The mask is stopped before the key check, so any reply, current or stale, hides it.
			loadMask.stopLoad();
			super.handleMessage(msg);
			// Example: the user types "li" and then "liu". The reply for "li" arrives while key is
			// "liu" and is dropped here.
			if (!key.equals(msg.getData().getString("key"))) {
				return;
			}
			switch (msg.what) {
			case 1:
				lin_wu.setVisibility(View.GONE);
				// The list is cleared before filling, so each reply replaces the earlier results
				// instead of adding to them.
				SearchDoctorManager.getInstance().removesearchdoctor();
				loadMask.stopLoad();
				List<SearchDoctorEntity> addoctorEntity = (List<SearchDoctorEntity>) msg
						.getData().getSerializable("searchdoctor");
				// A null or empty result shows lin_wu over the now-empty list.
				if (addoctorEntity != null && addoctorEntity.size() > 0) {
					for (int i = 0; i < addoctorEntity.size(); i++) {
						SearchDoctorManager.getInstance().setsearchdoctor(
								addoctorEntity.get(i));
					}
				} else {
					lin_wu.setVisibility(View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();

				break;
			case -1:
				msg.getData().getString("err");
				// Show the "no results" view after a short delay
				Handler lhandler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						loadMask.stopLoad();
						// a later search that found doctors meanwhile keeps its rows on show
						if (SearchDoctorManager.getInstance().getsearchdoctor().isEmpty()) {
							lin_wu.setVisibility(View.VISIBLE);
						}
						return false;
					}
				});
				// Runs once after 2000 ms on the main looper. Returning false from the callback
				// has no further effect on this handler.
				lhandler.sendEmptyMessageDelayed(0, 2000);
				// The rows are cleared at once, while lin_wu appears only when the delayed check
				// runs.
				SearchDoctorManager.getInstance().removesearchdoctor();
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Left empty. Searching is driven only by afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit sends a new search, and only the reply for the latest text replaces the shown
		// list.
		keyWsearchD(ZJorD);
		
	}
}
