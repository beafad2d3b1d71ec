/*
 * Holds the name string of the app's custom push-message permission.
 */
package com.elmelor.dyy.friend;

public final class Manifest {
	public final static class permission {
		public static final String JPUSH_MESSAGE = "com.elmelor.dyy.friend.permission.JPUSH_MESSAGE";
	}
}
