// Stand-in for the BeeCloud payment SDK's BCBillOrder, which no registry serves: a bill the payment stand-in made.
// The fee is in fen; the trade number is set only once the bill is paid.
package cn.beecloud.entity;

import java.util.Map;

public class BCBillOrder
{
	private final String billNum;
	private final Integer totalFee;
	private final String channel;
	private final String subChannel;
	private final Boolean payResult;
	private final Long createdTime;
	private final Map<String, String> optional;

	public BCBillOrder(String billNum, Integer totalFee, String channel, String subChannel, Boolean payResult,
			Long createdTime, Map<String, String> optional)
	{
		this.billNum = billNum;
		this.totalFee = totalFee;
		this.channel = channel;
		this.subChannel = subChannel;
		this.payResult = payResult;
		this.createdTime = createdTime;
		this.optional = optional;
	}

	public String getBillNum()
	{
		return billNum;
	}

	public Integer getTotalFee()
	{
		return totalFee;
	}

	public String getChannel()
	{
		return channel;
	}

	public String getSubChannel()
	{
		return subChannel;
	}

	public Boolean getPayResult()
	{
		return payResult;
	}

	/**
	 * Built from the creation time here, not a trade number issued by a payment channel as in the
	 * SDK.
	 */
	public String getTradeNum()
	{
		return payResult ? "T" + createdTime : null;
	}

	public Boolean getRevertResult()
	{
		return Boolean.FALSE;
	}

	public Long getCreatedTime()
	{
		return createdTime;
	}

	public Map<String, String> getOptional()
	{
		return optional;
	}

	public Boolean getRefundResult()
	{
		return Boolean.FALSE;
	}

	public String getMessageDetail()
	{
		return payResult ? "paid" : "not paid";
	}
}
