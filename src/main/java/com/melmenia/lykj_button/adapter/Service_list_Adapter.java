/*
 * Binds service-hall entries into item_service rows: name, province plus city, deal, rating and
 * visit counts, a cover image, the owner's avatar and a small grid of category tags. Rows are
 * reused through a ViewHolder kept in the view's tag. On every bind getView builds a fresh tag
 * list and a new My_Demand_List_GridviewAdapter for that row's grid, so a row never shows tags
 * left from an entry it showed earlier.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.My_Deamnd_List_Gridv;
import com.melmenia.lykj_button.bean.ServiceHallBean;
import com.melmenia.lykj_button.util.ImgUtil;
import com.melmenia.lykj_button.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

public class Service_list_Adapter extends MyBaseAdapter<ServiceHallBean.DataBeanX.DataBean> {
    private Context context;
    private List<My_Deamnd_List_Gridv> bean_gv = new ArrayList<>();
    /**
     * Replaced on each getView call, so it only refers to the tag adapter of the row bound most
     * recently.
     */
    private My_Demand_List_GridviewAdapter adapter;


    public Service_list_Adapter(Context context, List<ServiceHallBean.DataBeanX.DataBean> data) {
        super(context, data);
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflate(R.layout.item_service);
            holder = new ViewHolder(view);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        ServiceHallBean.DataBeanX.DataBean bbean = getItem(position);
        holder.tx_title.setText(bbean.getName());
        // When either province or city is null the text is cleared, so a recycled row does not keep
        // the location it showed before.
        if (bbean.getProvince() != null && bbean.getCity() != null) {
            // Names are concatenated with no separator, so province "Guangdong" and city
            // "Shenzhen" show as "GuangdongShenzhen".
            holder.tx_location.setText(bbean.getProvince().getName() + bbean.getCity().getName());
        } else {
            holder.tx_location.setText("");
        }
        holder.tx_del.setText("成交：" + bbean.getFinish_num());
        holder.tx_goodsays.setText("好评：" + bbean.getFavourable_per() + "%");
        holder.tx_access.setText("访问：" + bbean.getView_num());
        // If the cover fails to load, the icon_nothing placeholder is shown in its place.
        Glide.with(context).load("http://media-host.example" + bbean.getImg()).error(R.mipmap.icon_nothing).into(holder.content_img);
        // The avatar loads only when a user is present. Without one, the view shows the default
        // image instead of its earlier one.
        if (bbean.getUser() != null) {
            Glide.with(context).load("http://media-host.example" + bbean.getUser().getImg()).error(R.mipmap.icon_app_logo).into(holder.person_img);
        } else {
            // The (String) cast picks the String overload of load, and the null model makes Glide
            // show the error drawable.
            Glide.with(context).load((String) null).error(R.mipmap.icon_app_logo).into(holder.person_img);
        }
        //设置标签
        List<My_Deamnd_List_Gridv> list = new ArrayList<>();
        // At most six category tags are shown, because only indices 0 to 5 pass the check; with
        // eight categories, six tags appear and the loop skips the other two. The category list
        // must not be null.
        if (bbean.getHas_many_cate().size() != 0) {
            for (int i = 0; i < bbean.getHas_many_cate().size(); i++) {
                if (i <= 5) {
                    list.add(new My_Deamnd_List_Gridv(bbean.getHas_many_cate().get(i).getCate_2_name()));
                }
            }
        } else {
            // With no categories, the single tag is the second-level name, so such entries must
            // carry a level_second value.
            list.add(new My_Deamnd_List_Gridv(bbean.getLevel_second().getName()));
        }

        // A new grid adapter per bind keeps each row's tags tied to its current entry even when
        // the row view is recycled.
        adapter = new My_Demand_List_GridviewAdapter(context, list);
        holder.my_tag.setAdapter(adapter);
        return view;
    }
    class ViewHolder {

        private ImageView content_img;
        private CircleImageView person_img;
        private TextView tx_title;
        private TextView tx_location;
        private TextView tx_del;
        private TextView tx_goodsays;
        private TextView tx_access;
        private MyGridView my_tag;

        public ViewHolder(View view) {
            content_img = (ImageView) view.findViewById(R.id.item_service_img);
            // The cover size is set once per inflated row.
            ImgUtil.setLayoutWidthAndHeight_y(context, content_img);
            person_img = (CircleImageView) view.findViewById(R.id.item_service_header);
            tx_title = (TextView) view.findViewById(R.id.item_service_title);
            tx_location = (TextView) view.findViewById(R.id.item_service_location);
            tx_del = (TextView) view.findViewById(R.id.item_service_del);
            tx_goodsays = (TextView) view.findViewById(R.id.item_service_goodsay);
            tx_access = (TextView) view.findViewById(R.id.item_service_access);
            my_tag = (MyGridView) view.findViewById(R.id.myTag);

            //设置gridview去掉item间的黄色
            my_tag.setSelector(new ColorDrawable(0));
            // Setting the tag last still lets getView find this holder when the row is reused.
            view.setTag(this);
    }
    }
}
