/*
 * RecyclerView holder that finds a service item's text views, images and round avatar by id once,
 * in its constructor, so an adapter can bind them without searching the view tree again. The
 * fields are package-private, so adapters in this package fill them directly.
 */
package com.melmenia.lykj_button.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.lykj_button.R;

import ralnozo.apisdk.view.CircleImageView;

class MyViewHolder extends RecyclerView.ViewHolder {

    TextView title;
    TextView address;
    TextView money;
    TextView name;
    TextView price;//接单数量
    TextView level;//服务商等级

    TextView evaluate;
    ImageView bg,collect;
    ImageView detail_level_img;
    CircleImageView header;

    /**
     * findViewById returns null for any id missing from the inflated item layout, and that only
     * shows up later when a field is bound.
     */
    public MyViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.item_service_title);
        address = itemView.findViewById(R.id.item_service_address);
        money = itemView.findViewById(R.id.item_service_money);
        name = itemView.findViewById(R.id.item_service_name);
        price = itemView.findViewById(R.id.item_service_price);
        level = itemView.findViewById(R.id.item_service_level);
        evaluate = itemView.findViewById(R.id.item_service_evaluate);
        bg = itemView.findViewById(R.id.item_service_bg);
        collect = itemView.findViewById(R.id.item_service_collect);
        detail_level_img=itemView.findViewById(R.id.item_service_level_img);
        header = itemView.findViewById(R.id.item_service_header);
    }
}
