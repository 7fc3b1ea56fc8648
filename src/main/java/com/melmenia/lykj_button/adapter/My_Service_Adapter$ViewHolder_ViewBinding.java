/*
 * Connects the seven view fields of My_Service_Adapter.ViewHolder to their ids in a row view, and
 * clears them on unbind. ButterKnife.bind(this, view) in that holder reaches this constructor.
 * Each lookup goes through Utils.findRequiredViewAsType, which throws if the id is missing or the
 * view has another type. The quoted field name appears in that error.
 */
package com.melmenia.lykj_button.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmenia.lykj_button.R;

public class My_Service_Adapter$ViewHolder_ViewBinding implements Unbinder {
    private My_Service_Adapter.ViewHolder target;

    @UiThread
    public My_Service_Adapter$ViewHolder_ViewBinding(My_Service_Adapter.ViewHolder target, View source) {
        this.target = target;

        target.itemImg = Utils.findRequiredViewAsType(source, R.id.item_img, "field 'itemImg'", ImageView.class);
        target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
        target.popDown = Utils.findRequiredViewAsType(source, R.id.pop_down, "field 'popDown'", LinearLayout.class);
        target.itemSecNum = Utils.findRequiredViewAsType(source, R.id.item_sec_num, "field 'itemSecNum'", TextView.class);
        target.itemGoodSay = Utils.findRequiredViewAsType(source, R.id.item_good_say, "field 'itemGoodSay'", TextView.class);
        target.itemCost = Utils.findRequiredViewAsType(source, R.id.item_cost, "field 'itemCost'", TextView.class);
        target.itemLocation = Utils.findRequiredViewAsType(source, R.id.item_location, "field 'itemLocation'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        My_Service_Adapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call fail. Nulling the fields below drops
        // the holder's references to the row views.
        this.target = null;

        target.itemImg = null;
        target.itemTitle = null;
        target.popDown = null;
        target.itemSecNum = null;
        target.itemGoodSay = null;
        target.itemCost = null;
        target.itemLocation = null;
    }
}
