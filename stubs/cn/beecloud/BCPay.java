// Stand-in for the BeeCloud payment SDK's BCPay, which no registry serves (and whose billing service can't be had
// here): every payment request makes an unpaid bill and answers, through the callback on a worker thread, with a
// BCPayResult "FAIL" and a readable reason. No WeChat app is installed here, so WeChat Pay reports itself
// unsupported. Only a test may change the answer, with answerForTest.
package cn.beecloud;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

public class BCPay
{
	public enum PAYPAL_PAY_TYPE
	{
		SANDBOX
	}

	public static class PayParams
	{
		public BCReqParams.BCChannelTypes channelType;
		public String billTitle;
		public Integer billTotalFee;
		public String billNum;
	}

	/** The bills made so far, by id, for BCQuery. */
	static final Map<String, BCBillOrder> BILLS = new ConcurrentHashMap<String, BCBillOrder>();
	private static final BCPay INSTANCE = new BCPay();
	private static volatile String testResult;

	/** For tests only: every later payment answers with result ("SUCCESS" marks its bill paid); null undoes it. */
	public static void answerForTest(String result)
	{
		testResult = result;
	}

	/** Null means the WeChat channel is set up. */
	public static String initWechatPay(Context context, String wxAppId)
	{
		return null;
	}

	public static void initPayPal(String clientId, String secret, PAYPAL_PAY_TYPE type, Boolean retrieveShippingAddresses)
	{
	}

	public static boolean isWXAppInstalledAndSupported()
	{
		return false;
	}

	public static boolean isWXPaySupported()
	{
		return false;
	}

	public static BCPay getInstance(Context context)
	{
		return INSTANCE;
	}

	public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum, Map<String, String> optional,
			BCCallback callback)
	{
		pay("WX", "WX_APP", billTotalFee, billNum, optional, callback);
	}

	public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum, Map<String, String> optional,
			BCCallback callback)
	{
		pay("ALI", "ALI_APP", billTotalFee, billNum, optional, callback);
	}

	public void reqPaymentAsync(PayParams params, BCCallback callback)
	{
		pay("UN", params.channelType.name(), params.billTotalFee, params.billNum, null, callback);
	}

	private static void pay(String channel, String subChannel, Integer fee, String billNum, Map<String, String> optional,
			final BCCallback callback)
	{
		String result = testResult == null ? "FAIL" : testResult;
		String id = UUID.randomUUID().toString().replace("-", "");
		BILLS.put(id, new BCBillOrder(billNum, fee, channel, subChannel, "SUCCESS".equals(result),
				System.currentTimeMillis(), optional));
		final BCPayResult answer = "FAIL".equals(result)
				? new BCPayResult(result, 1, "CHANNEL_UNAVAILABLE", "支付渠道不可用：这里没有接入真实的支付服务，订单未支付", id)
				: new BCPayResult(result, 0, result, "", id);
		new Thread(() -> callback.done(answer), "BCPay").start();
	}
}
