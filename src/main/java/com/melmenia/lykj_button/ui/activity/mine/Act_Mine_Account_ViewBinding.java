/*
 * Binds Act_Mine_Account's two amount TextViews by id, from the activity's decor view or from a
 * given root, and throws if either view is missing or is not a TextView. unbind nulls both fields
 * once and throws if it is called again; no click listeners are set.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmenia.lykj_button.R;

public class Act_Mine_Account_ViewBinding implements Unbinder {
  private Act_Mine_Account target;

  @UiThread
  public Act_Mine_Account_ViewBinding(Act_Mine_Account target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Act_Mine_Account_ViewBinding(Act_Mine_Account target, View source) {
    this.target = target;

    target.txMoneyHave = Utils.findRequiredViewAsType(source, R.id.tx_money_have, "field 'txMoneyHave'", TextView.class);
    target.txMoneyOld = Utils.findRequiredViewAsType(source, R.id.tx_money_old, "field 'txMoneyOld'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Act_Mine_Account target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the bindings as released, so a repeat call hits the guard above.
    this.target = null;

    target.txMoneyHave = null;
    target.txMoneyOld = null;
  }
}
