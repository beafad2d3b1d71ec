/*
 * Shows the logged-in user's wallet history records in a pull-to-refresh list. onCreate runs
 * initView to bind the title bar and list, then initData, which shows a loading mask and sends one
 * UserWalletHistory request with the user's hash and the arguments 0 and 10. The request callbacks
 * turn each outcome into a Message for mainHandler. The handler hides the mask and then either
 * puts a new adapter over the returned records or shows the error as a toast. Each success
 * replaces the list and adapter rather than adding to them.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.ConsumeRecordEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.UserWalletHistory;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消费记录页面
 */

public class ConsumeRecordAct extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {

	private static final String TAG = "ConsumeRecordAct";
	private PullToRefreshListView list_comsume_record;
	private MainHandler mainHandler = new MainHandler();
	private ImageView img_back, img_share;
	private TextView txt_comment;
	private ListView pulltranslisListView;
	public ConsumeRecordAdapter mConsumeRecordAdapter;
	public List<ConsumeRecordEntity> mConsumeRecords = new ArrayList<ConsumeRecordEntity>();
	private LoadMask loadMask;
	private TextView mTvRecord;
	
	/**
	 * Renders each record as two texts: a shortened message and a formatted time.
	 */
	class ConsumeRecordAdapter extends BaseAdapter{
		
		List<ConsumeRecordEntity> list;
		ConsumeRecordAdapter(List<ConsumeRecordEntity> list){
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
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
			// A recycled row is reused as is, so only a fresh row is inflated.
			if (view==null) {
				view = getLayoutInflater().inflate(R.layout.item_consume_record, null);
			}
			
			TextView tv_ditail = (TextView)view.findViewById(R.id.tv_ditail);
			TextView tv_time = (TextView)view.findViewById(R.id.tv_time);
			String strDetail = list.get(postion).getMsg();
			//对时间进行转码
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				// The time string is read as seconds and multiplied by 1000L to give milliseconds,
				// which promotes it to long with no int overflow; e.g. "1500000000" becomes
				// 1500000000000 ms. Text that is not numeric, or is outside int range, throws
				// NumberFormatException, which is caught, so tv_time keeps whatever the row showed
				// before.
				String date = sdf.format(new Date(Integer.parseInt(list.get(postion).getTime())*1000L));
				tv_time.setText(date);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			// Keeps only the text before the first full-width comma and removes "用户"; e.g.
			// "用户A消费10元，余额5元" shows "A消费10元". Without a comma, the whole message is used.
			tv_ditail.setText(strDetail.split("，")[0].replace("用户", ""));
			
			return view;
		}
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_consume_record);
		
		// initView must run first, because the success message sets the adapter on
		// pulltranslisListView, which initView assigns.
		initView();

		initData();
	}
	
	
	private void initData() {
		// Every message that reaches MainHandler stops this mask, whatever its code.
		loadMask = new LoadMask(this);
		loadMask.startLoad("加载中...");
		UserWalletHistory userWalletHistory = new UserWalletHistory(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
				// 获取消费记录失败！
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object src, Object dic) {
				
			}
			
			@Override
			public void despatch(Object values) {
				// 获取消费记录成功！
				Log.e(TAG, "111111111111111");
				// values must be Serializable, or this cast throws ClassCastException; the handler
				// then casts it back to a List of ConsumeRecordEntity.
				Message msg  =  new  Message();
				msg.what = 1;
				msg.getData().putSerializable("RecordsEntities", (Serializable) values);
				mainHandler.sendMessage(msg);
			}
		}, this);
		// Requires UserManager to hold user info; a null user makes getHash throw here.
		userWalletHistory.sendRequest(UserManager.getInstance().getUserInfo().getHash(),0,10);
	}


	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_tou);
		img_share = (ImageView) findViewById(R.id.img_tou2);
		txt_comment = (TextView) findViewById(R.id.txt_tou);

		img_back.setVisibility(View.VISIBLE);
		txt_comment.setText("消费记录");
		img_share.setVisibility(View.INVISIBLE);
		img_back.setOnClickListener(this);

		list_comsume_record = (PullToRefreshListView) findViewById(R.id.list_comsume_record);
		// The adapter is set on this inner ListView, not on the pull-to-refresh wrapper.
		pulltranslisListView = list_comsume_record.getRefreshableView();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_tou:
			finish();
			break;
		}

	}

	@Override
	public void onLastItemVisible() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	
	/**
	 * Created as a field initializer, so it is bound to the Looper of the thread that builds the
	 * activity, and it relays callback results to that thread.
	 */
	private class  MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadMask.stopLoad();
			switch (msg.what) {
			case 1:
				
				// Replaces the field with the received list; the adapter wraps that same list
				// reference.
				mConsumeRecords = (List<ConsumeRecordEntity>)msg.getData().getSerializable("RecordsEntities");
				mConsumeRecordAdapter = new ConsumeRecordAdapter(mConsumeRecords);
				pulltranslisListView.setAdapter(mConsumeRecordAdapter);
				break;
				
			case -1:  //获取消费记录错误信息
				String errString = msg.getData().getString("err");
				MessageBox.paintToast(ConsumeRecordAct.this, errString);
				break;

			default:
				break;
			}
		}
		
	}
	
}
