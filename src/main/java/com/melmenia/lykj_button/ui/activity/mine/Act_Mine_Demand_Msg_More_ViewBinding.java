/*
 * Binds the two TextViews of Act_Mine_Demand_Msg_More to its fields and clears them again, in the
 * ButterKnife binding style. The one-argument constructor searches the activity's decor view.
 * unbind may be called only once, after which the target is released.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmenia.lykj_button.R;

public class Act_Mine_Demand_Msg_More_ViewBinding implements Unbinder {
    private Act_Mine_Demand_Msg_More target;

    @UiThread
    public Act_Mine_Demand_Msg_More_ViewBinding(Act_Mine_Demand_Msg_More target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Act_Mine_Demand_Msg_More_ViewBinding(Act_Mine_Demand_Msg_More target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is absent or has another type, and its message
        // uses the quoted field name.
        target.txData = Utils.findRequiredViewAsType(source, R.id.tx_data, "field 'txData'", TextView.class);
        target.tcContent = Utils.findRequiredViewAsType(source, R.id.tc_content, "field 'tcContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Act_Mine_Demand_Msg_More target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txData = null;
        target.tcContent = null;
    }
}
