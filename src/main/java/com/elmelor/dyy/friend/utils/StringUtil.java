/*
 * Chooses between a date-and-minute pattern and a date-only pattern and leaves the formatting to
 * DateUtil.
 */
package com.elmelor.dyy.friend.utils;

public class StringUtil
{
	/** Epoch milliseconds as "yyyy-MM-dd HH:mm", or as "yyyy-MM-dd" when dateOnly is set. */
	public static String getDateString(long millis, boolean dateOnly)
	{
		return DateUtil.format(millis, dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm");
	}
}
