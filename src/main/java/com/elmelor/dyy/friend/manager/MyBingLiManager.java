/*
 * One eagerly built instance keeps medical records for the whole process; the list is live,
 * unsorted and never deduplicated, so a fresh load starts with removeADDoctor.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.BingliEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Medical records.
 * The screens read the live list: setADDoctor appends one entry, removeADDoctor clears it.
 */
public class MyBingLiManager
{
	private static final MyBingLiManager instance = new MyBingLiManager();
	private List<BingliEntity> list = new ArrayList<BingliEntity>();

	public static MyBingLiManager getInstance()
	{
		return instance;
	}

	public List<BingliEntity> getADDoctor()
	{
		return list;
	}

	public void setADDoctor(BingliEntity entity)
	{
		list.add(entity);
	}

	public void removeADDoctor()
	{
		list.clear();
	}
}
