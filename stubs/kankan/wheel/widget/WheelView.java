// Stand-in for android-wheel's (kankan, v1 API) WheelView, which no registry serves: a vertical wheel that draws
// setVisibleItems rows of its adapter with the current item in the middle. Dragging scrolls it, a fling runs on,
// and it always settles on an item; a cyclic wheel wraps round. Every change of the current item, by touch or by
// setCurrentItem, is reported to each OnWheelChangedListener with the old and new index.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View
{
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final Scroller scroller;
	private final GestureDetector gestures;
	private StringWheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	// how far, in pixels, the rows are scrolled up past the current item (within half a row)
	private int offset;
	private int lastScrollerY;

	public WheelView(Context context)
	{
		super(context);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (paint.getTextSize() * 2.2f);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				move((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -itemHeight * 1000, itemHeight * 1000);
				invalidate();
				return true;
			}
		});
	}

	/** Keeps the current item, moved to the last one when the new adapter has fewer. */
	public void setAdapter(StringWheelAdapter adapter)
	{
		this.adapter = adapter;
		// This clamp sets currentItem directly, so no OnWheelChangedListener hears of it, whereas
		// android-wheel's setAdapter leaves the current item as it is.
		if (currentItem >= count())
			currentItem = Math.max(0, count() - 1);
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count)
	{
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic)
	{
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener)
	{
		listeners.add(listener);
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	/** An index out of range wraps round on a cyclic wheel and is ignored on another. */
	public void setCurrentItem(int index)
	{
		int count = count();
		if (count == 0 || !cyclic && (index < 0 || index >= count))
			return;
		scroller.forceFinished(true);
		offset = 0;
		select(Math.floorMod(index, count));
	}

	private int count()
	{
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void select(int index)
	{
		int old = currentItem;
		currentItem = index;
		invalidate();
		if (old != index)
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners))
				listener.onChanged(this, old, index);
	}

	/** Scrolls the rows up by dy pixels (down when negative), selecting the row that comes nearest the middle. */
	private void move(int dy)
	{
		int count = count();
		if (count == 0)
			return;
		offset += dy;
		int steps = Math.round((float) offset / itemHeight);
		if (steps == 0)
		{
			invalidate();
			return;
		}
		int target = currentItem + steps;
		offset -= steps * itemHeight;
		if (!cyclic && (target < 0 || target >= count))
		{
			target = target < 0 ? 0 : count - 1;
			offset = 0;
			scroller.forceFinished(true);
		}
		select(Math.floorMod(target, count));
	}

	/** Scrolls the rest of the way to the nearest row. */
	private void justify()
	{
		if (offset != 0)
		{
			lastScrollerY = 0;
			scroller.startScroll(0, 0, 0, -offset, 200);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled() || count() == 0)
			return false;
		gestures.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished())
			justify();
		return true;
	}

	@Override
	public void computeScroll()
	{
		if (scroller.computeScrollOffset())
		{
			int y = scroller.getCurrY();
			move(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished())
				justify();
			else
				postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = (int) ((adapter == null ? 0 : adapter.getMaximumLength()) * paint.getTextSize());
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int count = count();
		int middle = getHeight() / 2;
		int x = getWidth() / 2;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float baseline = -(metrics.ascent + metrics.descent) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half && count > 0; i++)
		{
			int index = currentItem + i;
			if (cyclic)
				index = Math.floorMod(index, count);
			else if (index < 0 || index >= count)
				continue;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), x, middle + i * itemHeight - offset + baseline, paint);
		}
		// android-wheel marks the middle row with a centre drawable and fades the top and bottom
		// rows with shadow gradients, whereas this stub draws only two grey lines around the
		// middle row.
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, middle - itemHeight / 2, getWidth(), middle - itemHeight / 2, paint);
		canvas.drawLine(0, middle + itemHeight / 2, getWidth(), middle + itemHeight / 2, paint);
	}
}
