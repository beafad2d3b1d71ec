// Stand-in for the BeeCloud payment SDK's BCPayResult, which no registry serves: the answer to a payment request.
// result is "SUCCESS", "CANCEL", "FAIL" or "UNKNOWN"; id is the bill's id for BCQuery.
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult implements BCResult
{
	private final String result;
	private final Integer errCode;
	private final String errMsg;
	private final String detailInfo;
	private final String id;

	public BCPayResult(String result, Integer errCode, String errMsg, String detailInfo, String id)
	{
		this.result = result;
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.detailInfo = detailInfo;
		this.id = id;
	}

	public String getResult()
	{
		return result;
	}

	public Integer getErrCode()
	{
		return errCode;
	}

	public String getErrMsg()
	{
		return errMsg;
	}

	public String getDetailInfo()
	{
		return detailInfo;
	}

	public String getId()
	{
		return id;
	}
}
