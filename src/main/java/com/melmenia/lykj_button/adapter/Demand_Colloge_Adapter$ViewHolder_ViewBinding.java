/*
 * Binds the twelve child views of a demand list row into Demand_Colloge_Adapter.ViewHolder by
 * resource id, and clears them again in unbind. The constructor runs when ButterKnife.bind is
 * called on a holder. findRequiredViewAsType throws if a view is missing or has another type, and
 * its message names the field. unbind may be called once only.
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

public class Demand_Colloge_Adapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled; it becomes null after unbind.
   */
  private Demand_Colloge_Adapter.ViewHolder target;

  @UiThread
  public Demand_Colloge_Adapter$ViewHolder_ViewBinding(Demand_Colloge_Adapter.ViewHolder target,
      View source) {
    this.target = target;

    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", CircleImageView.class);
    target.degree = Utils.findRequiredViewAsType(source, R.id.degree, "field 'degree'", ImageView.class);
    // The cast class follows the holder field's declared type, so realName is bound as an
    // ImageView.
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
    // Copying to a local and clearing the field first makes a second unbind throw instead of
    // writing into an already released holder.
    Demand_Colloge_Adapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
