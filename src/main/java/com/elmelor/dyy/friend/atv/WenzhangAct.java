/*
 * Shows an article page: a header with a back image that closes the screen, a hidden second header
 * image and a fixed title, and a WebView with JavaScript enabled that loads the address passed in
 * the starting Intent's "web" extra.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmelor.dyy.friend.R;

public class WenzhangAct extends Activity implements View.OnClickListener{
	private ImageView img_tou,img_tou2;
	private TextView txt_tou;
	private WebView web_ad_urlpre;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenzhang);
		
		initView();
	}
	
	private void initView(){
		
		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_tou.setOnClickListener(this);
		
		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		img_tou2.setVisibility(View.INVISIBLE);
		
		txt_tou = (TextView) findViewById(R.id.txt_tou);
		txt_tou.setText("文章详情");
		
		web_ad_urlpre = (WebView) findViewById(R.id.web_ad_urlpre);
		web_ad_urlpre.getSettings().setJavaScriptEnabled(true);
		Intent intent = getIntent();
		// The Intent must carry extras, because getExtras() returns null when there are none and
		// the getString calls would then throw a NullPointerException; the "id" extra is only
		// printed.
		System.out.println("iiiiiiiiiiiiiiiiiiiiiiiiiiii"+intent.getExtras().getString("id"));
		web_ad_urlpre.loadUrl(intent.getExtras().getString("web"));
	}

	@Override
	public void onClick(View v) {
		// Only the back image registers this listener, so each click handled here closes the
		// activity.
		switch (v.getId()) {
		case R.id.img_tou:
			finish();
			break;		
		default:
			break;
		}
	}
	
}
