/*
 * Ties Act_Mine_Set's fields to the views of its layout and sends clicks on four of them to
 * onViewClicked. The constructor looks each view up by id, checks its type and stores it on the
 * activity, keeping the clickable ones here as well. unbind clears the activity's fields and
 * removes those listeners, and may run only once.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melmenia.lykj_button.R;

public class Act_Mine_Set_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private Act_Mine_Set target;

  /**
   * The four clickable views are held here only so unbind can remove their listeners.
   */
  private View viewTagImg;

  private View viewLayoutCleared;

  private View viewLayoutAbout;

  private View viewLayoutOutlogin;

  @UiThread
  public Act_Mine_Set_ViewBinding(Act_Mine_Set target) {
    // Searches the whole window from its decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Act_Mine_Set_ViewBinding(final Act_Mine_Set target, View source) {
    this.target = target;

    View view;
    // Throws, naming the field and method in its text, if the id is missing from the layout;
    // castView does the same if the view is not a CheckBox.
    view = Utils.findRequiredView(source, R.id.tag_img, "field 'tagImg' and method 'onViewClicked'");
    target.tagImg = Utils.castView(view, R.id.tag_img, "field 'tagImg'", CheckBox.class);
    viewTagImg = view;
    // The debouncing listener drops a click that comes while an earlier one is still pending, so a
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_cleared, "field 'layoutCleared' and method 'onViewClicked'");
    target.layoutCleared = Utils.castView(view, R.id.layout_cleared, "field 'layoutCleared'", RelativeLayout.class);
    viewLayoutCleared = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_about, "field 'layoutAbout' and method 'onViewClicked'");
    target.layoutAbout = Utils.castView(view, R.id.layout_about, "field 'layoutAbout'", RelativeLayout.class);
    viewLayoutAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_outlogin, "field 'layoutOutlogin' and method 'onViewClicked'");
    target.layoutOutlogin = Utils.castView(view, R.id.layout_outlogin, "field 'layoutOutlogin'", RelativeLayout.class);
    viewLayoutOutlogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txCooki = Utils.findRequiredViewAsType(source, R.id.tx_cooki, "field 'txCooki'", TextView.class);
    target.txVersion = Utils.findRequiredViewAsType(source, R.id.tx_version, "field 'txVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Act_Mine_Set target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagImg = null;
    target.layoutCleared = null;
    target.layoutAbout = null;
    target.layoutOutlogin = null;
    target.txCooki = null;
    target.txVersion = null;

    viewTagImg.setOnClickListener(null);
    viewTagImg = null;
    viewLayoutCleared.setOnClickListener(null);
    viewLayoutCleared = null;
    viewLayoutAbout.setOnClickListener(null);
    viewLayoutAbout = null;
    viewLayoutOutlogin.setOnClickListener(null);
    viewLayoutOutlogin = null;
  }
}
