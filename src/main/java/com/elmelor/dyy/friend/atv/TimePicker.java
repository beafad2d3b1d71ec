/*
 * Builds a horizontal date picker from three cyclic wheels for year, month and day, each backed by
 * a list of DateObject entries that the wheel's current index points into. Changing the year or
 * month wheel refills the day list, trims it to the length of the selected month and gives the day
 * wheel a fresh adapter. After a year, month or day change, change() reads the selected entries
 * back from the three lists by wheel index and passes year, zero-based month and day to the
 * registered OnChangeListener, if there is one.
 */
package com.elmelor.dyy.friend.atv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.DateObject;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.StringWheelAdapter;
import kankan.wheel.widget.WheelView;

public class TimePicker extends LinearLayout {

	private WheelView hours;
	private WheelView mins;

	private WheelView yearwv;
	private WheelView monthwv;
	private WheelView daywv;

	/**
	 * Holds the current moment; init reads the hour, minute, year and month from it before any
	 * wheel is built.
	 */
	private Calendar calendar = Calendar.getInstance();
	private int hour, minute;

	private int year, month, day;
	/**
	 * Right margin in pixels for the day wheel; the year and month wheels use a fixed 10.
	 */
	private final int MARGIN_RIGHT = 15;

	private OnChangeListener onChangeListener;

	public TimePicker(Context context) {
		super(context);
		init(context);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private ArrayList<DateObject> yearList;
	private ArrayList<DateObject> monthList;
	private ArrayList<DateObject> dayList;
	private ArrayList<DateObject> hourList;
	private ArrayList<DateObject> minuteList;
	private DateObject dateObject;
	private int DAY;
	private void init(Context context) {
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);

		year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added to keep month in the 1 to 12 range that
		// the month list and getMaxDay expect.
		month = calendar.get(Calendar.MONTH)+1;
		// Every fill of the day list counts up from this value, which gives the days 1 to 31.
		day = 1;
		yearList = new ArrayList<DateObject>();
		monthList = new ArrayList<DateObject>();
		dayList = new ArrayList<DateObject>();

		// Years run backwards from the current one, so indexes 0 to 99 hold the current year and
		// the 99 years before it.
		for (int a = 0; a < 100; a++) {
			dateObject = new DateObject(year - a, -1, -1, 3);
			yearList.add(dateObject);
		}
		for (int b = 0; b < 12; b++) {
			// Starts the list at the current month and wraps after December: with month 10, b = 0,
			// 2 and 3 give 10, 12 and 1.
			dateObject = new DateObject(-1, (month + b - 1) % 12 + 1, -1, 4);
			monthList.add(dateObject);
		}
		for (int c = 0; c < 31; c++) {
				dateObject = new DateObject(-1, -1, day+c, 5);
				dayList.add(dateObject);	
		}
		
		yearwv = new WheelView(context);
		LayoutParams lparams_hours1 = new LayoutParams(160,
				LayoutParams.WRAP_CONTENT);
		lparams_hours1.setMargins(0, 0, 10, 0);
		yearwv.setLayoutParams(lparams_hours1);
		yearwv.setAdapter(new StringWheelAdapter(yearList,6));
		yearwv.setVisibleItems(3);
		// Cyclic, so scrolling past the oldest year wraps back round to the current one.
		yearwv.setCyclic(true);
		yearwv.addChangingListener(onYearsChangedListener);
		addView(yearwv);

		monthwv = new WheelView(context);
		LayoutParams lparams_hours2 = new LayoutParams(80,
				LayoutParams.WRAP_CONTENT);
		lparams_hours2.setMargins(0, 0, 10, 0);
		monthwv.setLayoutParams(lparams_hours2);
		monthwv.setAdapter(new StringWheelAdapter(monthList,13));
		monthwv.setVisibleItems(3);
		monthwv.setCyclic(true);
		monthwv.addChangingListener(onMonthsChangedListener);
		addView(monthwv);

		daywv = new WheelView(context);
		LayoutParams lparams_hours3 = new LayoutParams(160,
				LayoutParams.WRAP_CONTENT);
		lparams_hours3.setMargins(0, 0, MARGIN_RIGHT, 0);
		daywv.setLayoutParams(lparams_hours3);
		daywv.setAdapter(new StringWheelAdapter(dayList,28));
		daywv.setVisibleItems(3);
		daywv.setCyclic(true);
		daywv.addChangingListener(onDaysChangedListener);
		addView(daywv);


	}
	
	// month is 1-based here: one day before the 1st of the following month is the last day of this month
	private int getMaxDay(int year,int month){
		 Calendar c=Calendar.getInstance();
		 // Calendar.set takes a zero-based month, so month 12 lands on month index 12, which the
		 // default lenient calendar rolls into January of the next year; one day back then gives
		 // 31. For month 2 in a leap year it sets March 1, steps back to February 29, and returns
		 // 29.
		 c.set(year,month,1);
		 c.add(c.DAY_OF_YEAR,-1);
		 return   c.get(c.DAY_OF_MONTH);
		}


	private OnWheelChangedListener onHoursChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView hours, int oldValue, int newValue) {
			calendar.set(Calendar.HOUR_OF_DAY, newValue);
			change();
		}
	};

	private OnWheelChangedListener onYearsChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView hours, int oldValue, int newValue) {
			calendar.set(Calendar.YEAR, newValue);
			// All 31 days are put back first, because an earlier trim for a shorter month may have
			// removed the later ones.
			dayList.clear();
			for (int c = 0; c < 31; c++) {
				dateObject = new DateObject(-1, -1, day+c, 5);
				dayList.add(dateObject);	
			}
			// The year and month come from the entries the two wheels currently show. For February
			// in a non-leap year this is 31 - 28 = 3, and the loop below drops days 29, 30 and 31
			// from the end.
			int daynum = 31-getMaxDay(yearList.get(yearwv.getCurrentItem()).getYear(),monthList.get(monthwv.getCurrentItem()).getMonth());
			for(int i = 0; i <daynum ;i++){				
				dayList.remove(dayList.size()-1);
			}	
			// A new adapter over the trimmed list makes the day wheel offer only the days of the
			// selected month.
			daywv.setAdapter(new StringWheelAdapter(dayList, getMaxDay(yearList.get(yearwv.getCurrentItem()).getYear(),monthList.get(monthwv.getCurrentItem()).getMonth())));
			change();
		}
	};
	private OnWheelChangedListener onMonthsChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView hours, int oldValue, int newValue) {
			calendar.set(Calendar.MONTH, newValue);
			// The same refill and trim as in the year listener, run here when the month wheel
			// moves.
			dayList.clear();
			for (int c = 0; c < 31; c++) {
				dateObject = new DateObject(-1, -1, day+c, 5);
				dayList.add(dateObject);	
			}
			int daynum = 31-getMaxDay(yearList.get(yearwv.getCurrentItem()).getYear(),monthList.get(monthwv.getCurrentItem()).getMonth());
			System.out.println("天数差：  "+daynum);
			for(int i = 0; i <daynum ;i++){				
				dayList.remove(dayList.size()-1);
			}	
			daywv.setAdapter(new StringWheelAdapter(dayList, getMaxDay(yearList.get(yearwv.getCurrentItem()).getYear(),monthList.get(monthwv.getCurrentItem()).getMonth())));
			change();

		}
	};

	private OnWheelChangedListener onDaysChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView daywv, int oldValue,
				int newValue) {
			daywv.setAdapter(new StringWheelAdapter(dayList, getMaxDay(yearList.get(yearwv.getCurrentItem()).getYear(),monthList.get(monthwv.getCurrentItem()).getMonth())));
			change();
		}
	};

	private OnWheelChangedListener onMinsChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView mins, int oldValue, int newValue) {
			calendar.set(Calendar.MINUTE, newValue);
			change();
		}
	};

	/**
	 * Called with the month zero-based, as Calendar counts months, and with the day starting at 1.
	 */
	public interface OnChangeListener {
		public void onChange(int year, int month, int day);
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one, and passing null stops the
	 * notifications.
	 */
	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	private void change() {
		if (onChangeListener != null) {
			// month is passed 0-based
			onChangeListener.onChange(yearList.get(yearwv.getCurrentItem()).getYear(),
					monthList.get(monthwv.getCurrentItem()).getMonth() - 1,
					dayList.get(daywv.getCurrentItem()).getDay());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
