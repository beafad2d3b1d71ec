/*
 * Loads the hot disease list once in onCreate through NetTask and shows the names as a
 * multiple-choice list. The HotDieaseList bean is kept in diseases, so the confirm can read each
 * ticked row's name and ID by the same position. Until the answer arrives, diseases stays null and
 * the list is empty, so a confirm finds nothing ticked. The back icon img_tou only closes the
 * screen.
 */
package com.elmelor.dyy.medcommon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.bean.HotDieaseList;
import com.elmelor.dyy.friend.views.MessageBox;
import com.elmelor.dyy.medcommon.util.CommonService;
import com.elmelor.dyy.medcommon.util.NetTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The disease picker that TipsActivity starts (extra "common_list"): the diseases of the hot list
 * (NetTask 169, so the ids match the hot tags), several rows can be ticked, and the confirm hands
 * "names;…@ids;…" to CommonService.Dieaselistener and closes.
 */
public class DiseaseActivity extends Activity implements View.OnClickListener
{
	private ListView list;
	private HotDieaseList diseases;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_list);
		((TextView) findViewById(R.id.txt_tou)).setText(R.string.disease_title);
		findViewById(R.id.img_tou).setOnClickListener(this);
		findViewById(R.id.btn_disease_ok).setOnClickListener(this);
		list = (ListView) findViewById(R.id.list_disease);
		// A page_size of 500 fetches the list in one page; no later page is ever requested.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "169");
		params.put("page_no", "1");
		params.put("page_size", "500");
		params.put("reqtype", "1");
		new NetTask(this, new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Any failure (NetTask sends what 3) shows a toast and leaves the list empty.
				if (msg.what != 1)
				{
					MessageBox.paintToast(DiseaseActivity.this, getString(R.string.fail_connect));
					return;
				}
				diseases = (HotDieaseList) msg.obj;
				List<String> names = new ArrayList<String>();
				for (HotDieaseList.Diease d : diseases.getMlist())
				{
					names.add(d.Name);
				}
				// Names are added in getMlist order, so list position i is disease i when onClick
				// reads the ticks.
				list.setAdapter(new ArrayAdapter<String>(DiseaseActivity.this,
						android.R.layout.simple_list_item_multiple_choice, names));
			}
		}).go(params);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.img_tou)
		{
			finish();
			return;
		}
		StringBuilder names = new StringBuilder(), ids = new StringBuilder();
		SparseBooleanArray checked = list.getCheckedItemPositions();
		// Builds both strings with a trailing ';' after each entry. With rows 0 and 2 ticked,
		// named A and C with IDs 5 and 9, the listener gets A;C;@5;9;.
		for (int i = 0; diseases != null && i < diseases.getMlist().size(); i++)
		{
			if (checked.get(i))
			{
				names.append(diseases.getMlist().get(i).Name).append(';');
				ids.append(diseases.getMlist().get(i).ID).append(';');
			}
		}
		// Nothing ticked, or no list loaded yet, keeps the screen open with a toast.
		if (ids.length() == 0)
		{
			MessageBox.paintToast(this, getString(R.string.disease_none));
			return;
		}
		// With no listener registered, the choice is dropped but the screen still closes.
		if (CommonService.Dieaselistener != null)
		{
			CommonService.Dieaselistener.setDieaseText(names + "@" + ids, false);
		}
		finish();
	}
}
