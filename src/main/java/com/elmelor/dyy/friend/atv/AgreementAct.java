/*
 * Displays a web page in a WebView with JavaScript turned on. It loads the address passed in the
 * launching Intent's "web" extra, below a header whose left image closes the screen.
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

public class AgreementAct extends Activity implements View.OnClickListener{

	private TextView txt_tou;
	private ImageView img_tou,img_tou2;
	private WebView web_ad_urlpre;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenzhang);
		initView();
	}
	
	
	
	private void initView() {
		img_tou=(ImageView) findViewById(R.id.img_tou);
		img_tou.setOnClickListener(this);
		img_tou2=(ImageView)findViewById(R.id.img_tou2);
		// Only the left header image is used here; the right one is hidden but, being INVISIBLE
		// rather than GONE, still takes its space.
		img_tou2.setVisibility(View.INVISIBLE);
		
		txt_tou=(TextView)findViewById(R.id.txt_tou);
		txt_tou.setText("用户协议");
		web_ad_urlpre=(WebView)findViewById(R.id.web_ad_urlpre);
		web_ad_urlpre.getSettings().setJavaScriptEnabled(true);
		// The launching Intent must carry extras, because getExtras() returns null when it has
		// none and the calls below would then throw.
		Intent inten=getIntent();
		System.out.println("iiiiiiiiiiiiiiiiiiiiiiiiiiii"+inten.getExtras().getString("id"));
		
		web_ad_urlpre.loadUrl(inten.getExtras().getString("web"));
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tou:
			finish();
			break;

		default:
			break;
		}
		
	}
	

}
