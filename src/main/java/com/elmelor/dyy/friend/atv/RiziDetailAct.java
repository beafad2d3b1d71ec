/*
 * Shows one diary entry from MyRiziManager's list, picked by the int extra "position": its title,
 * formatted time, content and up to ten pictures. initView sets up the image loader and collects
 * the ten image slots in listimg. It then fills the text fields and loads each non-empty picture
 * URL into the next free slot, recording it in imgurls. Tapping a slot hands imgurls and that
 * slot's index to ImagePagerActivity; tapping the left header image closes the screen.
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
import com.elmelor.dyy.friend.bean.RiziEntity;
import com.elmelor.dyy.friend.manager.MyRiziManager;
import com.elmelor.dyy.friend.utils.DateUtil;
import com.elmelor.dyy.friend.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class RiziDetailAct extends Activity implements View.OnClickListener{
	private ImageView img_1,img_2,img_3,img_4,img_5,img_6,img_7,img_8,img_9,img_10,img_tou,img_tou2;
	/**
	 * Image slots in on-screen order; slot i here shows the URL at index i of imgurls.
	 */
	private List<ImageView> listimg=new ArrayList<ImageView>();
	private BitmapUtils bitmapUtils=null;
	private ArrayList<String> imgurls=new ArrayList<String>();
	private TextView title,time,content,txt_tou;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setContentView(R.layout.rizi_detail);
		
		initView();
	}
	private void initView() {
		// Disk cache lives under SystemUtil.SDPATH, and one placeholder serves for both loading
		// and failure. Fetches time out after 10 seconds, and RGB_565 decodes at two bytes per
		// pixel with no alpha.
		bitmapUtils=new BitmapUtils(this, SystemUtil.SDPATH, 0.5f, 100);
		bitmapUtils.configDefaultLoadingImage(R.drawable.fe_img_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.fe_img_default);
		bitmapUtils.configDefaultConnectTimeout(10000);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
		
		img_1=(ImageView)findViewById(R.id.img_1);
		img_2=(ImageView)findViewById(R.id.img_2);
		img_3=(ImageView)findViewById(R.id.img_3);
		img_4=(ImageView)findViewById(R.id.img_4);
		img_5=(ImageView)findViewById(R.id.img_5);
		img_6=(ImageView)findViewById(R.id.img_6);
		img_7=(ImageView)findViewById(R.id.img_7);
		img_8=(ImageView)findViewById(R.id.img_8);
		img_9=(ImageView)findViewById(R.id.img_9);
		img_10=(ImageView)findViewById(R.id.img_10);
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
		
		// Every slot starts invisible with a click listener, and only slots that later get a URL
		// are made visible.
		for (int i=0;i<listimg.size();i++) {
			listimg.get(i).setOnClickListener(this);
			listimg.get(i).setVisibility(View.INVISIBLE);
		}
		
		title=(TextView)findViewById(R.id.title);
		time=(TextView)findViewById(R.id.time);
		content=(TextView)findViewById(R.id.content);
		txt_tou=(TextView)findViewById(R.id.txt_tou);
		img_tou=(ImageView)findViewById(R.id.img_tou);
		img_tou2=(ImageView)findViewById(R.id.img_tou2);
		
		Intent in=getIntent();
		
		// Each lookup below reads the same entity, the one at the "position" extra.
		title.setText(MyRiziManager.getInstance().getADDoctor().get(in.getExtras().getInt("position")).getTitle());
		long timeMillis=0;
		try {
			// The stored time is in seconds, so it is scaled to milliseconds before formatting;
			// for example "1500000000" becomes 1500000000000. If parsing or formatting throws, the
			// time field keeps its layout text and the rest of the screen still fills in.
			timeMillis=Long.parseLong(MyRiziManager.getInstance().getADDoctor().get(in.getExtras().getInt("position")).getTime())*1000;
			time.setText(DateUtil.format(timeMillis, "yyyy-MM-dd HH:mm"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		content.setText(MyRiziManager.getInstance().getADDoctor().get(in.getExtras().getInt("position")).getContent());
		String [] urlStr=MyRiziManager.getInstance().getADDoctor().get(in.getExtras().getInt("position")).getPic_list();
		
		// imgurls collects only the non-empty URLs, in order, and slot i shows imgurls[i], so the
		// slot tapped is the index sent to the pager. A null or empty URL takes no slot.
		for (int j=0;j<urlStr.length;j++) {
			
			if (urlStr[j]!=null &&  urlStr[j].length()>0) {
				// Before the add, imgurls.size() is the index of the next free slot. For URLs
				// {"a", "", "b"}, "a" fills slot 0, the empty one is skipped, and "b" fills slot
				// 1.
				listimg.get(imgurls.size()).setVisibility(View.VISIBLE);
				
				imgurls.add(urlStr[j]);
				bitmapUtils.display(listimg.get(imgurls.size() - 1),urlStr[j]);
			}
		}
		
		img_tou2.setVisibility(View.INVISIBLE);
		txt_tou.setText("日志详情");
		img_tou.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tou:
			this.finish();
			break;

		// Each slot id maps to its fixed position in listimg, which is also its URL's index in
		// imgurls.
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
	 * Sends the whole URL list under "image_urls" and the tapped index under "image_index", not
	 * just the one URL.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

}
