/*
 * Shows the signed-in user's records in a pull-to-refresh list that loads pages of 7 entries from
 * ListBingli into the shared MyBingLiManager list, and the adapter reads that list directly.
 * Network callbacks post Messages to MainHandler with a code: 2 for a loaded page, -2 for a load
 * error, 1 for a deleted record and -1 for a delete error. Resuming, pulling down and a successful
 * delete each reload from offset 0 with isReset set, so the next page replaces the stored entries
 * instead of being appended. Scrolling to the last row appends the next page, and a long press
 * deletes a record through DeleteBingLi.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.elmelor.dyy.friend.bean.BingliEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.DeleteBingLi;
import com.elmelor.dyy.friend.http.daoimpl.ListBingli;
import com.elmelor.dyy.friend.manager.MyBingLiManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.utils.DateUtil;
import com.elmelor.dyy.friend.utils.SystemUtil;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.Serializable;
import java.util.List;

public class MyCenterRBingLiAct extends Activity
		implements
			OnClickListener,
			OnItemClickListener,
			OnLastItemVisibleListener {
	private TextView txt_tou;
	private ImageView img_tou;
	private PullToRefreshListView list_my_rizi;
	/**
	 * Created during field initialisation on the main thread, so every callback's Message is
	 * handled there and can touch views.
	 */
	private MainHandler mainHandler = new MainHandler();
	private TextView txt_tou2;
	private ImageView img_tou2;
	private BitmapUtils bitmapUtils;
	private TextView txt_loading;
	private LinearLayout lay_loading;
	private ProgressBar pb_loading;
	/**
	 * Set to true before any reload from offset 0. A successful page (code 2) clears the stored
	 * list and sets it back to false, and a failed load (code -2) uses it to decide whether to
	 * show the empty state.
	 */
	private boolean isReset = false;
	private int start1;
	private int i;
	private DoctorsAdapter mAdapter;
	private String id;
	private LoadMask loadMask;
	/**
	 * Offset sent as the page start. After each loaded page it becomes the stored list's size, so
	 * after two full pages of 7 it is 14.
	 */
	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_rizi);
		loadMask = new LoadMask(this);
		// Image loader used by the adapter rows, with a disk cache under SystemUtil.SDPATH.
		// RGB_565 stores 2 bytes per pixel instead of 4.
		bitmapUtils = new BitmapUtils(this, SystemUtil.SDPATH, 0.5f, 100);
		bitmapUtils.configDefaultLoadingImage(R.drawable.fe_img_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.fe_img_default);
		bitmapUtils.configDefaultConnectTimeout(10 * 1000);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
		txt_loading = (TextView) findViewById(R.id.txt_loading);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		// The loading panel stays visible until a page arrives (code 2) or the first load fails
		// (code -2).
		lay_loading.setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.VISIBLE);
		txt_loading.setText("正在加载...");

		txt_tou = (TextView) findViewById(R.id.txt_tou);
		txt_tou2 = (TextView) findViewById(R.id.txt_tou2);
		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_tou.setOnClickListener(this);
		txt_tou2.setVisibility(View.VISIBLE);
		txt_tou2.setText("增加");
		txt_tou2.setOnClickListener(this);
		txt_tou.setText("我的病历");
		img_tou2.setVisibility(View.GONE);
		mAdapter = new DoctorsAdapter();
		list_my_rizi = (PullToRefreshListView) findViewById(R.id.list_my_rizi);
		list_my_rizi.setAdapter(mAdapter);
		list_my_rizi.setOnItemClickListener(this);
		// Pulling down restarts from offset 0, so the next page replaces the stored entries.
		list_my_rizi
				.setOnRefreshListener(new OnRefreshListener<ListView>(){

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isReset = true;
						start = 0;
						loadMyRizi();
					}
				});
		list_my_rizi.setOnLastItemVisibleListener(this);
		// Stops the user scrolling the list while a refresh is in progress.
		list_my_rizi.setScrollingWhileRefreshingEnabled(false);
		ListView listView = new ListView(this);
		list_my_rizi.getRefreshableView()
				.setOnItemLongClickListener(new OnItemLongClickListener(){

					@Override
					public boolean onItemLongClick(final AdapterView<?> parent,
							final View view, final int position, long id) {
						// The list stays disabled while the dialog is open. Both buttons, and
						// cancelling the dialog, enable it again.
						list_my_rizi.setEnabled(false);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MyCenterRBingLiAct.this);
						builder.setMessage("是否删除病历？");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The list's positions are one ahead of the stored
										// entries, so position 1 maps to entry 0. The id has to be
										// stored in the field before deleteRizi runs, because that
										// method reads it from there.
										MyCenterRBingLiAct.this.id = MyBingLiManager
												.getInstance().getADDoctor()
												.get(position - 1).getId();
										deleteRizi();
										loadMask.startLoad("正在删除");
										dialog.dismiss();
										list_my_rizi.setEnabled(true);
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										list_my_rizi.setEnabled(true);
									}
								});
						builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dialog) {
								list_my_rizi.setEnabled(true);
							}
						});
						builder.create().show();
						// Returning true consumes the long press, so onItemClick does not also
						// open the detail screen.
						return true;
					}
				});
	}

	/**
	 * Sends the user's hash and the id chosen in the dialog. Success posts code 1 with no payload,
	 * and failure posts code -1 with the error text under "err".
	 */
	private void deleteRizi() {
		DeleteBingLi deleteRizi = new DeleteBingLi(new IHttpURLs(){

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object result, Object other) {

			}

			@Override
			public void despatch(Object result) {
				Message msg = new Message();
				msg.what = 1;
				mainHandler.sendMessage(msg);
			}
		}, MyCenterRBingLiAct.this);
		deleteRizi.sendLogin(UserManager.getInstance().getUserInfo().getHash(),
				id);
	}

	/**
	 * Requests 7 entries starting at start. The result is put into the Bundle as Serializable, and
	 * the handler casts it back to List<BingliEntity>. Errors post code -2.
	 */
	private void loadMyRizi() {
		ListBingli listmydoctor = new ListBingli(new IHttpURLs(){

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -2;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object result, Object other) {
			}

			@Override
			public void despatch(Object result) {
				Message msg = new Message();
				msg.what = 2;
				msg.getData().putSerializable("myrizi", (Serializable) result);
				mainHandler.sendMessage(msg);
			}
		}, MyCenterRBingLiAct.this);
		listmydoctor.sendLogin(UserManager.getInstance().getUserInfo()
				.getHash(), start + "", "7");
	}

	/**
	 * The header image closes the screen, and the "增加" text opens ZengjiaBingLiAct.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_tou :
				finish();
				break;

			case R.id.txt_tou2 :
				Intent intent = new Intent(this, ZengjiaBingLiAct.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Runs on every return to this screen, for example after adding a record, so the list is
	 * rebuilt from offset 0 and shows the new entry.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		lay_loading.setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.VISIBLE);
		txt_loading.setText("正在加载...");
		isReset = true;
		start = 0;
		loadMyRizi();
	}

	/**
	 * Runs on the main thread and turns callback codes into list, loading-panel and toast updates.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Only a failure while reloading from offset 0 hides the list and shows "没有相关数据".
				// A failed next-page load leaves the rows already shown in place.
				case -2 :
					if (isReset) {
						list_my_rizi.onRefreshComplete();
						lay_loading.setVisibility(View.VISIBLE);
						pb_loading.setVisibility(View.GONE);
						txt_loading.setText("没有相关数据");
						list_my_rizi.setVisibility(View.GONE);
					}
					// A message delayed by 500 ms ends the pull-to-refresh indicator and
					// increments start1.
					Handler mHandler = new Handler(new Handler.Callback(){

						@Override
						public boolean handleMessage(Message msg) {
							start1++;
							list_my_rizi.onRefreshComplete();
							return false;
						}
					});
					mHandler.sendEmptyMessageDelayed(0, 500);
					String errString = msg.getData().getString("err");
					break;
				// On a reload from offset 0, the stored entries are cleared before the new page is
				// appended, so refreshed rows are not duplicated.
				case 2 :
					if (isReset) {
						MyBingLiManager.getInstance().removeADDoctor();
						isReset = false;
					}
					lay_loading.setVisibility(View.GONE);
					list_my_rizi.setVisibility(View.VISIBLE);
					List<BingliEntity> addoctorEntity = (List<BingliEntity>) msg
							.getData().getSerializable("myrizi");

					// A null or empty page appends nothing and leaves start unchanged, so the next
					// scroll to the end asks for the same offset again.
					if (addoctorEntity != null && addoctorEntity.size() > 0) {
						for (int i = 0; i < addoctorEntity.size(); i++) {
							MyBingLiManager.getInstance()
									.setADDoctor(addoctorEntity.get(i));

							// Tracks the stored size after each append. With 7 entries stored and
							// a page of 3, start ends at 10.
							start = (MyBingLiManager.getInstance()
									.getADDoctor().size());

						}
					}
					mAdapter.notifyDataSetChanged();
					Handler mHandler1 = new Handler(new Handler.Callback(){

						@Override
						public boolean handleMessage(Message msg) {
							start1++;
							list_my_rizi.onRefreshComplete();
							return false;
						}
					});
					mHandler1.sendEmptyMessageDelayed(0, 500);
					break;
				// A failed delete hides the mask, redraws the list and shows the server's error
				// text in a toast.
				case -1 :

					loadMask.stopLoad();
					mAdapter.notifyDataSetChanged();
					list_my_rizi.onRefreshComplete();
					String errString2 = msg.getData().getString("err");
					MessageBox.paintToast(MyCenterRBingLiAct.this, errString2);
					break;
				// After a delete, the list is reloaded from offset 0 so the removed record
				// disappears from the stored entries.
				case 1 :
					loadMask.stopLoad();
					isReset = true;
					start = 0;
					loadMyRizi();
					list_my_rizi.onRefreshComplete();
					MessageBox.paintToast(MyCenterRBingLiAct.this, "删除成功");
				default :
					break;
			}
		}

	}

	/**
	 * Reads straight from MyBingLiManager's list, so the row count follows that list.
	 * notifyDataSetChanged is called after each change to it.
	 */
	class DoctorsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return MyBingLiManager.getInstance().getADDoctor().size();
		}

		int position2;

		@Override
		public Object getItem(int postion) {
			position2 = postion;
			return position2;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View view, ViewGroup parent

		) {
			if (view == null) {
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(R.layout.my_rizi_list_item, null);
			}
			ImageView image = (ImageView) view.findViewById(R.id.img_1);
			TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
			TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
			TextView txt_context = (TextView) view
					.findViewById(R.id.txt_context);
			// Shows the first picture URL, so each entity's picture array needs at least one
			// element.
			bitmapUtils.display(image, MyBingLiManager.getInstance()
					.getADDoctor().get(postion).getPic_list()[0]);
			try {
				// The stored time is in seconds and is multiplied by 1000 for milliseconds, so
				// "60" becomes 60000. If it cannot be parsed, a reused row keeps its previous time
				// text.
				Long timeMillis = Long.parseLong(MyBingLiManager.getInstance()
						.getADDoctor().get(postion).getTime())
						* 1000l;
				txt_time.setText(DateUtil.format(timeMillis,
						"yyyy-MM-dd HH:mm"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			;
			txt_title.setText(MyBingLiManager.getInstance().getADDoctor()
					.get(postion).getTitle());
			txt_context.setText(MyBingLiManager.getInstance().getADDoctor()
					.get(postion).getContent());

			return view;
		}
	}

	/**
	 * Passes position minus one as the index into MyBingLiManager's list for BingLiDetailAct, the
	 * same one-row offset used when deleting.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		{
			Intent intent2 = new Intent(MyCenterRBingLiAct.this,
					BingLiDetailAct.class);
			Bundle budle = new Bundle();
			budle.putInt("position", position - 1);
			intent2.putExtras(budle);
			startActivity(intent2);
		}
	}

	/**
	 * Reaching the last row requests the next page from the current start without setting isReset,
	 * so the results are appended.
	 */
	@Override
	public void onLastItemVisible() {
		loadMyRizi();
	}
}
