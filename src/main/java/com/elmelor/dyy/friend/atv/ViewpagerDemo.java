/*
 * Runs an image carousel: four remote images are loaded into ImageViews with BitmapUtils and shown
 * in a ViewPager whose adapter reports a near-endless page count and maps each position onto an
 * image modulo the image count. A row of indicator dots, one per image, marks the current page by
 * enabling its dot and disabling the previous one. A Handler moves the pager forward every 4000
 * ms; touching the pager cancels the pending move, lifting the finger schedules a new one, and
 * onDestroy stops the cycle.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;

import java.util.ArrayList;

public class ViewpagerDemo extends Activity {
	private ViewPager viewPager;
	// 装点的容器
	private LinearLayout pointGroup;
	/**
	 * One ImageView per image address, reused for every pager position that maps to it.
	 */
	private ArrayList<ImageView> imageList;
	private boolean isJump = true;
	private int i;
	/**
	 * Controls whether the Handler reschedules itself; it is true from the end of initView until
	 * onDestroy.
	 */
	private boolean isRunning = false;
	private BitmapUtils bitmapUtils = null;
	private MyPagerAdapter myPagerAdapter = new MyPagerAdapter();
	/**
	 * The number of addresses sets the number of pages and the number of dots, because both loops
	 * and the modulo use this length.
	 */
	private final String[] imgurls = {
			"http://c.hiphotos.baidu.com/image/pic/item/5bafa40f4bfbfbed91fbb0837ef0f736aec31faf.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/9c16fdfaaf51f3de6cee3f9892eef01f3b2979ea.jpg",
			"http://img1.imgtn.bdimg.com/it/u=236510054,4126083315&fm=21&gp=0.jpg",
			"http://img2.imgtn.bdimg.com/it/u=3739230589,2456050163&fm=21&gp=0.jpg"};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_head);
		initView();
	}

	private void initView() {
		bitmapUtils = new BitmapUtils(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pointGroup = (LinearLayout) findViewById(R.id.point_group);
		imageList = new ArrayList<ImageView>();

		System.out.println("###################" + imageList.size());
		System.out.println("ninininin" + imgurls[0]);
		// 为ViewPager添加数据
		for (i = 0; i < imgurls.length; i++) {
			ImageView image = new ImageView(this);
			bitmapUtils.display(image, imgurls[i]);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// Ids run from 0 to 3, matching each image's index in imageList.
			image.setId(i);
			imageList.add(image);
			
			
			
			// 初始化装点
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 20;
			point.setLayoutParams(params);
			
			point.setBackgroundResource(R.drawable.wf_point_bg);
			// 默认选中第一个点
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}

			// 容器添加点
			pointGroup.addView(point);
		}

		viewPager.setAdapter(myPagerAdapter);
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Pressing removes the pending automatic move, so the page does not change under
				// the finger.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					System.err.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013b...");
					handler.removeMessages(0);
				}
				// Releasing removes any pending move before posting a new one 4000 ms later, so
				// only one move is ever queued and autoplay restarts with a full interval after
				// each touch.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					System.err.println("\ufffd\ubfea\ufffd\ufffd\ufffd\ufffd\u013b...");
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(0, 4000);
				}

				// Returning false leaves the event to the ViewPager, so swiping still works.
				return false;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// 手动滑动或者其他
				isJump = false;
			}

			@Override
			public void onPageSelected(int position) {
				// Maps the virtual page back to an image index: position 6 with four images gives
				// 2.
				int realPos = position % imageList.size();
				// 让指定点切换背景
				pointGroup.getChildAt(realPos).setEnabled(true);
				// lastPosition starts at 0, which matches the first dot that initView enables.
				pointGroup.getChildAt(lastPosition).setEnabled(false);
				lastPosition = realPos;
				isJump = true;
			}
		});
		
		isRunning = true;
		// isRunning is set first so the Handler keeps reposting; the first automatic move comes
		// 4000 ms after setup.
		handler.sendEmptyMessageDelayed(0, 4000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The carousel stops with the screen.
		isRunning = false;
		handler.removeMessages(0);
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages let the user and the Handler keep moving forward without
			// reaching an end; the pager starts on item 0, so there is no page to the left of the
			// first one.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 防止View重复加载
			ViewGroup parent = (ViewGroup) imageList.get(position % imageList.size()).getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
			container.addView(imageList.get(position % imageList.size()));
			return imageList.get(position % imageList.size());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The shared view is detached here and may be added again later for another position
			// with the same remainder.
			container.removeView((View) object);
		}
	}

	// 上一次的位置
	protected int lastPosition;
	/**
	 * Each message moves one page forward and posts the next one 4000 ms later for as long as
	 * isRunning stays true, that is until the screen is destroyed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// setCurrentItem fires onPageSelected, which moves the enabled dot to the new page.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			if (isRunning) {
				handler.sendEmptyMessageDelayed(0, 4000);
			}
		

		}

	};
}
