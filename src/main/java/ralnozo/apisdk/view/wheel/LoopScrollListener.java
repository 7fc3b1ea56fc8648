package ralnozo.apisdk.view.wheel;

/**
 * Told the index of the item a LoopView settles on.
 */
public interface LoopScrollListener {
	void onItemSelect(int item);
}
