/*
 * Shows a paged, pull-to-refresh list of experts that is kept in the shared list of the
 * ZhuanjiaManager singleton, which the adapter reads directly rather than holding its own copy.
 * Each request goes through ListZhuanjia, and its callbacks post a Message to MainHandler, which
 * fills the shared list, moves the start offset and refreshes the adapter. onResume and
 * pull-to-refresh set start to 0 and raise isReset, so the next page replaces the list, while
 * reaching the last row appends 5 more from start. Every edit of the search box runs a keyword
 * search of 7 from offset 0 that replaces the list. Row views open a detail screen or return the
 * chosen position to the caller.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.ZhuanjiaEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.ListZhuanjia;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.manager.ZhuanjiaManager;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.Serializable;
import java.util.List;

public class ZhuanjiaListAct extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, PullToRefreshBase.OnLastItemVisibleListener, TextWatcher {
	private TextView txt_tou, txt_loading;
	private ImageView img_tou, img_tou2;
	private LinearLayout lin_search, lay_loading;
	/**
	 * Loads avatars into row images, showing the default drawable while loading or after a
	 * failure.
	 */
	private BitmapUtils bitmapUtils = null;
	private ZhuanjiaAdapter mAdapter;
	
	/**
	 * Error text from the last failed request, as shown in the toast.
	 */
	public String mErrString;
	private PullToRefreshListView zhuanjia;
	private ListView pulltranslisListView;
	private EditText edit_search_doctor2;
	private MainHandler mainHandler = new MainHandler();
	/**
	 * The page from the last successful reply; the rows themselves are copied into the shared
	 * manager list.
	 */
	public List<ZhuanjiaEntity> mAddoctorEntity;
	/**
	 * Offset sent with the next page request; after a non-empty reply it equals the size of the
	 * shared list.
	 */
	private int start = 0;
	/**
	 * When true, the next page result clears the shared list before appending, so a reload
	 * replaces the list instead of growing it.
	 */
	private boolean isReset = false;
	/**
	 * Mask shown during keyword searches; every handled message hides it.
	 */
	private LoadMask loadMask = null;
	private ProgressBar pb_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanjia_list);
		loadMask = new LoadMask(this);
		initView();
	}

	private void initView() {
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		txt_loading = (TextView) findViewById(R.id.txt_loading);
		edit_search_doctor2 = (EditText) findViewById(R.id.edit_search_doctor2);
		// Every change to the search box ends in afterTextChanged, which starts a keyword search.
		edit_search_doctor2.addTextChangedListener(this);
		// Tapping this view opens the separate search screen instead of filtering here.
		findViewById(R.id.edit_search_doctor).setOnClickListener(this);
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.fe_img_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.fe_img_default);
		// Avatar downloads give up after 10000 ms; RGB_565 uses 2 bytes per pixel instead of 4.
		bitmapUtils.configDefaultConnectTimeout(10000);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
		
		mAdapter = new ZhuanjiaAdapter();
		Drawable drawable_search = getResources().getDrawable(
				R.drawable.search);
		drawable_search.setBounds(0, 0, 60, 60);
		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		txt_tou = (TextView) findViewById(R.id.txt_tou);
		img_tou2.setVisibility(View.INVISIBLE);
		txt_tou.setText("专家列表");
		img_tou.setOnClickListener(this);
		zhuanjia = (PullToRefreshListView ) findViewById(R.id.list_zhuanjia);
		pulltranslisListView = zhuanjia.getRefreshableView();
		pulltranslisListView.setAdapter(mAdapter);
		zhuanjia.setOnItemClickListener(this);
		// A pull resets paging and shows the loading row, so the reply (message 1) replaces the
		// list from offset 0.
		zhuanjia.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				lay_loading.setVisibility(View.VISIBLE);
				pb_loading.setVisibility(View.VISIBLE);
				txt_loading.setText("正在加载...");
				isReset = true;
				start = 0;
				listZhuanjia();	
			}
		});
		zhuanjia.setOnLastItemVisibleListener(this);
		// Blocks scrolling during a refresh, which also keeps onLastItemVisible from requesting a
		// page while the reset is pending.
		zhuanjia.setScrollingWhileRefreshingEnabled(false);
		
		
	}

	@Override
	protected void onResume() {
		// Runs on first show and on every return to this screen, so the list is reloaded from
		// offset 0 each time.
		isReset = true;
		start = 0;
		listZhuanjia();
		super.onResume();
	}
	
	/**
	 * Requests one page of 5 from the current start; success posts message 1 with the list under
	 * "addoctor", failure posts message -1 with the text under "err".
	 */
	private void listZhuanjia() {
		final ListZhuanjia listaddoctor = new ListZhuanjia(new IHttpURLs() {
			@Override
			public void handleErrorInfo(String errStr) {
				Message message = new Message();
				message.what = -1;
				message.getData().putString("err", errStr);
				mainHandler.sendMessage(message);
			}

			@Override
			public void despatch(Object obj, Object extras) {
			}

			@Override
			public void despatch(Object obj) {
				Message message = new Message();
				message.what = 1;
				// The result must be Serializable to go into the Bundle; any other type fails this
				// cast.
				message.getData().putSerializable("addoctor", (Serializable) obj);

				mainHandler.sendMessage(message);

			}

		}, ZhuanjiaListAct.this);
		// start goes out as text, e.g. 10 becomes "10"; the search box's text filters the pages.
		listaddoctor
				.sendLogin(UserManager.getInstance().getUserInfo().getHash(),
						start + "", "5", edit_search_doctor2.getText().toString().trim());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putInt("id",position);
			intent.putExtras(bundle);
		}catch(Exception e){
		e.printStackTrace();
		}
		}

	/**
	 * The header image closes the screen; the search field opens the search screen with isZJorD
	 * set to 1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tou:
			finish();
			break;
		case R.id.edit_search_doctor:
			Intent intent3 = new Intent(ZhuanjiaListAct.this,
					SousuoYishengAct.class);
			intent3.putExtra("isZJorD", 1);
			startActivity(intent3);
			break;
		}
	}
	 /**
	   * 滑动的时候触发的方法
	   */

		@Override
		public void onLastItemVisible() {
			// isReset stays false here, so the reply is appended and start moves past it.
			listZhuanjia();
		}
		
		
		@Override
		public void afterTextChanged(Editable arg0) {
			System.out.println("@@@@@@@@@@@@@@@");
			
			keyWsearchMD();
			
		}
		private void keyWsearchMD() {
			// Unlike page loads, searches show the mask; MainHandler hides it when the reply
			// arrives.
			loadMask.startLoad("正在加载...");
			final ListZhuanjia listaddoctor = new ListZhuanjia(
					new IHttpURLs() {
						@Override
						public void handleErrorInfo(String errStr) {
							Message message = new Message();
							message.what = -2;
							message.getData().putString("err", errStr);
							mainHandler.sendMessage(message);
						}
						@Override
						public void despatch(Object obj, Object extras) {
						}
						@Override
						public void despatch(Object obj) {
							Message message = new Message();
							message.what = 2;
							message.getData().putSerializable("searchdoctor",
									(Serializable) obj);
							mainHandler.sendMessage(message);

						}

					}, this);
			// Always asks for 7 results from offset 0; success posts message 2 under
			// "searchdoctor", failure posts message -2.
			listaddoctor.sendLogin(UserManager.getInstance().getUserInfo()
					.getHash(), "0", "7", edit_search_doctor2.getText()
					.toString().trim());		
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden first for every message kind, so it cannot stay up after any reply.
			loadMask.stopLoad();
			switch (msg.what) {
			case 1:
				// A successful reply hides the loading or "no data" row left by a refresh or an
				// error.
				lay_loading.setVisibility(View.GONE);
				pulltranslisListView.setVisibility(View.VISIBLE);
				if(isReset){
					ZhuanjiaManager.getInstance().removeADDoctor();
					isReset = false;
				}
				mAddoctorEntity = (List<ZhuanjiaEntity>) msg.getData()
						.getSerializable("addoctor");
				
				if(mAddoctorEntity!=null){
				// A null or empty page leaves start unchanged.
				if(mAddoctorEntity.size() > 0) {
					for (int i = 0; i < mAddoctorEntity.size(); i++) {
						ZhuanjiaManager.getInstance().setADDoctor(
								mAddoctorEntity.get(i));
						// Set to the list size after each row, e.g. 5 held plus 5 new gives 10, so
						// the next page request sends "10".
						start = ZhuanjiaManager.getInstance().getADDoctor().size(); 
					}
				}
			   }
				// The adapter reads the manager list directly, so this redraw shows the new rows.
				mAdapter.notifyDataSetChanged();
				zhuanjia.onRefreshComplete();
				break;
			case 2:
				// Cleared without checking isReset, so a search reply always replaces what was
				// listed.
				ZhuanjiaManager.getInstance().removeADDoctor();
				loadMask.stopLoad();
				mAddoctorEntity = (List<ZhuanjiaEntity>) msg.getData()
						.getSerializable("searchdoctor");
				Log.e("==========", "mAddoctorEntity.size():"+(mAddoctorEntity == null ? 0 : mAddoctorEntity.size()));
				if(mAddoctorEntity!=null){
				if(mAddoctorEntity.size() > 0) {		
					for (int i = 0; i < mAddoctorEntity.size(); i++) {
						// Example: 7 hits give start 7, and a later scroll to the end asks for 5
						// from "7" with the same keyword.
						ZhuanjiaManager.getInstance().setADDoctor(
								mAddoctorEntity.get(i));
						// later pages of the search follow the hits held
						start = ZhuanjiaManager.getInstance().getADDoctor().size();
					}
				}
			   }
				mAdapter.notifyDataSetChanged();
				break;
			// Shows the error, swaps the list for the "no data" row and ends the pull spinner; the
			// shared list is left as it was.
			case -1:
				mErrString = msg.getData().getString("err");
				MessageBox.paintToast(ZhuanjiaListAct.this, mErrString);
				lay_loading.setVisibility(View.VISIBLE);
				pb_loading.setVisibility(View.GONE);
				txt_loading.setText("没有相关数据");
				pulltranslisListView.setVisibility(View.GONE);
				 zhuanjia.onRefreshComplete();
				break;
			// 找专家没有结果
			case -2:
					mErrString = msg.getData().getString("err");
					// Hides the mask again after 2000 ms, on top of the stop at the top of
					// handleMessage.
					new Handler(new Handler.Callback(){
						@Override
						public boolean handleMessage(Message msg) {
							loadMask.stopLoad();
							return false;
						}}).sendEmptyMessageDelayed(0, 2000);
					
				// A failed search empties the list, so the screen shows no rows.
				ZhuanjiaManager.getInstance().removeADDoctor();
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	
	/**
	 * Row count and content come straight from the shared manager list, so any change to that list
	 * needs notifyDataSetChanged.
	 */
	class ZhuanjiaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ZhuanjiaManager.getInstance().getADDoctor().size();
		}

		@Override
		public Object getItem(int postion) {
			// Returns the position, not the entity; callers look rows up in the manager list.
			return postion;
		}

		@Override
		public long getItemId(int postion) {
			return postion;

		}

		@Override
		public View getView(final int postion, View view, ViewGroup parent) {
			// Reuses recycled rows, but binds the listeners again each time so they use this row's
			// position.
			if(view==null){
				view=getLayoutInflater().inflate(R.layout.zhuanjia_list_item, null);
			}
			
			ImageView image = (ImageView) view.findViewById(R.id.img_2);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {	
					// Looked up when clicked, so the entity is whatever sits at that position in
					// the shared list at that moment.
					final ZhuanjiaEntity obj = ZhuanjiaManager.getInstance().getADDoctor().get(postion);
					String id = obj.getDoctor_id() + "";
					Intent intent = new Intent(ZhuanjiaListAct.this,
							ADDoctorCenterAct.class);
					Bundle bundle = new Bundle();
					bundle.putString("id1", id);
					bundle.putString("truename1", obj.getTrue_name());
					bundle.putString("hospital1", obj.getHospital());
					bundle.putString("avatar1", obj.getAvatar_small());
					// Always sent as "no" from this screen.
					bundle.putString("follow1", "no");
					bundle.putString("major1", obj.getMajor());
					bundle.putString("title1", obj.getTitle());

					intent.putExtras(bundle);

					ZhuanjiaListAct.this.startActivity(intent);
				}
			});

			LinearLayout img_select = (LinearLayout) view.findViewById(R.id.img_select);
			img_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putInt("id",postion);
					intent.putExtras(bundle);	
					// Returns result code -2 with the row position under "id", then closes this
					// screen.
					ZhuanjiaListAct.this.setResult(-2, intent);
					finish();
				}
			});

			TextView ziliao = (TextView) view.findViewById(R.id.txt_ysziliao11);
			TextView ziliao2 = (TextView) view.findViewById(R.id.txt_ysziliao22);
			TextView true_name = (TextView) view.findViewById(R.id.txt_name2);
			TextView txt_be_skilled_in = (TextView) view.findViewById(R.id.txt_be_skilled_in);
			txt_be_skilled_in.setText("擅长："+ZhuanjiaManager.getInstance().getADDoctor().get(postion).getBe_skilled_in());
			TextView txt_pay = (TextView) view.findViewById(R.id.txt_pay);
			// Price text joins the appointment price, the yuan sign, price_desc and the minutes
			// unit, e.g. 50, "元/", 30, "分钟".
			txt_pay.setText(ZhuanjiaManager.getInstance()
					.getADDoctor().get(postion).getAppointment_price()
					+ "元/"+ ZhuanjiaManager.getInstance().getADDoctor().get(postion).getPrice_desc() + "分钟");
			
			
			bitmapUtils.display(image, ZhuanjiaManager.getInstance().getADDoctor().get(postion).getAvatar_small());

			ziliao2.setText(ZhuanjiaManager
					.getInstance().getADDoctor().get(postion)
					.getHospital()
					+ "  "
					+ ZhuanjiaManager.getInstance().getADDoctor()
							.get(postion).getMajor());
			ziliao.setText(ZhuanjiaManager
					.getInstance().getADDoctor().get(postion)
					.getTitle());
			true_name.setText(ZhuanjiaManager.getInstance()
					.getADDoctor().get(postion).getTrue_name());
			return view;
		}
	}

}
