/*
 * Lets the user build a set of tag entries, each a name paired with an id, from a fetched list of
 * hot entries and from a picker screen, then sends the names to a server and stores names@ids
 * locally. onCreate may skip straight to MainActivity when not in tips mode and the "show111"
 * setting is "no"; otherwise it restores the last saved selection, registers listeners and
 * requests the hot list. The selection is held twice and both forms must stay in step: parallel
 * name and id lists shown in the first grid, and ";"-terminated joined strings in user_diease and
 * user_diease_id. Network replies arrive on mhandler, which fills the second grid or finishes
 * after a save.
 */
package com.elmelor.dyy.friend.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elmelor.dyy.friend.atv.MainActivity;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.adapter.Tips2Adapter;
import com.elmelor.dyy.friend.bean.HotDieaseList;
import com.elmelor.dyy.friend.database.SettingManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;
import com.elmelor.dyy.medcommon.adapter.ConvertViewAdapter;
import com.elmelor.dyy.medcommon.adapter.ViewBuilderDelegate;
import com.elmelor.dyy.medcommon.ui.DiseaseActivity;
import com.elmelor.dyy.medcommon.ui.view.HeadBar;
import com.elmelor.dyy.medcommon.ui.view.MyGridView;
import com.elmelor.dyy.medcommon.util.CommonService;
import com.elmelor.dyy.medcommon.util.NetTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TipsActivity extends Activity implements CommonService.InitService,
		View.OnClickListener, AdapterView.OnItemClickListener, CommonService.GetDieaseListener {
	/**
	 * Receives NetTask replies for both the hot-list request and the save request.
	 */
	private mHandler mhandler;
	/**
	 * Sent as the request index and matched against msg.arg1 to tell a save reply from a hot-list
	 * reply.
	 */
	private static final int SUBMIT_TIPS = 173;
	private HeadBar mheadbar;
	private Context mContext;
	private SettingManager mAppDataSP;
	private LoadMask mLoadMask;
	private LinearLayout mProgresssBar;
	private TextView mWarnTxt;
	private ConvertViewAdapter<String> madapter;

	/**
	 * Working pair of names and ids; tips2item appends to both elements and then copies them into
	 * user_diease and user_diease_id.
	 */
	private String[] DieaseStr;
	/**
	 * True when started with the "tips" extra; hides the submit and no-show buttons and changes
	 * what follows a successful save.
	 */
	private boolean isTips;
	/**
	 * Names each followed by ";", e.g. "Flu;Cold;"; this is the string sent as disease and checked
	 * for empty before submitting.
	 */
	private String user_diease = "";
	private String user_diease_id = "";
	private String user_pd_diease = "";

	private LinearLayout mDieaseMainLinely;

	private TextView mDieaseTxt, mDieaseLinely;

	private MyGridView mGridView, mGridView2;
	private SimpleAdapter simpleAdapter;
	private HotDieaseList mHotDieaseList;
	private Tips2Adapter adapter2;
	/**
	 * Parallel to mSelectDiease: index i in one list matches index i in the other, and first-grid
	 * positions index into both.
	 */
	private List<String> mSelectDiease;
	private List<String> mSelectDiease_id;

	private LinearLayout mProgressLinely;
	private Button mSubmitBtn, mNoShowBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips_main);
		isTips = getIntent().getBooleanExtra("tips", false);
		mAppDataSP = SettingManager.getInstance();
		mAppDataSP.initialize(this);
		if (!isTips) {
			// Read with default "yes"; only the no-show button writes "no".
			if (mAppDataSP.readSetting("show111", "", "yes").equals("no")) {
				Intent intent = new Intent(TipsActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				return;
			}
		}
		mContext = this;
		mLoadMask = new LoadMask(this);

		mhandler = new mHandler();
		// Two empty strings so tips2item can append before any selection exists.
		DieaseStr = new String[2];
		DieaseStr[0] = "";
		DieaseStr[1] = "";
		mSelectDiease = new ArrayList<String>();
		mSelectDiease_id = new ArrayList<String>();
		madapter = new ConvertViewAdapter<String>(getLayoutInflater(),
				new ViewBuilder());
		findView();
		setListener();
		initData();
		// Requests the hot list with 169 as the index; the reply reaches mhandler with an arg1
		// other than SUBMIT_TIPS.
		onNetTask(169);
	}
	public void initData() {
		// Stored as names@ids, e.g. "Flu;Cold;@1;2;" splits into "Flu;Cold;" and "1;2;" and fills
		// the lists with [Flu, Cold] and [1, 2]; "@" and "" mean nothing saved.
		user_pd_diease = (String) mAppDataSP.readSetting("last_diease", "", "");
		if (!(user_pd_diease.equals("@") || user_pd_diease.equals(""))) {
			DieaseStr = user_pd_diease.split("@");
			// Appended onto the initial empty strings, so these equal the stored halves.
			user_diease += DieaseStr[0];
			user_diease_id += DieaseStr[1];
			String[] str = DieaseStr[0].split(";");
			String[] str_id = DieaseStr[1].split(";");
			// Bounded by the name count while ids are read at the same index, so both stored
			// halves need the same number of entries.
			for (int i = 0; i < str.length; i++) {
				mSelectDiease.add(str[i]);
				mSelectDiease_id.add(str_id[i]);
			}
		}
		madapter.update(mSelectDiease);
		mGridView.setAdapter(madapter);
	}

	class ViewBuilder implements ViewBuilderDelegate<String> {

		@Override
		public View newView(LayoutInflater layoutInflater, String data) {
			View view = layoutInflater.inflate(R.layout.tips_item, null);
			// The holder is kept in the tag so bindView reaches the text view without another
			// lookup.
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void releaseView(View view, String data) {

		}

		@Override
		public void bindView(View view, int position, String data) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.TitleTxt.setText(data.toString());
		}

	}

	private static final class ViewHolder {
		public TextView TitleTxt;

		public ViewHolder(View v) {
			TitleTxt = (TextView) v.findViewById(R.id.text);
		}
	}

	@Override
	public void findView() {
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mDieaseMainLinely = (LinearLayout) findViewById(R.id.info_diease_linely);
		mDieaseTxt = (TextView) findViewById(R.id.info_dieasetxt);
		mDieaseLinely = (TextView) findViewById(R.id.info_diease);

		mGridView = (MyGridView) findViewById(R.id.GridView1);
		mGridView2 = (MyGridView) findViewById(R.id.GridView2);

		mSubmitBtn = (Button) findViewById(R.id.submit);
		mNoShowBtn = (Button) findViewById(R.id.no_show);

		mheadbar.setTitleTvString("标签库");
		mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "保存");
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);

	}

	@Override
	public void setListener() {
		mheadbar.setOtherBtnAction(this);
		CommonService.setGetDieaseListener(this);
		mDieaseLinely.setOnClickListener(this);

		mGridView.setOnItemClickListener(this);

		mGridView2.setOnItemClickListener(tips2item);

		mSubmitBtn.setOnClickListener(this);
		mNoShowBtn.setOnClickListener(this);
		if (isTips) {
			mSubmitBtn.setVisibility(View.GONE);
			mNoShowBtn.setVisibility(View.GONE);
		}
	}

	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Both replies arrive with what 1, so arg1 decides whether this is a save or the
				// hot list.
				if (msg.arg1 == SUBMIT_TIPS) {
					mLoadMask.stopLoad();
					// Persisted only after the server reply, in the names@ids form initData reads
					// back.
					mAppDataSP.writeSetting("last_diease", user_diease + "@" +user_diease_id);
					if(isTips){
						MessageBox.paintToast(mContext,"保存成功！");
						Log.e("TipsActivity", "========user_diease:"+user_diease);
					}else{
						Intent intent = new Intent(mContext,MainActivity.class);
						startActivity(intent);
					}
					finish();
				} else {
					// Any successful reply not marked SUBMIT_TIPS is taken to carry a
					// HotDieaseList.
					mHotDieaseList = (HotDieaseList) msg.obj;
					adapter2 = new Tips2Adapter(mContext,
							mHotDieaseList.getMlist());
					mGridView2.setAdapter(adapter2);
					mProgressLinely.setVisibility(View.GONE);
				}
				break;
			// Cases 2 to 4 share one handling: stop the mask, toast the matching message, and
			// replace the progress bar with the warning text.
			case 2:
				// 手机无网络连接
				mLoadMask.stopLoad();
				MessageBox.paintToast(mContext,
						getResources().getString(R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 3:
				// 未连接到服务器
				mLoadMask.stopLoad();
				MessageBox.paintToast(mContext,
						getResources().getString(R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 4:
				// 连接超时
				mLoadMask.stopLoad();
				MessageBox.paintToast(mContext,
						getResources().getString(R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public void onNetTask() {

	}

	public void onNetTask(int s) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The index travels as a string; reqtype is added for every request.
		params.put("index", s + "");
		switch (s) {
		case 169:
			params.put("page_no", "1");
			params.put("page_size", "500");
			break;
		case SUBMIT_TIPS:
			mLoadMask.startLoad("正在保存中...");
			// Only the names are sent; the ids stay local.
			params.put("user_id", UserManager.getInstance().getUserInfo().getUser_id() + "");
			params.put("disease", user_diease + "");
			break;
		}
		params.put("reqtype", "1");

		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);

	}

	AdapterView.OnItemClickListener tips2item = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			Log.e("TipsActivity", "mHotDieaseList.getMlist().get(position).ID:"+mHotDieaseList.getMlist().get(position).ID);
			// The id is looked up among the chosen ids, so a hot item already chosen is not added
			// again.
			if (mSelectDiease_id.contains(mHotDieaseList.getMlist().get(position).ID)) {
				Log.e("TipsActivity", "aaaaaaaaaaaa:");
			} else {
				Log.e("TipsActivity", "bbbbbbbbbbbb:");
				// A new entry is added to both lists and appended with a ";" terminator, e.g.
				// "Flu;" and "1;" plus Cold/2 become "Flu;Cold;" and "1;2;".
				mSelectDiease.add(mHotDieaseList.getMlist().get(position).Name);
				mSelectDiease_id.add(mHotDieaseList.getMlist().get(position).ID);
				if (DieaseStr.length != 0) {
					Log.e("TipsActivity", "1111111111111:");
					DieaseStr[0] += mHotDieaseList.getMlist().get(position).Name + ";";
					DieaseStr[1] += mHotDieaseList.getMlist().get(position).ID + ";";
				} else {
					Log.e("TipsActivity", "222222222222222222:");
					DieaseStr[0] = mHotDieaseList.getMlist().get(position).Name + ";";
					DieaseStr[1] = mHotDieaseList.getMlist().get(position).ID + ";";
				}
			}

			// Copied even when nothing was added, so the strings always mirror DieaseStr.
			user_diease = DieaseStr[0];
			user_diease_id = DieaseStr[1];
			Log.e("TipsActivity", "user_diease:"+user_diease);
			Log.e("TipsActivity", "DieaseStr[0]:"+DieaseStr[0]);
			Log.e("TipsActivity", "DieaseStr[1]:"+DieaseStr[1]);
			Log.e("TipsActivity", "user_diease_id:"+user_diease_id);
			// Refreshes the first grid, which shows the selected names.
			madapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes both lists in parallel. The entry is dropped from the joined strings by
		// removing the whole ";"-delimited entry, so a longer entry ending in the same text stays.
		user_diease_id = (";" + user_diease_id).replace(";" + mSelectDiease_id.get(position)
				+ ";", ";").substring(1);
		// Example removing Cold from "Flu;Cold;": ";Flu;Cold;" becomes ";Flu;", then dropping the
		// leading ";" gives "Flu;".
		user_diease = (";" + user_diease).replace(";" + mSelectDiease.get(position) + ";",";").substring(1);
		// Rebuilt from the shortened strings so later appends in tips2item continue from them.
		DieaseStr = new String[] { user_diease, user_diease_id };
		// Removed only after get(position) has been used above.
		mSelectDiease.remove(position);
		mSelectDiease_id.remove(position);
		madapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tbOtherBtn:
			// The head-bar save button refuses to submit an empty selection.
			if (user_diease.equals("")) {
				MessageBox.paintToast(mContext, "请选择标签");
				return;
			}
			onNetTask(SUBMIT_TIPS);
			break;
		case R.id.info_diease:
			// 单个病种
			Intent intent_dd = new Intent(mContext, DiseaseActivity.class);
			intent_dd.putExtra("common_list", "disease_names");
			startActivity(intent_dd);
			break;
		case R.id.submit:
			// With nothing chosen, the submit button leaves for MainActivity without saving.
			if (user_diease.equals("")) {
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
				finish();
			}else{
				onNetTask(SUBMIT_TIPS);
			}
			break;
		case R.id.no_show:
			// Makes the next start without the tips extra go straight to MainActivity.
			mAppDataSP.writeSetting("show111", "no");
			Intent intent1 = new Intent(mContext, MainActivity.class);
			startActivity(intent1);
			finish();
			break;
		}

	}

	@Override
	public void setDieaseText(String selects, boolean isHospital) {

		DieaseStr = selects.split("@");
		String[] str = DieaseStr[0].split(";");
		String[] str_id = DieaseStr[1].split(";");
		// Runs over the id count and reads names at the same index, so both incoming halves need
		// matching counts.
		for (int i = 0; i < str_id.length; i++) {

			if (mSelectDiease_id.contains(str_id[i])) {
				DieaseStr[0] = (";" + DieaseStr[0]).replace(";" + str[i] + ";", ";").substring(1);
				DieaseStr[1] = (";" + DieaseStr[1]).replace(";" + str_id[i] + ";", ";").substring(1);
			} else {
				mSelectDiease.add(str[i]);
				mSelectDiease_id.add(str_id[i]);
			}
		}

		user_diease += DieaseStr[0];
		user_diease_id += DieaseStr[1];
		System.out.println("111~~~~~~~" + "  " + DieaseStr[0]);
		System.out.println("222~~~~~~~2222" + "  " + DieaseStr[1]);
		// Resets the pair to the whole selection, as onItemClick does.
		DieaseStr = new String[] { user_diease, user_diease_id };

		madapter.notifyDataSetChanged();

	}
}
