/*
 * Keeps the recommended-doctor list in one eagerly created instance for the whole process. Appends
 * never replace or deduplicate, so a reload without removeADDoctor first leaves the old doctors
 * ahead of the new.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.ADDoctorEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended doctors (home page).
 * The screens read the live list: setADDoctor appends one entry, removeADDoctor clears it.
 */
public class ADDoctorManager
{
	private static final ADDoctorManager instance = new ADDoctorManager();
	private List<ADDoctorEntity> list = new ArrayList<ADDoctorEntity>();

	public static ADDoctorManager getInstance()
	{
		return instance;
	}

	public List<ADDoctorEntity> getADDoctor()
	{
		return list;
	}

	public void setADDoctor(ADDoctorEntity entity)
	{
		list.add(entity);
	}

	public void removeADDoctor()
	{
		list.clear();
	}
}
