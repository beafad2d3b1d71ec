/*
 * Holds the profile in one shared list. Reading get(0) needs one prior setMYDoctor; after a second
 * call without removeMYDoctor, get(0) keeps returning the first profile.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.MyInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's profile, read as get(0).
 * The screens read the live list: setMYDoctor appends one entry, removeMYDoctor clears it.
 */
public class MYInfoManager
{
	private static final MYInfoManager instance = new MYInfoManager();
	private List<MyInfoEntity> list = new ArrayList<MyInfoEntity>();

	public static MYInfoManager getInstance()
	{
		return instance;
	}

	public List<MyInfoEntity> getMYDoctor()
	{
		return list;
	}

	public void setMYDoctor(MyInfoEntity entity)
	{
		list.add(entity);
	}

	public void removeMYDoctor()
	{
		list.clear();
	}
}
