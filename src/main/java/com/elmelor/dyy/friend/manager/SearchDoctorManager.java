/*
 * One shared list for search results; a new search must call removesearchdoctor before appending,
 * or earlier results stay ahead of the new ones. Duplicates are kept as appended.
 */
package com.elmelor.dyy.friend.manager;

import com.elmelor.dyy.friend.bean.SearchDoctorEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Doctor search results.
 * The screens read the live list: setsearchdoctor appends one entry, removesearchdoctor clears it.
 */
public class SearchDoctorManager
{
	private static final SearchDoctorManager instance = new SearchDoctorManager();
	private List<SearchDoctorEntity> list = new ArrayList<SearchDoctorEntity>();

	public static SearchDoctorManager getInstance()
	{
		return instance;
	}

	public List<SearchDoctorEntity> getsearchdoctor()
	{
		return list;
	}

	public void setsearchdoctor(SearchDoctorEntity entity)
	{
		list.add(entity);
	}

	public void removesearchdoctor()
	{
		list.clear();
	}
}
