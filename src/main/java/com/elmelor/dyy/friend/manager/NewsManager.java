/*
 * Process-wide news list held by an eager singleton; getNew returns the same object each time, so
 * an adapter built on it sees later appends and clears.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.NewEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * News list.
 * The screens read the live list: setNew appends one entry, removeNews clears it.
 */
public class NewsManager
{
	private static final NewsManager instance = new NewsManager();
	private List<NewEntity> list = new ArrayList<NewEntity>();

	public static NewsManager getInstance()
	{
		return instance;
	}

	public List<NewEntity> getNew()
	{
		return list;
	}

	public void setNew(NewEntity entity)
	{
		list.add(entity);
	}

	public void removeNews()
	{
		list.clear();
	}
}
