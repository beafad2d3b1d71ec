/*
 * One shared instance holds the opened appointment. get(0) on the empty list throws
 * IndexOutOfBoundsException, and if two entries are appended without clearing, get(0) still
 * returns the older one.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.DingdanDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The opened appointment, read as get(0).
 * The screens read the live list: setADDoctor appends one entry, removeADDoctor clears it.
 */
public class DingdanDetailManager
{
	private static final DingdanDetailManager instance = new DingdanDetailManager();
	private List<DingdanDetailEntity> list = new ArrayList<DingdanDetailEntity>();

	public static DingdanDetailManager getInstance()
	{
		return instance;
	}

	public List<DingdanDetailEntity> getADDoctor()
	{
		return list;
	}

	public void setADDoctor(DingdanDetailEntity entity)
	{
		list.add(entity);
	}

	public void removeADDoctor()
	{
		list.clear();
	}
}
