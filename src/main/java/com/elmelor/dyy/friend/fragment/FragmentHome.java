/*
 * Shows a home screen with two doctor lists: up to two of the user's own doctors in a header, and
 * a paged, pull-to-refresh list of other doctors below it. onCreateView builds the header and
 * list, and onResume and pull-to-refresh start two network loads. Each load posts its reply or
 * error to mainHandler, which copies the data into the shared MYDoctorManager or ADDoctorManager
 * singletons. It then redraws the header through setView or notifies DoctorsAdapter, which reads
 * the manager list on each getView. The start and isReset fields decide whether a reply replaces
 * the paged list or is appended to it.
 */
package com.elmelor.dyy.friend.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.atv.ADDoctorCenterAct;
import com.elmelor.dyy.friend.atv.SousuoMyYishengAct;
import com.elmelor.dyy.friend.atv.SousuoYishengAct;
import com.elmelor.dyy.friend.bean.ADDoctorEntity;
import com.elmelor.dyy.friend.bean.MYDoctorEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.ListADDoctor;
import com.elmelor.dyy.friend.http.daoimpl.ListMYDoctor;
import com.elmelor.dyy.friend.manager.ADDoctorManager;
import com.elmelor.dyy.friend.manager.MYDoctorManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.utils.SystemUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Acts as its own click listener for the header controls, item-click listener for list rows, and
 * last-item listener that triggers loading the next page.
 */
public class FragmentHome extends Fragment implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener {
	private PullToRefreshListView fragment_home_listview;
	private ListView pulltranslisListView;
	private DoctorsAdapter mAdapter;
	private Context mContext;
	/**
	 * Offset sent with the next paged-list request; it is reset to 0 on resume or refresh and set
	 * to the list size after each successful page.
	 */
	private int start = 0;
	private int start1;
	/**
	 * When true, the next successful paged-list reply empties ADDoctorManager before adding its
	 * items, so a fresh load replaces old rows instead of appending to them.
	 */
	private boolean isReset=false;
	private TextView txt_name1, txt_name2, txt_ysziliao, txt_ysziliao2,
			txt_ysziliao11, txt_ysziliao22, txt_be_skilled_in,
			txt_be_skilled_in2,txt_more;
	private ImageView img_1, img_2;
	private BitmapUtils bitmapUtils = null;
	private LinearLayout lin_search, lin_lin1, lin_lin2, lin_no;
	private TextView txt_mydoctor;
	private int i;
	/**
	 * Hold the fields of the header doctor last clicked, copied into the intent extras in onClick.
	 */
	private String id, truename, hospital, avatar, follow, major, title,
			be_skilled_in;

	/**
	 * Builds the list screen with the own-doctor header as its first row. setView runs here so the
	 * header already matches whatever MYDoctorManager held before any reply arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_home_listview, null);

		View myheadview = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_home, null);
		img_1 = (ImageView) myheadview.findViewById(R.id.img_1);
		img_2 = (ImageView) myheadview.findViewById(R.id.img_2);
		txt_name1 = (TextView) myheadview.findViewById(R.id.txt_name1);
		txt_more = (TextView) myheadview.findViewById(R.id.txt_more);
		txt_more.setOnClickListener(this);
		txt_name2 = (TextView) myheadview.findViewById(R.id.txt_name2);
		txt_ysziliao = (TextView) myheadview.findViewById(R.id.txt_ysziliao);
		txt_ysziliao2 = (TextView) myheadview.findViewById(R.id.txt_ysziliao2);
		txt_ysziliao11 = (TextView) myheadview.findViewById(R.id.txt_ysziliao11);
		txt_ysziliao22 = (TextView) myheadview.findViewById(R.id.txt_ysziliao22);
		txt_be_skilled_in = (TextView) myheadview.findViewById(R.id.txt_be_skilled_in);
		txt_be_skilled_in2 = (TextView) myheadview.findViewById(R.id.txt_be_skilled_in2);
		// mContext is already set because onAttach runs before onCreateView in the fragment
		// lifecycle.
		bitmapUtils = new BitmapUtils(mContext, SystemUtil.SDPATH, 0.5f, 100);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.doctor_tou);
		bitmapUtils.configDefaultConnectTimeout(10000);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
		mAdapter = new DoctorsAdapter();
		TextView editText1 = (TextView) myheadview
				.findViewById(R.id.edit_search_doctor);
		Drawable drawable1 = getResources().getDrawable(R.drawable.search);
		// setCompoundDrawables draws using the drawable's own bounds, so without this call the
		// search icon would have empty bounds.
		drawable1.setBounds(0, 0, 60, 60);
		fragment_home_listview = (PullToRefreshListView) view
				.findViewById(R.id.listv_home_list);

		pulltranslisListView = fragment_home_listview
				.getRefreshableView();
		// Passing false makes the header row non-selectable, so taps on it reach onItemClick only
		// through the header's own click listeners.
		pulltranslisListView.addHeaderView(myheadview, null, false);
		pulltranslisListView.setAdapter(mAdapter);
		editText1.setCompoundDrawables(null, null, drawable1, null);
		editText1.setOnClickListener(this);
		lin_lin1 = (LinearLayout) myheadview.findViewById(R.id.lin_lin1);
		lin_no = (LinearLayout) myheadview.findViewById(R.id.lin_no);
		lin_no.setVisibility(View.GONE);
		txt_mydoctor = (TextView) myheadview.findViewById(R.id.txt_mydoctor);
		lin_lin1.setOnClickListener(this);
		lin_lin2 = (LinearLayout) myheadview.findViewById(R.id.lin_lin2);
		lin_lin2.setOnClickListener(this);
		setView();
		lin_search = (LinearLayout) myheadview.findViewById(R.id.lin_search);
		lin_search.setOnClickListener(this);
		// A pull clears the own-doctor list and redraws the empty state at once. It then reloads
		// both lists from offset 0, and isReset makes the first paged reply replace the old rows.
		fragment_home_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						MYDoctorManager.getInstance().removeMYDoctor();
						setView();
						isReset=true;
						start=0;
						loadADDoctor();
						loadMyDoctor();
					}
				});
		fragment_home_listview.setOnItemClickListener(this);
		fragment_home_listview.setOnLastItemVisibleListener(this);
		// Blocks scrolling during a refresh, so the last-item listener cannot request another page
		// while the reload is in flight.
		fragment_home_listview.setScrollingWhileRefreshingEnabled(false);
		return view;
	}

	/**
	 * Reloads both lists each time the fragment becomes visible. The paged list restarts at offset
	 * 0, and the own-doctor list is replaced by its reply in the what == 2 case.
	 */
	@Override
	public void onResume() {
		isReset=true;
		start=0;
		loadMyDoctor();
		loadADDoctor();
		super.onResume();
	}

	/**
	 * Requests the user's own doctors at offset "0" with count "8". The reply goes to mainHandler
	 * as what 2 under the key "mydoctor", and failures go as what -2.
	 */
	private void loadMyDoctor() {
		ListMYDoctor listmydoctor = new ListMYDoctor(new IHttpURLs() {

			@Override
			public void despatch(Object p1) {
				Message msg = new Message();
				msg.what = 2;
				// The reply object is cast to Serializable to fit in the message bundle, so the
				// callback must hand over a serializable list.
				msg.getData().putSerializable("mydoctor", (Serializable) p1);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object p1, Object p2) {

			}

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -2;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

		}, getActivity());
		listmydoctor.sendLogin(UserManager.getInstance().getUserInfo()
				.getHash(), "0", "8");
	}

	/**
	 * Keeps the host activity as the context for BitmapUtils and for the intents built in the
	 * click handlers.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * Requests one page of four doctors from the current start offset. Results reach mainHandler
	 * as what 1 under "addoctor", and errors as what -1.
	 */
	private void loadADDoctor() {

		ListADDoctor listaddoctor = new ListADDoctor(new IHttpURLs() {

			@Override
			public void despatch(Object p1) {
				Message msg = new Message();
				msg.what = 1;
				msg.getData().putSerializable("addoctor", (Serializable) p1);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object p1, Object p2) {

			}

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();

				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

		}, getActivity());
		listaddoctor.sendLogin(UserManager.getInstance().getUserInfo()
				.getHash(), start + "", "4");
	}

	/**
	 * Routes header clicks: the search field, the "more" link, and the two doctor cards.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_search_doctor:
			Intent intent = new Intent(getActivity(), SousuoYishengAct.class);
			// Opens the search screen with isZJorD set to 0.
			intent.putExtra("isZJorD", 0);
			startActivity(intent);
			break;
		case R.id.txt_more:
			intent = new Intent(mContext, SousuoMyYishengAct.class);
			startActivity(intent);
			break;
		case R.id.lin_lin1:
			// lin_lin1 is only visible when setView saw at least one own doctor, so index 0
			// existed when the card was shown.
			id=MYDoctorManager.getInstance().getMYDoctor().get(0).getDoctor_id();
			truename=MYDoctorManager.getInstance().getMYDoctor().get(0).getTrue_name();
			hospital=MYDoctorManager.getInstance().getMYDoctor().get(0).getHospital();
			avatar = MYDoctorManager.getInstance().getMYDoctor().get(0).getAvatar_small();
			follow=MYDoctorManager.getInstance().getMYDoctor().get(0).getIs_follow();
			major=MYDoctorManager.getInstance().getMYDoctor().get(0).getMajor();
			title=MYDoctorManager.getInstance().getMYDoctor().get(0).getTitle();
			be_skilled_in=MYDoctorManager.getInstance().getMYDoctor().get(0).getBe_skilled_in();
			Intent intent1 = new Intent();
			intent1.putExtra("id1",id);
			intent1.putExtra("truename1", truename);
			intent1.putExtra("hospital1", hospital);
			intent1.putExtra("avatar1",avatar);
			intent1.putExtra("follow1",follow);
			intent1.putExtra("major1",major);
			intent1.putExtra("title1", title);
			intent1.putExtra("be_skilled_in", be_skilled_in);
			// All three detail launches put the same extra keys, so the detail activity reads one
			// set of keys whatever list the doctor came from.
			intent1.setClass(mContext, ADDoctorCenterAct.class);
			startActivity(intent1);
			break;
		case R.id.lin_lin2:
			// lin_lin2 is only made visible when setView saw two or more own doctors, which makes
			// index 1 the second card.
			id=MYDoctorManager.getInstance().getMYDoctor().get(1).getDoctor_id();
			truename=MYDoctorManager.getInstance().getMYDoctor().get(1).getTrue_name();
			hospital=MYDoctorManager.getInstance().getMYDoctor().get(1).getHospital();
			avatar = MYDoctorManager.getInstance().getMYDoctor().get(1).getAvatar_small();
			follow=MYDoctorManager.getInstance().getMYDoctor().get(1).getIs_follow();
			major=MYDoctorManager.getInstance().getMYDoctor().get(1).getMajor();
			title=MYDoctorManager.getInstance().getMYDoctor().get(1).getTitle();
			be_skilled_in=MYDoctorManager.getInstance().getMYDoctor().get(1).getBe_skilled_in();
			Intent intent2 = new Intent();
			intent2.putExtra("id1",id);
			intent2.putExtra("truename1", truename);
			intent2.putExtra("hospital1", hospital);
			intent2.putExtra("avatar1",avatar);
			intent2.putExtra("follow1",follow);
			intent2.putExtra("major1",major);
			intent2.putExtra("title1", title);
			intent2.putExtra("be_skilled_in", be_skilled_in);
			intent2.setClass(mContext, ADDoctorCenterAct.class);
			startActivity(intent2);
			break;

		default:
			break;
		}

	}

	/**
	 * Picks the header layout from the own-doctor count. With 0 it shows the empty panel. With 1
	 * it fills card one, and with 2 it fills both cards. With 3 or more it fills both and shows
	 * the "more" link, so a reply of 8 doctors shows the first two plus "more".
	 */
	public void setView() {
		// Called from onCreateView with whatever the manager already holds, from onRefresh once
		// the list is cleared, and again after each own-doctor reply or error.
		if (MYDoctorManager.getInstance().getMYDoctor().size() == 0) {
			txt_mydoctor.setText("我的医生");
			lin_no.setVisibility(View.VISIBLE);
			txt_more.setVisibility(View.GONE);
			lin_lin1.setVisibility(View.GONE);
			lin_lin2.setVisibility(View.GONE);
		} else if (MYDoctorManager.getInstance().getMYDoctor().size() == 1) {
			txt_mydoctor.setText("我的医生");
			lin_lin1.setVisibility(View.VISIBLE);
			lin_no.setVisibility(View.GONE);
			lin_lin2.setVisibility(View.GONE);
			txt_more.setVisibility(View.GONE);
			bitmapUtils.display(img_1, MYDoctorManager.getInstance()
					.getMYDoctor().get(0).getAvatar_small());
			txt_name1.setText(MYDoctorManager.getInstance().getMYDoctor()
					.get(0).getTrue_name());
			txt_ysziliao.setText(MYDoctorManager.getInstance().getMYDoctor()
					.get(0).getTitle());
			txt_ysziliao2.setText(""
					+ MYDoctorManager.getInstance().getMYDoctor().get(0)
							.getHospital()
					+ "  "
					+ MYDoctorManager.getInstance().getMYDoctor().get(0)
							.getMajor());
			txt_be_skilled_in.setText(MYDoctorManager.getInstance()
					.getMYDoctor().get(0).getBe_skilled_in());
		} else if (MYDoctorManager.getInstance().getMYDoctor().size() == 2) {
			txt_mydoctor.setText("我的医生");
			lin_lin1.setVisibility(View.VISIBLE);
			lin_lin2.setVisibility(View.VISIBLE);
			lin_no.setVisibility(View.GONE);
			txt_more.setVisibility(View.GONE);
			bitmapUtils.display(img_1, MYDoctorManager.getInstance()
					.getMYDoctor().get(0).getAvatar_small());
			txt_name1.setText(MYDoctorManager.getInstance().getMYDoctor()
					.get(0).getTrue_name());
			txt_ysziliao.setText(MYDoctorManager.getInstance().getMYDoctor()
					.get(0).getTitle());
			txt_ysziliao2.setText(""
					+ MYDoctorManager.getInstance().getMYDoctor().get(0)
							.getHospital()
					+ "  "
					+ MYDoctorManager.getInstance().getMYDoctor().get(0)
							.getMajor());
			txt_be_skilled_in.setText(MYDoctorManager.getInstance()
					.getMYDoctor().get(0).getBe_skilled_in());
			txt_be_skilled_in2.setText(MYDoctorManager.getInstance()
					.getMYDoctor().get(1).getBe_skilled_in());
			bitmapUtils.display(img_2, MYDoctorManager.getInstance()
					.getMYDoctor().get(1).getAvatar_small());
			txt_name2.setText(MYDoctorManager.getInstance().getMYDoctor()
					.get(1).getTrue_name());
			txt_ysziliao11.setText(MYDoctorManager.getInstance().getMYDoctor()
					.get(1).getTitle());
			txt_ysziliao22.setText(""
					+ MYDoctorManager.getInstance().getMYDoctor().get(1)
							.getHospital()
					+ "  "
					+ MYDoctorManager.getInstance().getMYDoctor().get(1)
							.getMajor());
		} else {
			// Only the first two entries are drawn here; the rest are reached through the "more"
			// link.
			txt_more.setVisibility(View.VISIBLE);
			txt_mydoctor.setText("我的医生");
			lin_no.setVisibility(View.GONE);
			txt_more.setVisibility(View.VISIBLE);
			lin_lin1.setVisibility(View.VISIBLE);
			lin_lin2.setVisibility(View.VISIBLE);
			bitmapUtils.display(img_1, MYDoctorManager.getInstance()
					.getMYDoctor().get(0).getAvatar_small());
			txt_name1.setText(MYDoctorManager.getInstance().getMYDoctor()
					.get(0).getTrue_name());
			txt_ysziliao.setText(MYDoctorManager.getInstance().getMYDoctor()
					.get(0).getTitle());
			txt_ysziliao2.setText(""
					+ MYDoctorManager.getInstance().getMYDoctor().get(0)
							.getHospital()
					+ "  "
					+ MYDoctorManager.getInstance().getMYDoctor().get(0)
							.getMajor());
			txt_be_skilled_in.setText(MYDoctorManager.getInstance()
					.getMYDoctor().get(0).getBe_skilled_in());
			txt_be_skilled_in2.setText(MYDoctorManager.getInstance()
					.getMYDoctor().get(1).getBe_skilled_in());
			bitmapUtils.display(img_2, MYDoctorManager.getInstance()
					.getMYDoctor().get(1).getAvatar_small());
			txt_name2.setText(MYDoctorManager.getInstance().getMYDoctor()
					.get(1).getTrue_name());
			txt_ysziliao11.setText(MYDoctorManager.getInstance().getMYDoctor()
					.get(1).getTitle());
			txt_ysziliao22.setText(""
					+ MYDoctorManager.getInstance().getMYDoctor().get(1)
							.getHospital()
					+ "  "
					+ MYDoctorManager.getInstance().getMYDoctor().get(1)
							.getMajor());
		}
	}

	/**
	 * Reads ADDoctorManager directly on every call, so the list only changes on screen after
	 * notifyDataSetChanged, which runs after each paged reply.
	 */
	class DoctorsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ADDoctorManager.getInstance().getADDoctor().size();
		}

		@Override
		public Object getItem(int postion) {
			// Returns the position rather than the doctor, so callers index the manager list
			// themselves.
			return postion;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(final int postion, View view, ViewGroup parent) {
			// Reuses the recycled row when one is given and inflates a new one only otherwise;
			// every field is rewritten, so no data from the previous row stays.
			if (view == null)
				view = getActivity().getLayoutInflater().inflate(
						R.layout.doctor_list_item, null);
			ImageView image = (ImageView) view
					.findViewById(R.id.img_ystxitemavatar);

			TextView ziliao = (TextView) view.findViewById(R.id.txt_ysziliao);
			TextView ziliao2 = (TextView) view.findViewById(R.id.txt_ysziliao2);
			TextView view1 = (TextView) view.findViewById(R.id.txt_yszcitem);

			TextView txt_be_skilled_in = (TextView) view
					.findViewById(R.id.txt_be_skilled_in);
			TextView true_name = (TextView) view
					.findViewById(R.id.txt_ysmzitem);
			bitmapUtils.display(image, ADDoctorManager.getInstance()
					.getADDoctor().get(postion).getAvatar_small());
			ziliao2.setText(""
					+ ADDoctorManager.getInstance().getADDoctor()
							.get(postion).getHospital()
					+ "  "
					+ ADDoctorManager.getInstance().getADDoctor()
							.get(postion).getMajor());
			ziliao.setText(ADDoctorManager.getInstance().getADDoctor()
					.get(postion).getTitle());
			true_name.setText(ADDoctorManager.getInstance().getADDoctor()
					.get(postion).getTrue_name());
			// Prefixes the skill text with the label "擅长：".
			txt_be_skilled_in.setText("擅长："
					+ ADDoctorManager.getInstance().getADDoctor()
							.get(postion).getBe_skilled_in());
			return view;
		}

	}

	/**
	 * Runs reply handling on the thread that built mainHandler, so views and the manager lists are
	 * only touched there. It handles codes 1 and -1 for the paged list and 2 and -2 for own
	 * doctors.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Clearing on the first reply after a reset, then clearing the flag, lets later
				// pages append. For example, after refresh the first four doctors replace the old
				// list, and the next page appends.
				if (isReset) {
					ADDoctorManager.getInstance().removeADDoctor();
					isReset=false;
				}
				
				List<ADDoctorEntity> addoctorEntity = (List<ADDoctorEntity>) msg
						.getData().getSerializable("addoctor");
				if (addoctorEntity != null && addoctorEntity.size() > 0) {
					for (int i = 0; i < addoctorEntity.size(); i++) {
						ADDoctorManager.getInstance().setADDoctor(
								addoctorEntity.get(i));
						// After each added item, start equals the list size. A page of 4 on an
						// empty list leaves start at 4, which becomes the next request's offset.
						start = ADDoctorManager.getInstance().getADDoctor()
								.size();
					}
				}
				mAdapter.notifyDataSetChanged();
				
				
				// Ends the pull-to-refresh animation 500 ms after the data change rather than at
				// once.
				new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						start1++;
						fragment_home_listview.onRefreshComplete();// 完成一次刷新工作
						return false;
					}
				}).sendEmptyMessageDelayed(0, 500);
				
				break;
			case -1:
				String err = msg.getData().getString("err");
				// Also stops the refresh indicator on failure, so the list does not stay stuck in
				// its refreshing state.
				fragment_home_listview.onRefreshComplete();// 完成一次刷新工作

				break;
			case -2:
				String err1 = msg.getData().getString("err");
				// On an own-doctor error the list is emptied and setView shows the empty panel.
				MYDoctorManager.getInstance().removeMYDoctor();
				setView();
				break;
			case 2:
				// Emptying before adding makes each own-doctor reply replace the list entirely; a
				// null or empty reply leaves it empty.
				MYDoctorManager.getInstance().removeMYDoctor();

				List<MYDoctorEntity> myoctorEntity = (List<MYDoctorEntity>) msg
						.getData().getSerializable("mydoctor");
				if (myoctorEntity != null && myoctorEntity.size() > 0) {
					for (int i = 0; i < myoctorEntity.size(); i++) {
						MYDoctorManager.getInstance().setMYDoctor(
								myoctorEntity.get(i));
					}

				}

				setView();
				break;

			}

		}
	}

	/**
	 * Built when the fragment object is created, so its messages run on the Looper of that thread.
	 */
	private MainHandler mainHandler = new MainHandler();

	/**
	 * arg2 counts the rows ahead of the doctors in the list view, and subtracting 2 maps it to the
	 * manager index. For example, position 2 opens the first paged doctor.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		String id=ADDoctorManager.getInstance().getADDoctor().get(arg2-2).getDoctor_id();
		String truename=ADDoctorManager.getInstance().getADDoctor().get(arg2-2).getTrue_name();
		String hospital=ADDoctorManager.getInstance().getADDoctor().get(arg2-2).getHospital();
		String avatar=ADDoctorManager.getInstance().getADDoctor().get(arg2-2).getAvatar_small();
		String follow=ADDoctorManager.getInstance().getADDoctor().get(arg2-2).getIs_follow();
		String major=ADDoctorManager.getInstance().getADDoctor().get(arg2-2).getMajor();
		String title=ADDoctorManager.getInstance().getADDoctor().get(arg2-2).getTitle();
		String be_skilled_in=ADDoctorManager.getInstance().getADDoctor().get(arg2-2).getBe_skilled_in();
		Intent intent2 = new Intent();
		intent2.putExtra("id1",id);
		intent2.putExtra("truename1", truename);
		intent2.putExtra("hospital1", hospital);
		intent2.putExtra("avatar1",avatar);
		intent2.putExtra("follow1",follow);
		intent2.putExtra("major1",major);
		intent2.putExtra("title1", title);
		intent2.putExtra("be_skilled_in", be_skilled_in);
		intent2.setClass(mContext, ADDoctorCenterAct.class);
		startActivity(intent2);
	}

	/**
	 * Fetches the next page from the current start offset; isReset is false by then, so the reply
	 * is appended.
	 */
	@Override
	public void onLastItemVisible() {
		loadADDoctor();
	}
}
