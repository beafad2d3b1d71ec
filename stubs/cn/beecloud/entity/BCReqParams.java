// Stand-in for the BeeCloud payment SDK's BCReqParams, which no registry serves: only its channel types are used.
package cn.beecloud.entity;

public class BCReqParams
{
	public enum BCChannelTypes
	{
		UN_APP;

		/** A readable name for a bill's channel or sub-channel, such as "UN" or "ALI_APP". */
		public static String getTranslatedChannelName(String channel)
		{
			if (channel == null)
				return "未知渠道";
			return channel.startsWith("WX") ? "微信支付" : channel.startsWith("ALI") ? "支付宝"
					: channel.startsWith("UN") ? "银联" : "未知渠道";
		}
	}
}
