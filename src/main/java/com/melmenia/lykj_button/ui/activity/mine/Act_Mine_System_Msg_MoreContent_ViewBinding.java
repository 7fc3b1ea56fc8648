/*
 * Binds the message-detail screen's avatar, title, date and content views into an
 * Act_Mine_System_Msg_MoreContent activity when constructed, and unbind() nulls them again.
 * unbind() can only be called once.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmenia.lykj_button.R;

import ralnozo.apisdk.view.CircleImageView;

public class Act_Mine_System_Msg_MoreContent_ViewBinding implements Unbinder {
  private Act_Mine_System_Msg_MoreContent target;

  @UiThread
  public Act_Mine_System_Msg_MoreContent_ViewBinding(Act_Mine_System_Msg_MoreContent target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Act_Mine_System_Msg_MoreContent_ViewBinding(Act_Mine_System_Msg_MoreContent target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view is not of the stated
    // type.
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", CircleImageView.class);
    target.txTitle = Utils.findRequiredViewAsType(source, R.id.tx_title, "field 'txTitle'", TextView.class);
    target.data = Utils.findRequiredViewAsType(source, R.id.data, "field 'data'", TextView.class);
    // The tx_content field is bound to the R.id.title view, not to a view with a matching id.
    target.tx_content = Utils.findRequiredViewAsType(source, R.id.title, "field 'tx_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Act_Mine_System_Msg_MoreContent target = this.target;
    // Calling unbind twice throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImg = null;
    target.txTitle = null;
    target.data = null;
    target.tx_content = null;
  }
}
