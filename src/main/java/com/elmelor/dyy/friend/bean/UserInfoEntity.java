/*
 * Keeps the current user's id and hash. The hash is written through to the stored TOKEN setting
 * via SettingManager and read back from it when the field is empty.
 */
package com.elmelor.dyy.friend.bean;

import com.elmelor.dyy.friend.database.SettingManager;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfoEntity  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String  User_id;
	private String Hash;
	
	
	public String getUser_id() {
		return User_id;
	}
	public void setUser_id(String user_id) {
		User_id = user_id;
	}

	/**
	 * The value read from settings is cached in the field, so later calls skip the lookup. If the
	 * stored token is also empty, every call reads it again.
	 */
	public String getHash() {
		// Fall back to the stored token when no hash is held in memory
		if(Hash==null||Hash.equals(""))
		{
			Hash=SettingManager.getInstance().readSetting(SettingManager.TOKEN, "", "").toString();
		}
		return Hash;
	}

	/**
	 * Persists the token as well, so a fresh instance's getHash returns it before any field is
	 * set.
	 */
	public void setHash(String hash) {
		Hash = hash;
		SettingManager.getInstance().writeSetting(SettingManager.TOKEN, hash);
	}
	
	public UserInfoEntity()
	{
		
	}
	
	/**
	 * Only "Hash" is read: the user id stays null, and nothing is persisted until setHash is
	 * called.
	 */
	public UserInfoEntity(JSONObject jsonObject)
	{
		 
		try {
			
			this.Hash = jsonObject.optString("Hash");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
