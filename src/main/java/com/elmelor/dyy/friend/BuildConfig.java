package com.elmelor.dyy.friend;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
