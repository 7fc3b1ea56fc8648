/*
 * Holds a service-list row's views for a RecyclerView, resolving each one by id once when the
 * holder is built so binding code can set them directly.
 */
package com.melmenia.lykj_button.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.lykj_button.R;

import ralnozo.apisdk.view.CircleImageView;

class CollectionViewHolder extends RecyclerView.ViewHolder {

    TextView title, address, money, name, num, evaluate;

    ImageView bg, collect;

    CircleImageView header;


    /**
     * Package-private, so only adapters in this package can create it.
     */
    public CollectionViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.item_service_title);
        address = (TextView) itemView.findViewById(R.id.item_service_address);
        money = (TextView) itemView.findViewById(R.id.item_service_money);
        name = (TextView) itemView.findViewById(R.id.item_service_name);
        // num is bound to the price view id, so whatever is written to num appears in that price
        // slot.
        num = (TextView) itemView.findViewById(R.id.item_service_price);
        evaluate = (TextView) itemView.findViewById(R.id.item_service_evaluate);
        bg = (ImageView) itemView.findViewById(R.id.item_service_bg);
        collect = (ImageView) itemView.findViewById(R.id.item_service_collect);
        header = (CircleImageView) itemView.findViewById(R.id.item_service_header);
    }
}
