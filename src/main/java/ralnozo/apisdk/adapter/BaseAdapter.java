package ralnozo.apisdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A list adapter whose rows are inflated from layouts and whose views are found by id.
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {
	private final Context context;

	public BaseAdapter(Context context) {
		this.context = context;
	}

	/** Inflates a row layout, not yet attached to a parent. */
	protected View inflate(int layoutId) {
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	/** The view with that id inside the row, as the type the caller assigns it to. */
	protected <T extends View> T getView(View view, int id) {
		return view.findViewById(id);
	}
}
