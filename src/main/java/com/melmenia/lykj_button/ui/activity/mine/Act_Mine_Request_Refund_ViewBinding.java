/*
 * Binds the refund activity's views by id into its fields and routes clicks on the reason row to
 * onViewClicked, and unbind reverses all of it. Every lookup is required, so a layout lacking one
 * of these ids fails when binding with the quoted field description.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melmenia.lykj_button.R;

public class Act_Mine_Request_Refund_ViewBinding implements Unbinder {
  private Act_Mine_Request_Refund target;

  private View layoutView;

  @UiThread
  public Act_Mine_Request_Refund_ViewBinding(Act_Mine_Request_Refund target) {
    // Searches for the ids under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Act_Mine_Request_Refund_ViewBinding(final Act_Mine_Request_Refund target,
      View source) {
    this.target = target;

    View view;
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_Description, "field 'etDescription'", EditText.class);
    target.txMoney = Utils.findRequiredViewAsType(source, R.id.tx_money, "field 'txMoney'", TextView.class);
    // The row is looked up once and used both as the layout field and as the click source.
    view = Utils.findRequiredView(source, R.id.layout, "field 'layout' and method 'onViewClicked'");
    target.layout = Utils.castView(view, R.id.layout, "field 'layout'", RelativeLayout.class);
    layoutView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap opens one pop-up.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.txResult = Utils.findRequiredViewAsType(source, R.id.tx_result, "field 'txResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Act_Mine_Request_Refund target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etDescription = null;
    target.txMoney = null;
    target.layout = null;
    target.txResult = null;

    // layoutView is kept only so that its click listener can be removed here.
    layoutView.setOnClickListener(null);
    layoutView = null;
  }
}
