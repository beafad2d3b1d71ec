/*
 * Backs a list or grid of disease tags: getView inflates tips_item, or reuses a recycled view, and
 * writes the disease's Name into its text view. The list is held by reference, not copied, so
 * changes to it show once the owner calls notifyDataSetChanged.
 */
package com.elmelor.dyy.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.HotDieaseList;

import java.util.List;

/**
 * The hot-disease tags of TipsActivity, one tips_item per disease name, in list order.
 */
public class Tips2Adapter extends BaseAdapter
{
	private Context context;
	private List<HotDieaseList.Diease> list;

	public Tips2Adapter(Context context, List<HotDieaseList.Diease> list)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are just positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.tips_item, parent, false);
		((TextView) view.findViewById(R.id.text)).setText(list.get(position).Name);
		return view;
	}
}
