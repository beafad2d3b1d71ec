/*
 * Turns epoch milliseconds into text with a formatter built on each call, so the device's default
 * time zone and locale apply.
 */
package com.elmelor.dyy.friend.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil
{
	/** Formats epoch milliseconds with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm". */
	public static String format(long millis, String pattern)
	{
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
