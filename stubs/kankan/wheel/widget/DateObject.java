// Stand-in for the app's DateObject (kept in android-wheel's package), which no registry serves: one row of a
// TimePicker wheel. kind 3 is a year row, 4 a month row (1..12), 5 a day row (1..31); the unused fields are -1.
package kankan.wheel.widget;

public class DateObject
{
	private final int year;
	private final int month;
	private final int day;
	private final int kind;

	public DateObject(int year, int month, int day, int kind)
	{
		this.year = year;
		this.month = month;
		this.day = day;
		this.kind = kind;
	}

	public int getYear()
	{
		return year;
	}

	/** 1-based. */
	public int getMonth()
	{
		return month;
	}

	public int getDay()
	{
		return day;
	}

	String getLabel()
	{
		return kind == 3 ? year + "年" : kind == 4 ? month + "月" : day + "日";
	}
}
