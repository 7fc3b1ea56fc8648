/*
 * Connects ActMineMessage's annotated fields and click handler to its views. The constructor looks
 * up each required view in the source tree, assigns it to the activity's field, and routes clicks
 * on the three category rows to onViewClicked through debouncing listeners. unbind reverses this
 * exactly once: it nulls the fields and removes the listeners, and a second call throws. Both are
 * marked to run on the UI thread.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melmenia.lykj_button.R;

public class ActMineMessage_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the marker that the bindings were already cleared.
   */
  private ActMineMessage target;

  /**
   * The row views are kept here so unbind can detach their listeners after the activity's fields
   * have been nulled.
   */
  private View viewDemandInformation;
  private View viewServiceInformation;
  private View viewSystemInformation;

  @UiThread
  public ActMineMessage_ViewBinding(ActMineMessage target) {
    // The single-argument form binds against the window's decor view, so the activity's layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActMineMessage_ViewBinding(final ActMineMessage target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if the id is absent or the view has the wrong type; the
    // description string names the field in that error.
    target.msgDemandNum = Utils.findRequiredViewAsType(source, R.id.msg_demand_num, "field 'msgDemandNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_demand_information, "field 'layoutDemandInformation' and method 'onViewClicked'");
    target.layoutDemandInformation = Utils.castView(view, R.id.layout_demand_information, "field 'layoutDemandInformation'", RelativeLayout.class);
    viewDemandInformation = view;
    // A debouncing listener drops rapid repeat taps, so a double tap opens the target screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.msgServiceNum = Utils.findRequiredViewAsType(source, R.id.msg_service_num, "field 'msgServiceNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_service_information, "field 'layoutServiceInformation' and method 'onViewClicked'");
    target.layoutServiceInformation = Utils.castView(view, R.id.layout_service_information, "field 'layoutServiceInformation'", RelativeLayout.class);
    viewServiceInformation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.msgSysNum = Utils.findRequiredViewAsType(source, R.id.msg_sys_num, "field 'msgSysNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_system_information, "field 'layoutSystemInformation' and method 'onViewClicked'");
    target.layoutSystemInformation = Utils.castView(view, R.id.layout_system_information, "field 'layoutSystemInformation'", RelativeLayout.class);
    viewSystemInformation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActMineMessage target = this.target;
    // This guard makes unbind usable only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgDemandNum = null;
    target.layoutDemandInformation = null;
    target.msgServiceNum = null;
    target.layoutServiceInformation = null;
    target.msgSysNum = null;
    target.layoutSystemInformation = null;

    // The listeners are removed so the rows no longer hold the activity through their anonymous
    // classes.
    viewDemandInformation.setOnClickListener(null);
    viewDemandInformation = null;
    viewServiceInformation.setOnClickListener(null);
    viewServiceInformation = null;
    viewSystemInformation.setOnClickListener(null);
    viewSystemInformation = null;
  }
}
