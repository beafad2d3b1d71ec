/*
 * Shows a news screen: a pull-to-refresh list of news items under a header holding an
 * auto-advancing headline carousel with dots and a title. onResume resets paging and requests both
 * news and headlines. The network callbacks post results to MainHandler, which stores them in the
 * NewsManager and TopNewsManager singletons and then refreshes the list or rebuilds the carousel.
 * NewsAdapter and MyPagerAdapter read those singletons directly, so the stored lists are the state
 * shared between loading and display. A separate handler drives the carousel by re-posting message
 * 0 until onDestroyView clears isRunning, and tapping a news row or carousel image opens
 * WenzhangAct with that item's url and id.
 */
package com.elmelor.dyy.friend.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.atv.WenzhangAct;
import com.elmelor.dyy.friend.bean.NewEntity;
import com.elmelor.dyy.friend.bean.TopNewEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.ListNews;
import com.elmelor.dyy.friend.http.daoimpl.ListTopNews;
import com.elmelor.dyy.friend.manager.NewsManager;
import com.elmelor.dyy.friend.manager.TopNewsManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FragmentMsg extends Fragment implements OnItemClickListener, OnLastItemVisibleListener {

	private BitmapUtils bitmapUtils = null;// bitmapUtils为图片缓存
	private boolean isRunning = false;// 轮播图的开关
	private boolean isJump = true;// 轮播图属性

	private Context mContext;
	private PullToRefreshListView mPullToRefreshListView;

	private NewsAdapter myAdapter = null;

	private ListView pulltorefreshtoListView;
	private MainHandler mainHandler = new MainHandler();
	/**
	 * Offset of the next news page. It is set to the stored news count after each received item
	 * and reset to 0 on refresh or resume.
	 */
	private int start = 0;
	private int start2;
	private MyPagerAdapter myPagerAdapter = new MyPagerAdapter();
	/**
	 * Consumed by the next successful news reply, which clears stored news before adding, so a
	 * refresh replaces the list instead of appending to it.
	 */
	private boolean isReset=false;//判断是否刷新

	private ArrayList<ImageView> imageList;// 容纳imgview的集合
	private ArrayList<String> titleList;// 用于存放头条新闻标题
	private ArrayList<String> urlList;// 用于存放头条新闻的url
	private ArrayList<String> mArrayList = new ArrayList<String>();// 用于list适配器
	private ArrayAdapter<String> mAdapter;// list适配器

	private LinearLayout pointGroup;
	/**
	 * Index of the selected carousel page, taken modulo the image count; a carousel image click
	 * opens the stored headline at this index.
	 */
	private int position2;
	protected int lastPosition;// 上一个红点
	private int i;
	/**
	 * Size of the last non-empty headline reply, before any doubling. A value under 4 means the
	 * stored headline list holds each entry twice.
	 */
	public int numoftopnews;

	private TextView txt_title;// 头条新闻标题 TextView

	private ViewPager viewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// mContext is set in onAttach, which runs before onCreateView, so the cache is built with
		// the hosting activity.
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.fe_img_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.fe_img_default);
		bitmapUtils.configDiskCacheEnabled(true);
		View view = inflater.inflate(R.layout.fragment_msg, null);

		View myheadview = LayoutInflater.from(mContext).inflate(R.layout.viewpager_head, null);
		myAdapter = new NewsAdapter();

		txt_title = (TextView) myheadview.findViewById(R.id.txt_top);
		// 初始化控件
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listv_news_list);
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mArrayList);
		mPullToRefreshListView.setAdapter(myAdapter);
		mPullToRefreshListView.setOnItemClickListener(this);

		// 初始化ListView
		pulltorefreshtoListView = mPullToRefreshListView.getRefreshableView();
		// The carousel is added as a header with isSelectable false, so it scrolls with the news
		// rows but is not a selectable list item.
		pulltorefreshtoListView.addHeaderView(myheadview, null, false);
		pointGroup = (LinearLayout) myheadview.findViewById(R.id.point_group);
		viewPager = (ViewPager) myheadview.findViewById(R.id.viewpager);
		viewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing the carousel cancels the pending auto-advance and disables the list so
				// the swipe is not taken by it. On release, auto-advance resumes after 3 seconds,
				// one second longer than the regular step.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pulltorefreshtoListView.setEnabled(false);// 触摸轮播图禁用轮播图所在的listview
					handler.removeMessages(0);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.removeMessages(0);// 移除未执行的消息
					handler.sendEmptyMessageDelayed(0, 3000);
					pulltorefreshtoListView.setEnabled(true);// 碰完可以重新滑动listView
				}
				// Returning false leaves the event to the ViewPager, so manual swiping still
				// works.
				return false;
			}
		});
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {// 滑动到某个条目时，显示该红点，隐藏上一个红点，并显示对应标题
				int i = position % imageList.size();// position越界，这里要取余
				position2 = i;
				if (numoftopnews < 4) {
					// With 3 headlines stored twice (6 images), pages 3 to 5 map back to dots and
					// titles 0 to 2. For example, i = 4 gives temp = 4 - 6/2 = 1.
					if (i > (TopNewsManager.getInstance().getNew().size() / 2 - 1)) {
						int temp = i - TopNewsManager.getInstance().getNew().size() / 2;
						pointGroup.getChildAt(temp).setEnabled(true);
						pointGroup.getChildAt(lastPosition).setEnabled(false);
						txt_title.setText(titleList.get(temp));
						lastPosition = temp;
					} else {
						pointGroup.getChildAt(i).setEnabled(true);
						pointGroup.getChildAt(lastPosition).setEnabled(false);
						txt_title.setText(titleList.get(i));
						lastPosition = i;
					}
				} else {
					pointGroup.getChildAt(i).setEnabled(true);
					pointGroup.getChildAt(lastPosition).setEnabled(false);
					txt_title.setText(titleList.get(i));
					lastPosition = i;
				}

				isJump = true;// viewpager跳转为true

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				isJump = false;

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// ------头条初始化
		isRunning = true;
		// The first advance is posted 3 seconds after the view is created; handler then keeps
		// re-posting every 2 seconds while isRunning is true.
		handler.sendEmptyMessageDelayed(0, 3000);// 启动轮播图
		// ---------------

		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// start置为0，下拉刷新时重新加载并清空集合
				isReset=true;
				start=0;
				loadNews();
			}
		});
		mPullToRefreshListView.setOnLastItemVisibleListener(this);// 监听list是否到底
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message advances one page, even after isRunning turns false; only the re-post
			// depends on the flag.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			if (isRunning) {// 开关为真就跳转为下一条
				// Removing before re-posting keeps at most one advance pending, so this loop and
				// the touch listener do not stack timers.
				handler.removeMessages(0);// 移除未执行的消息
				handler.sendEmptyMessageDelayed(0, 2000);// 等待2秒执行
			}

		};
	};

	// 加载头条新闻
	private void loadTopNews() {
		// Results arrive through the callback and are handed to mainHandler as messages: what 2
		// carries the headline list and -2 an error text.
		ListTopNews listtopnews = new ListTopNews(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -2;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object obj1, Object obj2) {

			}

			@Override
			public void despatch(Object obj1) {
				Message msg = new Message();
				msg.what = 2;
				msg.getData().putSerializable("topnew", (Serializable) obj1);
				mainHandler.sendMessage(msg);
			}
		}, getActivity());
		// Headlines are always requested from 0 with 20. Each non-empty result replaces the
		// stored set rather than appending; an empty or null one keeps it.
		listtopnews.sendLogin(UserManager.getInstance().getUserInfo().getHash(), 0, 0, 20);
	}

	// ---------------从网络获取数据--------------
	private void loadNews() {
		// 获取新闻信息
		ListNews listNews = new ListNews(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object obj1, Object obj2) {

			}

			@Override
			public void despatch(Object obj1) {
				Message msg = new Message();
				msg.what = 1;
				msg.getData().putSerializable("addnew", (Serializable) obj1);
				mainHandler.sendMessage(msg);
			}
		}, getActivity());
		// Requests a page of 5 news items from start. start is 0 after a refresh or resume and
		// otherwise the stored count; with 10 items stored, the request begins at offset 10.
		listNews.sendLogin(UserManager.getInstance().getUserInfo().getHash(), 0, start, 5);
	}

	// ---------------------MainHandler----------------------
	private class MainHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取新闻成功，向list添加
			case 1:
				// The old list is cleared only when the reply arrives, not at request time, so
				// earlier rows stay visible until the new page is in.
				if (isReset) {
					NewsManager.getInstance().removeNews();
					isReset=false;
				}
				List<NewEntity> newsEntity = (List<NewEntity>) msg.getData().getSerializable("addnew");
				if (newsEntity != null && newsEntity.size() > 0) {
					for (int i = 0; i < newsEntity.size(); i++) {
						NewsManager.getInstance().setNew(newsEntity.get(i));
						// start follows the stored size after each add, so a full page of 5 on an
						// empty list leaves it at 5 for the next request.
						start = NewsManager.getInstance().getNew().size();
						System.out.println("新闻的条数试试是" + start);
					}
					myAdapter.notifyDataSetChanged();
				}
				// 延迟结束下拉刷新状态
				new Handler(new Callback() {
					public boolean handleMessage(Message msg) {
						start2 += 1;
						mPullToRefreshListView.onRefreshComplete();
						return false;
					}

				}).sendEmptyMessageDelayed(0, 500);
				break;
			// 获取头条新闻成功（如果新闻的总数小于4，则要进行特殊处理，连续添加两次）
			case 2:
				// Stored headlines are cleared before the new set is added, so repeated onResume
				// calls do not stack up entries. An empty or null reply leaves the carousel as it is.
				List<TopNewEntity> topnewsEntity = (List<TopNewEntity>) msg.getData().getSerializable("topnew");
				if (topnewsEntity == null || topnewsEntity.isEmpty()) {
					break;
				}
				TopNewsManager.getInstance().removeNews();
				numoftopnews = topnewsEntity.size();
				// Fewer than 4 headlines are stored twice, so 3 replies A B C become A B C A B C.
				// initImgView turns these into 6 pages, and onPageSelected and the dot hiding map
				// the second copy back onto the first.
				if (numoftopnews < 4) {
					if (topnewsEntity != null && topnewsEntity.size() > 0) {
						TopNewsManager.getInstance().removeNews();
						for (int i = 0; i < topnewsEntity.size(); i++) {
							TopNewsManager.getInstance().setNew(topnewsEntity.get(i));
						}
						for (int i = 0; i < topnewsEntity.size(); i++) {
							TopNewsManager.getInstance().setNew(topnewsEntity.get(i));
						}
					}
				} else {
					if (numoftopnews > 3) {
						if (topnewsEntity != null && topnewsEntity.size() > 0) {
							TopNewsManager.getInstance().removeNews();
							for (int i = 0; i < topnewsEntity.size(); i++) {
								TopNewsManager.getInstance().setNew(topnewsEntity.get(i));
							}
						}
					}

				}

				// initImgView reads the stored headlines, so it must run after they are replaced.
				// titleList has at least one entry here, because empty replies leave the switch
				// earlier.
				initImgView();
				txt_title.setText(titleList.get(0));// 头条新闻标题的更新
				myPagerAdapter.notifyDataSetChanged();
				// Setting the adapter again after imageList is rebuilt makes the pager create its
				// pages from the new ImageViews.
				viewPager.setAdapter(myPagerAdapter);
				break;
			// A headline error is read but not shown, and the carousel keeps what it displayed
			// before.
			case -2:
				String errS = msg.getData().getString("err");
				break;

			case -1:
				// A failed news request ends the refresh at once, without the 500 ms delay of the
				// success path, and shows the error text as a toast.
				mPullToRefreshListView.onRefreshComplete();
				String errStr = msg.getData().getString("err");
				MessageBox.paintToast(getActivity(), errStr);
				break;
			}
		}
	}

	// 生成头条新闻
	private void initImgView() {

		// Each call starts with new lists and an empty dot row, so the carousel reflects only the
		// headlines currently stored.
		imageList = new ArrayList<ImageView>();
		titleList = new ArrayList<String>();
		urlList = new ArrayList<String>();

		// -------轮播图的布局更新
		imageList.clear();// 初始化数据
		pointGroup.removeAllViews();

		// One image, title, url and dot is built per stored entry, duplicates included. The loop
		// counter is the field i, and each image id is its index in the stored list.
		for (i = 0; i < TopNewsManager.getInstance().getNew().size(); i++) {
			ImageView image = new ImageView(mContext);
			bitmapUtils.display(image, TopNewsManager.getInstance().getNew().get(i).getCover_url());// 异步加载
			image.setScaleType(ScaleType.CENTER_CROP);// 填充收图
			image.setId(i);// id值为序号
			imageList.add(image);// 初始化头条imgView

			titleList.add(TopNewsManager.getInstance().getNew().get(i).getTitle());// 获取第i个头条的名称
			urlList.add(TopNewsManager.getInstance().getNew().get(i).getjump_url());// 获取第i个头条新闻的跳转网页
			// The click ignores which image it was built for and opens the stored headline at
			// position2, the page currently selected.
			imageList.get(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("web", TopNewsManager.getInstance().getNew().get(position2).getjump_url());
					intent.putExtra("id", TopNewsManager.getInstance().getNew().get(position2).getId());
					intent.setClass(mContext, WenzhangAct.class);
					startActivity(intent);

				}
			});

			// 创建小圆点
			ImageView point = new ImageView(mContext);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.rightMargin = 15;
			params.gravity = Gravity.CENTER_VERTICAL;
			point.setLayoutParams(params);// 设置参数
			point.setBackgroundResource(R.drawable.wf_point_bg);
			// Only the first dot starts enabled, matching the first title shown after the rebuild.
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			pointGroup.addView(point);// 添加小圆点背景

		}
		// 头条数小于4时列表被添加了两次，隐藏多出来的小圆点
		if (numoftopnews < 4) {
			// With 3 headlines stored as 6, dots 3, 4 and 5 are hidden, leaving one visible dot
			// per distinct headline.
			for (int i = 0; i < TopNewsManager.getInstance().getNew().size() / 2; i++) {
				pointGroup.getChildAt(TopNewsManager.getInstance().getNew().size() / 2 + i).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rows are read straight from NewsManager, so calling notifyDataSetChanged after each stored
	 * change is what keeps the list in step.
	 */
	class NewsAdapter extends BaseAdapter {
		public int getCount() {
			return NewsManager.getInstance().getNew().size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused; the image, title and view count are set again for
			// every position, so no stale content from an earlier row remains.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.news_list_item, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.img_1);
			TextView txt_title1 = (TextView) convertView.findViewById(R.id.txt_title1);
			TextView txt_view_num = (TextView) convertView.findViewById(R.id.txt_view_num);// 新闻浏览量

			bitmapUtils.display(image, NewsManager.getInstance().getNew().get(position).getCover_url());
			txt_title1.setText(NewsManager.getInstance().getNew().get(position).getTitle());
			txt_view_num.setText("阅读   "+ NewsManager.getInstance().getNew().get(position).getView_num());
			return convertView;
		}
	}

	//打开点击的新闻的网页
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// 获取网页data
		intent.putExtra("web", NewsManager.getInstance().getNew().get(position - 2).getDetail_url());
		intent.putExtra("id", NewsManager.getInstance().getNew().get(position - 2).getId());//得到新闻的id
		intent.setClass(mContext, WenzhangAct.class);
		startActivity(intent);
	}

	// 头条新闻的适配器
	private class MyPagerAdapter extends PagerAdapter {
		public int getCount() {
			// The near-unbounded count lets the carousel keep moving forward. Each position wraps
			// onto imageList by modulo, so with 4 images, page 9 shows image 1.
			return Integer.MAX_VALUE;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			System.out.println("adapter的imagelist长度" + imageList.size());
			// Pages that are a multiple of imageList.size() apart share one ImageView, so it is
			// detached from any container still holding it before being added again.
			ViewGroup parent = (ViewGroup) imageList.get(position % imageList.size()).getParent();
			if (parent != null) {
				parent.removeView(imageList.get(position % imageList.size()));
			}
			container.addView(imageList.get(position % imageList.size()));
			return imageList.get(position % imageList.size());
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the page's container releases the view; the ImageView stays in imageList for
			// later positions that wrap onto it.
			container.removeView((View) object);
		}

	}

	
	
	/**
	 * Each time the list bottom becomes visible, the next page is requested from start without
	 * clearing stored news.
	 */
	public void onLastItemVisible() {
		loadNews();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads both feeds from the beginning. The news list is replaced when its
		// first page arrives, and the headlines are replaced by any non-empty reply.
		isReset=true;
		start=0;
		loadNews();
		loadTopNews();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The carousel stops with its views; onCreateView starts it again.
		isRunning = false;
		handler.removeMessages(0);
	}

}
