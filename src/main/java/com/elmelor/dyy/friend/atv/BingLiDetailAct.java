/*
 * Shows one record from MyBingLiManager's list, picked by the Intent's "position" extra: its
 * title, formatted time, content and up to ten pictures loaded through BitmapUtils. initView fills
 * the views and collects the record's picture URLs into imgurls in the same order as listimg, so
 * the view at index i shows URL i. Tapping a picture sends the whole URL list and that index to
 * ImagePagerActivity. Tapping the header's left image closes the screen.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.imagedemo.ImagePagerActivity;
import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.manager.MyBingLiManager;
import com.elmelor.dyy.friend.utils.DateUtil;
import com.elmelor.dyy.friend.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class BingLiDetailAct extends Activity implements View.OnClickListener{

	private TextView txt_tou,title,time,content;
	private ImageView img_tou,img_tou2,img_1,img_2,	img_3,img_4,img_5,img_6,img_7,img_8,img_9,img_10;
	private BitmapUtils bitmapUtils;
	/**
	 * Picture URLs in pic_list order; the tap handlers index into it, so it must stay in step with
	 * listimg.
	 */
	private ArrayList<String>imgurls=new ArrayList<String>();
	/**
	 * The ten picture views in order img_1 to img_10; a view's place in this list is its picture
	 * index.
	 */
	private List<ImageView> listimg=new ArrayList<ImageView>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rizi_detail);
		initView();
	}
	
	private void initView() {
		
		bitmapUtils = new BitmapUtils(this,SystemUtil.SDPATH,0.5f,100);
		bitmapUtils.configDefaultLoadingImage(R.drawable.fe_img_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.fe_img_default);
		bitmapUtils.configDefaultConnectTimeout(10000);
		// RGB_565 stores two bytes per pixel and no alpha, which halves memory compared with
		// ARGB_8888.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
		
		img_1=(ImageView) findViewById(R.id.img_1);
		img_2=(ImageView) findViewById(R.id.img_2);
		img_3=(ImageView) findViewById(R.id.img_3);
		img_4=(ImageView) findViewById(R.id.img_4);
		img_5=(ImageView) findViewById(R.id.img_5);
		img_6=(ImageView) findViewById(R.id.img_6);
		img_7=(ImageView) findViewById(R.id.img_7);
		img_8=(ImageView) findViewById(R.id.img_8);
		img_9=(ImageView) findViewById(R.id.img_9);
		img_10=(ImageView) findViewById(R.id.img_10);
		listimg.add(img_1);
		listimg.add(img_2);
		listimg.add(img_3);
		listimg.add(img_4);
		listimg.add(img_5);
		listimg.add(img_6);
		listimg.add(img_7);
		listimg.add(img_8);
		listimg.add(img_9);
		listimg.add(img_10);
		// All ten views share this listener, and onClick tells them apart by id.
		for(int i=0;i<listimg.size();i++){
			listimg.get(i).setOnClickListener(this);
		}
		
		title=(TextView) findViewById(R.id.title);
		time=(TextView) findViewById(R.id.time);
		content=(TextView) findViewById(R.id.content);
		txt_tou=(TextView)findViewById(R.id.txt_tou);
		img_tou=(ImageView)findViewById(R.id.img_tou);
		img_tou2=(ImageView)findViewById(R.id.img_tou2);
		Intent inten=getIntent();
		// Each field re-reads the record through the manager by the same position, so the list
		// must still hold that index.
		title.setText(MyBingLiManager.getInstance().getADDoctor().get((inten.getExtras().getInt("position"))).getTitle());
		// getTime() must hold whole seconds as a digit string. Multiplying by 1000 gives
		// milliseconds for DateUtil, e.g. "1500000000" becomes 1500000000000L. The parse runs
		// inside the try block below.
		try {
			Long l = Long.parseLong(MyBingLiManager.getInstance().getADDoctor().get(inten.getExtras().getInt("position")).getTime()) * 1000L;
			time.setText(DateUtil.format(l, "yyyy-MM-dd HH:mm"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		content.setText(MyBingLiManager.getInstance().getADDoctor().get((inten.getExtras().getInt("position"))).getContent());
		
		// There is one view per picture, so pic_list may hold at most ten entries, as listimg has
		// ten views. With three pictures, img_1 to img_3 become visible and imgurls holds three
		// URLs.
		for(int i=0;i<MyBingLiManager.getInstance().getADDoctor().get((inten.getExtras().getInt("position"))).getPic_list().length;i++){
			listimg.get(i).setVisibility(View.VISIBLE);
			imgurls.add(MyBingLiManager.getInstance().getADDoctor().get((inten.getExtras().getInt("position"))).getPic_list()[i]);
			bitmapUtils.display(listimg.get(i),MyBingLiManager.getInstance().getADDoctor().get((inten.getExtras().getInt("position"))).getPic_list()[i]);
		}
		img_tou2.setVisibility(View.INVISIBLE);
		txt_tou.setText("病历详情");
		img_tou.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.img_tou:
			finish();
			break;
		// Each image view passes its zero-based place in listimg; for example, img_2 opens the
		// pager at index 1 of imgurls.
		case R.id.img_1:
			imageBrower(0, imgurls);
			break;
		case R.id.img_2:
			imageBrower(1, imgurls);
			break;
		case R.id.img_3:
			imageBrower(2, imgurls);
			break;
		case R.id.img_4:
			imageBrower(3, imgurls);
			break;
		case R.id.img_5:
			imageBrower(4, imgurls);
			break;
		case R.id.img_6:
			imageBrower(5, imgurls);
			break;
		case R.id.img_7:
			imageBrower(6, imgurls);
			break;
		case R.id.img_8:
			imageBrower(7, imgurls);
			break;
		case R.id.img_9:
			imageBrower(8, imgurls);
			break;
		case R.id.img_10:
			imageBrower(9, imgurls);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Hands the full URL list and the starting index to ImagePagerActivity under the keys
	 * "image_urls" and "image_index".
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
}
