/*
 * Binds each Mine_Attention_Bean.DataBean to a service card. The card shows the name, province
 * plus city, deal count, positive-rating percentage, view count, a content image and the owner's
 * avatar loaded with Glide, and a nested grid of category tags. getView reuses rows through a
 * ViewHolder kept in the view tag. It then builds a fresh tag list and a new
 * My_Demand_List_GridviewAdapter on each call, so a recycled row never keeps another item's tags.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.Mine_Attention_Bean;
import com.melmenia.lykj_button.bean.My_Deamnd_List_Gridv;
import com.melmenia.lykj_button.util.ImgUtil;
import com.melmenia.lykj_button.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

/**
 * 可能感兴趣adapter
 */

public class Mine_Attention_Adapter extends MyBaseAdapter<Mine_Attention_Bean.DataBean> {
    private Context context;
    /**
     * Holds only the tag adapter built by the latest getView call; each bind replaces it.
     */
    private My_Demand_List_GridviewAdapter adapter;

    public Mine_Attention_Adapter(Context context, List<Mine_Attention_Bean.DataBean> datas) {
        super(context, datas);
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflate(R.layout.item_service);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Mine_Attention_Bean.DataBean data = getItem(position);
        holder.tx_title.setText(data.getName());
        // Province and city names are joined with no separator, and both objects must be non-null.
        holder.tx_location.setText(data.getProvince().getName() + data.getCity().getName());
        holder.tx_del.setText("成交：" + data.getFinish_num());
        holder.tx_goodsays.setText("好评：" + data.getFavourable_per() + "%");
        holder.tx_access.setText("访问：" + data.getView_num());
        // Both images are loaded from the media host plus the relative path; a failed load shows
        // the placeholder icon.
        Glide.with(context).load("http://media.example" + data.getImg()).error(R.mipmap.icon_nothing).into(holder.content_img);
        Glide.with(context).load("http://media.example" + data.getUser().getImg()).error(R.mipmap.icon_app_logo).into(holder.person_img);
        // Takes at most six categories (indices 0 to 5). For example, 8 categories give 6 tags;
        // with none, the single second-level category name is used instead.
        List<My_Deamnd_List_Gridv> bean_gv = new ArrayList<>();
        if (data.getHas_many_cate().size() != 0) {
            for (int i = 0; i < data.getHas_many_cate().size(); i++) {
                if (i <= 5) {
                    bean_gv.add(new My_Deamnd_List_Gridv(data.getHas_many_cate().get(i).getCate_2_name()));
                }
            }
        } else {
            bean_gv.add(new My_Deamnd_List_Gridv(data.getLevel_second().getName()));
        }
        // A new adapter per bind keeps each card's tag grid tied to its own item.
        adapter = new My_Demand_List_GridviewAdapter(context, bean_gv);
        holder.my_tag.setAdapter(adapter);
        return convertView;
    }


    class ViewHolder {
        private ImageView content_img;//内容图片
        private CircleImageView person_img;//头像
        private TextView tx_title;//标题
        private TextView tx_location;//所在地
        private TextView tx_del;//成交
        private TextView tx_goodsays;//好评率
        private TextView tx_access;//访问量
        private MyGridView my_tag;//标签


        public ViewHolder(View view) {
            content_img = (ImageView) view.findViewById(R.id.item_service_img);
            // ImgUtil.setLayoutWidthAndHeight_y runs once per inflated row, not on every bind.
            ImgUtil.setLayoutWidthAndHeight_y(context, content_img); 
            person_img = (CircleImageView) view.findViewById(R.id.item_service_header);
            tx_title = (TextView) view.findViewById(R.id.item_service_title);
            tx_location = (TextView) view.findViewById(R.id.item_service_location);
            tx_del = (TextView) view.findViewById(R.id.item_service_del);
            tx_goodsays = (TextView) view.findViewById(R.id.item_service_goodsay);
            tx_access = (TextView) view.findViewById(R.id.item_service_access);
            my_tag = (MyGridView) view.findViewById(R.id.myTag);
            // A transparent selector keeps the grid from drawing a highlight when a tag is
            // touched.
            my_tag.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // Storing the holder as the tag lets getView read it back for recycled rows.
            view.setTag(this);
        }
    }
}
