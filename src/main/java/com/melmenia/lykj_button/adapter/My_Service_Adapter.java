/*
 * Lists the user's services. Each row shows the image, title, sec count, good-say value, location
 * and price. Views are bound through Butter Knife annotations in ViewHolder. A click on the
 * pop-down layout passes the row position to the PopDown callback set through setPopDown.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.My_Service_item_Bean;
import com.melmenia.lykj_button.util.GlideManager;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

/**
 * 我的服务
 */
public class My_Service_Adapter extends MyBaseAdapter<My_Service_item_Bean> {
    /**
     * Null until setPopDown is called, and every pop-down click calls it.
     */
    private PopDown listens;

    private Context context;

    public My_Service_Adapter(Context context, List<My_Service_item_Bean> datas) {
        super(context, datas);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflate(R.layout.my_service_item);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        My_Service_item_Bean bean = getItem(position);
        // The image comes from the media host plus the item's relative path.
        GlideManager.loadImage(context,"http://media.example"+bean.getImg(),holder.itemImg);
        holder.itemTitle.setText(bean.getTitle());
        // setText receives these getters' values directly; if one returned an int it would be read
        // as a resource id.
        holder.itemSecNum.setText(bean.getSec_num());
        holder.itemGoodSay.setText(bean.getGood_say());
        holder.itemLocation.setText(bean.getLoc());
        holder.itemCost.setText("￥"+bean.getPrice());
        // A new listener is attached on each bind and captures this call's position, so recycled
        // rows report the row they now show.
        holder.popDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listens.setPopDown(position);
            }
        });
        return convertView;
    }
    public void setPopDown(PopDown aDown) {
        this.listens = aDown;
    }
     /**
      * Fields stay package-private because the binding class assigns them directly.
      */
     class ViewHolder {
        @BindView(R.id.item_img)
        ImageView itemImg;
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.pop_down)
        LinearLayout popDown;
        @BindView(R.id.item_sec_num)
        TextView itemSecNum;
        @BindView(R.id.item_good_say)
        TextView itemGoodSay;
        @BindView(R.id.item_cost)
        TextView itemCost;
        @BindView(R.id.item_location)
        TextView itemLocation;



        /**
         * bind fills the annotated fields from this row view, and setTag lets recycled rows return
         * this holder.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this,view);
            view.setTag(this);
        }
    }
    /**
     * Receives the position of the row whose pop-down layout was clicked.
     */
    public interface PopDown {
        void setPopDown(int position);
    }

}
