/*
 * Shows one appointment order's details and takes payment for it. initView reads the order id and
 * status from the launching Intent and chooses which sections show for that status; showDetails
 * then fetches the order. Every network callback posts a numbered Message to MainHandler, which
 * fills the views, sets the amount due (Money) and the bill number (earnestnum), and starts the
 * follow-up steps. Paying runs from btn_login, or from btn_begin through addOrder, to requestYuE;
 * the balance reply opens the payOpt dialog, and a successful channel ends in message 100. For an
 * order in treatment, two timers poll the remaining time and count it down on screen until
 * onDestroy cancels them.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BCQuery;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCQueryBillResult;
import cn.beecloud.entity.BCReqParams;

import com.example.imagedemo.ImagePagerActivity;
import com.lidroid.xutils.BitmapUtils;
import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.DingdanDetailEntity;
import com.elmelor.dyy.friend.bean.DingdanEntity;
import com.elmelor.dyy.friend.bean.SurplusTimeEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.DingdanDetail;
import com.elmelor.dyy.friend.http.daoimpl.PayBalance;
import com.elmelor.dyy.friend.http.daoimpl.UserBalance;
import com.elmelor.dyy.friend.http.daoimpl.msg.AddRenewOrder;
import com.elmelor.dyy.friend.http.daoimpl.msg.GetZlSurplusTime;
import com.elmelor.dyy.friend.manager.DingdanDetailManager;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.utils.StringUtil;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;
import com.unionpay.UPPayAssistEx;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every view and dialog row wired in initView or payOpt
 * lands in onClick and is told apart there by view id.
 */
public class DingdanDetailAct extends Activity implements View.OnClickListener{
	/**
	 * Tag for the Log calls in bcCallback and getBillInfoByID.
	 */
	private static final String TAG = "YuyueZhenduanAct";
	private TextView txt_tou,txt_detail;
	private TextView time,expert_name,order_number,doctor_name,branch_name,branch_code;
	private TextView condition,remark,doctor_remark,duration,conclusion;
	private TextView earnest,earnest1;
	private ImageView img_tou,img_tou2;
	private LinearLayout lin_payfor;
	private TextView expert_remark;
	private LinearLayout lin_Expert,lin_jieguo,lin_doctor,lin_time;
	private LinearLayout lay_times;
	private Button btn_hour,btn_min,btn_second,btn_start;
	private RelativeLayout mRelWeixin;
	private RelativeLayout mRelZhifubao;
	private RelativeLayout mRelYinlian;
	
	private RelativeLayout rel_yue_pay;
	
	/**
	 * Slots for the user's medical images, filled in order by message 1; img_id1..6 open imgurls
	 * at index 0..5.
	 */
	private ImageView img_id1,img_id2,img_id3,img_id4,img_id5,img_id6;//医学影像
	/**
	 * Slots for the doctor's images, filled from the doctor URL array; img_id7..12 open dimgurls
	 * at index 0..5.
	 */
	private ImageView img_id7,img_id8,img_id9,img_id10,img_id11,img_id12;//医生临床诊断
	private AlertDialog mDialog;
	private ImageView mTvCancle;
	private TextView tvPayFor;
	private TextView tvYuE;
	private TextView tvYuENotEnough;
	
	
	/**
	 * Amount due in yuan. Message 1 sets it for status "4" or "1", and message 200 sets it from
	 * the server. It stays null until one of these runs, and payOpt, payBalance and every payment
	 * channel read it.
	 */
	private Float Money ;
	private int positiona;
	private List<ImageView> listimg;
	private List<ImageView> listimgyyisheng;
	private String id;
	private BitmapUtils bitmapUtils;
	/**
	 * Built while the activity is constructed, so it is bound to the main looper and handleMessage
	 * runs on the UI thread even when a network callback posts from another thread.
	 */
	private MainHandler mainHandler = new MainHandler();
	//progress dialog
	private ProgressDialog mLoadingDialog;

	//loading view
	private LoadMask loadMask;

	/**
	 * Read once in onCreate; payBalance and requestYuE send this value, while the other requests
	 * read the hash from UserManager again.
	 */
	private String mHash;
	
	private DingdanDetailEntity dingdanDetailEntity = null;
	private String status;
	/**
	 * URLs in the same order as the image slots they fill, so a slot's click index equals its
	 * URL's index here; handed whole to ImagePagerActivity.
	 */
	private ArrayList<String> imgurls = new ArrayList<String>();
	private ArrayList<String> dimgurls = new ArrayList<String>();
	/**
	 * Extra key/value pairs attached to the next third-party bill; each channel branch in onClick
	 * replaces it with a new map.
	 */
	private HashMap mMapOptional = new HashMap();
	private Button btn_login;
	/**
	 * Bill number passed both to the third-party channels and to payBalance. Message 1 sets it
	 * from the doctor or expert pay number, depending on status, and message 200 from the server's
	 * pay_number.
	 */
	private String earnestnum="0";
	/**
	 * Remaining treatment seconds. Message 30 sets it, the countdown timer's thread decrements it,
	 * and message 31 renders it.
	 */
	private int second=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdandetail);
		loadMask = new LoadMask(DingdanDetailAct.this);
		mHash = UserManager.getInstance().getUserInfo().getHash();
		// The BeeCloud keys must be set before any BCPay or BCQuery call made later from onClick
		// or bcCallback.
		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
		//如果用微信支付，请初始化微信appId
		String initInfo = BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
		// A non-null return from initWechatPay carries the failure reason, which is only shown as
		// a toast; the screen keeps loading.
		if (initInfo != null) {
			Toast.makeText(this, "微信初始化失败：" + initInfo, Toast.LENGTH_LONG).show();
		}

		//以沙盒环境初始化Paypal
		BCPay.initPayPal("YOUR_PAYPAL_CLIENT_ID", "YOUR_PAYPAL_SECRET",BCPay.PAYPAL_PAY_TYPE.SANDBOX, Boolean.FALSE);

		// Shown while a third-party channel starts and dismissed in bcCallback.done, or right away
		// when the WeChat check fails.
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setMessage("启动第三方支付，请稍候...");
		mLoadingDialog.setIndeterminate(true);
		mLoadingDialog.setCancelable(true);
		
		
		
			
			initView();
	
	}

	/**
	 * Runs once from onCreate. It binds the views and picks the layout for the status extra, and
	 * showDetails must come last because message 1 writes into these views and reads detailstatus.
	 */
	private void initView() {
		bitmapUtils = new BitmapUtils(DingdanDetailAct.this);
				bitmapUtils.configDefaultLoadingImage(R.drawable.fe_img_default);
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.fe_img_default);
				bitmapUtils.configDiskCacheEnabled(true);
				txt_detail = (TextView) findViewById(R.id.txt_detail);
				lin_time = (LinearLayout) findViewById(R.id.lin_time);
				time = (TextView) findViewById(R.id.time);

				lin_Expert = (LinearLayout) findViewById(R.id.lin_Expert);
				expert_remark = (TextView) findViewById(R.id.expert_remark);
				expert_name = (TextView) findViewById(R.id.expert_name);
				earnest = (TextView) findViewById(R.id.earnest);
				earnest1 = (TextView) findViewById(R.id.earnest1);
				order_number = (TextView) findViewById(R.id.order_number);
				doctor_name = (TextView) findViewById(R.id.doctor_name);
				branch_name = (TextView) findViewById(R.id.branch_name);
				branch_code = (TextView) findViewById(R.id.branch_code);
				condition = (TextView) findViewById(R.id.condition);
				remark = (TextView) findViewById(R.id.remark);
				doctor_remark = (TextView) findViewById(R.id.doctor_remark);
				duration = (TextView) findViewById(R.id.duration);
				conclusion = (TextView) findViewById(R.id.conclusion);

				img_id1 = (ImageView) findViewById(R.id.img_id1);
				img_id2 = (ImageView) findViewById(R.id.img_id2);
				img_id3 = (ImageView) findViewById(R.id.img_id3);
				img_id4 = (ImageView) findViewById(R.id.img_id4);
				img_id5 = (ImageView) findViewById(R.id.img_id5);
				img_id6 = (ImageView) findViewById(R.id.img_id6);
				lin_payfor = (LinearLayout) findViewById(R.id.lin_payfor);
				lin_payfor.setOnClickListener(this);
				btn_login = (Button) findViewById(R.id.btn_login);
				btn_login.setOnClickListener(this);
				img_id7 = (ImageView) findViewById(R.id.img_id7);
				img_id8 = (ImageView) findViewById(R.id.img_id8);
				img_id9 = (ImageView) findViewById(R.id.img_id9);
				img_id10 = (ImageView) findViewById(R.id.img_id10);
				img_id11 = (ImageView) findViewById(R.id.img_id11);
				img_id12 = (ImageView) findViewById(R.id.img_id12);

				// The list order fixes which slot each URL fills: imgurls[i] goes to
				// listimg.get(i).
				listimg = new ArrayList<ImageView>();
				listimg.add(img_id1);	listimg.add(img_id2);
				listimg.add(img_id3);	listimg.add(img_id4);
				listimg.add(img_id5);	listimg.add(img_id6);
				img_id7 = (ImageView) findViewById(R.id.img_id7);
				img_id8 = (ImageView) findViewById(R.id.img_id8);
				img_id9 = (ImageView) findViewById(R.id.img_id9);
				img_id10 = (ImageView) findViewById(R.id.img_id10);
				img_id11 = (ImageView) findViewById(R.id.img_id11);
				img_id12 = (ImageView) findViewById(R.id.img_id12);

				listimgyyisheng = new ArrayList<ImageView>();

				listimgyyisheng.add(img_id7);	listimgyyisheng.add(img_id8);
				listimgyyisheng.add(img_id9);	listimgyyisheng.add(img_id10);
				listimgyyisheng.add(img_id11);	listimgyyisheng.add(img_id12);

				lin_jieguo = (LinearLayout)findViewById(R.id.lin_jieguo);
				lin_doctor = (LinearLayout)findViewById(R.id.lin_Doctor);
				
				img_tou = (ImageView)findViewById(R.id.img_tou);
				img_tou2 = (ImageView)findViewById(R.id.img_tou2);
				txt_tou = (TextView)findViewById(R.id.txt_tou);
				txt_tou.setText("预约订单详情");
				img_tou.setOnClickListener(this);
				img_tou2.setVisibility(View.INVISIBLE);
				img_tou2.setOnClickListener(this);

				// Every image slot is clickable even while hidden, and onClick maps each slot's id
				// to a fixed index.
				for (int i = 0; i < listimg.size(); i++) {
					listimg.get(i).setOnClickListener(this);
				}
				for (int i = 0; i < listimgyyisheng.size(); i++) {
					listimgyyisheng.get(i).setOnClickListener(this);
				}
				Intent intenti = getIntent();
				Bundle bundle = intenti.getExtras();
				bundle.getString("status");
				id = bundle.getString("id");
				// Kept in a field because MainHandler cases 1 and 100 branch on it after the
				// request returns.
				detailstatus = bundle.getString("status");
				// Each status shows a different set of sections and labels. "6", "5" and "4" show
				// the doctor and expert blocks; "1", "2", "3" and "8" hide them along with the
				// time row. Any other status leaves the layout defaults.
				if (bundle.getString("status").equals("6")) {
					lin_jieguo.setVisibility(View.VISIBLE);
					lin_doctor.setVisibility(View.VISIBLE);
					lin_Expert.setVisibility(View.VISIBLE);
					earnest1.setText("总金额：");
					txt_detail.setText("已完成");
				} else if (bundle.getString("status").equals("4")) {
					lin_doctor.setVisibility(View.VISIBLE);
					lin_Expert.setVisibility(View.VISIBLE);
					txt_detail.setText("待缴费");
					earnest1.setText("待缴金额：");
				} else if (bundle.getString("status").equals("5")) {
					lin_doctor.setVisibility(View.VISIBLE);
					lin_Expert.setVisibility(View.VISIBLE);
					txt_detail.setText("待诊疗");
					earnest1.setText("总金额：");
				} else if (bundle.getString("status").equals("2")||bundle.getString("status").equals("3")) {
					lin_doctor.setVisibility(View.GONE);
					lin_Expert.setVisibility(View.GONE);
					txt_detail.setText("待审核");
					earnest1.setText("定金：");
					lin_time.setVisibility(View.GONE);
				} else if (bundle.getString("status").equals("1")) {
					lin_doctor.setVisibility(View.GONE);
					lin_Expert.setVisibility(View.GONE);
					lin_time.setVisibility(View.GONE);
					txt_detail.setText("待提交");
					earnest1.setText("定金：");
				}else if (bundle.getString("status").equals("8")) {
					lin_doctor.setVisibility(View.GONE);
					lin_Expert.setVisibility(View.GONE);
					lin_time.setVisibility(View.GONE);
					txt_detail.setText("审核不通过");
					earnest1.setText("定金：");
				}
				lay_times = (LinearLayout) findViewById(R.id.lay_times);
				btn_hour = (Button) findViewById(R.id.btn_hour);
				btn_min = (Button) findViewById(R.id.btn_min);
				btn_second = (Button) findViewById(R.id.btn_second);
				// btn_begin is only made visible by messages 30 and 31; tapping it starts
				// addOrder.
				btn_start = (Button) findViewById(R.id.btn_begin);
				btn_start.setOnClickListener(this);
				showDetails();
	}
	// 获取服务剩余时间
	private void  getSurplusTime(){
		GetZlSurplusTime getSurplusTime = new GetZlSurplusTime(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -11;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object result, Object result2) {	
			}
			
			@Override
			public void despatch(Object result) {
				Message msg = new Message();
				msg.what = 30;
				msg.getData().putSerializable("info", (Serializable)result);
				mainHandler.sendMessage(msg);
			}
		}, DingdanDetailAct.this);
		getSurplusTime.send(UserManager.getInstance().getUserInfo().getHash(), id);	
	}
	
	/**
	 * Fetches the order by id. A success posts message 1 with the DingdanDetailEntity, and a
	 * failure posts -1, which toasts the error.
	 */
	private void showDetails() {

		DingdanDetail login = new DingdanDetail(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object result, Object result2) {
			}

			@Override
			public void despatch(Object result) {
				Message msg = new Message();
				msg.what = 1;
				msg.getData().putSerializable("dingdandetail", (Serializable) result);
				mainHandler.sendMessage(msg);
			}
		}, DingdanDetailAct.this);
		login.sendLogin(UserManager.getInstance().getUserInfo().getHash(), id);
	}
	/**
	 * Pays from the user's balance. The load mask stays up until message 100 (success) or -90
	 * (error) stops it; neither message carries the server result.
	 */
	private void payBalance(String orderNum, float money){
		loadMask.startLoad("订单支付中，请稍等....");
		PayBalance payBalances = new PayBalance(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -90;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object result, Object result2) {
				
			}
			
			@Override
			public void despatch(Object result) {
				
				Message msg = new Message();
				msg.what = 100;
				mainHandler.sendMessage(msg);
			}
		}, DingdanDetailAct.this);
		payBalances.sendLogin(mHash, money, orderNum);
	}
	
	/**
	 * Balance arrives as message 1000 and opens the payment dialog. Errors use -1, which also
	 * stops the load mask started here.
	 */
	private void requestYuE(){
		loadMask.startLoad("加载中...");
		UserBalance userBalance = new UserBalance(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object result, Object result2) {
			}

			@Override
			public void despatch(Object result) {
				Message msg = new Message();
				msg.what = 1000;
				msg.getData().putString("balance", (String)result);
				mainHandler.sendMessage(msg);
			}
		}, DingdanDetailAct.this);
		userBalance.sendUserBalance(mHash);
	}

	/**
	 * Builds the payment dialog for Money. The balance row only gets a click listener when
	 * mUserBalance >= Money; otherwise the "not enough" label shows and the row does nothing. For
	 * example, a balance of 50.0 against Money 200.0 leaves only the WeChat, Alipay and UnionPay
	 * rows active.
	 */
	private void payOpt(float mUserBalance) {
		mDialog = new AlertDialog.Builder(this).create();
		// show() has to come before setContentView: AlertDialog installs its own layout when first
		// shown, which would replace a content view set earlier.
		mDialog.show();
		mDialog.getWindow().setContentView(R.layout.dialog_pay);
		
		mTvCancle = (ImageView) mDialog.findViewById(R.id.ivClose);
		mTvCancle.setOnClickListener(this);
		tvPayFor = (TextView) mDialog.findViewById(R.id.tvPayFor);
		tvPayFor.setText("金额：" + Money+"元");
		tvYuE = (TextView) mDialog.findViewById(R.id.tvYuE);
		tvYuE.setText("余额支付（剩余" + mUserBalance + "元）");
		tvYuENotEnough = (TextView) mDialog.findViewById(R.id.tvYuENotEnough);
		rel_yue_pay = (RelativeLayout) mDialog.findViewById(R.id.rel_yue_pay);
		if (mUserBalance >= Money){
			tvYuENotEnough.setVisibility(View.GONE);
			rel_yue_pay.setOnClickListener(this);
		}else {
			tvYuENotEnough.setVisibility(View.VISIBLE);
		}
		mRelWeixin = (RelativeLayout) mDialog.findViewById(R.id.rel_weixin);
		mRelWeixin.setOnClickListener(this);
		mRelZhifubao = (RelativeLayout) mDialog.findViewById(R.id.rel_zhifubao);
		mRelZhifubao.setOnClickListener(this);
		mRelYinlian = (RelativeLayout) mDialog.findViewById(R.id.rel_yinlian);
		mRelYinlian.setOnClickListener(this);
	}
	/**
	 * Opens the pager at position within urls2. If the index is at or past the list's size, the
	 * pager receives an index with no matching URL.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(DingdanDetailAct.this, ImagePagerActivity.class);
		
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
		
	}
	private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes are -1 (request error), 1 (order detail), 30 (remaining time), 31
			// (countdown tick), -90 (balance-pay error), 100 (payment done), 200 (renew order
			// created) and 1000 (balance).
			switch(msg.what){
			case -1:
				loadMask.stopLoad();
				String errString = msg.getData().getString("err");
				MessageBox.paintToast(DingdanDetailAct.this, errString);;
				break;
			case 1:	
				
				// The manager holds the current order. Clearing it before storing the new entity
				// means the get(0) reads below see this order's data.
				DingdanDetailManager.getInstance().removeADDoctor();
				dingdanDetailEntity = (DingdanDetailEntity) msg.getData().getSerializable("dingdandetail");
				DingdanDetailManager.getInstance().setADDoctor(dingdanDetailEntity);
				// start_time arrives as a string of seconds and is scaled to milliseconds for
				// formatting, e.g. "1500000000" becomes 1500000000000.
				time.setText(StringUtil.getDateString(Long.parseLong(DingdanDetailManager.getInstance().getADDoctor().get(0).getStart_time())*1000, false));
				expert_name.setText(DingdanDetailManager.getInstance().getADDoctor().get(0).getExpert_name());
				order_number.setText(DingdanDetailManager.getInstance().getADDoctor().get(0).getOrder_number());
				doctor_name.setText(DingdanDetailManager.getInstance().getADDoctor().get(0).getDoctor_name());
				branch_name.setText(DingdanDetailManager.getInstance().getADDoctor().get(0).getBranch_name());
				branch_code.setText(DingdanDetailManager.getInstance().getADDoctor().get(0).getBranch_code());
				condition.setText(DingdanDetailManager.getInstance().getADDoctor().get(0).getCondition());
				expert_remark.setText(DingdanDetailManager.getInstance().getADDoctor().get(0).getExpert_remark());
				remark.setText(DingdanDetailManager.getInstance().getADDoctor().get(0).getRemark());
				doctor_remark.setText(DingdanDetailManager.getInstance().getADDoctor().get(0).getDoctor_remark());
				duration.setText(stringFromt(Long.parseLong(DingdanDetailManager.getInstance().getADDoctor().get(0).getDuration())));
				conclusion.setText(DingdanDetailManager.getInstance().getADDoctor().get(0).getConclusion());	
				// Status "5" with treating "1" is the in-treatment case. It fetches the remaining
				// time at once, then polls every 3 s through startDingqiHead.
				if(detailstatus.equals("5")&&dingdanDetailEntity.getTreating().equals("1")){
					txt_detail.setText("诊疗中");
					lay_times.setVisibility(View.VISIBLE);
					getSurplusTime();
					startDingqiHead();
				}
				
				// Statuses "2" and "3" show the deposit; "5" and "6" show the full expert price.
				if(detailstatus.equals("2")){
					earnest.setText(DingdanDetailManager.getInstance().getADDoctor().get(0).getEarnest());
				}else if(detailstatus.equals("3")){
					earnest.setText(DingdanDetailManager.getInstance().getADDoctor().get(0).getEarnest());
				}else if(detailstatus.equals("5")){
					earnest.setText(DingdanDetailManager.getInstance().getADDoctor().get(0).getExpert_price());
				}else if(detailstatus.equals("6")){
					earnest.setText(DingdanDetailManager.getInstance().getADDoctor().get(0).getExpert_price());
				}
				
				// Status "4" owes the expert price minus the deposit already paid; e.g.
				// expert_price "300" and earnest "100" give Money 200.0, shown as "200.0". Status
				// "1" owes the deposit itself.
				if(detailstatus.equals("4")){
					earnestnum = DingdanDetailManager.getInstance().getADDoctor().get(0).getPay_expert_number();
					Money = Float.parseFloat(DingdanDetailManager.getInstance().getADDoctor().get(0).getExpert_price())-Float.parseFloat(DingdanDetailManager.getInstance().getADDoctor().get(0).getEarnest());
					lin_payfor.setVisibility(View.VISIBLE);
					earnest.setText(""+String.valueOf(Money));
				}else if(detailstatus.equals("1")){
					earnestnum = DingdanDetailManager.getInstance().getADDoctor().get(0).getPay_doctor_number();
					Money = Float.parseFloat(DingdanDetailManager.getInstance().getADDoctor().get(0).getEarnest());
					lin_payfor.setVisibility(View.VISIBLE);
					earnest.setText(DingdanDetailManager.getInstance().getADDoctor().get(0).getEarnest());
				}
				if(DingdanDetailManager.getInstance().getADDoctor().size()>0){
					
					// The non-empty URLs fill the image slots in order, so slot i shows imgurls[i]
					// and at most six entries fit the six views. Null or empty entries take no slot.
					for(int i=0;i<DingdanDetailManager.getInstance().getADDoctor().get(0).getUser_medical_history_urls().length;i++){  
						if(DingdanDetailManager.getInstance().getADDoctor().get(0).getUser_medical_history_urls()[i] != null&&!DingdanDetailManager.getInstance().getADDoctor().get(0).getUser_medical_history_urls()[i].equals("")){
							imgurls.add(DingdanDetailManager.getInstance().getADDoctor().get(0).getUser_medical_history_urls()[i]);
							listimg.get(imgurls.size() - 1).setVisibility(View.VISIBLE);

							bitmapUtils.display(listimg.get(imgurls.size() - 1), DingdanDetailManager.getInstance().getADDoctor().get(0).getUser_medical_history_urls()[i]);}
					}
					// Same slot rule for the doctor images. The slot index is read from
					// dimgurls.size() before the add, so setVisibility and display both address
					// the same view.
					for(int i=0;i<DingdanDetailManager.getInstance().getADDoctor().get(0).getDoctor_medical_history_urls().length;i++){  
						if(DingdanDetailManager.getInstance().getADDoctor().get(0).getDoctor_medical_history_urls()[i] != null&&
								!DingdanDetailManager.getInstance().getADDoctor().get(0).getDoctor_medical_history_urls()[i].equals("")){
							listimgyyisheng.get(dimgurls.size()).setVisibility(View.VISIBLE);
							dimgurls.add(DingdanDetailManager.getInstance().getADDoctor().get(0).getDoctor_medical_history_urls()[i]);
							bitmapUtils.display(listimgyyisheng.get(dimgurls.size() - 1), DingdanDetailManager.getInstance().getADDoctor().get(0).getDoctor_medical_history_urls()[i]);}}
				}
				break;
			case 30:
				// Cancels any running countdown first. Case 30 is the only caller of
				// startJifeiHead, so at most one countdown timer runs even while polling refreshes
				// second every 3 s.
				stopJifeiHead();
				SurplusTimeEntity app = (SurplusTimeEntity)msg.getData().getSerializable("info");
				second = app.getSurplus_time();
				// The countdown runs only when statue is 0. A positive remainder starts the
				// ticking and shows btn_start; zero or less just renders the clock.
				if(app.getStatue() == 0){
				if(second > 0){
					startJifeiHead();
				btn_start.setVisibility(View.VISIBLE);	
					stringFromts(second);
				}else{
					stopJifeiHead();
					stringFromts(second);
				}}
				break;
			case -90:
				loadMask.stopLoad();
				String errString1 = msg.getData().getString("err");
				MessageBox.paintToast(DingdanDetailAct.this, errString1);;
				break;
			// Reached from payBalance or a SUCCESS result in bcCallback. Status "4" and "1" reopen
			// MyYuyueAct with value "13" or "3" and close both it and this screen. Other statuses
			// stay here with a fresh remaining-time fetch.
			case 100:
				loadMask.stopLoad();
				getSurplusTime();
				if(detailstatus.equals("4")){
					Intent intentzl  = new Intent(DingdanDetailAct.this, MyYuyueAct.class);
					intentzl.putExtra("value", "13");
					startActivity(intentzl);
					MyYuyueAct.myyuyue.finish();
					finish();
					
				}else if(detailstatus.equals("1")){
					Intent intentsh  = new Intent(DingdanDetailAct.this, MyYuyueAct.class);
					intentsh.putExtra("value", "3");
					startActivity(intentsh);
					MyYuyueAct.myyuyue.finish();
					finish();
					
				}
				break;
			// Renders the value the timer thread just decremented. At zero it stops the countdown
			// and shows btn_start again.
			case 31 :
				stringFromts(second);
				if(second <= 0){
					stopJifeiHead();
					btn_start.setVisibility(View.VISIBLE);
				}
				break;
			// The renew-order reply gives a new bill number and amount, then reuses the balance
			// and dialog flow. A JSON parse failure is only printed, so no dialog opens.
			case 200:
				String dataStr = msg.getData().getString("data");
				try {
					JSONObject jsonObject = new JSONObject(dataStr);
					earnestnum = jsonObject.optString("pay_number");
				    String price = jsonObject.optString("money");
				    Money = Float.parseFloat(price);
				   
				    requestYuE();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			// The balance string is rounded half-up to two decimals before the comparison in
			// payOpt; e.g. "8.126" becomes 8.13. If parsing fails, the dialog still opens with a
			// balance of 0, which leaves the balance row disabled for any positive Money.
			case 1000:
				String balance = msg.getData().getString("balance");
				try {
					float f = Float.parseFloat(balance);
					// 保留两位小数、四舍五入
					BigDecimal bigDecimal = new BigDecimal(f);
					float mUserBalance = bigDecimal.setScale(2,
							BigDecimal.ROUND_HALF_UP).floatValue();
					payOpt(mUserBalance);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					Log.e("MyWalletActivity", "balance Exception");
					MessageBox.paintToast(DingdanDetailAct.this,
							"获取当前余额失败");
					payOpt(0);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Formats a whole-second count as hours, minutes and seconds by integer division; e.g. 3725
	 * gives 1, 2 and 5, i.e. "1小时2分钟5秒 ".
	 */
	private String stringFromt(long time) {
		  int hour = 0, min = 0, second = 0;
		  hour = (int) (time / 3600);
		  min = (int) ((time - hour *3600) / 60);
		  second = (int) (time - hour * 3600 - min * 60);
		return hour + "小时" + min + "分钟"+second+"秒 ";}
	/**
	 * Creates a renewal order for this id. The reply's toString() goes as JSON text to message
	 * 200, and errors go to -1.
	 */
	private void addOrder(){
		AddRenewOrder showMSG = new AddRenewOrder(new IHttpURLs() {
				
				@Override
				public void handleErrorInfo(String err) {
					Message msg = new Message();
					msg.what = -1;
					msg.getData().putString("err", err);
					mainHandler.sendMessage(msg);
				}
				
				@Override
				public void despatch(Object result, Object result2) {	
				}
				
				@Override
				public void despatch(Object result) {
					Message msg = new Message();
					msg.what = 200;
					msg.getData().putString("data", result.toString());
					mainHandler.sendMessage(msg);
				}
			}, DingdanDetailAct.this);
			showMSG.send(UserManager.getInstance().getUserInfo().getHash(),id);	
	}
	/**
	 * Writes the same split as stringFromt to the three clock buttons, padding each to two digits;
	 * e.g. 3725 shows 01, 02, 05. Hours of 100 or more show three digits.
	 */
	private void stringFromts(long time) {
		  int hour = 0, min = 0, second = 0;
		  hour = (int) (time / 3600);
		  min = (int) ((time - hour *3600) / 60);
		  second = (int) (time - hour * 3600 - min * 60);
		if(hour<10){
			btn_hour.setText("0"+String.valueOf(hour));
		}else{
			btn_hour.setText(String.valueOf(hour));
		}
		if(min<10){
			btn_min.setText("0"+String.valueOf(min));
		}else{
			btn_min.setText(String.valueOf(min));
		}if(second<10){
			btn_second.setText("0"+String.valueOf(second));
		}else{
			btn_second.setText(String.valueOf(second));
		}}
	
	
	
	/**
	 * Status extra from the launching Intent; compared as a string, so "05" would match none of
	 * the branches.
	 */
	private String detailstatus;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_id1:
			imageBrower(0,imgurls);
			break;
		case R.id.img_id2:
			imageBrower(1,imgurls);
			break;
		case R.id.img_id3:
			imageBrower(2,imgurls);
			break;
		case R.id.img_id4:
			imageBrower(3,imgurls);
			break;
		case R.id.img_id5:
			imageBrower(4,imgurls);
			break;
		case R.id.img_id6:
			imageBrower(5,imgurls);
			break;
		case R.id.img_id7:
			imageBrower(0,dimgurls);
			break;
		case R.id.img_id8:
			imageBrower(1,dimgurls);
			break;
		case R.id.img_id9:
			imageBrower(2,dimgurls);
			break;
		case R.id.img_id10:
			imageBrower(3,dimgurls);
			break;
		case R.id.img_id11:
			imageBrower(4,dimgurls);
			break;
		case R.id.img_id12:
			imageBrower(5,dimgurls);
			break;
		case R.id.btn_begin:
			addOrder();
			break;
		case R.id.img_tou:
			finish();
			break;
		// Pays the amount message 1 set for status "4" or "1" by fetching the balance first; the
		// dialog opens on message 1000.
		case R.id.btn_login:
			requestYuE();
			
			break;
			// Also stops the load mask, since requestYuE's mask is only stopped on error, not when
			// the dialog opens.
			case R.id.ivClose:
				loadMask.stopLoad();
				mDialog.dismiss();
				break;
			case R.id.tv_cancle:
				mDialog.dismiss();
				break;
			// Only reachable when payOpt found the balance sufficient, because only then does this
			// row get a listener.
			case R.id.rel_yue_pay:
				mDialog.dismiss();
				payBalance(earnestnum, Money);
			break;
			case R.id.rel_weixin:
			mDialog.dismiss();
			
			 mLoadingDialog.show();
			//全部回调由bcCallback处理
			mMapOptional = new HashMap();
			mMapOptional.put("testkey1", "测试value值1");
		
			//开发者调起支付前必须先调用该方法判断是否安装了微信，否则调起失败
			if (BCPay.isWXAppInstalledAndSupported() &&
				BCPay.isWXPaySupported()) {
				 // Channels take the amount in fen as an int, rounded to the nearest fen, e.g.
				 // 12.5 yuan becomes 1250.
				 int moneyint=Math.round(Money*100);
				 BCPay.getInstance(DingdanDetailAct.this).reqWXPaymentAsync("安卓微信支付测试2",moneyint ,earnestnum , mMapOptional, bcCallback);
			
			} else {
				Toast.makeText(DingdanDetailAct.this, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
				mLoadingDialog.dismiss();
			}
		
			break;
			case R.id.rel_zhifubao:
			mDialog.dismiss();
			 mLoadingDialog.show();
			//全部回调由bcCallback处理
			mMapOptional = new HashMap();
		
			mMapOptional.put("客户端", "安卓");
			 mMapOptional.put("consumptioncode", "consumptionCode");
			 mMapOptional.put("money","2");	
			 
			 
			 System.err.println("支付的钱是"+Math.round(Money*100));
			 // The amount in fen is rounded to the nearest unit, e.g. 0.01 yuan gives 1; the
			 // "money" entry in the optional map does not set what is charged.
			 int moneyint=Math.round(Money*100);
			 BCPay.getInstance(DingdanDetailAct.this).reqAliPaymentAsync("安卓支付宝支付测试", moneyint, earnestnum , mMapOptional, bcCallback);
			
		
			break;
			case R.id.rel_yinlian:
			mDialog.dismiss();
			mLoadingDialog.show();
			//全部回调由bcCallback处理
			BCPay.PayParams payParam = new BCPay.PayParams();
			payParam.channelType = BCReqParams.BCChannelTypes.UN_APP;
			payParam.billTitle = "安卓银联支付测试";
			payParam.billTotalFee =  Math.round(Money*100);
			payParam.billNum = earnestnum;
			BCPay.getInstance(DingdanDetailAct.this).reqPaymentAsync(payParam, bcCallback);
			break;
		default:
			break;
		}
	}
	/**
	 * Handles only what == 1, posted by bcCallback when the UnionPay plug-in is missing or
	 * outdated. It offers an install dialog whose negative button (labelled confirm) calls
	 * installUPPayPlugin and whose positive button (labelled cancel) only closes.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(DingdanDetailAct.this);
				builder.setTitle("提示");
				builder.setMessage("完成支付需要安装或者升级银联支付控件，是否安装？");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						UPPayAssistEx.installUPPayPlugin(DingdanDetailAct.this);
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			// Returns true for every message, marking each as handled.
			return true;
		}
	});
	/**
	 * Shared by all three third-party channels. It closes the progress dialog, then runs its UI
	 * work through runOnUiThread, where toasts and message 100 are issued.
	 */
	BCCallback bcCallback = new BCCallback() {
		@Override
		public void done(final BCResult bcResult) {
			final BCPayResult bcPayResult = (BCPayResult) bcResult;
			mLoadingDialog.dismiss();
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					try {
						if (loadMask != null) {
							loadMask.stopLoad();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					String result = bcPayResult.getResult();
					// Only SUCCESS advances the order through message 100; CANCEL, FAIL and
					// UNKNOWN only toast and leave the screen as it is.
					if (result.equals("SUCCESS"))

					{
						Toast.makeText(DingdanDetailAct.this, "用户支付成功", Toast.LENGTH_LONG).show();
						Message msg = new Message();
						msg.what = 100;
						
						mainHandler.sendMessage(msg);
					} else if (result.equals("CANCEL")) {
						Toast.makeText(DingdanDetailAct.this, "用户取消支付", Toast.LENGTH_LONG).show();
					} else if (result.equals("FAIL")) {
						String toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() + " # " + bcPayResult.getErrMsg() + " # " + bcPayResult.getDetailInfo();
						// An Alipay parameter error replaces the raw failure text with a fixed
						// notice.
						if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET") && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
							toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
						}
						Toast.makeText(DingdanDetailAct.this, toastMsg, Toast.LENGTH_LONG).show();
						if (bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED")
								|| bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NEED_UPGRADE")) {
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					} else if (result.equals("UNKNOWN")) {
						Toast.makeText(DingdanDetailAct.this, "订单状态未知", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(DingdanDetailAct.this, "invalid return", Toast.LENGTH_LONG).show();
					}
					// Whatever the result, a returned bill id is looked up; the lookup only writes
					// logs.
					if (bcPayResult.getId() != null) {
						Log.w(TAG, "bill id retrieved : " + bcPayResult.getId());
						getBillInfoByID(bcPayResult.getId());
					}

				}
				
			});

			
		}
	};

	/**
	 * 根据账单ID查询账单并输出日志
	 * 
	 */
	void getBillInfoByID(String id) {
		// Only logs. A result code of 0 means the bill was found, and only then are its fields
		// read; any other code logs just the code, message and error detail.
		BCQuery.getInstance().queryBillByIDAsync(id, new BCCallback() {
			@Override
			public void done(BCResult result) {
				final BCQueryBillResult billResult = (BCQueryBillResult) result;
				Log.d(TAG, "------ response info ------");
				Log.d(TAG, "------getResultCode------" + billResult.getResultCode());
				Log.d(TAG, "------getResultMsg------" + billResult.getResultMsg());
				Log.d(TAG, "------getErrDetail------" + billResult.getErrDetail());
				if (billResult.getResultCode() == 0) {
					Log.d(TAG, "------- bill info ------");
					BCBillOrder billOrder = billResult.getBill();
					Log.d(TAG, "订单号:" + billOrder.getBillNum());
					Log.d(TAG, "订单金额, 单位为分:" + billOrder.getTotalFee());
					Log.d(TAG, "渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(billOrder.getChannel()));
					Log.d(TAG, "子渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(billOrder.getSubChannel()));
					Log.d(TAG, "订单是否成功:" + billOrder.getPayResult());
					if (billOrder.getPayResult()) {
						Log.d(TAG, "渠道返回的交易号，未支付成功时，是不含该参数的:" + billOrder.getTradeNum());
					} else {
						Log.d(TAG, "订单是否被撤销，该参数仅在线下产品（例如二维码和扫码支付）有效:" + billOrder.getRevertResult());
					}
					Log.d(TAG, "订单创建时间:" + new Date(billOrder.getCreatedTime()));
					Log.d(TAG, "扩展参数:" + billOrder.getOptional());
					Log.w(TAG, "订单是否已经退款成功(用于后期查询): " + billOrder.getRefundResult());
					Log.w(TAG, "渠道返回的详细信息，按需处理: " + billOrder.getMessageDetail());
				}
			}
		});
	}
	/**
	 * Each tick checks these flags, so a task that fires after a stop call skips its work.
	 */
	private boolean isDescJifei = true;//定时更新计费倒计时
	private boolean isDescDingqi = true;//定时获取剩余时间
	private Timer timerJifei = null;
	private Timer timerDingqi = null;
	/**
	 * Counts down on a daemon timer, first tick after 1 s and then every 1 s. Each tick lowers
	 * second, clamping it at 0, and posts message 31 for the main thread to render.
	 */
	private void startJifeiHead(){
		isDescJifei = true;
		timerJifei = new Timer(true);
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				if(isDescJifei){
					second--;
					if(second <= 0)
						second = 0;
					
					Message msg = new Message();
					msg.what = 31;
					mainHandler.sendMessage(msg);}
			}
		};
		timerJifei.schedule(task, 1000, 1000);}
	/**
	 * Cancels the current countdown timer. A later start builds a new Timer, since a cancelled one
	 * cannot be reused.
	 */
	private void stopJifeiHead(){
		isDescJifei = false;
		if(timerJifei != null)
			timerJifei.cancel();}
	/**
	 * Polls the remaining time on a daemon timer, first after 5 s and then every 3 s. Each poll
	 * posts message 30, which resyncs the countdown.
	 */
	private void startDingqiHead(){
		isDescDingqi = true;
		timerDingqi = new Timer(true);
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				if(isDescDingqi){
					
					getSurplusTime();
					
			}}};
		timerDingqi.schedule(task, 5000, 3000);}
		private void stopDingqiHead(){isDescDingqi = false;
		if(timerDingqi != null)timerDingqi.cancel();}

		/**
		 * Cancels both timers, so neither keeps posting to mainHandler or sending requests once
		 * the activity is gone.
		 */
		@Override
		public void onDestroy() {super.onDestroy();stopJifeiHead();stopDingqiHead();}
		}
