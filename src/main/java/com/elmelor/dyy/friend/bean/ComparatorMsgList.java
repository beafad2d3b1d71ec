/*
 * Sorts by getTime descending; Long.compare avoids the overflow that subtracting two longs could
 * hit.
 */
package com.elmelor.dyy.friend.bean;

import java.util.Comparator;

/**
 * Orders messages newest first.
 */
public class ComparatorMsgList implements Comparator<MsgEntity> {

	@Override
	public int compare(MsgEntity a, MsgEntity b) {
		return Long.compare(b.getTime(), a.getTime());
	}
}
