// Stand-in for the BeeCloud payment SDK's BeeCloud, which no registry serves (and whose service can't be had here):
// takes the app's credentials; the payment stand-in BCPay answers every payment as not paid anyway.
package cn.beecloud;

public class BeeCloud
{
	private static String appId;
	private static String appSecret;

	public static void setAppIdAndSecret(String id, String secret)
	{
		appId = id;
		appSecret = secret;
	}
}
