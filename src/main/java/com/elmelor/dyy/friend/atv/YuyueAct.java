/*
 * Shows a doctor passed in the launching Intent's extras, lets the user pick a second expert
 * through ZhuanjiaListAct, attach up to six files that are uploaded one at a time, and then
 * submits it all. onCreate reads the extras and wires six slots (imgList) to six matching delete
 * buttons (imgList1). onClick routes taps, and onActivityResult handles both the expert pick
 * (result code -2) and a chosen file (RESULT_OK), uploading the file and appending the returned
 * URL to imgurlList. yuyue() sends imgurlList as JSON together with the form fields through Yuyue.
 * Yuyue's callbacks post messages that MainHandler turns into a toast and, on success, a move to
 * YuyueZhenduanAct. The slots share their state through imgurlList, imgLoaded and num, which
 * setview() rebuilds from imgurlList.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.elmelor.dyy.friend.bean.YuyueEntity;
import com.elmelor.dyy.friend.bean.ZhuanjiaEntity;
import com.elmelor.dyy.friend.database.SettingManager;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.Yuyue;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.manager.YuyueManager;
import com.elmelor.dyy.friend.manager.ZhuanjiaManager;
import com.elmelor.dyy.friend.utils.SystemUtil;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every clickable view in the layout, so onClick tells the
 * views apart only by their id.
 */
public class YuyueAct extends Activity implements android.view.View.OnClickListener {

	/**
	 * Created together with the activity, so the handler is bound to the main thread's looper and
	 * the Yuyue callbacks can touch views through it.
	 */
	private MainHandler mainHandler = new MainHandler();
	private Button btn_querenyuyyue;
	private LoadMask loadMask;
	private EditText editxt_condition;
	private EditText editxt_remark;
	private YuyueEntity yuyueentity;

	/**
	 * Set to this in onCreate and never cleared in this class, so it holds the most recently
	 * created instance.
	 */
	public static Activity yuyue;
	private LinearLayout lin_2;
	private String d_id;
	/**
	 * imgList.get(i) is slot i and imgList1.get(i) is its delete button; both lists are filled in
	 * the same a-to-f order, so one index addresses a pair.
	 */
	private ArrayList<ImageView> imgList;
	private ArrayList<ImageView> imgList1;
	private ImageView img_a, img_b, img_c, img_tou, img_d, img_e, img_f,
			img_delete;
	private ImageView img_a1, img_b1, img_c1, img_d1, img_e1, img_f1;
	private TextView txt_xuanzezhuanjia;
	private String jsonStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyue);
		// The six flags start true, so every slot opens the file chooser at first. They are copied
		// into imgLoaded because its Boolean elements start as null, and unboxing null in onClick
		// would throw NullPointerException.
		isLoadA = isLoadB = isLoadC = isLoadD = isLoadE= isLoadF = true;
		imgLoaded[0] = isLoadA;
		imgLoaded[1] = isLoadB;
		imgLoaded[2] = isLoadC;
		imgLoaded[3] = isLoadD;
		imgLoaded[4] = isLoadE;
		imgLoaded[5] = isLoadF;
		yuyue = this;
		loadMask = new LoadMask(this);
		bitmapUtils = new BitmapUtils(this);
		// The same placeholder is used while loading and after a failure. RGB_565 takes 2 bytes
		// per pixel instead of 4 for ARGB_8888.
		bitmapUtils.configDefaultLoadingImage(R.drawable.fe_img_default); // 默认图片
																			// @drawable/fe_img_default
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.fe_img_default);
		bitmapUtils.configDefaultConnectTimeout(10000);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
		imgurlList = new ArrayList<String>();
		imgList = new ArrayList<ImageView>();
		imgList1 = new ArrayList<ImageView>();
		SettingManager.getInstance().initialize(this);

		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_a = (ImageView) findViewById(R.id.img_a);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		img_delete.setOnClickListener(this);
		editxt_condition = (EditText) findViewById(R.id.editxt_condition);
		editxt_remark = (EditText) findViewById(R.id.editxt_remark);
		txt_be_skilled_in = (TextView) findViewById(R.id.txt_be_skilled_in);

		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		txt_tou = (TextView) findViewById(R.id.txt_tou);
		txt_pay = (TextView) findViewById(R.id.txt_pay);
		lin_2 = (LinearLayout) findViewById(R.id.lin_2);

		img_a = (ImageView) findViewById(R.id.img_a);
		img_a.setOnClickListener(this);
		img_b = (ImageView) findViewById(R.id.img_b);
		img_b.setOnClickListener(this);
		img_c = (ImageView) findViewById(R.id.img_c);
		img_c.setOnClickListener(this);
		img_d = (ImageView) findViewById(R.id.img_d);
		img_d.setOnClickListener(this);
		img_e = (ImageView) findViewById(R.id.img_e);
		img_e.setOnClickListener(this);
		img_f = (ImageView) findViewById(R.id.img_f);
		img_f.setOnClickListener(this);
		img_a1 = (ImageView) findViewById(R.id.img_a1);
		img_a1.setOnClickListener(this);
		img_b1 = (ImageView) findViewById(R.id.img_b1);
		img_b1.setOnClickListener(this);
		img_c1 = (ImageView) findViewById(R.id.img_c1);
		img_c1.setOnClickListener(this);
		img_d1 = (ImageView) findViewById(R.id.img_d1);
		img_d1.setOnClickListener(this);
		img_e1 = (ImageView) findViewById(R.id.img_e1);
		img_e1.setOnClickListener(this);
		img_f1 = (ImageView) findViewById(R.id.img_f1);
		img_f1.setOnClickListener(this);
		imgList.add(img_a);
		imgList.add(img_b);
		imgList.add(img_c);
		imgList.add(img_d);
		imgList.add(img_e);
		imgList.add(img_f);
		
		imgList1.add(img_a1);
		imgList1.add(img_b1);
		imgList1.add(img_c1);
		imgList1.add(img_d1);
		imgList1.add(img_e1);
		imgList1.add(img_f1);
		
		img_1 = (ImageView) findViewById(R.id.img_1);
		img_2 = (ImageView) findViewById(R.id.img_2);
		txt_name1 = (TextView) findViewById(R.id.txt_name1);
		txt_ysziliao = (TextView) findViewById(R.id.txt_ysziliao);
		txt_ysziliao2 = (TextView) findViewById(R.id.txt_ysziliao2);
		txt_name2 = (TextView) findViewById(R.id.txt_name2);
		txt_ysziliao11 = (TextView) findViewById(R.id.txt_ysziliao11);
		txt_ysziliao22 = (TextView) findViewById(R.id.txt_ysziliao22);

		img_tou2.setVisibility(View.INVISIBLE);
		txt_tou.setText("预约");
		img_tou.setOnClickListener(this);
		txt_xuanzezhuanjia = (TextView) findViewById(R.id.txt_xuanzezhuanjia);
		txt_xuanzezhuanjia.setOnClickListener(this);
		btn_querenyuyyue = (Button) findViewById(R.id.btn_querenyuyyue);
		btn_querenyuyyue.setOnClickListener(this);

		// The launching Intent must carry extras: getExtras returns null without them, and the
		// getString calls below would then throw. The keys ending in 4 describe the first doctor,
		// and d_id is sent later in yuyue().
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		txt_name1.setText(bundle.getString("truename4"));
		d_id = bundle.getString("id4");
		txt_ysziliao2.setText(bundle.getString("hospital4") + "  "
				+ bundle.getString("major4"));
		txt_ysziliao.setText(bundle.getString("title4"));
		bitmapUtils.display(img_1, bundle.getString("avatar4"));
        txt_be_skilled_in2 = (TextView) findViewById(R.id.txt_be_skilled_in2);
        // A missing key still shows the prefix followed by "null", because string concatenation
        // renders a null String that way.
        try{
		txt_be_skilled_in.setText("擅长:"+bundle.getString("be_skilled_in"));
        }catch (Exception e) {
        	e.printStackTrace();
		}
	}
	private TextView txt_name1, txt_name2, txt_ysziliao, txt_ysziliao2,
			txt_ysziliao11, txt_ysziliao22, txt_pay, txt_tou, txt_be_skilled_in,txt_be_skilled_in2;
	private ImageView img_1, img_2, img_tou2;
	private String exper_id;
	private int doctorIndex;

	@Override
	public void onClick(View v) {
		// A slot tap opens the file chooser while imgLoaded[i] is true and the viewer at index i
		// otherwise. A delete tap removes URL i and lets setview shift the later URLs down. For
		// example, with three URLs, tapping img_b1 moves the third URL into slot b and turns slot
		// c into the add target.
		switch (v.getId()) {
		case R.id.img_tou:
			finish();
			break;
		case R.id.txt_xuanzezhuanjia:
			Intent intent4 = new Intent(YuyueAct.this, ZhuanjiaListAct.class);
			// Request code 0 is also used by loadImg, so onActivityResult tells the two returns
			// apart by result code only.
			startActivityForResult(intent4, 0);

			break;
		case R.id.img_delete:
			// Hiding lin_2 also counts as deselecting the expert, because the submit branch checks
			// this visibility.
			lin_2.setVisibility(View.GONE);
			break;
		case R.id.img_a:
			if(imgLoaded[0]){
				loadImg();
			}else{
				imageBrower(0, imgurlList);
			}
			break;
		case R.id.img_a1:
			imgurlList.remove(0);
			setview();
			break;
		case R.id.img_b:
			if(imgLoaded[1]){
				loadImg();
			}else{
				imageBrower(1, imgurlList);
			}
			break;
		case R.id.img_b1:
			imgurlList.remove(1);
			setview();
			break;
		case R.id.img_c:
			if(imgLoaded[2]){
				loadImg();
			}else{
				imageBrower(2, imgurlList);
			}
			break;
		case R.id.img_c1:
			imgurlList.remove(2);
			setview();
			break;
		case R.id.img_d:
			if(imgLoaded[3]){
				loadImg();
			}else{
				imageBrower(3, imgurlList);
			}
			break;
		case R.id.img_d1:
			imgurlList.remove(3);
			setview();
			break;
		case R.id.img_e:
			if(imgLoaded[4]){
				loadImg();
			}else{
				imageBrower(4, imgurlList);
			}
			break;
		case R.id.img_e1:
			imgurlList.remove(4);
			setview();
			break;
		case R.id.img_f:
			if(imgLoaded[5]){
				loadImg();
			}else{
				imageBrower(5, imgurlList);
			}
			break;
		case R.id.img_f1:
			imgurlList.remove(5);
			setview();
			break;
		case R.id.btn_querenyuyyue:
			  // The visibility of lin_2 works as the "expert chosen" flag: onActivityResult shows
			  // it after a pick, and img_delete hides it.
			  if(lin_2.getVisibility()==View.GONE){
				  MessageBox.paintToast(this, "请选择专家");
			  }else{
			// The mask started here is stopped in MainHandler for both the success and the error
			// message.
			loadMask.startLoad("正在提交");
			yuyue();
			  }
			break;
		}
	}
	/**
	 * num is the index of the next empty slot; setview sets it to the URL count, and the upload's
	 * onSuccess fills slot num and then increments it.
	 */
	private int num=0;
	/**
	 * Hides every pair, then shows one pair per URL and loads that URL into it, then turns the
	 * slot after the last URL into the add target. For example, with 2 URLs, slots 0 and 1 show
	 * images and delete buttons, slot 2 shows tianjia, imgLoaded[2] becomes true and num becomes
	 * 2.
	 */
	private void setview(){
		int i;
		for (i = 0; i < imgList.size(); i++) {
			imgList.get(i).setVisibility(View.GONE);
			imgList1.get(i).setVisibility(View.GONE);
		}
		for(i=0;i<imgurlList.size();i++){
			imgList.get(i).setVisibility(View.VISIBLE);
			imgList1.get(i).setVisibility(View.VISIBLE);
			bitmapUtils.display(imgList.get(i), imgurlList.get(i));
		}
		imgList.get(imgurlList.size()).setVisibility(View.VISIBLE);
		imgList.get(imgurlList.size()).setImageResource(R.drawable.tianjia);
		imgLoaded[imgurlList.size()]= true;
		num = imgurlList.size();
	}
	private void loadImg(){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "请选择一个要上传的文件"),
                    0);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }
	}
	/**
	 * Passes the whole URL list and the tapped index. An ArrayList<String> is Serializable, which
	 * lets putExtra accept it.
	 */
	protected void imageBrower(int position,
			ArrayList<String> urls2) {
		Intent intent = new Intent(YuyueAct.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * Whatever thread Yuyue calls back on, both outcomes are turned into messages, so the UI work
	 * runs on the handler's thread: what=5 carries the result entity and what=-5 carries the error
	 * text.
	 */
	private void yuyue() {
		Yuyue yuyue = new Yuyue(new IHttpURLs() {

			@Override
			public void despatch(Object obj1, Object obj2) {
			}

			@Override
			public void despatch(Object obj1) {
				Message msg = new Message();
				msg.what = 5;
				// obj1 must be Serializable or this cast throws, and MainHandler later casts it
				// back to YuyueEntity.
				msg.getData().putSerializable("yuyueentity", (Serializable) obj1);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void handleErrorInfo(String msgStr) {
				Message msg = new Message();
				msg.what = -5;
				msg.getData().putString("err", msgStr);
				mainHandler.sendMessage(msg);
			}
		}, this);
		Gson gson = new Gson();
		 // Gson writes the list as a JSON array, for example ["u1","u2"], and an empty list
		 // becomes "[]".
		 jsonStr = gson.toJson(imgurlList);
		System.out.println("#################"+jsonStr);
		// The arguments are the current user's hash, the first doctor's d_id, the picked exper_id,
		// the condition text, the URL JSON and the remark, in that order.
		yuyue.sendLogin(UserManager.getInstance().getUserInfo().getHash(),
				d_id, exper_id, editxt_condition.getText().toString(), jsonStr,
				editxt_remark.getText().toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode because both launches use request code 0. The chooser
		// returns RESULT_OK, and cancelling returns RESULT_CANCELED, which falls to default.
		switch (resultCode) {
		case -2: // 选择专家返回
			lin_2.setVisibility(View.VISIBLE);
			// The "id" extra is a position in ZhuanjiaManager's list, not a doctor id, so that
			// list must still hold the entries the picker showed.
			doctorIndex = data.getExtras().getInt("id");
			lin_2.setVisibility(View.VISIBLE);
			exper_id = ZhuanjiaManager.getInstance().getADDoctor()
					.get(doctorIndex).getDoctor_id();
			bitmapUtils.display(
					img_2,
					ZhuanjiaManager.getInstance().getADDoctor()
							.get(doctorIndex).getAvatar_small());
			txt_name2.setText(ZhuanjiaManager.getInstance().getADDoctor()
					.get(doctorIndex).getTrue_name());
			txt_ysziliao22.setText(ZhuanjiaManager.getInstance().getADDoctor()
					.get(doctorIndex).getHospital()
					+ "  "
					+ ZhuanjiaManager.getInstance().getADDoctor()
							.get(doctorIndex).getMajor());
			txt_ysziliao11.setText(ZhuanjiaManager.getInstance().getADDoctor()
					.get(doctorIndex).getTitle());
			txt_be_skilled_in2.setText("擅长:"+ZhuanjiaManager.getInstance().getADDoctor()
					.get(doctorIndex).getBe_skilled_in());
			// The price text is built from two fields; for example, a price of 50 and a price_desc
			// of 30 give "50元/30分钟".
			txt_pay.setText(ZhuanjiaManager.getInstance().getADDoctor()
					.get(doctorIndex).getAppointment_price()
					+ "元/"
					+ ZhuanjiaManager.getInstance().getADDoctor()
							.get(doctorIndex).getPrice_desc()+"分钟");
			break;
		default:
			break;
		case RESULT_OK:
			loadMask.startLoad("正在上传...");
			Uri uri = data.getData();
			String[] photo_split = null;
			if(uri.toString().startsWith("content://com.android.providers.media.documents")){
			 photo_split = uri.toString().split("%3A");
			 uri = (Uri.parse("content://media/external/images/media/" +	photo_split[1]));
			}
			HttpUtils http = new HttpUtils();
			url = getRealFilePath(YuyueAct.this, uri);
			// When no path can be resolved, the mask is stopped and the break skips the upload, so
			// imgurlList and num stay unchanged.
			if (url == null) {
				loadMask.stopLoad();
				MessageBox.paintToast(YuyueAct.this, "无法读取该图片");
				break;
			}
			// The picked image is decoded through SystemUtil.getimage and saved again under SDPATH
			// with a name made of the current time in milliseconds plus ".jpg". That saved copy is
			// the file that gets uploaded.
			Bitmap bitmap = SystemUtil.getimage(url);
			Long finaltime = Calendar.getInstance().getTimeInMillis();
			String photoname = Long.toString(finaltime) + ".jpg";
			SystemUtil.saveBitmapFile(bitmap, SystemUtil.SDPATH + photoname);
			File file = new File(SystemUtil.SDPATH + photoname);
			File file2 = new File(url);
			String uploadHost = "https://upload-host.example/api/attach/upload";
			// A multipart POST carries the fields type "1", the user's hash and the file.
			RequestParams params = new RequestParams();
			params.addBodyParameter("type", "1");
			params.addBodyParameter("hash", UserManager.getInstance()
					.getUserInfo().getHash());
			params.addBodyParameter("file", file);
			http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							JSONObject obj;
							try {
								obj = new JSONObject(result);
								// The server URL goes into imgurlList for submission, while the
								// slot itself shows the local file path. A reply that is not JSON
								// counts as a failed upload.
								imgurlList.add(obj.optString("url"));
								imgurl = obj.optString("url");
							} catch (JSONException e) {
								e.printStackTrace();
								loadMask.stopLoad();
								MessageBox.paintToast(YuyueAct.this, "上传失败");
								return;
							}
							// The new image goes into slot num. Its delete button is shown and its
							// flag is flipped, so a picker slot (true) becomes a preview (false).
							// Then num advances and the next slot is shown as the add target. For
							// example, from num=0: delete button 0 appears, imgLoaded[0] becomes
							// false, num becomes 1, slot 1 appears, and slot 0 shows the local
							// file at url.
							if(num<=imgList.size()){
								imgList1.get(num).setVisibility(View.VISIBLE);
								if(imgLoaded[num]){
									imgLoaded[num] = false;
								}else{
									imgLoaded[num] = true;
								}
								loadMask.stopLoad();
							}
							num++;
							if(num<=imgList.size()-1){
								imgList.get(num).setVisibility(View.VISIBLE);
							}
							bitmapUtils.display(imgList.get(num-1), url);
							img_b.setVisibility(View.VISIBLE);
							MessageBox.paintToast(YuyueAct.this, "上传成功");
							System.out.println(result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure, imgurlList, num and the flags are left as they were, so
							// the slot stays a picker and can be tried again.
							loadMask.stopLoad();
							MessageBox.paintToast(YuyueAct.this, "上传失败错误信息"
									+ error.getExceptionCode());
						}
					});
			break;
		}
	}

	private BitmapUtils bitmapUtils;
	private String url;
	private String imgurl;
	private ArrayList<String> imgurlList;
	/**
	 * imgLoaded[i] true means tapping slot i opens the file chooser; false means the slot holds an
	 * upload and tapping it opens the viewer.
	 */
	private Boolean[] imgLoaded = new Boolean[6];
	private Boolean isLoadA,isLoadB,isLoadC,isLoadD,isLoadE,isLoadF;

	private class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadMask.stopLoad();
			switch (msg.what) {
			case 5:
				MessageBox.paintToast(YuyueAct.this, "提交成功");
				yuyueentity = (YuyueEntity) msg.getData().getSerializable("yuyueentity");
		        YuyueManager.getInstance().removeADDoctor();
		        YuyueManager.getInstance().setADDoctor(yuyueentity);
		       
		       Intent intent = new Intent(YuyueAct.this, YuyueZhenduanAct.class);
				startActivity(intent);
				finish();
				break;
			case -5:
				String err = msg.getData().getString("err");
				MessageBox.paintToast(YuyueAct.this, "发生内部错误");
				break;
			}
		}

	}

	/**
	 * Resolves a Uri to a file path. With no scheme or a file scheme the Uri's path is returned.
	 * With a content scheme the DATA column of the first row is read and the cursor closed. Any
	 * other scheme, an empty cursor or a missing column gives null.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if ( null == uri ) return null;
		final String scheme = uri.getScheme();
		String data = null;
		if ( scheme == null )
		    data = uri.getPath();
		else {
		    if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
		        data = uri.getPath();
		    } else {
		        if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
		            Cursor cursor = context.getContentResolver().query(	uri,new String[] { ImageColumns.DATA }, null, null, null );
		            if ( null != cursor ) {
		                if ( cursor.moveToFirst() ) {
		                    int index = cursor.getColumnIndex( ImageColumns.DATA );
		                    if ( index > -1 ) data = cursor.getString( index );
		                }
		                cursor.close();
		            }
		        }
		    }
		}
		return data;
	}

	/**
	 * inSampleSize shrinks the decode; for example, 4 decodes at a quarter of the width and
	 * height, which is one sixteenth of the pixels.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}
}
