/*
 * Wires a Demand_list_d_Adapter.ViewHolder to its row layout. The constructor finds twelve child
 * views by id in the source view and stores each one, cast to its declared type, in the holder's
 * matching field. unbind() then sets every one of those fields back to null. The constructor must
 * run before the holder's fields are read, and unbind() can succeed only once for each binding.
 */
package com.melmenia.lykj_button.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.view.MyGridView;

import ralnozo.apisdk.view.CircleImageView;

public class Demand_list_d_Adapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled in. It is set to null on unbind, and that null is how a repeated
   * unbind is detected.
   */
  private Demand_list_d_Adapter.ViewHolder target;

  @UiThread
  public Demand_list_d_Adapter$ViewHolder_ViewBinding(Demand_list_d_Adapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field if the id is missing from
    // the layout or the view is of another class. A layout mismatch therefore shows up here and
    // not later as a null field.
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", CircleImageView.class);
    target.degree = Utils.findRequiredViewAsType(source, R.id.degree, "field 'degree'", ImageView.class);
    target.realName = Utils.findRequiredViewAsType(source, R.id.real_name, "field 'realName'", ImageView.class);
    target.txContent = Utils.findRequiredViewAsType(source, R.id.tx_content, "field 'txContent'", TextView.class);
    target.txStatus = Utils.findRequiredViewAsType(source, R.id.tx_status, "field 'txStatus'", TextView.class);
    target.txMoney = Utils.findRequiredViewAsType(source, R.id.tx_money, "field 'txMoney'", TextView.class);
    target.txLocation = Utils.findRequiredViewAsType(source, R.id.tx_location, "field 'txLocation'", TextView.class);
    target.txNum = Utils.findRequiredViewAsType(source, R.id.tx_num, "field 'txNum'", TextView.class);
    target.txTitle = Utils.findRequiredViewAsType(source, R.id.tx_title, "field 'txTitle'", TextView.class);
    target.txDec = Utils.findRequiredViewAsType(source, R.id.tx_dec, "field 'txDec'", TextView.class);
    target.gridViewTag = Utils.findRequiredViewAsType(source, R.id.gridView_tag, "field 'gridViewTag'", MyGridView.class);
    target.txTime = Utils.findRequiredViewAsType(source, R.id.tx_time, "field 'txTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Demand_list_d_Adapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind() call meets the null check
    // above and throws.
    this.target = null;

    target.headImg = null;
    target.degree = null;
    target.realName = null;
    target.txContent = null;
    target.txStatus = null;
    target.txMoney = null;
    target.txLocation = null;
    target.txNum = null;
    target.txTitle = null;
    target.txDec = null;
    target.gridViewTag = null;
    target.txTime = null;
  }
}
