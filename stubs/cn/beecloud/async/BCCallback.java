// Stand-in for the BeeCloud payment SDK's BCCallback, which no registry serves: called on a worker thread with a
// BCPayResult (payments) or a BCQueryBillResult (bill queries).
package cn.beecloud.async;

public interface BCCallback
{
	void done(BCResult result);
}
