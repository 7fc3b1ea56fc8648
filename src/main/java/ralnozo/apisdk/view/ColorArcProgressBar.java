/*
 * Draws a grey 270-degree track, a green arc over it in proportion to current out of 100, and the
 * rounded value at the centre. Both setters go through animateTo, which cancels any running
 * animation and moves current to the target over one second, redrawing on every frame. onDraw
 * reads only current.
 */
package ralnozo.apisdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open arc (out of 100) filled up to the current value, with the value in its middle; changes are animated.
 */
public class ColorArcProgressBar extends View {
	/**
	 * Angles are degrees clockwise from the right. Starting at 135 and sweeping 270 ends at 45,
	 * which leaves a 90-degree gap centred at the bottom.
	 */
	private static final float START = 135, SWEEP = 270;
	private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float current;
	private ValueAnimator animator;

	public ColorArcProgressBar(Context context) {
		this(context, null);
	}

	public ColorArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		backPaint.setStyle(Paint.Style.STROKE);
		backPaint.setStrokeWidth(10 * density);
		backPaint.setColor(Color.parseColor("#DDDDDD"));
		frontPaint.setStyle(Paint.Style.STROKE);
		frontPaint.setStrokeWidth(10 * density);
		frontPaint.setColor(Color.parseColor("#2DB84C"));
		textPaint.setTextSize(36 * density);
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Moves from the shown value to this one. */
	public void setCurrentValues(int value) {
		// Starting from current, the value shown now, lets a change made midway through an
		// animation go on from where the arc is.
		animateTo(current, value);
	}

	/** Runs again from zero up to this value. */
	public void setRepeatValues(int value) {
		animateTo(0, value);
	}

	private void animateTo(float from, int to) {
		if (animator != null) {
			animator.cancel();
		}
		// The target is clamped to 0..100, so 150 animates to 100 and -5 to 0.
		animator = ValueAnimator.ofFloat(from, Math.max(0, Math.min(100, to)));
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				current = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The oval is the centred square of side min(width, height), inset by the full stroke
		// width so the stroke stays inside the view. For example, a 300 by 200 view with a 20 px
		// stroke gives the oval (70,20)-(230,180).
		float inset = backPaint.getStrokeWidth();
		float side = Math.min(getWidth(), getHeight());
		oval.set((getWidth() - side) / 2 + inset, (getHeight() - side) / 2 + inset,
				(getWidth() + side) / 2 - inset, (getHeight() + side) / 2 - inset);
		canvas.drawArc(oval, START, SWEEP, false, backPaint);
		// At current 50 the green arc sweeps 135 degrees, half of the track.
		canvas.drawArc(oval, START, SWEEP * current / 100, false, frontPaint);
		// Subtracting the mean of descent and ascent puts the text's vertical middle on the view's
		// centre.
		canvas.drawText(String.valueOf(Math.round(current)), getWidth() / 2f,
				getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
