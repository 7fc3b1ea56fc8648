/*
 * Implementers build a view in createView, then fill it with item data of type T for a given
 * position in UpdateUI.
 */
package com.melmenia.lykj_button.view.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 只需要创建 Holder 实现两个方法即可
 *
 */
public interface Holder<T> {
    View createView(Context context);
    void UpdateUI(Context context, int position, T data);
}
