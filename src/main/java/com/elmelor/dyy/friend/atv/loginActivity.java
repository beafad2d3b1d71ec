/*
 * Runs the login screen: on start it warns when no network is active, restores remembered
 * credentials through SettingManager, and wires the remember-password box and the three clickable
 * views. login() and myinfo() hand their results to IHttpURLs callbacks, which wrap them in
 * Message objects for mainHandler: 1 is login success, -1 a login error, 2 profile data and -2 a
 * profile error. The handler stops the load mask, saves the token and user info, and opens
 * MainActivity. savePwd is shared by the checkbox listener, initview and the handler. Any
 * RESULT_OK activity result is treated as a picked file and uploaded.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.MyInfoEntity;
import com.elmelor.dyy.friend.bean.UserInfoEntity;
import com.elmelor.dyy.friend.database.SettingManager;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.Login;
import com.elmelor.dyy.friend.http.daoimpl.Myinfo;
import com.elmelor.dyy.friend.manager.MYInfoManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

import java.io.File;
import java.io.Serializable;

/**
 * 登录页面
 */
public class loginActivity extends Activity implements View.OnClickListener{
	private Button btn_login;
	private EditText edit_login_phone;
	private EditText edit_login_pwd;
	private TextView txt_forget_pwd;
	private TextView  txt_tou;
	private TextView txt_zhuce;
	private CheckBox ck_rem_pwd;
	private ImageView img_tou2;
	/**
	 * Holds "yes" while remember-password is checked and "" otherwise; handler case 1 reads it to
	 * decide whether to persist the typed credentials.
	 */
	private String savePwd="";
	private ImageView img_tou1;
	/**
	 * Built in initview, started by login() and stopped at the top of every handled message,
	 * success or error.
	 */
	private LoadMask loadMask=null;
	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views even when callbacks post from other threads.
	 */
	private MainHandler mainHandler=new MainHandler();
    //创建
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login2);
		initview();
	}
    //初始化
	private void initview() {
		btn_login=(Button) findViewById(R.id.btn_login);
        loadMask=new LoadMask(this);
		// Must run before the readSetting/writeSetting calls below and in the listener.
		SettingManager.getInstance().initialize(this);
		edit_login_phone=(EditText) findViewById(R.id.edit_login_phone);
		edit_login_pwd=(EditText) findViewById(R.id.edit_login_pwd);
		txt_forget_pwd=(TextView) findViewById(R.id.txt_forget_pwd);
		txt_zhuce=(TextView) findViewById(R.id.txt_zhuce);
		ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取网络状态
		  // getActiveNetworkInfo returns null when nothing is connected; null and unavailable both
		  // show the same toast, and neither stops the user from trying to log in.
		  NetworkInfo info = manager.getActiveNetworkInfo();
		  System.out.println("networkInfo is not null"+info);
		  try {
		   // 判断网络是否可用
		   if (info != null) {
		    boolean result = info.isAvailable();
		    System.out.println("网络是否可用"+result);
		    
		    if (result!=true) {
		     Toast.makeText(loginActivity.this, "无网络连接，请设置", Toast.LENGTH_LONG).show();
		    }
		   } else {
		    
		   
		    Toast.makeText(loginActivity.this, "无网络连接，请设置", Toast.LENGTH_LONG).show();
		   }
		  } catch (Exception e) {
		   e.printStackTrace(); 
		  }
		  
		  
		ck_rem_pwd=(CheckBox) findViewById(R.id.ck_rem_pwd);
		// Registered before the stored state is applied, so setChecked(true) at the restore step
		// fires this and writes "yes" again; setChecked(false) on an unchecked box does not fire
		// it.
		ck_rem_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					savePwd="yes";
					SettingManager.getInstance().writeSetting(SettingManager.SAVE_PASSWORD, savePwd);
				} else {
					savePwd="";
					SettingManager.getInstance().writeSetting(SettingManager.SAVE_PASSWORD, "");
				}
			}
		});
		// A missing setting yields "", which leaves the box unchecked and the fields empty.
		savePwd=  SettingManager.getInstance().readSetting(SettingManager.SAVE_PASSWORD, savePwd, "").toString();
		if (savePwd.equals("yes")) {
			ck_rem_pwd.setChecked(true);
			String pwsString="";
			pwsString=SettingManager.getInstance().readSetting(SettingManager.PASSWORD, pwsString, "").toString();
			String phoneString=   SettingManager.getInstance().readSetting(SettingManager.USERNAME, pwsString, "").toString();
			// Both fields are filled only when a non-empty password was stored; a stored phone
			// alone is not restored.
			if (pwsString!=null&&!pwsString.equals("")) {
				edit_login_pwd.setText(pwsString);
				edit_login_phone.setText(phoneString);
			}
		}else {
			ck_rem_pwd.setChecked(false);
		}
		
		txt_tou=(TextView) findViewById(R.id.txt_tou);
		img_tou2=(ImageView) findViewById(R.id.img_tou2);
		img_tou2.setVisibility(View.INVISIBLE);
		img_tou1=(ImageView) findViewById(R.id.img_tou);
		img_tou1.setVisibility(View.INVISIBLE);
		txt_tou.setText("登录");
		btn_login.setOnClickListener(this);
		txt_forget_pwd.setOnClickListener(this);
		txt_zhuce.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=null;
		// Login validates and sends; the two text links only open other activities.
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.txt_forget_pwd://忘记密码
			 intent=new Intent(loginActivity.this,FindPWDAct.class);
			 startActivity(intent);
			break;
		case R.id.txt_zhuce://注册
			intent=new Intent(loginActivity.this,YanzShoujiAct.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	//获取个人信息
	private void myinfo(){
		// Needs a prior login, since it sends the hash kept in UserManager; results arrive as
		// messages 2 and -2.
		Myinfo myinfo=new Myinfo(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
				Message msg=new Message();
				msg.what=-2;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object first, Object second) {
				
			}
			
			@Override
			public void despatch(Object info) {
				Message msg=new Message();
				msg.what=2;
				msg.getData().putSerializable("myinfo", (Serializable)info);
				mainHandler.sendMessage(msg);
			}
		}, this);
		myinfo.sendLogin(UserManager.getInstance().getUserInfo().getHash());
	}
    //选择文件后上传
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any successful result with data is uploaded as a
		// multipart POST with type, hash and file fields.
		if(resultCode == RESULT_OK)
	 {
	     Uri uri = data.getData();
	     HttpUtils http = new HttpUtils();
	     // May be null when the URI scheme is neither file nor content or the query finds no row.
	     String url = getRealFilePath(this, uri);
	     System.out.println("得到的文件路径是 " + url );
	     File file = new File(url);
	     System.out.println("文件是否存在" + file.exists()+"文件大小" + file.length());
	     String uploadHost="https://api.example/api/attach/upload";
	     RequestParams params = new RequestParams();
	     params.addBodyParameter("type", "1");
	     params.addBodyParameter("hash", "YOUR_HASH_HERE");
	     params.addBodyParameter("file", file);
	     // Asynchronous; the result only shows a toast and is not stored.
	     http.send(HttpRequest.HttpMethod.POST,
	      uploadHost,
	      params,
	      new RequestCallBack<String>() {

	       @Override
	       public void onSuccess(ResponseInfo<String> responseInfo) {
	        String result=responseInfo.result;
	        MessageBox.paintToast(loginActivity.this, "上传成功"+"result"+result);
	        System.out.println(result);
	       }
	       @Override
	       public void onFailure(HttpException error, String msg) {
	        MessageBox.paintToast(loginActivity.this, "上传失败"+"错误信息"+""+error.getExceptionCode());
	       }
	      });
	 }
	}

	
	public static String getRealFilePath(final Context context, final Uri uri ) {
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
	                    // getColumnIndex gives -1 when the provider lacks the column, leaving data
	                    // null.
	                    if ( index > -1 ) {
	                        data = cursor.getString( index );
	                    }
	                }
	                // Closed only when the query returned a cursor; an empty cursor is still
	                // closed.
	                cursor.close();
	            }
	        }
	        return data;
	    }
	
	
	
	
	/**
	 * 登录请求接口
	 */
	private void login() {
		// getText().toString() never yields null, so the checks below catch only empty or
		// all-blank input; phone is checked before password.
		final String phone = edit_login_phone.getText().toString().trim();
		final String password = edit_login_pwd.getText().toString().trim();
		if (phone==null||phone.equals("")) {
			MessageBox.paintToast(loginActivity.this,"号码不能为空");
		} else if (password==null||password.equals("")) {
			MessageBox.paintToast(loginActivity.this,"密码不能为空┖");
		} else {
			// The mask stays up until mainHandler receives either the success or the error
			// message.
			loadMask.startLoad("正在登录，请稍后...");
			Login login = new Login(new IHttpURLs() {
				@Override
				public void despatch(Object hash, Object userId) {
					Message msg = new Message();
					msg.what = 1;
					msg.getData().putString("name", phone);
					msg.getData().putString("passWord", password);
					msg.getData().putString("hash", (String)hash);
					msg.getData().putString("user_id", (String)userId);
					mainHandler.sendMessage(msg);
				}

				@Override
				public void despatch(Object result) {

				}

				@Override
				public void handleErrorInfo(String err) {
					Message msg = new Message();
					msg.what = -1;
					msg.getData().putString("err", err);
					mainHandler.sendMessage(msg);
				}
			}, this);
			login.sendLogin(phone, password,"3");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();


	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told of every resume and pause so its tracking follows the activity lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	
	//handlerMessage
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch, so profile messages also stop the mask.
			loadMask.stopLoad();//停止加载
			switch (msg.what) {
			case 1:
				
				String hash = msg.getData().getString("hash");
				String user_id = msg.getData().getString("user_id");
				MessageBox.paintToast(loginActivity.this, "登录成功");
				// The token is persisted and UserManager gets a fresh UserInfoEntity holding only
				// hash and user_id, dropping any earlier user data.
				SettingManager.getInstance().writeSetting(SettingManager.TOKEN, hash);
				UserInfoEntity infoEntity=new UserInfoEntity();
				infoEntity.setHash(hash);
				UserManager.getInstance().setUserInfo(infoEntity);
				UserManager.getInstance().getUserInfo().setUser_id(user_id);
				// Saves the field text as it is now, untrimmed, while the request used trimmed
				// values, so " 138 " is stored with its spaces.
				if (savePwd.equals("yes")) {
					SettingManager.getInstance().writeSetting(SettingManager.PASSWORD, edit_login_pwd.getText().toString());
					SettingManager.getInstance().writeSetting(SettingManager.USERNAME, edit_login_phone.getText().toString());
				}
				System.out.println("登录后保存的user_id值是" + UserManager.getInstance().getUserInfo().getUser_id());
				Intent intent = new Intent(loginActivity.this, MainActivity.class);
				// finish() removes the login screen from the back stack, so Back from MainActivity
				// does not return here.
				intent.putExtra("JPush", "1");
				startActivity(intent);
				finish();
				break;
			case 2:
				// Stores the profile for other screens through MYInfoManager; nothing is shown.
				MyInfoEntity infoEntity2=(MyInfoEntity)msg.getData().getSerializable("myinfo");
				MYInfoManager.getInstance().setMYDoctor(infoEntity2);
				break;
			case -1:
				String err = msg.getData().getString("err");
				MessageBox.paintToast(loginActivity.this, err);
			    break;
			case -2:
				String errString = msg.getData().getString("err");
				MessageBox.paintToast(loginActivity.this, errString);
				break;
			default:
				break;
			}
		}
	}

}
