/*
 * Drives a two-step recharge: listConfig fetches the recharge options, and picking one commits an
 * order whose bill number and amount then go to the chosen payment channel. Every server reply
 * comes through listener(what), which posts to MainHandler as message 1 (options), 2 (order) or -1
 * (error text). MainHandler always stops the load mask first. Case 2 stores payNumber and Money
 * and opens the channel dialog. Each channel row then calls an asynchronous BCPay request with
 * bcCallback, which reports the outcome on the UI thread and closes the screen on success.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.RechargeCongigEntity;
import com.elmelor.dyy.friend.http.IHttpURLs;
import com.elmelor.dyy.friend.http.daoimpl.CommitRechargeOrder;
import com.elmelor.dyy.friend.http.daoimpl.ListRechargeConfig;
import com.elmelor.dyy.friend.manager.UserManager;
import com.elmelor.dyy.friend.views.LoadMask;
import com.elmelor.dyy.friend.views.MessageBox;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 充值: lists the recharge options; a chosen option becomes a recharge order, which is paid through
 * a payment channel. MyWalletAct reloads the balance when this screen closes.
 */
public class RechargeAct extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener
{
	private ImageView img_tou, img_tou2;
	private TextView txt_tou;
	private ListView list_recharge;
	private LoadMask loadMask = null;
	private ProgressDialog mLoadingDialog;
	private AlertDialog mDialog;
	private List<RechargeCongigEntity> configs = new ArrayList<RechargeCongigEntity>();
	private ArrayList<String> labels = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String payNumber;
	private float Money;
	private MainHandler mainHandler = new MainHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
		String initInfo = BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
		// A non-null result from initWechatPay is an error text; it is only shown, and the screen
		// stays usable for the other channels.
		if (initInfo != null)
		{
			Toast.makeText(this, "微信初始化失败：" + initInfo, Toast.LENGTH_LONG).show();
		}
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setMessage("启动第三方支付，请稍候...");
		mLoadingDialog.setIndeterminate(true);
		mLoadingDialog.setCancelable(true);
		loadMask = new LoadMask(this);

		img_tou = (ImageView) findViewById(R.id.img_tou);
		img_tou2 = (ImageView) findViewById(R.id.img_tou2);
		txt_tou = (TextView) findViewById(R.id.txt_tou);
		img_tou2.setVisibility(View.INVISIBLE);
		txt_tou.setText("充值");
		img_tou.setOnClickListener(this);
		list_recharge = (ListView) findViewById(R.id.list_recharge);
		// The adapter is bound to the labels list object itself, so MainHandler refills that list
		// in place rather than replacing it.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels);
		list_recharge.setAdapter(adapter);
		list_recharge.setOnItemClickListener(this);
		listConfig();
	}

	/**
	 * One listener shape serves both requests. Success passes the parsed values as msg.obj under
	 * the given what. Failure becomes message -1 with the text in the "err" extra. Both reach the
	 * UI thread through mainHandler.
	 */
	private IHttpURLs listener(final int what)
	{
		return new IHttpURLs()
		{
			@Override
			public void handleErrorInfo(String err)
			{
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				mainHandler.sendMessage(msg);
			}

			@Override
			public void despatch(Object src, Object dic)
			{
			}

			@Override
			public void despatch(Object values)
			{
				mainHandler.sendMessage(mainHandler.obtainMessage(what, values));
			}
		};
	}

	private void listConfig()
	{
		loadMask.startLoad("加载中...");
		new ListRechargeConfig(listener(1), this).sendRequst(UserManager.getInstance()
				.getUserInfo().getHash());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// labels is rebuilt from configs in the same order, so a row's position is also the index
		// of its option here.
		RechargeCongigEntity config = configs.get(position);
		loadMask.startLoad("正在生成订单...");
		// The reply to this order request comes back as message 2 and opens the payment dialog.
		new CommitRechargeOrder(listener(2), this).sendRequst(UserManager.getInstance()
				.getUserInfo().getHash(), config.getMoney(), "1", config.getId());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_tou:
			finish();
			break;
		case R.id.ivClose:
			mDialog.dismiss();
			break;
		case R.id.rel_weixin:
			mDialog.dismiss();
			// The chooser is closed before this check, so if WeChat is missing or too old the user
			// is back at the list and must pick an option again.
			if (!(BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()))
			{
				Toast.makeText(this, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
				break;
			}
			mLoadingDialog.show();
			// Money is in yuan and the amount is sent times 100, rounded to a whole number: 12.5
			// becomes 1250, and a float such as 12.499999 still rounds to 1250.
			BCPay.getInstance(this).reqWXPaymentAsync("安卓微信充值", Math.round(Money * 100.0F),
					payNumber, new HashMap(), bcCallback);
			break;
		case R.id.rel_zhifubao:
			mDialog.dismiss();
			mLoadingDialog.show();
			BCPay.getInstance(this).reqAliPaymentAsync("安卓支付宝充值", Math.round(Money * 100.0F),
					payNumber, new HashMap(), bcCallback);
			break;
		case R.id.rel_yinlian:
			mDialog.dismiss();
			mLoadingDialog.show();
			// UnionPay goes through the generic request with an explicit channel type UN_APP; the
			// title, the amount in hundredths and the bill number match the other two channels.
			BCPay.PayParams payParams = new BCPay.PayParams();
			payParams.channelType = BCReqParams.BCChannelTypes.UN_APP;
			payParams.billTitle = "安卓银联充值";
			payParams.billTotalFee = Math.round(Money * 100.0F);
			payParams.billNum = payNumber;
			BCPay.getInstance(this).reqPaymentAsync(payParams, bcCallback);
			break;
		}
	}

	/** The channel chooser of the other pay screens, without the wallet row. */
	private void showPayDialog()
	{
		// A new dialog is built for each order, so mDialog always refers to the one for the latest
		// payNumber.
		mDialog = new AlertDialog.Builder(this).create();
		// show() comes first because an AlertDialog installs its own content on first show, which
		// would replace a content view set before it.
		mDialog.show();
		mDialog.getWindow().setContentView(R.layout.dialog_pay);
		((TextView) mDialog.findViewById(R.id.tvPayFor)).setText("金额: " + Money + "元");
		mDialog.findViewById(R.id.rel_yue_pay).setVisibility(View.GONE);
		mDialog.findViewById(R.id.rel_weixin).setOnClickListener(this);
		mDialog.findViewById(R.id.rel_zhifubao).setOnClickListener(this);
		mDialog.findViewById(R.id.rel_yinlian).setOnClickListener(this);
		mDialog.findViewById(R.id.ivClose).setOnClickListener(this);
		// Not cancelable, so back or an outside tap does not close it; only ivClose or a channel
		// row does.
		mDialog.setCancelable(false);
	}

	BCCallback bcCallback = new BCCallback()
	{
		@Override
		public void done(BCResult bcResult)
		{
			// Toasts and finish are posted with runOnUiThread so they run on the UI thread
			// whichever thread calls done.
			final BCPayResult bcPayResult = (BCPayResult) bcResult;
			mLoadingDialog.dismiss();
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					String result = bcPayResult.getResult();
					if (result.equals("SUCCESS"))
					{
						Toast.makeText(RechargeAct.this, "充值成功", Toast.LENGTH_LONG).show();
						// Only SUCCESS closes the screen; CANCEL, FAIL and unknown results leave
						// it open for another try.
						finish();
					}
					else if (result.equals("CANCEL"))
					{
						Toast.makeText(RechargeAct.this, "用户取消支付", Toast.LENGTH_LONG).show();
					}
					else if (result.equals("FAIL"))
					{
						Toast.makeText(RechargeAct.this, "支付失败, 原因: " + bcPayResult.getErrCode()
								+ " # " + bcPayResult.getErrMsg() + " # "
								+ bcPayResult.getDetailInfo(), Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(RechargeAct.this, "订单状态未知", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	};

	private class MainHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			loadMask.stopLoad();
			switch (msg.what)
			{
			case -1:
				MessageBox.paintToast(RechargeAct.this, msg.getData().getString("err"));
				break;
			case 1:
				// The option list is replaced, not merged, each time message 1 arrives.
				configs = (List<RechargeCongigEntity>) msg.obj;
				labels.clear();
				for (RechargeCongigEntity config : configs)
				{
					// A config with money 50 gives the row "充值50元".
					labels.add("充值" + config.getMoney() + "元");
				}
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// the order's bill number and amount in yuan, as AddOrder gives them
				JSONObject data = (JSONObject) msg.obj;
				payNumber = data.optString("pay_number");
				Money = (float) data.optDouble("money");
				showPayDialog();
				break;
			}
		}
	}
}
