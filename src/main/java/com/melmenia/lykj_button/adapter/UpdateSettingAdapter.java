/*
 * Adds tap handling on top of DemandSettingAdapter's cell binding. Each cell the parent builds
 * gets a click listener that reads the item at its position and passes the position, the checked
 * flag and the id to onChecked, which the subclasses forward to their own listeners.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melmenia.lykj_button.bean.UpdateSettingItem;

import java.util.List;

/**
 * Grid of categories whose cells report a tap with the cell's position, choice and id.
 */
public abstract class UpdateSettingAdapter<T extends UpdateSettingItem> extends DemandSettingAdapter<T> {
    /**
     * A second reference to the same list the parent holds, needed because the parent's field is
     * private.
     */
    private final List<T> data;

    public UpdateSettingAdapter(Context context, List<T> data) {
        super(context, data);
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so the flag passed on is the item's state before any change
                // the callback makes.
                T item = data.get(position);
                onChecked(position, item.isChecked(), item.getId());
            }
        });
        return view;
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void onChecked(int position, boolean isChecked, int id);
}
