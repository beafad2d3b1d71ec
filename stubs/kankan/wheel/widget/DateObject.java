// Stand-in for the app's DateObject (kept in android-wheel's package), which no registry serves: one row of a
// TimePicker wheel. kind 3 is a year row, 4 a month row, 5 a day row; the unused fields are -1.
// TimePicker builds the month rows as current month + 0..11, so a month past 12 wraps into 1..12. It builds the day
// rows as 1 + c + 3 for row c and trims rows from the end to the month's length, so row c is day c + 1: the day
// argument carries an offset of 3.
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
		this.month = month < 1 ? month : (month - 1) % 12 + 1;
		this.day = day < 0 ? day : day - 3;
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
