package ralnozo.apisdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button that asks for an SMS code; its screen counts the wait down on its text.
 */
public class TimerButton extends Button {
	public TimerButton(Context context) {
		super(context);
	}

	public TimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
