// Stand-in for the JPush SDK's JPushInterface, which no registry serves (and whose push service can't be had here):
// the activity hooks do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface
{
	public static void onResume(Context context)
	{
	}

	public static void onPause(Context context)
	{
	}
}
