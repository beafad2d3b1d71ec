// Stand-in for UnionPay's UPPayAssistEx, which no registry serves: there is no UnionPay plugin to install here, so
// it installs nothing and answers false.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx
{
	public static boolean installUPPayPlugin(Context context)
	{
		return false;
	}
}
