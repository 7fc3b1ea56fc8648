/*
 * Draws up to five rows around the selected index, the middle one in a larger dark paint and the
 * rest smaller and lighter, and measures itself five row heights tall, where a row is twice the
 * selected text size. Touch handling keeps the touch-down position and selection, moves through
 * moveTo while dragging and reports the result to the listener on release. setDataList and
 * setInitPosition set the content and index from outside, and setTextSize changes row height and
 * so the measured height.
 */
package ralnozo.apisdk.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the selected one sits in the middle line between two rules, its
 * neighbours above and below. Dragging moves the wheel by whole rows; on release it settles and
 * tells the listener the selected index.
 */
public class LoopView extends View {
	/**
	 * VISIBLE / 2 is 2 in integer division, so onDraw covers offsets -2 to 2.
	 */
	private static final int VISIBLE = 5;
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private List<String> dataList = new ArrayList<>();
	/**
	 * Kept inside the list by moveTo and setDataList; setInitPosition stores its argument as
	 * given.
	 */
	private int selected;
	private float downY;
	/**
	 * Drag moves are measured from this value rather than step by step, so rounding never builds
	 * up across move events.
	 */
	private int downSelected;
	private LoopScrollListener listener;

	public LoopView(Context context) {
		this(context, null);
	}

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 18sp converted to pixels with scaledDensity, as setTextSize also does.
		float size = 18 * getResources().getDisplayMetrics().scaledDensity;
		selectedPaint.setTextSize(size);
		selectedPaint.setColor(Color.parseColor("#333333"));
		selectedPaint.setTextAlign(Paint.Align.CENTER);
		// Neighbour rows are drawn at 85% of the selected size.
		otherPaint.setTextSize(size * 0.85f);
		otherPaint.setColor(Color.parseColor("#AAAAAA"));
		otherPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#DDDDDD"));
	}

	public void setDataList(List<String> dataList) {
		this.dataList = dataList;
		// A shorter list pulls the selection to its last item; an empty list gives 0.
		if (selected >= dataList.size()) {
			selected = Math.max(0, dataList.size() - 1);
		}
		invalidate();
	}

	public void setInitPosition(int position) {
		selected = position;
		invalidate();
	}

	/** Text size of the selected item, in sp. */
	void setTextSize(float sp) {
		float size = sp * getResources().getDisplayMetrics().scaledDensity;
		selectedPaint.setTextSize(size);
		otherPaint.setTextSize(size * 0.85f);
		// Requests layout because row height, and so the measured height, follows the text size.
		requestLayout();
	}

	public void setLineColor(int color) {
		linePaint.setColor(color);
		invalidate();
	}

	public void setLoopListener(LoopScrollListener listener) {
		this.listener = listener;
	}

	private float rowHeight() {
		// E.g. 18sp at scaledDensity 2 is 36px text, a 72px row and a 360px tall wheel.
		return selectedPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the five-row height unless the parent's spec is exact or smaller.
		int height = resolveSize((int) (rowHeight() * VISIBLE), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float row = rowHeight();
		float middle = getHeight() / 2f;
		// Two rules half a row above and below the centre frame the middle row.
		canvas.drawLine(0, middle - row / 2, getWidth(), middle - row / 2, linePaint);
		canvas.drawLine(0, middle + row / 2, getWidth(), middle + row / 2, linePaint);
		for (int offset = -VISIBLE / 2; offset <= VISIBLE / 2; offset++) {
			int index = selected + offset;
			if (index < 0 || index >= dataList.size()) {
				continue;
			}
			Paint paint = offset == 0 ? selectedPaint : otherPaint;
			// ascent is negative, so subtracting half of descent plus ascent centres the glyphs on
			// the row's centre line.
			float baseline = middle + offset * row - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(dataList.get(index), getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				downSelected = selected;
				return true;
			case MotionEvent.ACTION_MOVE:
				// Dragging up raises the index: with 72px rows a 100px upward drag rounds to one
				// row and shows the next item.
				moveTo(downSelected + Math.round((downY - event.getY()) / rowHeight()));
				return true;
			case MotionEvent.ACTION_UP:
				// Under half a row of movement counts as a tap, and the tapped row's offset from
				// the centre is added: 150px below the middle with 72px rows rounds 2.08 to 2, two
				// items on.
				if (Math.abs(downY - event.getY()) < rowHeight() / 2) {
					// A tap on a neighbour row selects it.
					moveTo(selected + Math.round((event.getY() - getHeight() / 2f) / rowHeight()));
				}
				// Fires on every release, even when the selection did not change, but never for an
				// empty list.
				if (listener != null && !dataList.isEmpty()) {
					listener.onItemSelect(selected);
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private void moveTo(int index) {
		// For an empty list the upper bound is -1 and the outer max gives 0.
		selected = Math.max(0, Math.min(dataList.size() - 1, index));
		invalidate();
	}
}
