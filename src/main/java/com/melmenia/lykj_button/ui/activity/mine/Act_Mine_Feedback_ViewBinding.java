/*
 * Binds Act_Mine_Feedback's etDec field to the EditText with id et_dec. The view is looked up
 * under the activity's decor view unless another root view is passed. unbind clears the field and
 * the stored target, so a second call throws IllegalStateException.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmenia.lykj_button.R;

public class Act_Mine_Feedback_ViewBinding implements Unbinder {
  private Act_Mine_Feedback target;

  @UiThread
  public Act_Mine_Feedback_ViewBinding(Act_Mine_Feedback target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Act_Mine_Feedback_ViewBinding(Act_Mine_Feedback target, View source) {
    this.target = target;

    // Fails with an exception if no view with id et_dec is found under source, or if that view is
    // not an EditText.
    target.etDec = Utils.findRequiredViewAsType(source, R.id.et_dec, "field 'etDec'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Act_Mine_Feedback target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etDec = null;
  }
}
