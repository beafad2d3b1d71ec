/*
 * A process-wide instance keeps the appointments of one tab; changing tab without removeADDoctor
 * keeps the previous tab's appointments in front, because setADDoctor only appends in call order.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.DingdanEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Appointments of the current status tab.
 * The screens read the live list: setADDoctor appends one entry, removeADDoctor clears it.
 */
public class DingdanManager
{
	private static final DingdanManager instance = new DingdanManager();
	private List<DingdanEntity> list = new ArrayList<DingdanEntity>();

	public static DingdanManager getInstance()
	{
		return instance;
	}

	public List<DingdanEntity> getADDoctor()
	{
		return list;
	}

	public void setADDoctor(DingdanEntity entity)
	{
		list.add(entity);
	}

	public void removeADDoctor()
	{
		list.clear();
	}
}
