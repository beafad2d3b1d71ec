/*
 * Shows the first entry of YuyueManager's getADDoctor() list, fetches the user's balance, and then
 * takes the earnest payment either from that balance (BalancePay) or through a third-party channel
 * via the BeeCloud SDK. Network and SDK results are all turned into Messages on mainHandler: -2
 * shows an error, 2 stores the parsed balance and earnest, and 1 and 3 report success and leave
 * the flow. mUserBalance and mEarnest stay 0.0 until message 2 arrives, so the pay dialog built on
 * confirm depends on requestYuE having finished. The paylater button, the img_tou icon and the
 * back key all lead to the same abandon dialog.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.BalancePay;
import com.elmelor.dyy.friend.http.daoimpl.UserBalance;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.manager.YuyueManager;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

public class YuyueZhenduanAct extends Activity implements
		android.view.View.OnClickListener {

	private static final String TAG = "YuyueZhenduanAct";
	private TextView txt_tou;
	/**
	 * Balance rounded to two decimals in message 2; compared against mEarnest to decide whether
	 * the balance row in the pay dialog is clickable.
	 */
	public float mUserBalance;
	private ImageView img_tou;
	private ImageView img_tou2;
	private Button btn_paylater;
	private Button btn_confirm;
	private ProgressDialog mLoadingDialog;
	private TextView txt_branch_code;
	private TextView txt_doctor_name;
	private TextView txt_expert_name;
	private TextView txt_condition;
	private TextView txt_earnest;
	private TextView txt_order_number;
	private TextView txt_remark;
	private TextView txt_medical_history_num;
	private TextView txt_branch_name;
	private String branch_name;
	/**
	 * Earnest amount parsed from strEarnest and rounded in the same step as the balance, so it is
	 * also 0.0 until the balance request succeeds.
	 */
	public float mEarnest;
	private TextView mTvYuE;
	private TextView mTvPayFor;
	private TextView mTvYuENotEnough;
	private RelativeLayout mRelWeixin;
	private RelativeLayout mRelZhifubao;
	private RelativeLayout mRelYinlian;
	private RelativeLayout mRel_yue_pay;
	private ImageView mIvClose;
	private TextView mTvCancle;
	private AlertDialog mDialog;
	private LoadMask loadMask;
	/**
	 * Raw earnest text of the first getADDoctor() entry, kept for parsing once the balance
	 * arrives.
	 */
	private String strEarnest;
	/**
	 * Taken from getPay_doctor_number() and passed as the bill number to every payment channel and
	 * to BalancePay.
	 */
	private String earnestnum;
	/**
	 * Extra key/value data for the Alipay and WeChat requests; replaced with a new map on each
	 * request so keys from one channel never reach the other.
	 */
	private HashMap mMapOptional = new HashMap();
	private String branch_code;
	private String doctor_id;
	private String expert_id;
	private String order_number;
	private String medical_history_num;
	private String pay_doctor_number;
	private String doctor_name;
	private String expert_name;
	private String id;
	private String condition;
	private String earnest;
	private String remark;
	/**
	 * Sets up the payment SDK before initView, because initView already starts the balance request
	 * that the pay dialog relies on.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yuyue_zhenduan);
		// 初始化BeeCloud SDK
		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID",
				"YOUR_BEECLOUD_APP_SECRET");
		// 微信初始化
		String initInfo = BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
		// initWechatPay returns null on success, so any non-null text is shown to the user as the
		// failure reason.
		if (initInfo != null) {
			Toast.makeText(this, "微信初始化失败：" + initInfo, Toast.LENGTH_LONG).show();
		}
		// PayPal初始化 第3个参数，填BCPay.PAYPAL_PAY_TYPE.SANDBOX为启动沙箱测试环境
		// 第4个参数确定是否需要储存，这里写入false
		BCPay.initPayPal(
				"YOUR_PAYPAL_CLIENT_ID",
				"YOUR_PAYPAL_SECRET",
				BCPay.PAYPAL_PAY_TYPE.SANDBOX, Boolean.FALSE);
		// Shown when a third-party channel is chosen and dismissed again in bcCallback, or right
		// away when WeChat is unavailable.
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setMessage("启动第三方支付，请稍候...");
		mLoadingDialog.setIndeterminate(true);
		mLoadingDialog.setCancelable(true);

		initView();
	}

	private void initView() {
		txt_branch_name = (TextView) findViewById(R.id.txt_branch_name);
		txt_tou = (TextView) this.findViewById(R.id.txt_tou);
		img_tou = (ImageView) this.findViewById(R.id.img_tou);
		img_tou2 = (ImageView) this.findViewById(R.id.img_tou2);
		img_tou.setOnClickListener(this);
		btn_confirm = (Button) this.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		btn_paylater = (Button) this.findViewById(R.id.btn_paylater);
		// Same abandon-confirmation dialog as the img_tou icon and the back key; keep the three in
		// step when changing it.
		btn_paylater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						YuyueZhenduanAct.this);
				builder.setMessage("是否放弃付费？(您可在我的待提交预约单里继续缴费)");

				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent todaitijiao = new Intent(
										YuyueZhenduanAct.this,
										MyYuyueAct.class);
								// The abandon path sends "1" to MyYuyueAct, while both success
								// paths send "3".
								todaitijiao.putExtra("value", "1");
								startActivity(todaitijiao);
								// Closes the earlier screens of this flow as well, so going back
								// from MyYuyueAct does not return into the booking steps.
								if (ADDoctorCenterAct.add != null) ADDoctorCenterAct.add.finish();
								YuyueAct.yuyue.finish();
								YuyueZhenduanAct.this.finish();
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
		});
		img_tou2.setVisibility(View.INVISIBLE);
		txt_tou.setText("预约诊疗");
		txt_branch_code = (TextView) this.findViewById(R.id.txt_branch_code);
		txt_doctor_name = (TextView) this.findViewById(R.id.txt_doctor_name);
		txt_expert_name = (TextView) this.findViewById(R.id.txt_expert_name);
		txt_condition = (TextView) this.findViewById(R.id.txt_condition);
		txt_earnest = (TextView) this.findViewById(R.id.txt_earnest);
		txt_order_number = (TextView) this.findViewById(R.id.txt_order_number);
		txt_remark = (TextView) this.findViewById(R.id.txt_remark);
		txt_medical_history_num = (TextView) this
				.findViewById(R.id.txt_medical_history_num);
		
		// All fields come from index 0 of getADDoctor(), so that list must hold at least one entry
		// before this activity starts.
		strEarnest = YuyueManager.getInstance().getADDoctor().get(0).getEarnest();

		txt_branch_name
		.setText(YuyueManager.getInstance().getADDoctor().get(0).getBranch_name());
		txt_branch_code
				.setText(YuyueManager.getInstance().getADDoctor().get(0).getBranch_code());
		txt_doctor_name.setText(YuyueManager.getInstance().getADDoctor().get(0)
				.getDoctor_name());
		txt_expert_name.setText(YuyueManager.getInstance().getADDoctor().get(0)
				.getExpert_name());
		txt_condition.setText(YuyueManager.getInstance().getADDoctor().get(0)
				.getCondition());
		txt_earnest.setText(YuyueManager.getInstance().getADDoctor().get(0)
				.getEarnest());
		txt_order_number
				.setText(YuyueManager.getInstance().getADDoctor().get(0).getOrder_number());
		txt_remark.setText(YuyueManager.getInstance().getADDoctor().get(0).getRemark());
		txt_medical_history_num
				.setText(YuyueManager.getInstance().getADDoctor().get(0)
						.getMedical_history_num());
		// Read once here and reused unchanged for every payment attempt on this screen.
		earnestnum =YuyueManager.getInstance().getADDoctor().get(0).getPay_doctor_number();

		loadMask = new LoadMask(this);
		// Started last, after loadMask exists, because the callbacks end by stopping the mask
		// through mainHandler.
		requestYuE();
	}
/**
 * Single point where balance, payment and error results reach the UI; every message stops the
 * loading mask before its case is handled.
 */
private class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stopped for every message type, including 1 from bcCallback, which never started the
			// mask.
			loadMask.stopLoad();
			switch (msg.what) {
			// Error text from either UserBalance or BalancePay, both sent with what = -2.
			case -2:
				String errString = msg.getData().getString("err");
				MessageBox.paintToast(YuyueZhenduanAct.this, errString);
				break;
			// Sent by bcCallback only when the SDK result is "SUCCESS".
			case 1:
				// 支付成功，跳转到我的预约
				Intent intent5 = new Intent(YuyueZhenduanAct.this,MyYuyueAct.class);
				intent5.putExtra("value", "3");
				startActivity(intent5);
				if (ADDoctorCenterAct.add != null) ADDoctorCenterAct.add.finish();
				YuyueAct.yuyue.finish();
				YuyueZhenduanAct.this.finish();
				break;
			// Balance reply. Example: balance "23.456" becomes 23.46 and earnest "50" becomes
			// 50.0, so 23.46 < 50.0 and the balance row is greyed out.
			case 2:
				String balance = msg.getData().getString("balance");
				try {
					float f = Float.parseFloat(balance);
					// 保留两位小数
					BigDecimal bigDecimal = new BigDecimal(f);
					mUserBalance = bigDecimal.setScale(2,
							BigDecimal.ROUND_HALF_UP).floatValue();
					// Earnest is parsed only after the balance has parsed, so an unreadable
					// balance leaves mEarnest at 0.0.
					f = Float.parseFloat(strEarnest);
					BigDecimal bigDecimal1 = new BigDecimal(f);
					mEarnest = bigDecimal1.setScale(2,
							BigDecimal.ROUND_HALF_UP).floatValue();
					Log.e(TAG, "============mUserBalance:" + mUserBalance);

				} catch (NumberFormatException e) {
					e.printStackTrace();
					Log.e("MyWalletActivity", "balance Exception");
					finish();
				}

				break;
			// Balance-pay reply: only code 0 leads on to MyYuyueAct; any other code just leaves
			// the screen open with the mask stopped.
			case 3:
				int code = msg.getData().getInt("code");
				if (code == 0) {
					Intent intent6 = new Intent(YuyueZhenduanAct.this,MyYuyueAct.class);
					intent6.putExtra("value", "3");
					startActivity(intent6);
					if (ADDoctorCenterAct.add != null) ADDoctorCenterAct.add.finish();
					YuyueAct.yuyue.finish();
					YuyueZhenduanAct.this.finish();
				}
				break;
			default:
				break;
			}
		}

	}
		/**
		 * Built when the activity is constructed on the main thread, so its messages are handled
		 * on the main looper.
		 */
		private MainHandler mainHandler = new MainHandler();

	/**
	 * Starts the mask and requests the balance for the current user's hash; the reply comes back
	 * to mainHandler as message 2 or -2.
	 */
	private void requestYuE() {
		loadMask.startLoad("加载中...");
		// despatch(Object) casts params to String, so the balance is expected as text; the
		// two-argument despatch is ignored.
		UserBalance userBalance = new UserBalance(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -2;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object params) {
				Message msg = new Message();
				msg.what = 2;
				msg.getData().putString("balance", (String) params);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object params, Object obj) {
			}
		}, this);

		userBalance.sendUserBalance(UserManager.getInstance().getUserInfo()
				.getHash());
	}

	/**
	 * Shared callback for the UnionPay, Alipay and WeChat requests; it turns the SDK result string
	 * into toasts, a success message or the UnionPay plugin prompt.
	 */
	BCCallback bcCallback = new BCCallback() {
		@Override
		public void done(final BCResult bcResult) {

			// The cast assumes reqPaymentAsync and its Alipay and WeChat variants always hand back
			// a BCPayResult.
			final BCPayResult bcPayResult = (BCPayResult) bcResult;
			mLoadingDialog.dismiss();
			// Running the body through runOnUiThread lets it show toasts and dialogs whichever
			// thread the SDK calls done on.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String result = bcPayResult.getResult();

					// Only "SUCCESS" moves the flow on; CANCEL, FAIL and UNKNOWN just show a toast
					// and leave the user on this screen to try again.
					if (result.equals("SUCCESS")) {
						Toast.makeText(YuyueZhenduanAct.this,
								"用户支付成功", Toast.LENGTH_LONG).show();
						Message msg = new Message();
						msg.what = 1;
						mainHandler.sendMessage(msg);
					} else if (result.equals("CANCEL")) {

						Toast.makeText(YuyueZhenduanAct.this, "用户取消支付",
								Toast.LENGTH_LONG).show();
					} else if (result.equals("FAIL")) {
						String toastMsg = "支付失败, 原因: "
								+ bcPayResult.getErrCode() + " # "
								+ bcPayResult.getErrMsg() + " # "
								+ bcPayResult.getDetailInfo();
						// 处理支付宝测试号问题
						if (bcPayResult.getErrMsg().equals(
								"PAY_FACTOR_NOT_SET")
								&& bcPayResult.getDetailInfo().startsWith(
										"支付宝参数")) {
							toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
						}
						Toast.makeText(YuyueZhenduanAct.this, toastMsg, Toast.LENGTH_LONG).show();
						// These two error codes open the UnionPay plugin install prompt through
						// mHandler, not mainHandler.
						if (bcPayResult.getErrMsg().equals(
								"FAIL_PLUGIN_NOT_INSTALLED")
								|| bcPayResult.getErrMsg().equals(
										"FAIL_PLUGIN_NEED_UPGRADE")) {
							// 银联需要安装控件
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}

					} else if (result.equals("UNKNOWN")) {
						Toast.makeText(YuyueZhenduanAct.this,
								"订单状态未知", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(YuyueZhenduanAct.this,
								"invalid return", Toast.LENGTH_LONG).show();
					}

					// Any returned bill id triggers a lookup whatever the result was; that lookup
					// only writes logs.
					if (bcPayResult.getId() != null) {
						Log.w(TAG,
								"bill id retrieved : "
										+ bcPayResult.getId());
						// 获取账单id之后，查询账单详情
						getBillInfoByID(bcPayResult.getId());
					}
				}
			});

		}
	};

	/**
	 * Separate from mainHandler: here what = 1 means the UnionPay plugin prompt, not payment
	 * success.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 银联需要安装控件
			case 1:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						YuyueZhenduanAct.this);
				builder.setTitle("提示");
				builder.setMessage("完成支付需要安装或者升级银联支付控件，是否安装？");

				// Button roles are swapped: the negative button is labelled confirm and starts the
				// plugin install, while the positive one only closes the dialog.
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								UPPayAssistEx
										.installUPPayPlugin(YuyueZhenduanAct.this);
								dialog.dismiss();
							}
						});

				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});

				builder.create().show();
				break;
			default:
				break;

			}
			return true;
		}
	});

	// 获取订单信息以及支付状态
	void getBillInfoByID(String id) {
		// Bill lookup by the id from bcPayResult; it writes the bill details to the log and
		// changes no state on the screen.
		BCQuery.getInstance().queryBillByIDAsync(id, new BCCallback() {
			@Override
			public void done(BCResult result) {
				BCQueryBillResult billResult = (BCQueryBillResult) result;
				Log.d(TAG, "------ response info ------");
				Log.d(TAG, "------getResultCode------"
						+ billResult.getResultCode());
				Log.d(TAG, "------getResultMsg------"
						+ billResult.getResultMsg());
				Log.d(TAG, "------getErrDetail------"
						+ billResult.getErrDetail());

				// getBill() is read only when the result code is 0.
				if (billResult.getResultCode() == 0) {
					Log.d(TAG, "------- bill info ------");
					BCBillOrder billOrder = billResult.getBill();
					Log.d(TAG, "订单号:" + billOrder.getBillNum());
					Log.d(TAG, "订单金额, 单位为分:" + billOrder.getTotalFee());
					Log.d(TAG,
							"渠道类型:"
									+ BCReqParams.BCChannelTypes
											.getTranslatedChannelName(billOrder
													.getChannel()));
					Log.d(TAG,
							"子渠道类型:"
									+ BCReqParams.BCChannelTypes
											.getTranslatedChannelName(billOrder
													.getSubChannel()));
					Log.d(TAG, "订单是否成功:" + billOrder.getPayResult());
					// The trade number exists only for paid bills, so the unpaid branch logs the
					// revert result instead.
					if (billOrder.getPayResult()) {
						Log.d(TAG, "渠道返回的交易号，未支付成功时，是不含该参数的:"
								+ billOrder.getTradeNum());
					} else {
						Log.d(TAG, "订单是否被撤销，该参数仅在线下产品（例如二维码和扫码支付）有效:"
								+ billOrder.getRevertResult());
					}
					Log.d(TAG,
							"订单创建时间:"
									+ new Date(billOrder.getCreatedTime()));
					Log.d(TAG, "扩展参数:" + billOrder.getOptional());
					Log.w(TAG, "订单是否已经退款成功(用于后期查询): " + billOrder.getRefundResult());

					Log.w(TAG, "渠道返回的详细信息，按需处理: " + billOrder.getMessageDetail());
				}
			}
		});
	}

	/**
	 * Handles the screen's own views and, after btn_confirm, the views inside the pay dialog, all
	 * through this one listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tou:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			builder.setMessage("是否放弃付费？(您可在我的待提交预约单里继续缴费)");

			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent todaitijiao = new Intent(
									YuyueZhenduanAct.this,
									MyYuyueAct.class);
							todaitijiao.putExtra("value", "1");
							startActivity(todaitijiao);
							if (ADDoctorCenterAct.add != null) ADDoctorCenterAct.add.finish();
							YuyueAct.yuyue.finish();
							YuyueZhenduanAct.this.finish();
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
			break;
		case R.id.btn_confirm:
			// The custom layout is set after show(), because AlertDialog puts in its own layout
			// when first shown and would replace an earlier one.
			mDialog = new AlertDialog.Builder(this).create();
			mDialog.show();
			mDialog.getWindow().setContentView(R.layout.dialog_pay);
			mTvYuE = (TextView) mDialog.findViewById(R.id.tvYuE);
			mTvYuE.setText("余额(剩余" + mUserBalance + "元)");
			mTvYuENotEnough = (TextView) mDialog
					.findViewById(R.id.tvYuENotEnough);
			mTvPayFor = (TextView) mDialog.findViewById(R.id.tvPayFor);
			mTvPayFor.setText("金额: " + mEarnest + "元");
			mRel_yue_pay = (RelativeLayout) mDialog
					.findViewById(R.id.rel_yue_pay);
			// With a balance of 23.46 and an earnest of 50.0 the row stays greyed out and gets no
			// listener, so the rel_yue_pay case cannot be reached; with 50.0 against 50.0 it is
			// enabled.
			if (mUserBalance < mEarnest) {
				mTvYuE.setTextColor(getResources().getColor(
						R.color.tc_pay_gray));
				mTvYuENotEnough.setTextColor(getResources().getColor(
						R.color.tc_pay_gray));
				mTvYuE.setTextColor(getResources().getColor(
						R.color.tc_pay_gray));
			} else {
				// The balance-pay row gets a listener only here, so balance payment is possible
				// only when the balance covers the earnest.
				mRel_yue_pay.setOnClickListener(this);
				mTvYuENotEnough.setVisibility(View.GONE);
				mRel_yue_pay.setPadding(50, 50, 0, 50);
			}
			mRelWeixin = (RelativeLayout) mDialog.findViewById(R.id.rel_weixin);
			mRelWeixin.setOnClickListener(this);
			mRelZhifubao = (RelativeLayout) mDialog
					.findViewById(R.id.rel_zhifubao);
			mRelZhifubao.setOnClickListener(this);
			mRelYinlian = (RelativeLayout) mDialog.findViewById(R.id.rel_yinlian);
			mRelYinlian.setOnClickListener(this);
			mIvClose = (ImageView) mDialog.findViewById(R.id.ivClose);
			mIvClose.setOnClickListener(this);
			// Not cancelable, so it closes only through ivClose or when a payment option is
			// chosen.
			mDialog.setCancelable(false);
			break;
		case R.id.ivClose:
			mDialog.dismiss();
			break;
		// Each third-party case closes the choice dialog and shows mLoadingDialog, which
		// bcCallback dismisses once the SDK answers.
		case R.id.rel_yinlian:// 银联支付
			mDialog.dismiss();
			mLoadingDialog.show();
			BCPay.PayParams payParam = new BCPay.PayParams();
			payParam.channelType = BCReqParams.BCChannelTypes.UN_APP;
			payParam.billTitle = "安卓银联支付测试";
			payParam.billTotalFee = 1; // 单位为分

			// The same earnestnum is sent as the bill number on every attempt.
			payParam.billNum = earnestnum;
			BCPay.getInstance(this).reqPaymentAsync(payParam, bcCallback);
			break;
		case R.id.rel_zhifubao:// 支付宝支付
			mDialog.dismiss();
			mLoadingDialog.show();
			mMapOptional = new HashMap();
			mMapOptional.put("客户端", "安卓");
			mMapOptional.put("consumptioncode", "consumptionCode");
			mMapOptional.put("money", "2");
			BCPay.getInstance(this).reqAliPaymentAsync("安卓支付宝支付测试", 1,earnestnum,
					mMapOptional, bcCallback);
			break;
		case R.id.rel_weixin:// 微信支付
			mDialog.dismiss();
			mLoadingDialog.show();
			mMapOptional = new HashMap();
			mMapOptional.put("testkey1", "测试value值1");
			// Checked before any request so that bcCallback is never involved; the loader shown
			// above is dismissed here by hand.
			if (!(BCPay.isWXAppInstalledAndSupported() && BCPay
					.isWXPaySupported())) {
				Toast.makeText(this, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
				mLoadingDialog.dismiss();
				break;
			}
			BCPay.getInstance(this).reqWXPaymentAsync("安卓微信支付测试2", 1, earnestnum,
					mMapOptional, bcCallback);
			break;
		// Uses loadMask and mainHandler rather than mLoadingDialog and bcCallback; the reply
		// arrives as message 3 or -2.
		case R.id.rel_yue_pay:// 余额支付
			mDialog.dismiss();
			loadMask.startLoad("加载中...");
			BalancePay balancePay = new BalancePay(new IHttpURLs() {
				@Override
				public void handleErrorInfo(String err) {
					Message msg = new Message();
					msg.what = -2;
					msg.getData().putString("err", err);
					mainHandler.sendMessage(msg);
				}

				@Override
				public void despatch(Object params) {
					Message msg = new Message();
					msg.what = 3;
					// The reply is cast to Integer here and read back as the "code" checked in
					// message 3.
					msg.getData().putInt("code", (Integer) params);
					mainHandler.sendMessage(msg);
				}

				@Override
				public void despatch(Object params, Object obj) {
				}

			}, this);
			// The amount is sent as float text, e.g. 50.0f becomes "50.0", together with
			// earnestnum as the bill number.
			balancePay.sendRequest(UserManager.getInstance().getUserInfo()
					.getHash(), mEarnest + "", earnestnum);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back key event is intercepted, so a held-down key (repeat count above 0)
		// falls through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			builder.setMessage("是否放弃付费？(您可在我的待提交预约单里继续缴费)");

			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent todaitijiao = new Intent(
									YuyueZhenduanAct.this,
									MyYuyueAct.class);
							todaitijiao.putExtra("value", "1");
							startActivity(todaitijiao);
							if (ADDoctorCenterAct.add != null) ADDoctorCenterAct.add.finish();
							YuyueAct.yuyue.finish();
							YuyueZhenduanAct.this.finish();
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
			// Returning true consumes the key, so the activity closes only through the dialog's
			// confirm button.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
