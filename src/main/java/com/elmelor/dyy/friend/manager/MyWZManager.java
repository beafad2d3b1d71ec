/*
 * A single shared list of WenzhangEntity that is not keyed by doctor; showing another doctor's
 * articles requires removeADDoctor before appending theirs.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.WenzhangEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A doctor's articles.
 * The screens read the live list: setADDoctor appends one entry, removeADDoctor clears it.
 */
public class MyWZManager
{
	private static final MyWZManager instance = new MyWZManager();
	private List<WenzhangEntity> list = new ArrayList<WenzhangEntity>();

	public static MyWZManager getInstance()
	{
		return instance;
	}

	public List<WenzhangEntity> getADDoctor()
	{
		return list;
	}

	public void setADDoctor(WenzhangEntity entity)
	{
		list.add(entity);
	}

	public void removeADDoctor()
	{
		list.clear();
	}
}
