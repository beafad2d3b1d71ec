/*
 * Runs a renewal payment screen that charges a price passed in by the caller through one of three
 * channels: WeChat, Alipay or UnionPay. onCreate sets up the BeeCloud credentials and the WeChat
 * and PayPal SDKs, builds the loading spinner and reads the intent extras. The pay button opens a
 * chooser dialog, and each row in it sends an async payment request with the shared bcCallback.
 * That callback closes the spinner and shows the outcome. A success posts to mainHandler, which
 * closes the page. A missing UnionPay plugin posts to mHandler, which offers to install it. A
 * returned bill id triggers getBillInfoByID, which only logs the bill.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.unionpay.UPPayAssistEx;

import java.util.Date;
import java.util.HashMap;

public class FutherPayAct extends Activity implements View.OnClickListener {
	private ImageView img_tou, img_tou2;
	private TextView txt_tou, txt_tou2, txt_timeandmoney;
	/**
	 * All three come from the launching intent's extras. The id is also sent as the bill number on
	 * every channel.
	 */
	private String time, price, id;
	/**
	 * Parsed from price once in initView. Every channel converts it to fen with the same
	 * Math.round(Money * 100.0F).
	 */
	private Float Money;
	private Button btn_futherpay;
	// 弹出来的三个支付方式
	private AlertDialog mDialog;
	private RelativeLayout mRelWeixin, mRelZhifubao, mRelYinlian;
	private ImageView mTvCancle;
	private ProgressDialog mLoadingDialog;// 支付时候的载入框
	private static final String TAG = "YuyueZhenduanAct";
	private MainHandler mainHandler = new MainHandler();
	// 支付时附带的扩展参数
	private HashMap mMapOptional = new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.futherpay);
		// The credentials must be set before any BCPay or BCQuery call made later from onClick or
		// getBillInfoByID.
		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID",
				"YOUR_BEECLOUD_APP_SECRET");

		// A non-null return means WeChat setup failed and is only reported in a toast. The
		// activity carries on, so Alipay and UnionPay stay usable.
		String initInfo = BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
		if (null != initInfo) {
			Toast.makeText(this, "微信初始化失败：" + initInfo, Toast.LENGTH_LONG).show();
		}
		BCPay.initPayPal("YOUR_PAYPAL_CLIENT_ID",
				"YOUR_PAYPAL_SECRET",
				BCPay.PAYPAL_PAY_TYPE.SANDBOX, false);
		// 加载载入框
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setMessage("启动第三方支付，请稍候...");
		mLoadingDialog.setIndeterminate(true);
		// Cancelable, so Back can hide the spinner while a request is pending. bcCallback
		// dismisses it again when the result arrives.
		mLoadingDialog.setCancelable(true);
		initView();
	}

	private void initView() {
		// The extras must exist and hold these keys. A null or non-numeric price makes
		// Float.parseFloat throw, and the activity fails to start.
		time = getIntent().getExtras().getString("time");
		price = getIntent().getExtras().getString("price");
		id = getIntent().getExtras().getString("id");
		Money = Float.parseFloat(price);
		System.err.println("时间  订单号   价格" + time + "#" + price + "#" + id);
		btn_futherpay = (Button) findViewById(R.id.btn_futherpay);
		btn_futherpay.setOnClickListener(this);
		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		txt_tou = (TextView) findViewById(R.id.txt_tou);
		txt_tou2 = (TextView) findViewById(R.id.txt_tou2);
		txt_timeandmoney = (TextView) findViewById(R.id.txt_timeandmoney);
		// For example, price "30" and time "15" display as "30元/15分钟".
		txt_timeandmoney.setText(price + "元/" + time + "分钟");
		img_tou2.setVisibility(View.GONE);
		// The back arrow gets its own listener, so its taps never reach this class's onClick.
		img_tou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_tou.setText("续费");

	}

	/**
	 * 通过订单id查询订单详情
	 * 
	 * @param id
	 *            订单id
	 */
	void getBillInfoByID(String id) {
		// The result is cast to BCQueryBillResult. The callback only writes to the log and changes
		// no UI or field.
		BCQuery.getInstance().queryBillByIDAsync(id, new BCCallback() {

			@Override
			public void done(BCResult bcResult) {
				BCQueryBillResult queryBillResult = (BCQueryBillResult) bcResult;

				Log.d(TAG, "------ response info ------");
				// 可调用getResultCode getResultMsg getErrDetail 获得错误信息
				Log.d(TAG, "------getResultCode------"
						+ queryBillResult.getResultCode());
				Log.d(TAG, "------getResultMsg------"
						+ queryBillResult.getResultMsg());
				Log.d(TAG, "------getErrDetail------"
						+ queryBillResult.getErrDetail());

				// 当resultCode为0时，无错误，可以开始从query对象中取订单内容
				if (queryBillResult.getResultCode() == 0) {
					Log.d(TAG, "------- bill info ------");

					// 以下是订单的基本信息
					BCBillOrder bill = queryBillResult.getBill();

					// 原始的订单创建的订单号
					Log.d(TAG, "订单号:" + bill.getBillNum());

					// 订单的金额, 单位为分
					Log.d(TAG, "订单金额, 单位为分:" + bill.getTotalFee());

					// 支付的渠道类型
					Log.d(TAG, "渠道类型:"
							+ BCReqParams.BCChannelTypes.getTranslatedChannelName(bill
									.getChannel()));
					Log.d(TAG, "子渠道类型:"
							+ BCReqParams.BCChannelTypes.getTranslatedChannelName(bill
									.getSubChannel()));

					// 订单是否已经支付成功
					Log.d(TAG, "订单是否成功:" + bill.getPayResult());

					// 渠道返回的交易号参数，未支付成功时，是不含该参数的
					if (bill.getPayResult()) {
						Log.d(TAG, "渠道返回的交易号，未支付成功时，是不含该参数的:"
								+ bill.getTradeNum());
					} else {
						// 订单是否被撤销，该参数仅在线下产品（例如二维码和扫码支付）有效
						Log.d(TAG, "订单是否被撤销，该参数仅在线下产品（例如二维码和扫码支付）有效:"
								+ bill.getRevertResult());
					}

					// 订单对象生成的毫秒数
					Log.d(TAG, "订单创建时间:" + new Date(bill.getCreatedTime()));

					// 用户自定义参数
					Log.d(TAG, "扩展参数:" + bill.getOptional());

					// 订单是否已经退款成功
					Log.w(TAG, "订单是否已经退款成功(用于后期查询): "
							+ bill.getRefundResult());

					// 渠道返回的一些详细信息，可用于意外情况的排查确认
					Log.w(TAG, "渠道返回的详细信息，按需处理: "
							+ bill.getMessageDetail());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tou:
			finish();
			break;
		case R.id.btn_futherpay:
			// A new dialog is built on each press, so mDialog and the row fields always refer to
			// the latest one.
			mDialog = new AlertDialog.Builder(FutherPayAct.this).create();
			mDialog.show();
			// The content is set after show(), because show() installs the AlertDialog's own
			// layout, which would replace a view set earlier.
			mDialog.getWindow().setContentView(R.layout.dialog_pay);
			mTvCancle = (ImageView) mDialog.findViewById(R.id.ivClose);
			// The close icon and the three rows all route back into this onClick, to the cases
			// below.
			mTvCancle.setOnClickListener(this);

			mRelWeixin = (RelativeLayout) mDialog.findViewById(R.id.rel_weixin);
			mRelWeixin.setOnClickListener(this);

			mRelZhifubao = (RelativeLayout) mDialog
					.findViewById(R.id.rel_zhifubao);
			mRelZhifubao.setOnClickListener(this);

			mRelYinlian = (RelativeLayout) mDialog
					.findViewById(R.id.rel_yinlian);
			mRelYinlian.setOnClickListener(this);
			break;
		case R.id.ivClose:
			mDialog.dismiss();
			break;
		// Each channel case first closes the chooser and shows the spinner. bcCallback closes the
		// spinner once the SDK answers.
		case R.id.rel_weixin:
			mDialog.dismiss();
			mLoadingDialog.show(); // 加载中
			// A fresh map per request keeps keys added by an earlier channel choice out of this
			// one.
			mMapOptional = new HashMap();
			mMapOptional.put("testkey1", "测试value值1");

			if (BCPay.isWXAppInstalledAndSupported()
					&& BCPay.isWXPaySupported()) {
				// The fee is sent in fen. Money 12.5 becomes 1250, rounded to the nearest fen
				// after scaling.
				BCPay.getInstance(this).reqWXPaymentAsync("安卓微信支付测试2",
						Math.round(Money * 100.0F), id, mMapOptional, bcCallback);
			} else {
				Toast.makeText(this, "您尚未安装微信或者安装的微信版本不支持",
						Toast.LENGTH_LONG).show();
				// No request was sent, so no callback would arrive to close the spinner.
				mLoadingDialog.dismiss(); // 关闭dialog
			}
			break;
		case R.id.rel_zhifubao:
			mDialog.dismiss();
			mLoadingDialog.show(); // 加载中

			mMapOptional = new HashMap();
			mMapOptional.put("客户端", "安卓");
			mMapOptional.put("consumptioncode", "consumptionCode");
			mMapOptional.put("money", "2");
			// Uses the same fen conversion. For example, price "0.01" gives Math.round(1.0) = 1
			// fen.
			BCPay.getInstance(this).reqAliPaymentAsync("安卓支付宝支付测试",
					Math.round(Money * 100.0F), id, mMapOptional, bcCallback);
			break;
		case R.id.rel_yinlian:
			mDialog.dismiss();
			mLoadingDialog.show(); // 加载中

			// UnionPay goes through the generic PayParams request with channel UN_APP and no
			// optional map.
			BCPay.PayParams payParams = new BCPay.PayParams();
			payParams.channelType = BCReqParams.BCChannelTypes.UN_APP;
			payParams.billTitle = "安卓银联支付测试";
			payParams.billTotalFee = Math.round(Money * 100.0F);
			payParams.billNum = id;
			BCPay.getInstance(this).reqPaymentAsync(payParams, bcCallback);
			break;
		default:
			break;
		}
	}

	// 异步回调的handler对象
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				new AlertDialog.Builder(FutherPayAct.this)
						.setTitle("提示")
						.setMessage("完成支付需要安装或者升级银联支付控件，是否安装？")
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										UPPayAssistEx.installUPPayPlugin(FutherPayAct.this);
										dialog.dismiss();
									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
			// Returns true for every message, so none reach the Handler's own handleMessage.
			return true;
		}
	});

	// 可以在这里进行订单是否成功的逻辑处理，注意都要放到主线程中更新
	BCCallback bcCallback = new BCCallback() {
		@Override
		public void done(final BCResult bcResult) {

			final BCPayResult bcPayResult = (BCPayResult) bcResult;
			// The spinner is closed as soon as any result arrives, whatever the outcome.
			mLoadingDialog.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String result = bcPayResult.getResult();

					if (result.equals("SUCCESS")) {
						Toast.makeText(FutherPayAct.this, "用户支付成功",
								Toast.LENGTH_LONG).show();
						Message successMsg = new Message();
						successMsg.what = 1;
						// The finish is queued, so it runs after this run() returns. The bill
						// query below is still sent.
						mainHandler.sendMessage(successMsg);
					} else if (result.equals("CANCEL"))
						Toast.makeText(FutherPayAct.this, "用户取消支付",
								Toast.LENGTH_LONG).show();
					else if (result.equals("FAIL")) {
						String toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode()
								+ " # " + bcPayResult.getErrMsg() + " # "
								+ bcPayResult.getDetailInfo();

						// 由于支付宝政策原因，故不再提供支付测试功能，造成不便，望请原谅
						if (bcPayResult.getErrMsg().equals(
								"PAY_FACTOR_NOT_SET")
								&& bcPayResult.getDetailInfo().startsWith(
										"支付宝参数")) {
							toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
						}

						Toast.makeText(FutherPayAct.this, toastMsg,
								Toast.LENGTH_LONG).show();
						// 这里将银联的维护或者使用中的错误归为一类处理
						if (bcPayResult.getErrMsg().equals(
								"FAIL_PLUGIN_NOT_INSTALLED")
								|| bcPayResult
										.getErrMsg()
										.equals("FAIL_PLUGIN_NEED_UPGRADE")) {
							// Sent to mHandler rather than mainHandler, so the page stays open and
							// the install prompt appears.
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}

					} else if (result.equals("UNKNOWN"))
						Toast.makeText(FutherPayAct.this, "订单状态未知",
								Toast.LENGTH_LONG).show();
					else
						Toast.makeText(FutherPayAct.this, "invalid return",
								Toast.LENGTH_LONG).show();

					// A bill id triggers a logging-only query whatever the result string was,
					// including FAIL and CANCEL.
					if (bcPayResult.getId() != null) {
						// 根据返回的订单id查询订单详情
						Log.w(TAG,
								"bill id retrieved : " + bcPayResult.getId());
						getBillInfoByID(bcPayResult.getId());
					}

				}
			});
		}
	};

	// 支付成功后关闭页面
	private class MainHandler extends Handler {
		/**
		 * Only what 1 does anything. It closes the activity after a successful payment.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				FutherPayAct.this.finish();
				break;
			default:
				break;
			}
		}

	}

}
