/*
 * Shows a message centre: a header with notice, meeting and chat entries, and a pull-to-refresh
 * list with one row per conversation partner. A daemon Timer started in onCreate and each
 * pull-down both fire three GetMsgListAll requests, for people, notices and meetings. Their
 * callbacks post Messages to MainHandler with codes 3, 2 and 1, or -1/-2 on error. MainHandler
 * rebuilds the rows from AllMsgManager, updates the header badges and ends the refresh animation.
 * Tapping a row opens XiaoXiAct for the other user of that message, and onDestroy stops the
 * polling.
 */
package com.elmelor.dyy.friend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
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
import com.elmelor.dyy.friend.atv.ChatAct;
import com.elmelor.dyy.friend.atv.XiaoXiAct;
import com.elmelor.dyy.friend.atv.msg.MeetActivity;
import com.elmelor.dyy.friend.atv.msg.NoticeActivity;
import com.elmelor.dyy.friend.bean.MsgEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.msg.GetMsgListAll;
import com.elmelor.dyy.friend.manager.AllMsgManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.utils.StringUtil;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentNews extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	private TextView txt_meet,txt_sys_content,txt_news,txt_meet_news;
	private PullToRefreshListView  lv_content;
	private OrderApdater apdater = null;			
	/**
	 * Backing list read by OrderApdater. MainHandler case 3 only clears it and appends to it, so
	 * the adapter always reads this same instance.
	 */
	private List<MsgEntity> orderEntities = new ArrayList<MsgEntity>();
	private String hash = "";
	/**
	 * Passed as the time argument of each request; nothing here changes them from 0.
	 */
	private long timeLine_people = 0,timeLine_notice = 0,timeLine_meet = 0;
	/**
	 * Request size: notices and meetings ask for 20 entries, while the people list asks for
	 * page+80, that is 100.
	 */
	private int page = 20;
	/**
	 * Bound to the Looper of the thread constructing the fragment, so results from timer and
	 * request threads reach the views on that thread.
	 */
	private MainHandler mainHandler = new MainHandler();
	private BitmapUtils bitmapUtils=null;
	private Timer timer=null;
	/**
	 * Cleared in onDestroy so that a timer tick starting after destruction sends no requests.
	 */
	private boolean isDesc = true;
	private LinearLayout lay_sys_content,lin_huizhengshi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		hash = UserManager.getInstance().getUserInfo().getHash();
		View view = inflater.inflate(R.layout.fragment_news, null);
		intiView(view);
		
		return view;
	}
	
	private void intiView(View view){
		// The header is inflated separately and added to the inner ListView below; its clicks go
		// to onClick, not onItemClick.
		View hearder = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news_heard,  null);
		txt_meet = (TextView)hearder.findViewById(R.id.txt_meet);
		txt_meet.setOnClickListener(this);
		
		lay_sys_content = (LinearLayout)hearder.findViewById(R.id.lay_sys_content);
		lay_sys_content.setOnClickListener(this);
		lin_huizhengshi = (LinearLayout)hearder.findViewById(R.id.lin_huizhengshi);
		lin_huizhengshi.setOnClickListener(this);
		txt_sys_content =  (TextView)hearder.findViewById(R.id.txt_sys_content);
		txt_sys_content.setOnClickListener(this);
		txt_news = (TextView)hearder.findViewById(R.id.txt_news);
		txt_meet_news=(TextView)hearder.findViewById(R.id.txt_meet_news);

		hash = UserManager.getInstance().getUserInfo().getHash();
		// Row avatars show fe_ico_user while loading and when loading fails.
		bitmapUtils=new BitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.fe_ico_user);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.fe_ico_user);
		lv_content = (PullToRefreshListView)view.findViewById(R.id.lv_content);
		
		apdater = new OrderApdater();
		// The header is added before setAdapter, and isSelectable false keeps it from producing
		// item clicks.
		lv_content.getRefreshableView().addHeaderView(hearder, null, false);
		lv_content.setAdapter(apdater);
		
		// Scrolling stays locked until onRefreshComplete is called from MainHandler case -1, -2
		// or 3.
		lv_content.setScrollingWhileRefreshingEnabled(false);
		lv_content.setOnRefreshListener(this);
		lv_content.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txt_sys_content:
		case R.id.lay_sys_content:
			Intent intentNotice =new Intent(getActivity(), NoticeActivity.class);
			startActivity(intentNotice);
			
			break;
		case R.id.lin_huizhengshi:
			Intent intent = new Intent(getActivity(), ChatAct.class);
			startActivity(intent);
			break;
		case R.id.txt_meet:
			Intent intentMeet =new Intent(getActivity(), MeetActivity.class);
			startActivity(intentMeet);
			break;
	}
	}

	/**
	 * Adapter over orderEntities. getItem returns the position rather than the entity, so callers
	 * index getOrderEntities() themselves, as onItemClick does.
	 */
	private class OrderApdater extends BaseAdapter {
		@Override
		public int getCount() {
			return getOrderEntities().size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}		
		@Override
		public long getItemId(int position) {
			return position;
		}		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MsgEntity info = getOrderEntities().get(position);
			HolderView holderView;
			// Rows are recycled: a new row is inflated and its views cached in a HolderView tag
			// only when no convertView is passed in.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_news_list_item, null);
				
				holderView.image = (ImageView)convertView.findViewById(R.id.img_avatar);
				holderView.name =  (TextView)convertView.findViewById(R.id.txt_name);
				holderView.content =  (TextView)convertView.findViewById(R.id.txt_content);
				holderView.time =  (TextView)convertView.findViewById(R.id.txt_time);

				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			// show the other party of the conversation
			String id = UserManager.getInstance().getUserInfo().getUser_id();
			if(Long.toString(info.getUser_id()).equals(id)){
				if (info.getTo_avatar_small()!=null&&!info.getTo_avatar_small().equals("")&&info.getTo_avatar_small().contains("http://")) {
					bitmapUtils.display(holderView.image, info.getTo_avatar_small());
				}else{
					holderView.image.setImageResource(R.drawable.fe_ico_user);
				}
				
				holderView.name.setText(info.getTo_true_name());
			}else{
				if (info.getAvatar_small()!=null&&!info.getAvatar_small().equals("")&&info.getAvatar_small().contains("http://")) {
					bitmapUtils.display(holderView.image, info.getAvatar_small());
				}else{
					holderView.image.setImageResource(R.drawable.fe_ico_user);
				}
				
				holderView.name.setText(info.getTrue_name());
			}
			
			holderView.content.setText(info.getContent());
			// The time is multiplied by 1000 so StringUtil receives milliseconds; for example,
			// 1500 becomes 1500000.
			holderView.time.setText(StringUtil.getDateString(info.getTime()*1000L, false));
			
			return convertView;
		}

	}

	private class HolderView implements Serializable {
		private static final long serialVersionUID = 1L;
		private ImageView 			image;
		private TextView 			name;
		private TextView 			content;
		private TextView 			time;
	}

	public List<MsgEntity> getOrderEntities() {
		return orderEntities;
	}
	/**
	 * Appends rather than replaces, so callers must clear the list first, as MainHandler case 3
	 * does.
	 */
	public void setOrderEntities(List<MsgEntity> orderEntities) {
		this.orderEntities.addAll(orderEntities);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// The list position counts two rows ahead of the data, so 2 is subtracted to index
		// orderEntities; position 2 maps to the first entity.
		int pos = arg2-2;
		 MsgEntity info = getOrderEntities().get(pos);
		 String sendid;
		 String name;
		 String id = UserManager.getInstance().getUserInfo().getUser_id();
			// The partner is chosen as in getView: the recipient's id and name when the current
			// user sent the message, otherwise the sender's.
			if(Long.toString(info.getUser_id()).equals(id)){
				sendid =  Long.toString(info.getTo_user_id());
				name = info.getTo_true_name();
			}else{
				sendid =  Long.toString(info.getUser_id());
				name = info.getTrue_name();
			}
		
		
		Intent intent = new Intent(getActivity(), XiaoXiAct.class);
		Bundle bundle=new Bundle();
		bundle.putString("sendid", sendid);
		bundle.putString("name", name);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The manager's lists are cleared before the three requests go out; case 3 clears them
		// again before filling them from the response.
		AllMsgManager.getInstance().getPeoList().clear();
		AllMsgManager.getInstance().getMsgMap().clear();
		getPeopleList();
		getNoticeList();
		getMeetList();
		
	}	
	
	private void getPeopleList(){
		GetMsgListAll getMsgListAll =new GetMsgListAll(new IHttpURLs() {

			@Override
			public void despatch(Object o, Object ob) {
				// A two-argument despatch is treated as an error: it posts code -2 with the second
				// argument's text as the message.
				Message msg = new Message();
				msg.what = -2;
				msg.getData().putString("err", ob.toString());
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object o) {
				Message msg = new Message();
				msg.what = 3;
				msg.getData().putSerializable("list", (Serializable) o);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}
	}, getActivity());
		// The second argument 3 pairs with handler code 3 for the people list; getNoticeList and
		// getMeetList pass 2 and 1 to match codes 2 and 1.
		getMsgListAll.send(hash, 3, -1, timeLine_people, page+80);
	}
	private void getNoticeList(){
		GetMsgListAll getMsgListAll =new GetMsgListAll(new IHttpURLs() {

			@Override
			public void despatch(Object o, Object ob) {
				Message msg = new Message();
				msg.what = -2;
				msg.getData().putString("err", ob.toString());
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object o) {
				Message msg = new Message();
				msg.what = 2;
				msg.getData().putSerializable("list", (Serializable) o);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}
	}, getActivity());
		getMsgListAll.send(hash, 2, -1, timeLine_notice, page);
	}
	private void getMeetList(){
		GetMsgListAll getMsgListAll =new GetMsgListAll(new IHttpURLs() {

			@Override
			public void despatch(Object o, Object ob) {
				Message msg = new Message();
				msg.what = -2;
				msg.getData().putString("err", ob.toString());
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object o) {
				Message msg = new Message();
				msg.what = 1;
				msg.getData().putSerializable("list", (Serializable) o);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}
	}, getActivity());
		getMsgListAll.send(hash, 1, -1, timeLine_meet, page);
		
	}
	
	private class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -2:
			case -1:
				// Any error ends the pull-to-refresh state and shows the message as a toast.
				lv_content.onRefreshComplete();
				String errString = msg.getData().getString("err");
				
				MessageBox.paintToast(getActivity(), errString);
				break;
			case 1:
				List<MsgEntity> infoEntityMeet=(List<MsgEntity>)msg.getData().getSerializable("list");
				// A non-empty meeting list shows the meeting badge. An empty or missing list hides
				// it with INVISIBLE, which keeps its space in the layout.
				if (infoEntityMeet!=null&&infoEntityMeet.size()>0) {
				MsgEntity entity = infoEntityMeet
						.get(infoEntityMeet.size() - 1);
				txt_meet_news.setVisibility(View.VISIBLE);
			
					
				} else {
					txt_meet_news.setVisibility(View.INVISIBLE);
				}
				break;			
			case 2:
				List<MsgEntity> infoEntityNotice=(List<MsgEntity>)msg.getData().getSerializable("list");
				if (infoEntityNotice!=null&&infoEntityNotice.size()>0) {
					// The last entry's content becomes the notice preview; when the list is empty
					// the preview text is left as it was.
					MsgEntity msgEntity = infoEntityNotice
							.get(infoEntityNotice.size() - 1);						
					txt_sys_content.setText(msgEntity.getContent());
					txt_news.setVisibility(View.VISIBLE);
				} else {
					txt_news.setVisibility(View.INVISIBLE);
				}
				break;
			case 3:
				// All state is cleared first so the rows reflect only this response; an empty or
				// missing list therefore leaves the list empty.
				AllMsgManager.getInstance().getPeoList().clear();
				AllMsgManager.getInstance().getMsgMap().clear();
				getOrderEntities().clear();
				List<MsgEntity> infoEntityPeople=(List<MsgEntity>)msg.getData().getSerializable("list");
				if(infoEntityPeople!=null&&infoEntityPeople.size()>0){
					// setMsg fills AllMsgManager from the raw messages, and its people list
					// becomes the rows shown.
					AllMsgManager.getInstance().setMsg(infoEntityPeople);
					setOrderEntities(AllMsgManager.getInstance().getPeoList());
					MsgEntity entity = infoEntityPeople
							.get(infoEntityPeople.size() - 1);					
				}
				apdater.notifyDataSetChanged();
				lv_content.onRefreshComplete();
				break;

			}
		}

	}
	// polls all three message lists every 5 seconds after a 1 second delay
	private void startHead(){
		// Timer(true) runs on a daemon thread, so it does not keep the process alive. The requests
		// start from that thread, and their results return through mainHandler.
		timer = new Timer(true);				
		timer.schedule(new TimerTask() {
			public void run() {
						if (isDesc) {
							getPeopleList();
							getNoticeList();
							getMeetList();
						}
			}
		}, 1000, 5000);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Polling begins in onCreate, before onCreateView has built the views.
		startHead();
	}	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing isDesc stops any later tick from sending requests, and cancel ends the
		// schedule.
		isDesc=false;
		if (timer!=null) {
			timer.cancel();
		}
	}
}
