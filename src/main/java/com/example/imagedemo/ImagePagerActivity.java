/*
 * Sets up a ViewPager whose adapter makes one ImageView per URL on demand and has xUtils
 * BitmapUtils load the picture into it. Pages that leave the pager's window are removed again in
 * destroyItem.
 */
package com.example.imagedemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmelor.dyy.friend.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * Full-screen picture viewer: pages through the URLs of the extra "image_urls" (an
 * ArrayList<String>), starting at the extra "image_index".
 */
public class ImagePagerActivity extends Activity
{
	private ArrayList<String> urls;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		urls = getIntent().getStringArrayListExtra("image_urls");
		// A missing extra gives an empty pager instead of a crash.
		if (urls == null)
		{
			urls = new ArrayList<String>();
		}
		bitmapUtils = new BitmapUtils(this);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				// instantiateItem returns the ImageView itself as the page key, so plain identity
				// decides which view belongs to a page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				ImageView image = new ImageView(ImagePagerActivity.this);
				bitmapUtils.display(image, urls.get(position));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView((View) object);
			}
		});
		// Without the extra, the first page shows.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}
}
