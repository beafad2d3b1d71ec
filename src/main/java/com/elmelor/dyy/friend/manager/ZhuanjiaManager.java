/*
 * Keeps one process-wide list of expert entries behind an eagerly created singleton; getADDoctor
 * returns that very list object, so a change made by any caller is seen by every screen.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.ZhuanjiaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Experts to book.
 * The screens read the live list: setADDoctor appends one entry, removeADDoctor clears it.
 */
public class ZhuanjiaManager
{
	private static final ZhuanjiaManager instance = new ZhuanjiaManager();
	private List<ZhuanjiaEntity> list = new ArrayList<ZhuanjiaEntity>();

	public static ZhuanjiaManager getInstance()
	{
		return instance;
	}

	public List<ZhuanjiaEntity> getADDoctor()
	{
		return list;
	}

	public void setADDoctor(ZhuanjiaEntity entity)
	{
		list.add(entity);
	}

	public void removeADDoctor()
	{
		list.clear();
	}
}
