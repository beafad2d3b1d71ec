/*
 * Keeps the selectable diseases in one process-wide list; setSick appends without checking names,
 * so loading the same SickEntity list twice shows every disease twice.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.SickEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Selectable diseases.
 * The screens read the live list: setSick appends one entry, removeSick clears it.
 */
public class SicksManager
{
	private static final SicksManager instance = new SicksManager();
	private List<SickEntity> list = new ArrayList<SickEntity>();

	public static SicksManager getInstance()
	{
		return instance;
	}

	public List<SickEntity> getSick()
	{
		return list;
	}

	public void setSick(SickEntity entity)
	{
		list.add(entity);
	}

	public void removeSick()
	{
		list.clear();
	}
}
