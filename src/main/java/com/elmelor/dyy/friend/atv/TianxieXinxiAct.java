/*
 * Collects a new user's name, sex, birthday, address and own and family disease history, then
 * submits them with the hash passed in the starting Intent. Tapping a row opens a picker for it: a
 * sex dialog, a popup date picker for the birthday, or a list dialog for either history field,
 * filled by a disease-list request. Both network requests report through callbacks that post
 * Messages to MainHandler. The handler refills the shared name list and adapter, shows errors, or
 * after a successful submit opens the login screen and finishes. Submitting requires a non-empty
 * name and sex.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.SickEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.Listsick;
import com.elmelor.dyy.friend.http.daoimpl.Tianxie;
import com.elmelor.dyy.friend.manager.SicksManager;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 填写个人信息页面
 */

public class TianxieXinxiAct extends Activity implements OnClickListener {
	private TextView tv_cancel, tv_ok;
	private TimePicker tp_test;
	private PopupWindow pw;
	private Calendar c = null;
	private LoadMask loadMask = null;

	private TextView txt_sex;
	private EditText edit_truename;
	private LinearLayout lin_sex;
	private LinearLayout lin_main;
	private LinearLayout lin_birthday;
	private LinearLayout lin_bingshi;
	private LinearLayout lin_jiazu_bingshi;
	private Button btn_commit_information;

	private ImageView img_tou1;
	private ImageView img_tou;
	private TextView txt_tou;
	private EditText edit_location;
	private TextView edit_birthday;
	private TextView edit_bingshi;
	private TextView edit_jiazu_bingshi;
	private TextView txt_tou2;
	private ImageView img_tou2;
	private Button btn_login;

	/**
	 * Token read from the starting Intent's extras and sent with both the disease-list request and
	 * the submit request.
	 */
	private String hash;
	private String true_name;
	private String gender;

	private String address;
	private String birthday;
	private String family_history;
	private String medical_history;

	private String tel;
	/**
	 * Created when the activity object is built, so it is bound to that thread's looper; request
	 * callbacks post here so that view changes run on that thread.
	 */
	private MainHandler mainHandler = new MainHandler();

	private static final int DATE_DIALOG = 0;

	private int selectYear;

	private int selectMonth;
	private int selectDay;
	private int currentDay;
	private String selectDate;
	private Calendar calendar;

	private int currentMinute;
	private int selectHour;
	private int currentHour;
	private int selectMinute;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Birthday text in year-month-day form without zero padding. It is rebuilt when the popup
	 * opens and on each picker change, and copied to edit_birthday only when OK is pressed.
	 */
	private String selectTime;
	private Long finaltime;
	/**
	 * Disease names shown by both history dialogs, refilled by MainHandler on each disease-list
	 * reply.
	 */
	private ArrayList<String> mArrayList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_iin);
		initView();
	}

	/**
	 * Reads hash through getExtras() without a null check, so the starting Intent must carry
	 * extras.
	 */
	private void initView() {
		btn_commit_information = (Button) findViewById(R.id.btn_commit_information);
		calendar = Calendar.getInstance();
		edit_bingshi = (TextView) findViewById(R.id.edit_bingshi);
		edit_jiazu_bingshi = (TextView) findViewById(R.id.edit_jiazu_bingshi);
		edit_location = (EditText) findViewById(R.id.edit_location);
		edit_birthday = (TextView) findViewById(R.id.edit_birthday);
		loadMask = new LoadMask(this);
		lin_main = (LinearLayout) findViewById(R.id.lin_fill_in);
		Intent intent_tel_number = getIntent();
		hash = intent_tel_number.getExtras().getString("hash");
		txt_sex = (TextView) findViewById(R.id.txt_sex);
		edit_truename = (EditText) findViewById(R.id.edit_truename);
		lin_sex = (LinearLayout) findViewById(R.id.lin_sex);
		lin_sex.setOnClickListener(this);
		lin_birthday = (LinearLayout) findViewById(R.id.lin_birthday);
		lin_birthday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				View view = View.inflate(TianxieXinxiAct.this,
						R.layout.dialog_select_time, null);

				// Each opening resets the default to January 1 of the current year: in year Y the
				// text is "Y-1-1" until the picker reports a change, so pressing OK without
				// scrolling stores that value.
				selectYear = calendar.get(Calendar.YEAR);
				selectMonth = 1;
				selectDay = 1;
				selectTime = selectYear + "-" + selectMonth + "-" + selectDay;
				finaltime = System.currentTimeMillis();
				tp_test = (TimePicker) view.findViewById(R.id.tp_test);
				tv_ok = (TextView) view.findViewById(R.id.tv_ok);
				tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
				tp_test.setOnChangeListener(tp_onchanghelistener);
				// The last argument makes the popup focusable, so it takes touches and key events
				// while it is shown; it is centred over the root layout.
				pw = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);
				pw.showAtLocation(lin_main, Gravity.CENTER, 0, 0);

				// Only OK copies selectTime into the field; cancel closes the popup and leaves the
				// field unchanged.
				tv_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						edit_birthday.setText(selectTime);
						pw.dismiss();
					}
				});
				tv_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						pw.dismiss();
					}
				});
			}

		});
		lin_bingshi = (LinearLayout) findViewById(R.id.lin_bingshi);
		lin_bingshi.setOnClickListener(this);
		lin_jiazu_bingshi = (LinearLayout) findViewById(R.id.lin_jiazu_bingshi);
		lin_jiazu_bingshi.setOnClickListener(this);
		txt_tou = (TextView) findViewById(R.id.txt_tou);

		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		img_tou2.setVisibility(View.GONE);
		// This later call is the one that holds, so the image stays hidden but keeps its layout
		// space.
		img_tou2.setVisibility(View.INVISIBLE);
		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_tou.setVisibility(View.GONE);
		txt_tou.setText("   填写个人信息");
		btn_commit_information.setOnClickListener(this);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	  // Returning false for the back key leaves it unhandled by this method.
	  if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
	    return false;
	  return super.onKeyDown(keyCode, event);
	}

	public void onBackPressed()
	{
	  // Sends the whole task to the background before the default back handling runs.
	  moveTaskToBack(true);
	  super.onBackPressed();
	}
	/**
	 * Adds one to the month it receives before formatting: onChange(1990, 4, 12) gives
	 * "1990-5-12".
	 */
	TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {
		@Override
		public void onChange(int year, int month, int day) {
			month = month + 1;
			selectTime = year + "-" + month + "-" + day;
			Calendar ca = Calendar.getInstance();
			ca.set(year, month, day, 0, 0, 0);
			finaltime = ca.getTimeInMillis();
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_sex:
			new AlertDialog.Builder(this).setTitle("选择性别")
					.setItems(new String[] { "男", "女" },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Index 0 is the first item, "男"; any other index writes the
									// second item.
									if (which == 0) {
										txt_sex.setText("男");
									} else {
										txt_sex.setText("女");
									}
								}
							}).create().show();
			break;
		case R.id.lin_bingshi:
			// Starts the disease-list request before building the dialog. The reply is handled
			// later by MainHandler, which refills mArrayList and notifies mAdapter, so the dialog
			// may first show names from an earlier reply or nothing at all.
			listsick();
			LinearLayout linearLayoutMain2 = new LinearLayout(this);// 自定义一个布局
			linearLayoutMain2.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			final ListView listView2 = new ListView(this);// 实例化一个组件

			// A new adapter over the shared list replaces mAdapter, so the handler's notify call
			// reaches the most recently opened dialog.
			mAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, mArrayList);// 创建一个数组适配器
			listView2.setAdapter(mAdapter);// 为listView绑定适配器

			linearLayoutMain2.addView(listView2);// 往这个布局中加入listView

			final AlertDialog dialog2;
			dialog2 = new AlertDialog.Builder(this)
					.setTitle("请选择")
					.setView(linearLayoutMain2)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create();
			// Touching outside does not close the dialog; only cancel or choosing an item does.
			dialog2.setCanceledOnTouchOutside(false);
			dialog2.show();
			listView2.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Takes the tapped row's text from the TextView of the standard
					// simple_list_item_1 layout instead of indexing into mArrayList.
					TextView tv = (TextView) view
							.findViewById(android.R.id.text1);
					edit_bingshi.setText(tv.getText().toString());
					dialog2.cancel();
				}
			});
			break;
		case R.id.lin_jiazu_bingshi:
			// Follows the same flow as the medical-history case, but the chosen name goes into the
			// family-history field.
			listsick();
			LinearLayout linearLayoutMain = new LinearLayout(this);// 自定义一个布局
			linearLayoutMain.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			final ListView listView = new ListView(this);// 实例化一个组件
			
			mAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, mArrayList);// 创建一个数组适配器
			listView.setAdapter(mAdapter);// 为listView绑定适配器

			linearLayoutMain.addView(listView);// 往这个布局中加入listView

			final AlertDialog dialog;
			dialog = new AlertDialog.Builder(this)
					.setTitle("请选择")
					.setView(linearLayoutMain)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TextView tv = (TextView) view
							.findViewById(android.R.id.text1);
					
					edit_jiazu_bingshi.setText(tv.getText().toString());
					dialog.cancel();
				}
			});
			break;
		case R.id.btn_commit_information:
			// The name is checked before trimming, so whitespace-only input passes this check and
			// is trimmed to an empty string before it is sent.
			if (edit_truename.getText().toString() == null
					|| edit_truename.getText().toString().equals("")) {
				MessageBox.paintToast(this, "请输入姓名");
				break;
			}
			// Blocks the submit while the sex field is empty; break skips the request.
			if (txt_sex.getText() == null || txt_sex.getText().equals("")) {
				MessageBox.paintToast(this, "请输入性别");
				break;
			}
			tianxietijiaao();
			break;
		}
	}

	/**
	 * Requests the disease list for hash. Success posts what=1 with the result under "sick", which
	 * is cast to Serializable, so the result must be serializable. Failure posts what=-2 with the
	 * error text.
	 */
	private void listsick() {
		Listsick listsick = new Listsick(new IHttpURLs() {
			@Override
			public void despatch(Object obj) {
				Message message = new Message();
				message.what = 1;
				message.getData().putSerializable("sick", (Serializable) obj);
				mainHandler.sendMessage(message);
			}

			@Override
			public void handleErrorInfo(String err_info) {
				Message message = new Message();
				message.what = -2;
				message.getData().putString("err", err_info);
				mainHandler.sendMessage(message);
			}

			// The two-argument callback is ignored by both requests here.
			@Override
			public void despatch(Object obj1, Object obj2) {
			}

		}, this);
		listsick.sendLogin(hash);
	}

	/**
	 * 提交填写的个人信息
	 */
	private void tianxietijiaao() {

		// MainHandler clears this mask on whatever message it handles next.
		loadMask.startLoad("正在提交，请稍后...");
		Tianxie tianxie = new Tianxie(new IHttpURLs() {
			@Override
			public void despatch(Object obj) {
				Message message = new Message();
				message.what = 2;
				mainHandler.sendMessage(message);
			}

			@Override
			public void handleErrorInfo(String err_info) {
				Message message = new Message();
				message.what = -1;
				message.getData().putString("err", err_info);
				mainHandler.sendMessage(message);
			}

			@Override
			public void despatch(Object obj1, Object obj2) {
			}

		}, this);
		true_name = edit_truename.getText().toString().trim();
		gender = txt_sex.getText().toString();
		// Sex text equal to the first dialog option maps to the code string "1 "; any other text
		// maps to "2".
		if (gender.equals("男")) {
			gender = "1 ";
		} else {
			gender = "2";
		}
		// Address, birthday and both history fields are sent as shown, possibly empty, with no
		// checks.
		address = edit_location.getText().toString();
		
		birthday = edit_birthday.getText().toString();
		family_history = edit_jiazu_bingshi.getText().toString();
		medical_history = edit_bingshi.getText().toString();


		tianxie.sendLogin(hash, true_name, gender, birthday, "", family_history, address, medical_history, null);
	}

	/**
	 * Handles every reply on the handler's thread, calling stopLoad first for each message,
	 * including disease-list replies that never started the mask.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadMask.stopLoad();
			switch (msg.what) {
			case 1:
				msg.getData().getString("hash");
				List<SickEntity> sicksEntity = (List<SickEntity>) msg.getData()
						.getSerializable("sick");

				// The list is cleared before the reply is checked, so a null or empty reply leaves
				// the dialogs with no items. A non-empty reply also replaces the list stored in
				// SicksManager.
				mArrayList.clear();
				if (sicksEntity != null && sicksEntity.size() > 0) {
					SicksManager.getInstance().removeSick();
					for (int i = 0; i < sicksEntity.size(); i++) {
						SicksManager.getInstance().setSick(sicksEntity.get(i));
						// Each name is read back from SicksManager at index i, the same position
						// it was stored in.
						mArrayList.add(SicksManager.getInstance().getSick()
								.get(i).getName());
					}
				}
				// Relies on mAdapter already being assigned; the disease-list request is only
				// started from the click cases that assign it in the same call.
				mAdapter.notifyDataSetChanged();
				break;
			// The submit succeeded: open the login screen and finish, so going back does not
			// return to this form.
			case 2:
				MessageBox.paintToast(TianxieXinxiAct.this, "提交成功，请登陆");
				Intent intent = new Intent(TianxieXinxiAct.this,
						loginActivity.class);
				startActivity(intent);
				finish();
				break;
			case -1:
				String err = msg.getData().getString("err");
				MessageBox.paintToast(TianxieXinxiAct.this, err);
				break;
			// A disease-list failure only shows the error text and leaves mArrayList as it was.
			case -2:
				String err1 = msg.getData().getString("err");
				MessageBox.paintToast(TianxieXinxiAct.this, err1);
			default:
				break;
			}
		}
	}
}
