/*
 * Switches the four main tabs through one RadioGroup. Each check maps the button id to a tab index
 * 0-3. One transaction then hides every other existing tab fragment and shows the chosen one,
 * creating it with newTab under the tag "tab" plus its index if the manager has none yet. Checking
 * rb_shouye in onCreate fires this listener at once, so the home tab appears on launch.
 */
package com.elmelor.dyy.friend.atv;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.elmelor.dyy.friend.R;
import com.elmelor.dyy.friend.fragment.FragmentHome;
import com.elmelor.dyy.friend.fragment.FragmentMsg;
import com.elmelor.dyy.friend.fragment.FragmentMy;
import com.elmelor.dyy.friend.fragment.FragmentNews;

/**
 * Main screen after login: four tabs 首页 (FragmentHome), 资讯 (FragmentMsg), 消息 (FragmentNews)
 * and 我的 (FragmentMy). A tab's fragment is added on its first selection and then only shown or
 * hidden. main lets settings close this screen on logout.
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener
{
	public static Activity main;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Holds the most recently created instance; it is reassigned on every onCreate.
		main = this;
		RadioGroup rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(this);
		rg_tab.check(R.id.rb_shouye);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		int tab;
		switch (checkedId)
		{
		case R.id.rb_zixun:
			tab = 1;
			break;
		case R.id.rb_xiaoxi:
			tab = 2;
			break;
		case R.id.rb_wode:
			tab = 3;
			break;
		default:
			tab = 0;
			break;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < 4; i++)
		{
			// Lookup is by tag, so fragments the manager restored after the activity was recreated
			// are reused instead of added twice.
			Fragment f = fm.findFragmentByTag("tab" + i);
			if (i != tab && f != null)
			{
				ft.hide(f);
			}
			else if (i == tab && f != null)
			{
				ft.show(f);
			}
			else if (i == tab)
			{
				ft.add(R.id.fl_main, newTab(i), "tab" + i);
			}
		}
		ft.commit();
		// run now, so that a quick second tap finds the fragment by its tag
		fm.executePendingTransactions();
	}

	/**
	 * The index mapping here must match the one in onCheckedChanged, since the tag "tab"+i is what
	 * later finds this fragment.
	 */
	private Fragment newTab(int tab)
	{
		switch (tab)
		{
		case 1:
			return new FragmentMsg();
		case 2:
			return new FragmentNews();
		case 3:
			return new FragmentMy();
		default:
			return new FragmentHome();
		}
	}
}
