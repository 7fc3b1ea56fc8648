package ralnozo.apisdk.adapter;

import android.content.Context;

import java.util.List;

/**
 * A list adapter over a list of items; refresh swaps the list and redraws the rows.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	private final Context context;
	protected List<T> data;
	private IAdapterListener listener;

	public MyBaseAdapter(Context context, List<T> data) {
		super(context);
		this.context = context;
		this.data = data;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Shows the given items in place of the old ones. */
	public void refresh(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void setListener(IAdapterListener listener) {
		this.listener = listener;
	}

	public IAdapterListener getListener() {
		return listener;
	}
}
