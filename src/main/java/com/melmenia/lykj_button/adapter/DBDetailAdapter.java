/*
 * Fills the list rows for a demand's bids. Each row shows a bidder's avatar, level badge, name,
 * price and plain-text detail, and wires its buttons back to an OnSelectListener that the host
 * sets. Row views are reused through a ViewHolder stored as the view's tag, so every getView call
 * rewrites each field and listener for the current item.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.DemandBiddingDetailBean;
import com.melmenia.lykj_button.ui.activity.service.ShopDetailAct;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

public class DBDetailAdapter extends MyBaseAdapter<DemandBiddingDetailBean> {

    private OnSelectListener listener;

    public DBDetailAdapter(Context context, List<DemandBiddingDetailBean> datas) {
        super(context, datas);
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // convertView is null only for a fresh row; recycled rows carry their holder in the tag
        // that the ViewHolder constructor set.
        if (convertView == null) {

            convertView = inflate(R.layout.item_demand_bidding);

            holder = new ViewHolder(convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DemandBiddingDetailBean item = getItem(position);

        // Image paths from the bean are relative and get prefixed with the API host; a failed load
        // shows the placeholder icon.
        Glide.with(getContext()).load("http://api.example" + item.getImg()).error(R.mipmap.icon_loadimage).into(holder.headImg);
        Glide.with(getContext()).load("http://api.example" + item.getLevelImg()).error(R.mipmap.icon_loadimage).into(holder.degreeImg);

        holder.name.setText(item.getName());
        holder.price.setText("￥" + item.getMoney());
        // The selected state mirrors the bean's isVisible flag and is set on every bind, so a
        // recycled row never keeps another item's state.
        holder.select.setSelected(item.isVisible());

        // Only literal <p> and </p> tags are removed and any other markup stays as text; for
        // "<p>Fast</p>" the row shows "Fast".
        if (item.getDetail().contains("<p>") || item.getDetail().contains("</p>")) {
            holder.content.setText(item.getDetail().replace("<p>", "").replace("</p>", ""));
        } else {
            holder.content.setText(item.getDetail());
        }

        holder.shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShopDetailAct.class);
                intent.putExtra("id", item.getId() + "");
                getContext().startActivity(intent);
            }
        });

        holder.chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // The user id becomes a String by concatenation, so a user id of 42 arrives as
                    // "42".
                    listener.onChatClick(item.getUserId() + "", item.getName());
                }
            }
        });

        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // position is the one captured at this bind, and the flag is passed as it
                    // stands now, before any change.
                    listener.onSelectListener(position,item.isVisible());
                }
            }
        });

        holder.shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // The null check lets rows be tapped safely before setListener has been
                    // called.
                    listener.onShopClick(item.getId());
                }
            }
        });
        return convertView;

    }

    class ViewHolder {

        private CircleImageView headImg;
        private TextView name;
        private ImageView degreeImg;
        private TextView price;
        private TextView content;
        private TextView shop;
        private TextView chat;
        private TextView select;

        /**
         * Looks up each child once through the base adapter's getView helper and stores itself as
         * the tag that recycled rows read back.
         */
        public ViewHolder(View view) {

            headImg = (CircleImageView) getView(view, R.id.db_item_img);
            name = (TextView) getView(view, R.id.db_item_name);
            degreeImg = (ImageView) getView(view, R.id.db_item_degree);
            price = (TextView) getView(view, R.id.db_item_price);
            content = (TextView) getView(view, R.id.db_item_content);
            shop = (TextView) getView(view, R.id.db_item_shop);
            chat = (TextView) getView(view, R.id.db_item_chat);
            select = (TextView) getView(view, R.id.db_item_select);

            view.setTag(this);
        }
    }

    /**
     * Callback that the host registers with setListener; none of its methods fire while no
     * listener is set.
     */
    public interface OnSelectListener {

        void onSelectListener(int position,boolean isVisible);

        /**
         * id 用户id
         * name 聊天名称
         */
        void onChatClick(String id, String name);

        void onShopClick(int id);
    }
}
