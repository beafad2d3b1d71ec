/*
 * Callbacks for ConvertViewAdapter: newView creates a row only when no recycled one exists, and
 * bindView fills every row shown.
 */
package com.elmelor.dyy.medcommon.adapter;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds and fills the rows of a ConvertViewAdapter.
 */
public interface ViewBuilderDelegate<T>
{
	View newView(LayoutInflater layoutInflater, T data);

	void releaseView(View view, T data);

	void bindView(View view, int position, T data);
}
