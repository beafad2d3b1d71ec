// Stand-in for android-wheel's (kankan) OnWheelChangedListener, which no registry serves: told the old and new
// index each time a WheelView's current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener
{
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
