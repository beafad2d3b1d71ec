/*
 * Diary entries live in one process-wide list that only grows through setADDoctor; nothing sorts
 * it, so screens see entries in the order they were appended.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.RiziEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Diary entries.
 * The screens read the live list: setADDoctor appends one entry, removeADDoctor clears it.
 */
public class MyRiziManager
{
	private static final MyRiziManager instance = new MyRiziManager();
	private List<RiziEntity> list = new ArrayList<RiziEntity>();

	public static MyRiziManager getInstance()
	{
		return instance;
	}

	public List<RiziEntity> getADDoctor()
	{
		return list;
	}

	public void setADDoctor(RiziEntity entity)
	{
		list.add(entity);
	}

	public void removeADDoctor()
	{
		list.clear();
	}
}
