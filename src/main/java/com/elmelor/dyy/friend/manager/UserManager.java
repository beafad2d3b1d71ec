/*
 * setUserInfo swaps the whole UserInfoEntity rather than editing it; the volatile field makes each
 * new object visible to other threads without locking.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.UserInfoEntity;

/**
 * The logged-in user. getUserInfo is never null: before login its hash falls back to the stored
 * token (UserInfoEntity.getHash). Also read from timer threads.
 */
public class UserManager
{
	private static final UserManager instance = new UserManager();
	private volatile UserInfoEntity userInfo = new UserInfoEntity();

	public static UserManager getInstance()
	{
		return instance;
	}

	public UserInfoEntity getUserInfo()
	{
		return userInfo;
	}

	public void setUserInfo(UserInfoEntity userInfo)
	{
		// Passing null here would end the never-null guarantee that readers of getUserInfo rely
		// on.
		this.userInfo = userInfo;
	}
}
