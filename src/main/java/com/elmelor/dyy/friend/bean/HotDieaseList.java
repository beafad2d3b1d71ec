/*
 * A plain holder: getMlist hands out the live list itself, so callers fill and read Diease entries
 * directly through it.
 */
package com.elmelor.dyy.friend.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot-disease tags shown by TipsActivity.
 */
public class HotDieaseList {

	private List<Diease> mlist = new ArrayList<Diease>();

	public List<Diease> getMlist() {
		return mlist;
	}

	public static class Diease {
		public String ID;
		public String Name;
	}
}
