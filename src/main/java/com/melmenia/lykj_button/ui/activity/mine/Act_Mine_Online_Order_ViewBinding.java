/*
 * Looks up the three EditText views of Act_Mine_Online_Order by id and stores them in its fields,
 * and clears them again on unbind. ButterKnife.bind(this) in that activity finds this class by its
 * name.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmenia.lykj_button.R;

public class Act_Mine_Online_Order_ViewBinding implements Unbinder {
  private Act_Mine_Online_Order target;

  @UiThread
  public Act_Mine_Online_Order_ViewBinding(Act_Mine_Online_Order target) {
    // Uses the window's decor view as the root in which the views are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Act_Mine_Online_Order_ViewBinding(Act_Mine_Online_Order target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the view is missing or has another type.
    target.etQuotes = Utils.findRequiredViewAsType(source, R.id.et_Quotes, "field 'etQuotes'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_Description, "field 'etDescription'", EditText.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Act_Mine_Online_Order target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etQuotes = null;
    target.etDescription = null;
    target.etTitle = null;
  }
}
