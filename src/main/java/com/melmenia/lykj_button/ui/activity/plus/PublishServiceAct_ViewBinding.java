/*
 * Wires PublishServiceAct's form views and click handling through ButterKnife: the constructor
 * looks up each view by resource id from a root view and writes it into the activity's fields. Six
 * of those views also get a debounced click listener that forwards to the activity's single
 * onViewClicked method. unbind reverses the work by nulling the activity fields and detaching the
 * listeners, and it may be called only once per binding.
 */
package com.melmenia.lykj_button.ui.activity.plus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.view.MyTagGroup;

/**
 * Holds the activity and the six clickable views, so that unbind can later clear exactly what the
 * constructor set.
 */
public class PublishServiceAct_ViewBinding implements Unbinder {
  private PublishServiceAct target;

  /**
   * The clickable views are kept here, apart from the activity's own fields, so their listeners
   * can still be removed after those fields are nulled.
   */
  private View layoutTypeView;

  private View imgClickView;

  private View layoutAddressView;

  private View pdLlAgePickView;

  private View pdLlSexPickView;

  private View unitView;

  @UiThread
  public PublishServiceAct_ViewBinding(PublishServiceAct target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishServiceAct_ViewBinding(final PublishServiceAct target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.serviceName = Utils.findRequiredViewAsType(source, R.id.service_name, "field 'serviceName'", EditText.class);
    target.serviceType = Utils.findRequiredViewAsType(source, R.id.service_type, "field 'serviceType'", TextView.class);
    // For clickable views, the view is found first, then cast into the activity field and kept
    // locally, because the same instance must also receive the listener.
    view = Utils.findRequiredView(source, R.id.layout_type, "field 'layoutType' and method 'onViewClicked'");
    target.layoutType = Utils.castView(view, R.id.layout_type, "field 'layoutType'", RelativeLayout.class);
    layoutTypeView = view;
    // The debouncing listener ignores clicks that arrive too soon after an accepted one, so a
    // double tap does not open a picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same onViewClicked, which must tell them apart by the view
        // passed in, for example its id.
        target.onViewClicked(p0);
      }
    });
    target.tagAdd = Utils.findRequiredViewAsType(source, R.id.tag_add, "field 'tagAdd'", TextView.class);
    target.etIntroduction = Utils.findRequiredViewAsType(source, R.id.et_Introduction, "field 'etIntroduction'", EditText.class);
    target.etPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'etPrice'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img, "field 'imgView' and method 'onViewClicked'");
    target.imgView = Utils.castView(view, R.id.img, "field 'imgView'", ImageView.class);
    imgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_address, "field 'layoutAddress' and method 'onViewClicked'");
    target.layoutAddress = Utils.castView(view, R.id.layout_address, "field 'layoutAddress'", LinearLayout.class);
    layoutAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pd_ll_age_pick, "field 'pd_ll_age_pick' and method 'onViewClicked'");
    target.pd_ll_age_pick = Utils.castView(view, R.id.pd_ll_age_pick, "field 'pd_ll_age_pick'", LinearLayout.class);
    pdLlAgePickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pd_age_pick = Utils.findRequiredViewAsType(source, R.id.pd_age_pick, "field 'pd_age_pick'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pd_ll_sex_pick, "field 'pd_ll_sex_pick' and method 'onViewClicked'");
    target.pd_ll_sex_pick = Utils.castView(view, R.id.pd_ll_sex_pick, "field 'pd_ll_sex_pick'", LinearLayout.class);
    pdLlSexPickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pd_sex_pick = Utils.findRequiredViewAsType(source, R.id.pd_sex_pick, "field 'pd_sex_pick'", TextView.class);
    view = Utils.findRequiredView(source, R.id.unit, "field 'tvUnit' and method 'onViewClicked'");
    target.tvUnit = Utils.castView(view, R.id.unit, "field 'tvUnit'", TextView.class);
    unitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pdTagPlace = Utils.findRequiredViewAsType(source, R.id.pd_tag_place, "field 'pdTagPlace'", MyTagGroup.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishServiceAct target = this.target;
    // A second call to unbind fails here, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the field cleanup, so the binding no longer holds the
    // activity.
    this.target = null;

    target.serviceName = null;
    target.serviceType = null;
    target.layoutType = null;
    target.tagAdd = null;
    target.etIntroduction = null;
    target.etPrice = null;
    target.imgView = null;
    target.layoutAddress = null;
    target.pd_ll_age_pick = null;
    target.pd_age_pick = null;
    target.pd_ll_sex_pick = null;
    target.pd_sex_pick = null;
    target.tvUnit = null;
    target.pdTagPlace = null;
    target.etDesc = null;

    // Removing each listener drops the anonymous class, which captures the activity, so the views
    // stop keeping it reachable.
    layoutTypeView.setOnClickListener(null);
    layoutTypeView = null;
    imgClickView.setOnClickListener(null);
    imgClickView = null;
    layoutAddressView.setOnClickListener(null);
    layoutAddressView = null;
    pdLlAgePickView.setOnClickListener(null);
    pdLlAgePickView = null;
    pdLlSexPickView.setOnClickListener(null);
    pdLlSexPickView = null;
    unitView.setOnClickListener(null);
    unitView = null;
  }
}
