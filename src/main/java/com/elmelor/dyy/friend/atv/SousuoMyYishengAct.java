/*
 * Searches doctors by keyword as the user types and lists the matches. Each text change calls
 * keyWsearchMD, which shows a loading mask and sends the trimmed text through SearchMYDoctor. Its
 * callbacks post a Message to mainHandler, which rewrites the shared MYDoctorManager list on the
 * main thread and refreshes the adapter. SDoctorsAdapter reads rows straight from that singleton
 * list, and a row tap sends that doctor's fields to ADDoctorCenterAct; tapping txt_sousuo closes
 * the screen.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.Intent;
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
import com.elmelor.dyy.friend.bean.MYDoctorEntity;
import com.elmelor.dyy.friend.database.SettingManager;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.SearchMYDoctor;
import com.elmelor.dyy.friend.manager.MYDoctorManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.views.LoadMask;

import java.io.Serializable;
import java.util.List;

public class SousuoMyYishengAct extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextWatcher {
	/**
	 * Built during construction on the main thread, so it runs messages on the main looper; search
	 * callbacks touch the UI only through it.
	 */
	private MainHandler mainHandler = new MainHandler();
	private BitmapUtils bitmapUtils = null;
	private LoadMask loadMask = null;
	private TextView sousuo;
	private EditText edit_search_doctor2;
	private LinearLayout lin_wu;
	private ListView list_sousuo;
	private SDoctorsAdapter mAdapter;
	private String id, truename, hospital, avatar, follow, major, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sousuo_yisheng);
		bitmapUtils = new BitmapUtils(this);
		mAdapter = new SDoctorsAdapter();
		loadMask = new LoadMask(this);
		SettingManager.getInstance().initialize(this);

		// edit_search_doctor and edit_search_doctor2 are found by the same id, so both refer to
		// one EditText.
		EditText edit_search_doctor = (EditText) findViewById(R.id.edit_search_doctor2);
		sousuo = (TextView) findViewById(R.id.txt_sousuo);
		edit_search_doctor2 = (EditText) findViewById(R.id.edit_search_doctor2);
		lin_wu = (LinearLayout) findViewById(R.id.lin_wu);
		list_sousuo = (ListView) findViewById(R.id.list_sousuo);
		list_sousuo.setAdapter(mAdapter);

		Drawable drawable1 = getResources().getDrawable(R.drawable.search);
		// setCompoundDrawables draws with the bounds already on the drawable, so without setBounds
		// the search icon would have zero size; here it is 70 by 70 pixels on the left.
		drawable1.setBounds(0, 0, 70, 70);
		edit_search_doctor.setCompoundDrawables(drawable1, null, null, null);

		sousuo.setOnClickListener(this);
		list_sousuo.setOnItemClickListener(this);

		// The empty-result hint starts hidden and is shown only by the delayed callback after a
		// failed search.
		lin_wu.setVisibility(View.GONE);

		// Watching the field makes every edit, including clearing it, start a new request.
		edit_search_doctor2.addTextChangedListener(this);

		list_sousuo.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_sousuo:
			this.finish();
			break;

		default:
			break;
		}
	}

	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading mask is cleared for every message, before the case is handled.
			loadMask.stopLoad();
			switch (msg.what) {
			// -1 comes from handleErrorInfo; the error text is read but not displayed.
			case -1:
				msg.getData().getString("err");
				// show the empty-result hint after a short delay
				Handler h = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message arg0) {
						loadMask.stopLoad();
						// a later search that found doctors meanwhile keeps its rows on show
						if (MYDoctorManager.getInstance().getMYDoctor().isEmpty()) {
							lin_wu.setVisibility(View.VISIBLE);
						}
						return false;
					}

				});
				// h is created on the main thread inside handleMessage, so its callback also runs
				// there after 2000 ms, by which time the next two lines have cleared the list.
				h.sendEmptyMessageDelayed(0, 2000);
				MYDoctorManager.getInstance().removeMYDoctor();
				mAdapter.notifyDataSetChanged();

				break;
			// 1 comes from despatch(Object): the hint is hidden and the results replace the list
			// rather than being appended. A null or empty result leaves the list empty with the
			// hint still hidden.
			case 1:
				lin_wu.setVisibility(View.GONE);
				MYDoctorManager.getInstance().removeMYDoctor();
				loadMask.stopLoad();
				List<MYDoctorEntity> addoctorEntity = (List<MYDoctorEntity>) msg
						.getData().getSerializable("searchdoctor");
				if (addoctorEntity == null || addoctorEntity.size() <= 0) {
				} else {
					for (int i = 0; i < addoctorEntity.size(); i++) {
						MYDoctorManager.getInstance().setMYDoctor(
								addoctorEntity.get(i));
					}
				}
				mAdapter.notifyDataSetChanged();

				break;
			}
		}
	}

	/**
	 * Shows the mask, then asks SearchMYDoctor for matches with the user's hash, the fixed
	 * arguments "0" and "7" and the trimmed query. The callbacks only wrap the outcome in a
	 * Message, so they may run on any thread.
	 */
	private void keyWsearchMD() {
		loadMask.startLoad("正在加载...");
		SearchMYDoctor searchADDoctor = new SearchMYDoctor(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object data, Object data2) {
			}

			@Override
			public void despatch(Object bean) {
				Message msg = new Message();
				msg.what = 1;
				msg.getData().putSerializable("searchdoctor",
						(Serializable) bean);
				mainHandler.sendMessage(msg);

			}

		}, this);
		searchADDoctor.sendLogin(UserManager.getInstance().getUserInfo()
				.getHash(), "0", "7", edit_search_doctor2.getText().toString()
				.trim());
	}

	/**
	 * Rows come straight from MYDoctorManager's list, so each change to that list needs
	 * notifyDataSetChanged; getItem and getItemId both return the position itself.
	 */
	class SDoctorsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return MYDoctorManager.getInstance().getMYDoctor().size();
		}

		@ Override
		public Object getItem(int postion) {
			return postion;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View view, ViewGroup parent) {

			// A recycled row is kept and its views refilled below; only a new row is inflated.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.doctor_list_item,
						null);
			}
			final ImageView image = (ImageView) view
					.findViewById(R.id.img_ystxitemavatar);
			final TextView ziliao = (TextView) view
					.findViewById(R.id.txt_ysziliao);
			final TextView ziliao2 = (TextView) view
					.findViewById(R.id.txt_ysziliao2);
			final TextView zhicheng = (TextView) view
					.findViewById(R.id.txt_yszcitem);
			final TextView true_name = (TextView) view
					.findViewById(R.id.txt_ysmzitem);

			bitmapUtils.display(image, MYDoctorManager.getInstance()
					.getMYDoctor().get(postion).getAvatar_small());

			// The second line joins hospital and major with two spaces.
			ziliao2.setText(MYDoctorManager.getInstance().getMYDoctor()
					.get(postion).getHospital()
					+ "  "
					+ MYDoctorManager.getInstance().getMYDoctor().get(postion)
							.getMajor());
			ziliao.setText(MYDoctorManager.getInstance().getMYDoctor()
					.get(postion).getTitle());
			true_name.setText(MYDoctorManager.getInstance().getMYDoctor()
					.get(postion).getTrue_name());

			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowID) {
		// Each field comes from the entry at the tapped position and is sent under its key with a
		// 1 suffix, e.g. the doctor id as "id1".
		id = MYDoctorManager.getInstance().getMYDoctor().get(position)
				.getDoctor_id();
		truename = MYDoctorManager.getInstance().getMYDoctor().get(position)
				.getTrue_name();
		hospital = MYDoctorManager.getInstance().getMYDoctor().get(position)
				.getHospital();
		avatar = MYDoctorManager.getInstance().getMYDoctor().get(position)
				.getAvatar_small();
		follow = MYDoctorManager.getInstance().getMYDoctor().get(position)
				.getIs_follow();
		major = MYDoctorManager.getInstance().getMYDoctor().get(position)
				.getMajor();
		title = MYDoctorManager.getInstance().getMYDoctor().get(position)
				.getTitle();

		Intent in2 = new Intent();
		in2.putExtra("id1", id);
		in2.putExtra("truename1", truename);
		in2.putExtra("hospital1", hospital);
		in2.putExtra("avatar1", avatar);
		in2.putExtra("follow1", follow);
		in2.putExtra("major1", major);
		in2.putExtra("title1", title);
		in2.setClass(SousuoMyYishengAct.this, ADDoctorCenterAct.class);
		SousuoMyYishengAct.this.startActivity(in2);
	}

	@Override
	public void afterTextChanged(Editable s) {
		System.out.println("@@@@@@@@@@@@@@@");
		keyWsearchMD();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		System.out.println("111111111111111");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		System.out.println("2222222222222222");
	}
}
