/*
 * Lets the user write a log entry with a title, a body and up to ten pictures, then submit it.
 * Each picture slot in imgList is an add-or-view button, and the same index in imgList1 is its
 * delete button. isload decides per slot whether a tap opens the file chooser or the image viewer.
 * A picked file is resolved to a path, re-encoded into a JPEG under SystemUtil.SDPATH and uploaded
 * in a multipart POST. The server's returned "url" is appended to imgurlList. Submitting
 * serializes imgurlList with Gson and sends it through RiziTijiao, whose callbacks reach the UI as
 * MainHandler messages.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imagedemo.ImagePagerActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.RiziTijiao;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.utils.SystemUtil;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ZengjiaRiziAct extends Activity implements View.OnClickListener {

	private BitmapUtils bitmapUtils;
	private LoadMask loadMask=null;
	/**
	 * Index of the next empty slot, which equals the number of images filled so far. onSuccess
	 * advances it, and setview resets it to imgurlList.size().
	 */
	private int num=0;
	private TextView txt_tou;
	private TextView txt_xing;
	private TextView txt_xing2;
	private TextView txt_xing3;
	private TextView txt_tou2;
	private ImageView img_tou;
	private ImageView img_tou2;
	private ImageView img_1,img_2,img_3,img_4,img_5,img_6,img_7,img_8,img_9,img_10,img_11;
	
	private ImageView img_22,img_33,img_44,img_55,img_66,img_77,img_88,img_99,img_1010;
	/**
	 * Add-or-view slots; entry i shows image i of imgurlList, and the slot at index
	 * imgurlList.size() is the add button.
	 */
	private ArrayList<ImageView> imgList;
	/**
	 * Delete buttons, paired by index with imgList, so imgList1.get(i) removes imgurlList entry i.
	 */
	private ArrayList<ImageView> imgList1;
	private EditText editxt_title;
	private EditText editxt_context;
	private MainHandler mainHandler = new MainHandler();
	private String jsonStr;
	/**
	 * Server URLs of uploaded images in slot order; this list is what gets submitted as the
	 * entry's image JSON.
	 */
	private ArrayList<String> imgurlList;
	private Boolean loaded0,loaded1,loaded2,loaded3,loaded4,loaded5,loaded6,loaded7,loaded8,loaded9;
	/**
	 * isload[i] true means tapping slot i opens the picker; false means the slot holds an image
	 * and opens the viewer.
	 */
	private Boolean[] isload=new Boolean[10];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zengjia_rizi);
		// Every slot starts in pick mode; the array receives these Boolean values, so later writes
		// to isload leave the loadedN fields unchanged.
		loaded0=loaded1=loaded2=loaded3=loaded4=loaded5=loaded6=loaded7=loaded8=loaded9=true;
		isload[0]=loaded0;
		isload[1]=loaded1;
		isload[2]=loaded2;
		isload[3]=loaded3;
		isload[4]=loaded4;
		isload[5]=loaded5;
		isload[6]=loaded6;
		isload[7]=loaded7;
		isload[8]=loaded8;
		isload[9]=loaded9;
		bitmapUtils=new BitmapUtils(this);
		loadMask = new LoadMask(this);
		imgList=new ArrayList<ImageView>();
		imgList1=new ArrayList<ImageView>();
		imgurlList=new ArrayList<String>();
		img_1=(ImageView) this.findViewById(R.id.img_1);
		img_2=(ImageView) this.findViewById(R.id.img_2);
		img_3=(ImageView) this.findViewById(R.id.img_3);
		img_4=(ImageView) this.findViewById(R.id.img_4);
		img_5=(ImageView) this.findViewById(R.id.img_5);
		img_6=(ImageView) this.findViewById(R.id.img_6);
		img_7=(ImageView) this.findViewById(R.id.img_7);
		img_8=(ImageView) this.findViewById(R.id.img_8);
		img_9=(ImageView) this.findViewById(R.id.img_9);
		img_10=(ImageView) this.findViewById(R.id.img_10);
		img_11=(ImageView) this.findViewById(R.id.img_11);
		img_22=(ImageView) this.findViewById(R.id.img_22);
		img_33=(ImageView) this.findViewById(R.id.img_33);
		img_44=(ImageView) this.findViewById(R.id.img_44);
		img_55=(ImageView) this.findViewById(R.id.img_55);
		img_66=(ImageView) this.findViewById(R.id.img_66);
		img_77=(ImageView) this.findViewById(R.id.img_77);
		img_88=(ImageView) this.findViewById(R.id.img_88);
		img_99=(ImageView) this.findViewById(R.id.img_99);
		img_1010=(ImageView) this.findViewById(R.id.img_1010);
		img_1.setOnClickListener(this);
		img_2.setOnClickListener(this);
		img_3.setOnClickListener(this);
		img_4.setOnClickListener(this);
		img_5.setOnClickListener(this);
		img_6.setOnClickListener(this);
		img_7.setOnClickListener(this);
		img_8.setOnClickListener(this);
		img_9.setOnClickListener(this);
		img_10.setOnClickListener(this);
		img_11.setOnClickListener(this);
		img_22.setOnClickListener(this);
		img_33.setOnClickListener(this);
		img_44.setOnClickListener(this);
		img_55.setOnClickListener(this);
		img_66.setOnClickListener(this);
		img_77.setOnClickListener(this);
		img_88.setOnClickListener(this);
		img_99.setOnClickListener(this);
		img_1010.setOnClickListener(this);
		// The order of these adds defines the index mapping shared with isload, imgurlList and the
		// removal cases in onClick.
		imgList.add(img_1);
		imgList.add(img_2);
		imgList.add(img_3);
		imgList.add(img_4);
		imgList.add(img_5);
		imgList.add(img_6);
		imgList.add(img_7);
		imgList.add(img_8);
		imgList.add(img_9);
		imgList.add(img_10);
		
		// img_11, not img_1, opens this list, so it is the delete button paired with the first
		// slot img_1.
		imgList1.add(img_11);
		imgList1.add(img_22);
		imgList1.add(img_33);
		imgList1.add(img_44);
		imgList1.add(img_55);
		imgList1.add(img_66);
		imgList1.add(img_77);
		imgList1.add(img_88);
		imgList1.add(img_99);
		imgList1.add(img_1010);
		txt_tou = (TextView) findViewById(R.id.txt_tou);
		txt_xing = (TextView) findViewById(R.id.txt_xing);
		txt_xing.setVisibility(View.GONE);
		txt_xing2 = (TextView) findViewById(R.id.txt_xing2);
		txt_xing2.setVisibility(View.GONE);
		txt_xing3= (TextView) findViewById(R.id.txt_xing3);
		txt_xing3.setVisibility(View.GONE);
		editxt_title=(EditText) this.findViewById(R.id.editxt_title);
		editxt_context=(EditText) this.findViewById(R.id.editxt_context);
		txt_tou2 = (TextView) findViewById(R.id.txt_tou2);
		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		txt_tou.setText("增加日志");
		
			// The title bar's right text becomes the submit button and its left image the back
			// button.
			txt_tou2.setVisibility(View.VISIBLE);
			txt_tou2.setText("提交");
			txt_tou2.setOnClickListener(this);
			img_tou2.setVisibility(View.GONE);
			img_tou.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_tou:
			 this.finish();
			break;
		case R.id.txt_tou2:
			// The mask started here is stopped in MainHandler once either the success or the error
			// message arrives.
			loadMask.startLoad("正在提交");
			tijiaorizi();
			break;
		
		case R.id.img_1:
			// Same pattern for each of the ten slots: pick mode opens the chooser, otherwise the
			// viewer starts at this slot's index over all uploaded URLs.
			if (isload[0]) {
				loadImg();
			}else {
				imageBrower(0, imgurlList);
			}
			break;
		case R.id.img_2:
			if (isload[1]) {
				loadImg();
			}else {
				imageBrower(1, imgurlList);
			}
			break;
			
		case R.id.img_3:
			if (isload[2]) {
				loadImg();
			}else {
				imageBrower(2, imgurlList);
			}
			break;
			
		case R.id.img_4:
			if (isload[3]) {
				loadImg();
			}else {
				imageBrower(3, imgurlList);
			}
			break;
			
		case R.id.img_5:
			if (isload[4]) {
				loadImg();
			}else {
				imageBrower(4, imgurlList);
			}
			break;
			
		case R.id.img_6:
			if (isload[5]) {
				loadImg();
			}else {
				imageBrower(5, imgurlList);
			}
			break;
			
		case R.id.img_7:
			if (isload[6]) {
				loadImg();
			}else {
				imageBrower(6, imgurlList);
			}
			break;
			
		case R.id.img_8:
			if (isload[7]) {
				loadImg();
			}else {
				imageBrower(7, imgurlList);
			}
			break;
			
		case R.id.img_9:
			if (isload[8]) {
				loadImg();
			}else {
				imageBrower(8, imgurlList);
			}
			break;
			
		case R.id.img_10:
			if (isload[9]) {
				loadImg();
			}else {
				imageBrower(9, imgurlList);
			}
			break;
			
		case R.id.img_11:
			// Removing shifts later URLs down one index. For example, with three images, tapping
			// img_22 drops index 1, the third URL moves to index 1, and setview shows two images
			// with the add slot at index 2.
			imgurlList.remove(0);
			setview();
			break;
		case R.id.img_22:
			imgurlList.remove(1);
			setview();
			break;
		case R.id.img_33:
			imgurlList.remove(2);
			setview();
			break;
		case R.id.img_44:
			imgurlList.remove(3);
			setview();
			break;
		case R.id.img_55:
			imgurlList.remove(4);
			setview();
			break;
		case R.id.img_66:
			imgurlList.remove(5);
			setview();
			break;
		case R.id.img_77:
		imgurlList.remove(6);
		setview();
			break;
		case R.id.img_88:
		imgurlList.remove(7);
		setview();
			break;
		case R.id.img_99:
		imgurlList.remove(8);
		setview();
			break;
		case R.id.img_1010:
		imgurlList.remove(9);
		setview();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Redraws from imgurlList alone: hides all twenty views, shows one slot and delete button per
	 * URL, then turns the slot at index size into the add button. isload flags below that index
	 * keep their earlier values.
	 */
	private void setview() {
		int i = 0;
		
		for(i=0;i<imgList.size();i++){
			imgList.get(i).setVisibility(View.GONE); 
			imgList1.get(i).setVisibility(View.GONE);
		}
		for(i=0;i<imgurlList.size();i++){
			imgList.get(i).setVisibility(View.VISIBLE);
			imgList1.get(i).setVisibility(View.VISIBLE);
			bitmapUtils.display(imgList.get(i),imgurlList.get(i));
		}
		
		imgList.get(imgurlList.size()).setVisibility(View.VISIBLE); 
		imgList.get(imgurlList.size()).setImageResource(R.drawable.tianjia); 
		isload[imgurlList.size()]=true;
		
		num=imgurlList.size();
	}

	private void comitrizi() {
	}
	// 浏览图片
	protected void imageBrower(int position, ArrayList<String> urls2) {
		// The viewer receives the whole URL list plus the start index, under the extras
		// "image_urls" and "image_index".
		Intent intent = new Intent(ZengjiaRiziAct.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	private void loadImg() {
		// Asks for any openable file of any MIME type through a chooser; the result comes back in
		// onActivityResult, which acts on resultCode alone.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 	
		intent.setType("*/*"); 	
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			this.startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 0); 	
		} catch (ActivityNotFoundException ex) { 	
			Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
		} 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 	
			// Only RESULT_OK continues; a cancelled pick does nothing and leaves the mask
			// untouched.
			switch(resultCode){
			case RESULT_OK: 
				loadMask.startLoad("正在上传...");
				Uri uri = data.getData(); 	
				// map media provider document URIs to the media store image URI
				if(uri.toString().startsWith("content://com.android.providers.media.documents")){
					String u=uri.toString();
					String[] photo_split=u.split("%3A");
					uri=Uri.parse("content://media/external/images/media/"+photo_split[1]);
				}
				HttpUtils http = new HttpUtils();
				// Null here means the URI could not be mapped to a file path, so the mask is
				// stopped and no upload is attempted.
				final String  url = getRealFilePath(this, uri);
				if (url == null) {
					loadMask.stopLoad();
					MessageBox.paintToast(ZengjiaRiziAct.this, "无法读取该图片");
					break;
				}
				// The picked file is decoded through SystemUtil.getimage and rewritten as a new
				// JPEG named by the current millisecond time; this copy is what gets uploaded.
				Bitmap bitmap = SystemUtil.getimage(url);
				Calendar c = Calendar.getInstance();
				Long finaltime =	c.getTimeInMillis();
				String name=Long.toString(finaltime)+".jpg";
				SystemUtil.saveBitmapFile(bitmap, SystemUtil.SDPATH+name);
				File file = new File(SystemUtil.SDPATH+name);
				System.out.println("文件是否存在"+file.exists()+"文件大小"+file.length());
				String uploadHost = "https://upload.example/api/attach/upload";
				RequestParams params = new RequestParams();
				// Multipart form fields: type "1", the logged-in user's hash, and the re-encoded
				// file.
				params.addBodyParameter("type", "1");	
				params.addBodyParameter("hash", UserManager.getInstance().getUserInfo().getHash());
				params.addBodyParameter("file",file);
				http.send(HttpRequest.HttpMethod.POST, uploadHost,params, 
						new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadMask.stopLoad();
						String result2 = responseInfo.result;
						JSONObject obj;
							try {
								// Only the "url" field of the reply is stored. If the body is not
								// JSON, the upload counts as failed and no slot is filled.
								obj = new JSONObject(result2);
								imgurlList.add(obj.optString("url"));
							} catch (JSONException e) {
								e.printStackTrace();
								MessageBox.paintToast(ZengjiaRiziAct.this, "上传失败");
								return;
							}
						// num is the slot just filled: its delete button is shown and its isload
						// flag flips, turning pick mode into view mode. With two images, num is 2,
						// isload[2] becomes false, num becomes 3 and slot 3 appears as the next
						// add button.
						if(num<=imgList.size()){
							imgList1.get(num).setVisibility(View.VISIBLE);
							if (isload[num]) {
								isload[num]=false;
							}else {
								isload[num]=true;
							}
						}
						num=num+1;
						if(num<=imgList.size()-1){
							imgList.get(num).setVisibility(View.VISIBLE); 
						}

						// The filled slot shows the local file path, not the server URL stored in
						// imgurlList.
						bitmapUtils.display(imgList.get(num-1),url);
						// img_2 is made visible on every successful upload, whichever slot was
						// filled.
						img_2.setVisibility(View.VISIBLE);
						System.out.println(result2);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						loadMask.stopLoad();
						// Only the exception code is shown; the slot, num and imgurlList are left
						// unchanged.
						MessageBox.paintToast(ZengjiaRiziAct.this, "上传失败错误信息"+error.getExceptionCode());
					}
				});
				break;
			default:break;
			}
	}
		/**
		 * Scheme-less and file URIs return their path. Content URIs return the DATA column of the
		 * first row, or null when there is no row or no such column. Any other scheme returns
		 * null.
		 */
		public static String getRealFilePath( final Context context, final Uri uri ) {
		    if ( null == uri ) return null;
		    final String scheme = uri.getScheme();
		    String data = null;
		    if ( scheme == null )
		        data = uri.getPath();
		    else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
		        data = uri.getPath();
		    } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
		        Cursor cursor = context.getContentResolver().query( uri, new String[] { ImageColumns.DATA }, null, null, null );
		        if ( null != cursor ) {
		            if ( cursor.moveToFirst() ) {
		                int index = cursor.getColumnIndex( ImageColumns.DATA );
		                if ( index > -1 ) {
		                    data = cursor.getString( index );
		                }
		            }
		            cursor.close();
		        }
		    }
		    return data;
		}
		private void tijiaorizi() {
			// Both callbacks only post Messages to mainHandler, so toasts and finish run on the
			// thread whose Looper the handler was created with, the main thread here.
			RiziTijiao riziTijiao = new RiziTijiao(new IHttpURLs() {
				@Override
				public void despatch(Object obj, Object ob) {

				}

				@Override
				public void despatch(Object obj) {

					Message msg = new Message();
					msg.what = 2;
					// The result object must implement Serializable or this cast throws.
					msg.getData().putSerializable("myinfo", 
							(Serializable) obj);
					mainHandler.sendMessage(msg);

				}

				@Override
				public void handleErrorInfo(String err) {

					Message msg = new Message();
					msg.what = -2;
					msg.getData().putString("err", err);
					mainHandler.sendMessage(msg);

				}
			}, this);
			Gson gson = new Gson();  
		     // An empty list serializes as "[]", so an entry with no pictures still sends a valid
		     // JSON array.
		     jsonStr = gson.toJson(imgurlList);  
		     // Arguments in order: user hash, title, body, image URL JSON.
		     riziTijiao.sendLogin(
		     UserManager.getInstance().getUserInfo().getHash(),editxt_title.getText().toString(),
		    		 editxt_context.getText().toString(),jsonStr);
		     
		}
		private class MainHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Stopping the mask before the switch clears it for every message, including what
				// values not handled below.
				loadMask.stopLoad();
				switch (msg.what) {

				case -2:

					String errString2 = msg.getData().getString("err");

					MessageBox.paintToast(ZengjiaRiziAct.this,
							errString2);

					break;

					
				case 2:
					MessageBox.paintToast(ZengjiaRiziAct.this,
							"提交成功");
					// Closing only on success keeps the typed title, body and images on screen
					// after an error so the user can retry.
					ZengjiaRiziAct.this.finish();
					break;
				}
			}

		}
}
