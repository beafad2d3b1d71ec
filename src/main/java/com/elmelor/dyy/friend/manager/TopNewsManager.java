/*
 * Carousel items sit in one eagerly created, process-wide list in append order; refreshing the
 * carousel means removeNews and then setNew for each item, since setNew never replaces.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.TopNewEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Headline carousel.
 * The screens read the live list: setNew appends one entry, removeNews clears it.
 */
public class TopNewsManager
{
	private static final TopNewsManager instance = new TopNewsManager();
	private List<TopNewEntity> list = new ArrayList<TopNewEntity>();

	public static TopNewsManager getInstance()
	{
		return instance;
	}

	public List<TopNewEntity> getNew()
	{
		return list;
	}

	public void setNew(TopNewEntity entity)
	{
		list.add(entity);
	}

	public void removeNews()
	{
		list.clear();
	}
}
