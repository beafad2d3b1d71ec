// Stand-in for the BeeCloud payment SDK's BCQueryBillResult, which no registry serves: the answer to a bill query;
// resultCode 0 means the bill was found.
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCQueryBillResult implements BCResult
{
	private final Integer resultCode;
	private final String resultMsg;
	private final String errDetail;
	private final BCBillOrder bill;

	public BCQueryBillResult(Integer resultCode, String resultMsg, String errDetail, BCBillOrder bill)
	{
		this.resultCode = resultCode;
		this.resultMsg = resultMsg;
		this.errDetail = errDetail;
		this.bill = bill;
	}

	public Integer getResultCode()
	{
		return resultCode;
	}

	public String getResultMsg()
	{
		return resultMsg;
	}

	public String getErrDetail()
	{
		return errDetail;
	}

	public BCBillOrder getBill()
	{
		return bill;
	}
}
