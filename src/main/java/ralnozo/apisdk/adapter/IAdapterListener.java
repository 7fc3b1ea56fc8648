/*
 * Receives the position, model object and view resource id when a view inside an item is clicked.
 */
package ralnozo.apisdk.adapter;

public interface IAdapterListener {
    void onViewClick(int position, Object model, int viewResId);
}
