// Stand-in for the app's StringWheelAdapter (kept in android-wheel's package), which no registry serves: gives a
// WheelView the labels of a list of DateObject rows. The int is the widest label's length in characters, a width
// hint the wheel uses only when its width is not fixed (TimePicker's values, 6, 13 and 28-31, are not row counts:
// the year list holds 100 rows).
package kankan.wheel.widget;

import java.util.ArrayList;

public class StringWheelAdapter
{
	private final ArrayList<DateObject> list;
	private final int maximumLength;

	public StringWheelAdapter(ArrayList<DateObject> list, int maximumLength)
	{
		this.list = list;
		this.maximumLength = maximumLength;
	}

	int getItemsCount()
	{
		return list.size();
	}

	String getItem(int index)
	{
		return list.get(index).getLabel();
	}

	int getMaximumLength()
	{
		return maximumLength;
	}
}
