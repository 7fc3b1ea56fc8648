package ralnozo.apisdk.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.view.wheel.LoopScrollListener;
import ralnozo.apisdk.view.wheel.LoopView;

/**
 * A wheel of texts that tells which one is selected.
 */
public class MyWheelView extends LoopView {
	private List<String> items = new ArrayList<>();
	private int selection;

	public MyWheelView(Context context) {
		this(context, null);
	}

	public MyWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLoopListener(new LoopScrollListener() {
			@Override
			public void onItemSelect(int item) {
				selection = item;
			}
		});
	}

	public void setItems(List<String> items) {
		this.items = items;
		setDataList(items);
	}

	public void setSeletion(int position) {
		selection = position;
		setInitPosition(position);
	}

	/** The selected text, or null while the wheel is empty. */
	public String getSelectedItem() {
		return items.isEmpty() ? null : items.get(Math.min(selection, items.size() - 1));
	}
}
