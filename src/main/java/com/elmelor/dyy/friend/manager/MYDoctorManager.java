/*
 * Shared singleton for followed doctors. getMYDoctor returns the list itself, so anything a caller
 * removes from it is gone for every screen; appends keep call order and allow duplicates.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.MYDoctorEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * My (followed) doctors.
 * The screens read the live list: setMYDoctor appends one entry, removeMYDoctor clears it.
 */
public class MYDoctorManager
{
	private static final MYDoctorManager instance = new MYDoctorManager();
	private List<MYDoctorEntity> list = new ArrayList<MYDoctorEntity>();

	public static MYDoctorManager getInstance()
	{
		return instance;
	}

	public List<MYDoctorEntity> getMYDoctor()
	{
		return list;
	}

	public void setMYDoctor(MYDoctorEntity entity)
	{
		list.add(entity);
	}

	public void removeMYDoctor()
	{
		list.clear();
	}
}
