/*
 * Shows and edits the signed-in user's profile: name, gender, birthday, address, medical history,
 * family history and avatar. initView fills the fields from the first entry of MYInfoManager's
 * list and wires the click handlers. The history pickers and the save action call the Listsick and
 * Tianxie requests, whose callbacks post to MainHandler so that list refreshes and toasts happen
 * on the UI thread. Picking an avatar goes through onActivityResult, which resolves the picked
 * item to a file path, re-saves it under a timestamp name and uploads it. The uploaded image URL
 * is kept in imgurl and is sent with the next save.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.FileBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.SickEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.Listsick;
import com.elmelor.dyy.friend.http.daoimpl.Tianxie;
import com.elmelor.dyy.friend.manager.MYInfoManager;
import com.elmelor.dyy.friend.manager.SicksManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.utils.SystemUtil;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens for clicks on its own views, so onClick dispatches on view id. The gender,
 * address and history views share that one handler, while birthday has its own listener.
 */
public class MyInfoAct extends Activity implements View.OnClickListener {

	private LinearLayout lin_main;
	private ImageView img_my_info, img_tou, img_tou2;
	private TextView txt_tou, txt_tou2, gender, birthday, address,
			medical_history, family_history;
	private EditText true_name;
	private Calendar calendar;
	private int currentHour, selectHour, currentMinute, selectMinute,
			currentDay, selectDay, selectMonth, selectYear;
	private PopupWindow pw;
	private TimePicker tp_test;
	private TextView tv_ok, tv_cancel;
	private ArrayAdapter<String> mAdapter;
	private static final int DATE_DIALOG = 0;
	private Calendar c = null;
	/**
	 * url holds the local file path of the last picked avatar, and selectTime holds the birthday
	 * text built by the popup date picker.
	 */
	private String url, selectTime;
	private BitmapUtils bitmapUtils;
	/**
	 * Backs the disease list in both history dialogs; MainHandler refills it in place, so every
	 * adapter built over it sees the new names.
	 */
	private ArrayList<String> mArrayList = new ArrayList<String>();
	private LoadMask loadMask = null;
	private MainHandler mainHandler = new MainHandler();
	/**
	 * imgurl is set only by a successful upload and stays null until then; genderfinal keeps its
	 * last value when the gender text is neither 男 nor 女.
	 */
	private String imgurl, genderfinal;
	/**
	 * Written by the birthday popup and its change listener, but nothing in this class reads it.
	 */
	private Long finaltime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info);
		initView();
	}

	private void initView() {
		loadMask = new LoadMask(this);
		url = null;
		lin_main = (LinearLayout) findViewById(R.id.lin_myinfo);
		calendar = Calendar.getInstance();
		// Avatar loader with disk caching under SystemUtil.SDPATH; RGB_565 halves the memory per
		// pixel compared with ARGB_8888, and a failed load shows the doctor_tou drawable.
		bitmapUtils = new BitmapUtils(this, SystemUtil.SDPATH, 0.5F, 100);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.doctor_tou);
		bitmapUtils.configDefaultConnectTimeout(10000);
		bitmapUtils.configDiskCacheEnabled(true);
		img_my_info = (ImageView) findViewById(R.id.img_my_info);
		img_my_info.setOnClickListener(this);
		// Every profile read uses index 0 of the manager's list, so that list must hold at least
		// one entry before this activity opens.
		bitmapUtils.display(img_my_info, MYInfoManager
				.getInstance().getMYDoctor().get(0).getAvatar_small());
		img_tou = (ImageView) findViewById(R.id.img_tou);
		true_name = (EditText) findViewById(R.id.true_name);
		gender = (TextView) findViewById(R.id.gender);
		gender.setOnClickListener(this);
		birthday = (TextView) findViewById(R.id.birthday);
		birthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				View view = View.inflate(MyInfoAct.this,
						R.layout.dialog_select_time, null);
				// Each opening resets the selection to January 1 of the current year, so pressing
				// OK without scrolling writes for example "2024-1-1", with no zero padding.
				selectYear = calendar.get(Calendar.YEAR);
				selectMonth = 1;
				selectDay = 1;
				selectTime = selectYear + "-" + selectMonth + "-" + selectDay;
				finaltime = System.currentTimeMillis();
				tp_test = (TimePicker) view.findViewById(R.id.tp_test);
				tv_ok = (TextView) view.findViewById(R.id.tv_ok);
				tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
				// The change listener rewrites selectTime while the wheels move, and OK copies
				// whatever it holds at that moment into birthday.
				tp_test.setOnChangeListener(tp_onchanghelistener);
				// A focusable popup; the background drawable set below is what lets an outside
				// touch dismiss it.
				pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				pw.showAtLocation(lin_main, Gravity.CENTER, 0, 0);
				pw.setOutsideTouchable(true);
				pw.setBackgroundDrawable(new BitmapDrawable());
				tv_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						birthday.setText(selectTime);
						pw.dismiss();
					}
				});
				tv_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						pw.dismiss();
					}
				});
			}

		});

		address = (TextView) findViewById(R.id.address);
		address.setOnClickListener(this);
		medical_history = (TextView) findViewById(R.id.medical_history);
		medical_history.setOnClickListener(this);
		family_history = (TextView) findViewById(R.id.family_history);
		family_history.setOnClickListener(this);
		true_name.setText(MYInfoManager.getInstance()
				.getMYDoctor().get(0).getTrue_name());
		birthday.setText(MYInfoManager.getInstance()
				.getMYDoctor().get(0).getBirthday());
		address.setText(MYInfoManager.getInstance()
				.getMYDoctor().get(0).getAddress());
		medical_history.setText(MYInfoManager.getInstance()
				.getMYDoctor().get(0).getMedical_history());
		family_history.setText(MYInfoManager.getInstance()
				.getMYDoctor().get(0).getFamily_history());
		// The server encodes gender as "1" or "2"; any other value leaves the gender view with its
		// layout text.
		if (MYInfoManager.getInstance().getMYDoctor().get(0)
				.getGender().equals("1")) {
			gender.setText("男");
		} else if (MYInfoManager.getInstance().getMYDoctor()
				.get(0).getGender().equals("2")) {
			gender.setText("女");
		}
		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		img_tou2.setVisibility(View.GONE);
		txt_tou = (TextView) findViewById(R.id.txt_tou);
		txt_tou2 = (TextView) findViewById(R.id.txt_tou2);
		txt_tou2.setVisibility(View.VISIBLE);
		txt_tou.setText(" 我的资料");
		img_tou2.setVisibility(View.INVISIBLE);
		txt_tou2.setText("保存");
		img_tou.setOnClickListener(this);
		txt_tou2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tou:
			finish();
			break;
		case R.id.txt_tou2:
			tianxietijiaao();
			break;
		case R.id.img_my_info:
			loadImg();
			break;
		case R.id.gender:
			// Item index 0 maps to 男 and any other index to 女, matching the two-item array.
			new AlertDialog.Builder(this).setTitle("选择性别")
					.setItems(new String[] { "男", "女" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								gender.setText("男");
							} else {
								gender.setText("女");
							}
						}
					}).create().show();
			break;
		case R.id.address:
			// The address dialog starts empty rather than with the current address, and only the
			// positive button writes the typed text back.
			final EditText et2 = new EditText(this);
			new AlertDialog.Builder(this).setTitle("请输入")
					.setIcon(android.R.drawable.ic_dialog_info).setView(et2)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							address.setText(et2.getText().toString());
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.medical_history:
			// The fetch runs asynchronously, so the dialog built below may first show the names
			// from an earlier fetch. When MainHandler handles the case-1 message, it refills
			// mArrayList and notifies mAdapter, the adapter that was assigned last here.
			listsick();
			LinearLayout linearLayoutMain2 = new LinearLayout(this);
			linearLayoutMain2.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ListView listView2 = new ListView(this);
			mAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, mArrayList);
			listView2.setAdapter(mAdapter);
			linearLayoutMain2.addView(listView2);
			final AlertDialog dialog2 = new AlertDialog.Builder(this)
					.setTitle("请选择").setView(linearLayoutMain2)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
			dialog2.setCanceledOnTouchOutside(false);
			dialog2.show();
			listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// simple_list_item_1 rows hold their text in android.R.id.text1, so the chosen
					// name is read straight from the clicked row view.
					TextView tv = (TextView) arg1
							.findViewById(android.R.id.text1);
					medical_history.setText(tv.getText().toString());
					dialog2.cancel();
				}
			});
			break;
		case R.id.family_history:
			// Same flow as the medical history branch, except that the chosen name goes to
			// family_history.
			listsick();
			LinearLayout linearLayoutMain = new LinearLayout(this);
			linearLayoutMain.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ListView listView = new ListView(this);
			mAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, mArrayList);
			listView.setAdapter(mAdapter);
			linearLayoutMain.addView(listView);
			final AlertDialog dialog1 = new AlertDialog.Builder(this)
					.setTitle("请选择").setView(linearLayoutMain)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
			dialog1.setCanceledOnTouchOutside(false);
			dialog1.show();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					TextView tv = (TextView) arg1
							.findViewById(android.R.id.text1);
					family_history.setText(tv.getText().toString());
					dialog1.cancel();
				}
			});
			break;
		default:
			break;
		}
	}

	private void loadImg() {
		// Any openable content type is accepted, and the chooser result arrives in
		// onActivityResult with request code 0.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(
					Intent.createChooser(intent, "请选择一个要上传的文件"), 0);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, and a cancelled pick falls to default without starting the
		// load mask.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// 这个是通过APP上传
			loadMask.startLoad("正在上传...");
			Uri uri = data.getData();
			String uristring = uri.toString();
			System.out.println("转换前的uristring是是" + uristring);

			// 例如 content://com.android.providers.media.documents/document/image%3A11
			// 转成 content://media/external/images/media/11
			if (uristring.startsWith("content://com.android.providers.media.documents")) {
				String[] photo_split = uri.toString().split("%3A");
				// 以%3A分开，数组0为前面的路径，数组1为图片的id
				System.out.println("转换后的uristring是是" + data.getData());
				// The document id after "%3A" is reused as a MediaStore image id, so
				// getRealFilePath can query the media table for the file path.
				uri = Uri.parse("content://media/external/images/media/"
						+ photo_split[1]);

			}

			System.out.println("不用转换的uristring是是" + data.getData());

			// The HttpUtils instance is created and discarded; the upload below goes through
			// LiteHttp.
			new HttpUtils();
			// 图片的绝对路径
			url = getRealFilePath(this, uri);
			if (url == null) {
				loadMask.stopLoad();
				MessageBox.paintToast(MyInfoAct.this, "无法读取该图片");
				break;
			}
			// The image is decoded through SystemUtil and re-saved as a JPEG named by the current
			// milliseconds, for example 1700000000000.jpg in SDPATH, and that copy is what gets
			// uploaded.
			Bitmap bitmap = SystemUtil.getimage(url);
			// 用当前时间作文件名，避免每次存成同名文件
			Calendar c = Calendar.getInstance();
			Long finaltime = c.getTimeInMillis();
			String name = Long.toString(finaltime) + ".jpg";
			SystemUtil.saveBitmapFile(bitmap, SystemUtil.SDPATH + name);
			File file = new File(SystemUtil.SDPATH + name);
			System.out.println("文件是否存在" + file.exists() + "文件大小" + file.length());

			HttpConfig config = new HttpConfig(this);
			config.setContext(this);
			// 设置UA
			config.setUserAgent("Mozilla/5.0 (...)");
			// 设置网络超时时间
			config.setTimeOut(10 * 1000, 10 * 1000);
			// A new client is built for each pick with 10-second timeouts, and the request is
			// posted as the raw file body with the type and user_type URL parameters.
			LiteHttp liteHttp = LiteHttp.newApacheHttpClient(config);
			HttpListener<String> uploadListener = new HttpListener<String>(
					true, false, true) {
				@Override
				public void onSuccess(String s, Response<String> r) {
					r.printInfo();
					loadMask.stopLoad();
					JSONObject obj;
					try {
						obj = new JSONObject(r.getResult());
						// The server's "url" field becomes imgurl, which tianxietijiaao sends on
						// the next save; if the field is absent, optString yields an empty string.
						imgurl = obj.optString("url");
						// The preview is loaded from the local path, not from the returned URL.
						bitmapUtils.display(img_my_info, url);
						MessageBox.paintToast(MyInfoAct.this, "上传成功");
						System.out.println("得到的imgurl的  路径是是是是是是" + imgurl);
					} catch (JSONException e) {
						e.printStackTrace();
						MessageBox.paintToast(MyInfoAct.this, "上传失败");
					}

				}

				// On failure only the mask is cleared; imgurl keeps its earlier value.
				public void onFailure(HttpException e, Response<String> r) {
					r.printInfo();
					loadMask.stopLoad();
				}

				@Override
				public void onUploading(AbstractRequest<String> request,
						long total, long len) {

				}
			};
			StringRequest upload = (StringRequest) new StringRequest(
					"https://upload.example/api/attach/upload")
					.setMethod(HttpMethods.Post)
					.setHttpListener(uploadListener).addUrlParam("type", "1")
					.addUrlParam("user_type", "3").setHttpBody(new FileBody(file));
			liteHttp.executeAsync(upload);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps a Uri to a filesystem path: a missing scheme or the file scheme uses the Uri path, and
	 * the content scheme reads the DATA column of the first result row. Any other scheme, a null
	 * cursor, an empty result or a missing column returns null, and the caller treats null as
	 * unreadable. The cursor is closed once it has been read.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme))
			data = uri.getPath();
		else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1)
						data = cursor.getString(index);
				}
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * Created as a field with no looper argument, so it is bound to the thread that builds the
	 * activity, and every callback below runs there whatever thread the request uses. Every
	 * message stops the load mask first, including list results, even though listsick never starts
	 * the mask.
	 */
	private class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadMask.stopLoad();
			switch (msg.what) {
			// -1 carries a submit error and -2 a disease-list error; both show the message string
			// from the "err" key.
			case -1:
				String errString = msg.getData().getString("err");
				MessageBox.paintToast(MyInfoAct.this, errString);
				break;
			case -2:
				String errString2 = msg.getData().getString("err");
				MessageBox.paintToast(MyInfoAct.this, errString2);
				break;
			case 1:
				@SuppressWarnings("unchecked")
				List<SickEntity> sicksEntity = (List<SickEntity>) msg.getData()
						.getSerializable("sick");
				// The list is cleared before refilling so a repeat fetch does not duplicate names.
				// If the result is null or empty, the list stays cleared.
				mArrayList.clear();
				if (sicksEntity != null && sicksEntity.size() > 0) {
					// The manager's stored diseases are replaced with this result, and each name
					// shown in the dialog is read back from the manager at the same index i.
					SicksManager.getInstance().removeSick();
					for (int i = 0; i < sicksEntity.size(); i++) {
						SicksManager.getInstance().setSick(sicksEntity.get(i));
						mArrayList.add(SicksManager.getInstance()
								.getSick().get(i).getName());

					}
				}
				// Notifies the adapter that was created last; the adapter belongs to whichever
				// history dialog opened it.
				mAdapter.notifyDataSetChanged();

				break;
			case 2:
				// Only a toast is shown; the screen stays open and the profile manager is not
				// updated here.
				MessageBox.paintToast(MyInfoAct.this, "提交成功");
				break;
			default:
				break;
			}
		}
	}

	// 提交
	private void tianxietijiaao() {
		loadMask.startLoad("正在提交，请稍后...");
		Tianxie tianxie = new Tianxie(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object o, Object ob) {
			}

			@Override
			public void despatch(Object o) {
				Message msg = new Message();
				msg.what = 2;
				mainHandler.sendMessage(msg);
			}
		}, this);
		if (gender.getText().toString().toString().equals("男")) {
			genderfinal = "1";
		} else if (gender.getText().toString().toString().equals("女")) {
			genderfinal = "2";
		}
		// The arguments are, in order: user hash, name, gender code, birthday text, an empty
		// string, family history, address, medical history and the avatar URL. imgurl is still
		// null if no upload succeeded in this session.
		tianxie.sendLogin(UserManager.getInstance().getUserInfo().getHash(),
				true_name.getText().toString(), genderfinal, birthday.getText()
						.toString(), "", family_history.getText().toString(),
				address.getText().toString(), medical_history.getText()
						.toString(), imgurl);
	}

	// 生日选择
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							birthday.setText(year + "-" + (month + 1) + "-"
									+ dayOfMonth);
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			break;
		}
		return dialog;
	}

	// 获取疾病列表
	private void listsick() {
		Listsick listsick = new Listsick(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -2;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);

			}

			@Override
			public void despatch(Object o, Object ob) {

			}

			@Override
			public void despatch(Object o) {
				Message msg = new Message();
				msg.what = 1;
				msg.getData().putSerializable("sick", (Serializable) o);
				mainHandler.sendMessage(msg);
			}
		}, this);
		listsick.sendLogin(UserManager.getInstance().getUserInfo().getHash());
	}

	// 日期选择PopupWindow的回调
	TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {

		@Override
		public void onChange(int year, int month, int day) {
			// When both month and day have two digits no padding is needed; otherwise each part
			// below 10 gets a leading zero, so year 1990, month 2 and day 5 give "1990-03-05".
			if (1 + month >= 10 && day >= 10) {
				selectTime = year + "-" + (1 + month) + "-" + day;
			} else {
				selectTime = year + "-" + (1 + month < 10 ? "0" : "") + (1 + month)
						+ "-" + (day < 10 ? "0" : "") + day;
			}

			Calendar c = Calendar.getInstance();
			// Calendar.set also takes a zero-based month, so passing month + 1 gives a time one
			// month after the chosen date; for month 11 it rolls over into January of the next
			// year.
			c.set(year, month + 1, day, 0, 0, 0);
			finaltime = c.getTimeInMillis();
		}
	};
}
