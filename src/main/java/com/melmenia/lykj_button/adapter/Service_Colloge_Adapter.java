/*
 * Fills each row of a list of collected services from Mine_service_CollogeBean.DataBean entries,
 * inflating service_colloge_item only when no row is offered for reuse. A new row gets a
 * ViewHolder that stores itself as the view's tag, and a reused row gets its holder back from that
 * tag. getView writes title, price with unit, finished-deal count and positive-rating percentage,
 * then has Glide load the picture from a fixed host followed by the entry's image path.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.Mine_service_CollogeBean;
import com.melmenia.lykj_button.util.ImgUtil;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

public class Service_Colloge_Adapter extends MyBaseAdapter<Mine_service_CollogeBean.DataBean> {
    private Context context;

    public Service_Colloge_Adapter(Context context, List<Mine_service_CollogeBean.DataBean> data) {
        super(context, data);
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflate(R.layout.service_colloge_item);
            holder = new ViewHolder(view);

        } else {
            // The tag was set in the ViewHolder constructor, so every row this adapter inflated
            // carries its holder.
            holder = (ViewHolder) view.getTag();
        }

        Mine_service_CollogeBean.DataBean bean = getItem(position);
        holder.tx_title.setText(bean.getTitle());
        // Price and unit are joined with no separator; price "50" and unit name "hour" give
        // "￥50hour".
        holder.tx_location.setText("￥" + bean.getPrice() + bean.getUnit_name());
        // Both counts come through the entry's user and that user's store, so each entry must
        // carry both.
        holder.tx_del.setText("成交：" + bean.getUser().getStore().getFinish_num());
        holder.tx_goodsays.setText("好评：" + bean.getUser().getStore().getFavourable_per() + "%");
        // The image path is appended straight after the host, so it must supply its own leading
        // separator.
        Glide.with(context).load("http://media-host.example" + bean.getImg()).into(holder.content_img);
        return view;
    }

    class ViewHolder {

        private ImageView content_img, collection_img;
        private TextView tx_title;
        private TextView tx_location;
        private TextView tx_del;
        private TextView tx_goodsays;

        private ViewHolder(View view) {
            // Registering the tag before any lookups is what lets getView recover this holder when
            // the row is reused.
            view.setTag(this);
            content_img = (ImageView) view.findViewById(R.id.item_service_img);
            collection_img = (ImageView) view.findViewById(R.id.collection);
            // Sizing runs once, when the row is first inflated, not on every rebind.
            ImgUtil.setLayoutWidthAndHeight_t(context, content_img);
            tx_title = (TextView) view.findViewById(R.id.item_service_title);
            tx_location = (TextView) view.findViewById(R.id.item_service_location);
            tx_del = (TextView) view.findViewById(R.id.item_service_del);
            tx_goodsays = (TextView) view.findViewById(R.id.item_service_goodsay);
        }
    }
}
