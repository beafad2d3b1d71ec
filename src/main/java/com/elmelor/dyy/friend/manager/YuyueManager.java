/*
 * The new appointment waits here in a process-wide list; readers using get(0) need a prior
 * setADDoctor, and calling removeADDoctor before each new booking keeps get(0) on the latest one.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.YuyueEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The appointment just made, read as get(0).
 * The screens read the live list: setADDoctor appends one entry, removeADDoctor clears it.
 */
public class YuyueManager
{
	private static final YuyueManager instance = new YuyueManager();
	private List<YuyueEntity> list = new ArrayList<YuyueEntity>();

	public static YuyueManager getInstance()
	{
		return instance;
	}

	public List<YuyueEntity> getADDoctor()
	{
		return list;
	}

	public void setADDoctor(YuyueEntity entity)
	{
		list.add(entity);
	}

	public void removeADDoctor()
	{
		list.clear();
	}
}
