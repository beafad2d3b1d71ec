/*
 * Chat screen whose list shows a fixed twenty rows. Each row is inflated from the left-bubble row
 * layout, with only the left bubble visible and no message text bound. The send bar is hidden in
 * initView, and a click on the send button only increments clickCount.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.socket.dbmaster.SingleContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class ChatAct extends Activity implements View.OnClickListener {
	private PullToRefreshListView list_chat;
	private EditText txt_send;
	private Button btn_sendMsg;
	private ChatAdapter myAdapter;
	private BitmapUtils bitmapUtils = null;
	private LinearLayout lin_sendmsg;
	/**
	 * Starts at 1 and goes up by one on each click delivered to onClick.
	 */
	private int clickCount = 1;
	private List<SingleContext> mDataArrays = new ArrayList<SingleContext>();
	

	public List<SingleContext> getmDataArrays() {
		return mDataArrays;
	}


	public void setmDataArrays(List<SingleContext> mDataArrays) {
		this.mDataArrays = mDataArrays;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initView();
	}

	private void initView() {
		list_chat = (PullToRefreshListView) findViewById(R.id.list_chat);

		txt_send = (EditText) findViewById(R.id.txt_send);
		btn_sendMsg = (Button) findViewById(R.id.btn_sendMsg);
		lin_sendmsg = (LinearLayout) findViewById(R.id.lin_sendmsg);
		lin_sendmsg.setVisibility(View.GONE);
		btn_sendMsg.setOnClickListener(this);
		myAdapter = new ChatAdapter(this);
		bitmapUtils = new BitmapUtils(this);
		list_chat.setAdapter(myAdapter);
		
	}

	@Override
	public void onClick(View v) {
		clickCount++;
	}



	class ChatAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Looked up by row position in getView; a missing entry means the row is inflated anew.
		 */
		private Map<Integer, View> mapView = new HashMap<Integer, View>();
		@SuppressWarnings("unused")
		private int default_img;

		public ChatAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count is fixed at twenty, whatever mDataArrays holds.
			return 20;
		}

		@Override
		public Object getItem(int postion) {
			// Each item is its own position, boxed as an Integer, and ids equal positions too.
			return postion;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// The view passed in by the list is not used. Rows come from mapView or from a fresh
			// inflate with no parent, and the ViewHolder is kept as the row's tag.
			View view1 = mapView.get(postion);
			if (view1 == null) {
				view1 = mInflater.inflate(R.layout.chat_listview_item_left, null);
				viewHolder = new ViewHolder();
				viewHolder.datetime_l = (TextView) view1.findViewById(R.id.datetime_l);
				viewHolder.txt_l = (TextView) view1.findViewById(R.id.txt_l);
				viewHolder.img_avater_l = (ImageView) view1.findViewById(R.id.img_avater_l);
				viewHolder.re_l = (RelativeLayout) view1.findViewById(R.id.re_l);
				viewHolder.datetime_r = (TextView) view1.findViewById(R.id.datetime_r);
				viewHolder.txt_r = (TextView) view1.findViewById(R.id.txt_r);
				viewHolder.img_avater_r = (ImageView) view1.findViewById(R.id.img_avater_r);
				viewHolder.re_r = (RelativeLayout) view1.findViewById(R.id.re_r);
				view1.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view1.getTag();
			}
			// Every row currently shows only the left-hand bubble
			viewHolder.re_r.setVisibility(View.GONE);
			viewHolder.re_l.setVisibility(View.VISIBLE);
			viewHolder.txt_l.setVisibility(View.VISIBLE);

			return view1;
		}

		/**
		 * Holds the views of both the left and the right bubble found in the row layout, so
		 * getView can show one side without searching again.
		 */
		class ViewHolder {
			public TextView datetime_l;
			public TextView txt_l;
			public ImageView img_avater_l;
			public RelativeLayout re_l;
			public TextView datetime_r;
			public TextView txt_r;
			public ImageView img_avater_r;
			public RelativeLayout re_r;

		}

	}

}
