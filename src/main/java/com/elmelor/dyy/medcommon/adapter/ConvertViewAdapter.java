/*
 * Generic BaseAdapter whose rows are made and filled by a ViewBuilderDelegate. It starts with an
 * empty list until update() hands one over.
 */
package com.elmelor.dyy.medcommon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list it was given (the same list object, so changes in place show after
 * notifyDataSetChanged), with rows made and filled by the delegate.
 */
public class ConvertViewAdapter<T> extends BaseAdapter
{
	private LayoutInflater inflater;
	private ViewBuilderDelegate<T> delegate;
	private List<T> list = new ArrayList<T>();

	public ConvertViewAdapter(LayoutInflater inflater, ViewBuilderDelegate<T> delegate)
	{
		this.inflater = inflater;
		this.delegate = delegate;
	}

	public void update(List<T> list)
	{
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public T getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id, so ids don't stay with items when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		T data = list.get(position);
		// A recycled row is filled again without calling newView, so bindView must set every part
		// of the row it shows. newView receives the data of whichever row first needs a fresh
		// view.
		View view = convertView != null ? convertView : delegate.newView(inflater, data);
		delegate.bindView(view, position, data);
		return view;
	}
}
