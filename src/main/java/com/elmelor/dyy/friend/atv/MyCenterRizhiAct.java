/*
 * Shows the signed-in user's log entries in a pull-to-refresh list, fetched seven at a time
 * through ListRizi and kept in the shared MyRiziManager list that the adapter reads directly.
 * Network callbacks never touch views; they post a Message to MainHandler, where code 2 appends a
 * page, -2 reports a load error, 1 reports a deleted entry and -1 a failed delete. The fields
 * start and isReset carry the paging state between a request and its reply. A long press asks for
 * confirmation, deletes the entry and then reloads from offset zero.
 */
package com.elmelor.dyy.friend.atv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.RiziEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.DeleteRizi;
import com.elmelor.dyy.friend.http.daoimpl.ListRizi;
import com.elmelor.dyy.friend.manager.MyRiziManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.utils.DateUtil;
import com.elmelor.dyy.friend.utils.SystemUtil;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.Serializable;
import java.util.List;

public class MyCenterRizhiAct extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {

	private TextView txt_loading;
	private LinearLayout lay_loading;
	private ProgressBar pb_loading;
	private ImageView img_tou;
	private TextView txt_tou;
	private TextView txt_tou2;
	private ImageView img_tou2;

	private DoctorsAdapter mAdapter;
	private PullToRefreshListView list_my_rizi;
	private MainHandler mainHandler = new MainHandler();

	private BitmapUtils bitmapUtils;
	/**
	 * Offset sent with each page request. It is set to 0 before a full reload and to the stored
	 * entry count after each page, so after a first page of 7 entries the next request asks from
	 * 7.
	 */
	private int start = 0;
	/**
	 * When true, the next successful page clears the stored list before appending, and a load
	 * error shows the no-data panel instead of the list.
	 */
	private boolean isReset = false;
	private int start1;
	private LoadMask loadMask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_rizi);
		loadMask = new LoadMask (this);
		// Row pictures are loaded through this loader, with a placeholder while loading and on
		// failure. RGB_565 uses two bytes per pixel instead of four.
		bitmapUtils = new BitmapUtils(this, SystemUtil.SDPATH, 0.5f, 100);
		bitmapUtils.configDefaultLoadingImage(R.drawable.fe_img_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.fe_img_default);
		bitmapUtils.configDefaultConnectTimeout(10000);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);

		txt_loading = (TextView) findViewById(R.id.txt_loading);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		txt_tou = (TextView) findViewById(R.id.txt_tou);
		txt_tou2 = (TextView) findViewById(R.id.txt_tou2);
		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_tou.setOnClickListener(this);
		// The header's right side becomes a text "add" button, and its image is hidden.
		txt_tou2.setVisibility(View.VISIBLE);
		txt_tou2.setText("增加");
		txt_tou2.setOnClickListener(this);
		txt_tou.setText("我的日志");
		img_tou2.setVisibility(View.GONE);

		mAdapter = new DoctorsAdapter();
		list_my_rizi = (PullToRefreshListView) findViewById(R.id.list_my_rizi);
		list_my_rizi.setAdapter(mAdapter);
		list_my_rizi.setOnItemClickListener(this);
		// Pulling down marks a reset and asks again from offset 0, so the reply replaces the whole
		// list.
		list_my_rizi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isReset = true;
				start = 0;
				loadMyRizi();
			}

		});
		list_my_rizi.setOnLastItemVisibleListener(this);
		list_my_rizi.setScrollingWhileRefreshingEnabled(false);

		ListView actualListView = new ListView(this);
		list_my_rizi.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long rowId) {
						// The list stays disabled while the dialog is open. Either button, or
						// cancelling the dialog, enables it again.
						list_my_rizi.setEnabled(false);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MyCenterRizhiAct.this);
						builder.setMessage("是否删除日志？");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Row positions count the list header, so position - 1
										// indexes the stored list. The id must be stored before
										// deleteRizi runs, because it reads this field.
										id = MyRiziManager.getInstance()
												.getADDoctor().get(position - 1)
												.getId();
										deleteRizi();
										loadMask.startLoad("正在删除");
										dialog.dismiss();
										list_my_rizi.setEnabled(true);

									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										list_my_rizi.setEnabled(true);
									}
								});
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								list_my_rizi.setEnabled(true);
							}
						});
						builder.create().show();
						return true;
					}
				});
	}
	/**
	 * Id of the entry chosen for deletion, written by the confirm button and read by deleteRizi.
	 */
	private String id;
	/**
	 * Sends the delete with the user's hash and the chosen id. Success posts code 1, and an error
	 * posts -1 with the text under "err". The two-argument callback does nothing.
	 */
	private void deleteRizi() {
		DeleteRizi deleteRizi = new DeleteRizi(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object data, Object extra) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void despatch(Object data) {
				Message msg = new Message();
				msg.what=1;
				mainHandler.sendMessage(msg);
			}

		}, this);
		deleteRizi.sendLogin(UserManager.getInstance().getUserInfo().getHash(),
				id);
	}

	/**
	 * Requests up to "7" entries from offset start. A reply posts code 2 with the list under
	 * "myrizi", so the data must be Serializable. An error posts -2.
	 */
	private void loadMyRizi() {
		ListRizi listmydoctor = new ListRizi(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -2;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object data, Object extra) {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void despatch(Object data) {
				Message msg = new Message();
				msg.what = 2;
				msg.getData().putSerializable("myrizi",
						(Serializable) data);
				mainHandler.sendMessage(msg);
			}
		}, this);
		listmydoctor.sendLogin(UserManager.getInstance().getUserInfo()
				.getHash(), start + "", "7");
	}
	@Override
	public void onClick(View v) {
		// The back image closes the screen. The add text opens ZengjiaRiziAct, and onResume
		// reloads the list when the user returns.
		switch (v.getId()) {
		case R.id.img_tou:
			finish();
			break;
		case R.id.txt_tou2:
			Intent intent = new Intent(this,ZengjiaRiziAct.class);
			startActivity(intent);
			break;
		}
	}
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
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long arg3) {
		Intent intent2 = new Intent(this, RiziDetailAct.class);
		Bundle budle = new Bundle();
		// The detail screen receives only an index into the shared list, adjusted for the header
		// row.
		int position = postion - 1;// 首项头
		budle.putInt("position", position);
		intent2.putExtras(budle);
		startActivity(intent2);
	}

	@Override
	public void onLastItemVisible() {
		loadMyRizi();
	}

	/**
	 * Reads entries straight from MyRiziManager, so its count is that list's size, and
	 * notifyDataSetChanged must follow every change to that list. getItem returns the position,
	 * not the entry.
	 */
	class DoctorsAdapter extends BaseAdapter {
		int position2;

		@Override
		public int getCount() {
			return MyRiziManager.getInstance().getADDoctor().size();
		}

		@Override
		public Object getItem(int postion) {
			position2 = postion;
			return postion;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View view, ViewGroup parent) {
			// Recycled rows are reused; only a missing row is inflated.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.my_rizi_list_item,
						null);
			}

			ImageView image = (ImageView) view.findViewById(R.id.img_1);
			TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
			TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
			TextView txt_context = (TextView) view
					.findViewById(R.id.txt_context);

			// Each row shows the first picture of its entry.
			bitmapUtils.display(image, MyRiziManager.getInstance()
					.getADDoctor().get(postion).getPic_list()[0]);
			try {
				// The time field holds seconds as text and is scaled to milliseconds, so "100"
				// becomes 100000. If parsing fails the text is not set, and a recycled row keeps
				// its earlier time.
				Long timeMillis = Long.parseLong(MyRiziManager.getInstance().getADDoctor()
						.get(postion).getTime()) * 1000;
				txt_time.setText(DateUtil.format(timeMillis, "yyyy-MM-dd HH:mm"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			txt_title.setText(MyRiziManager.getInstance().getADDoctor()
					.get(postion).getTitle());
			txt_context.setText(MyRiziManager.getInstance().getADDoctor()
					.get(postion).getContent());
			return view;
		}
	}

	@SuppressLint("HandlerLeak")
	private class MainHandler extends Handler {

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Load failed. On a reset the list is hidden and the no-data text is shown. In every
			// case the refresh indicator is cleared after 500 ms.
			case -2:
				if (isReset) {
					list_my_rizi.onRefreshComplete();
					lay_loading.setVisibility(View.VISIBLE);
					pb_loading.setVisibility(View.GONE);
					txt_loading.setText("没有相关数据");
					list_my_rizi.setVisibility(View.GONE);
				}
				// The delay lets the refresh indicator finish before it is cleared.
				new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							start1 += 1;
							list_my_rizi.onRefreshComplete();
							return false;
						}
					}).sendEmptyMessageDelayed(0, 500);
				String errString = msg.getData().getString("err");
				break;

			// Delete failed: the mask is closed and the server's error text is shown as a toast.
			case -1:
				loadMask.stopLoad();
				mAdapter.notifyDataSetChanged();
				list_my_rizi.onRefreshComplete();
				String errString2 = msg.getData().getString("err");
				MessageBox.paintToast(MyCenterRizhiAct.this, errString2);
				break;
			// Delete succeeded: the list is reloaded from zero with a reset, so the old entries
			// are dropped when the new page arrives.
			case 1:
				loadMask.stopLoad();
				isReset = true;
				start = 0;
				loadMyRizi();
				list_my_rizi.onRefreshComplete();
				MessageBox.paintToast(MyCenterRizhiAct.this, "删除成功");
				break;
				
				
				
			// A page arrived. On a reset the stored list is cleared first and the flag is turned
			// off, so later pages append.
			case 2:
				if (isReset) {
					MyRiziManager.getInstance().removeADDoctor();
					isReset = false;
				}
				lay_loading.setVisibility(View.GONE);
				list_my_rizi.setVisibility(View.VISIBLE);
				List<RiziEntity> addoctorEntity = (List<RiziEntity>) msg
						.getData().getSerializable("myrizi");
				if (addoctorEntity != null && addoctorEntity.size() > 0) {
					// After each append, start follows the stored size. With a reset and 7 entries
					// start becomes 7, and a following page of 5 makes it 12. An empty or null
					// page changes neither the list nor start.
					for (int i = 0; i < addoctorEntity.size(); i++) {
						MyRiziManager.getInstance().setADDoctor(
								addoctorEntity.get(i));
						start = MyRiziManager.getInstance().getADDoctor()
								.size();
					}
				}
				mAdapter.notifyDataSetChanged();
				// Clears the refresh indicator 500 ms after the list is redrawn.
				new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						start1 += 1;
						list_my_rizi.onRefreshComplete();
						return false;
					}
				}).sendEmptyMessageDelayed(0, 500);
				break;
			}
		}
	}
}
