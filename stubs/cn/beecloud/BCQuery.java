// Stand-in for the BeeCloud payment SDK's BCQuery, which no registry serves: looks up a bill the payment stand-in
// BCPay made (never paid, unless a test asked for it) and answers through the callback on a worker thread.
package cn.beecloud;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCQueryBillResult;

public class BCQuery
{
	private static final BCQuery INSTANCE = new BCQuery();

	public static BCQuery getInstance()
	{
		return INSTANCE;
	}

	public void queryBillByIDAsync(String id, final BCCallback callback)
	{
		BCBillOrder bill = id == null ? null : BCPay.BILLS.get(id);
		final BCQueryBillResult answer = bill != null ? new BCQueryBillResult(0, "OK", "", bill)
				: new BCQueryBillResult(1, "BILL_NOT_FOUND", "no bill with id " + id, null);
		new Thread(() -> callback.done(answer), "BCQuery").start();
	}
}
