/*
 * Binds the shop settings screen's views into an Act_Mine_Shop_Set activity and wires three of
 * them to the activity's single onViewClicked(View) handler. The constructor looks up each view by
 * id, casts it to the field's type, and assigns it to the target's field. For the three clickable
 * views, it also keeps a reference in a numbered field and attaches a debouncing click listener.
 * unbind() reverses this once: it nulls the target's fields and detaches the listeners through
 * those kept references.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melmenia.lykj_button.R;

import ralnozo.apisdk.view.CircleImageView;

public class Act_Mine_Shop_Set_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; set to null by unbind(), which is how a second unbind()
   * is detected.
   */
  private Act_Mine_Shop_Set target;

  /**
   * The clickable views are kept here only so unbind() can remove their listeners; the field names
   * are used as they stand.
   */
  private View view2131820925;

  private View view2131820928;

  private View view2131820923;

  @UiThread
  public Act_Mine_Shop_Set_ViewBinding(Act_Mine_Shop_Set target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Act_Mine_Shop_Set_ViewBinding(final Act_Mine_Shop_Set target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, so a layout edit that drops any
    // of these ids fails at bind time.
    view = Utils.findRequiredView(source, R.id.layout_name, "field 'layoutName' and method 'onViewClicked'");
    // The layout_name view is bound as a TextView, so the XML element must be a TextView or
    // subclass or the cast throws.
    target.layoutName = Utils.castView(view, R.id.layout_name, "field 'layoutName'", TextView.class);
    view2131820925 = view;
    // All three listeners forward to the same onViewClicked, which has to tell them apart by the
    // clicked view's id; the debouncing base class filters rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txName = Utils.findRequiredViewAsType(source, R.id.tx_name, "field 'txName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_loction, "field 'layoutLoction' and method 'onViewClicked'");
    target.layoutLoction = Utils.castView(view, R.id.layout_loction, "field 'layoutLoction'", TextView.class);
    view2131820928 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txLocation = Utils.findRequiredViewAsType(source, R.id.tx_location, "field 'txLocation'", TextView.class);
    // This view is bound as an EditText, unlike the TextView used for txLocation.
    target.txLocationMore = Utils.findRequiredViewAsType(source, R.id.tx_location_more, "field 'txLocationMore'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_Description, "field 'etDescription'", EditText.class);
    target.shopHeader = Utils.findRequiredViewAsType(source, R.id.shop_header, "field 'shopHeader'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.shop_data_header, "field 'shopDataHeader' and method 'onViewClicked'");
    target.shopDataHeader = Utils.castView(view, R.id.shop_data_header, "field 'shopDataHeader'", LinearLayout.class);
    view2131820923 = view;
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
    Act_Mine_Shop_Set target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a failure part-way still marks the binding as
    // used.
    this.target = null;

    target.layoutName = null;
    target.txName = null;
    target.layoutLoction = null;
    target.txLocation = null;
    target.txLocationMore = null;
    target.etDescription = null;
    target.shopHeader = null;
    target.shopDataHeader = null;

    // Removing the listeners drops their references to the activity, so the views no longer keep
    // it reachable.
    view2131820925.setOnClickListener(null);
    view2131820925 = null;
    view2131820928.setOnClickListener(null);
    view2131820928 = null;
    view2131820923.setOnClickListener(null);
    view2131820923 = null;
  }
}
