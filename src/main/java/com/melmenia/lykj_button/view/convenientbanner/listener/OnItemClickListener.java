package com.melmenia.lykj_button.view.convenientbanner.listener;

/**
 * Callback that receives only the clicked item's position, not its view or data.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
