package ralnozo.apisdk.view.tag;

import android.view.View;

import java.util.List;

/**
 * Makes the tag views of a TagFlowLayout, one for each item of the list.
 */
public abstract class TagAdapter<T> {
	private final List<T> data;

	public TagAdapter(List<T> data) {
		this.data = data;
	}

	int getCount() {
		return data == null ? 0 : data.size();
	}

	T getItem(int position) {
		return data.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
