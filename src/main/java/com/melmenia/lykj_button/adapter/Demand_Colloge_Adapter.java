/*
 * Renders each demand row of a list: title, date, HTML description, price, poster name and avatar,
 * up to three province names, view count, real-name badge, level badge, a status label and a grid
 * of up to six category tags. Views are found through the ButterKnife-bound ViewHolder kept in the
 * row's tag. A tap on a row reports the status text currently shown, together with the position,
 * to the listener held by the base adapter.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.Demand_ListColloge_itemBean;
import com.melmenia.lykj_button.bean.My_Deamnd_List_Gridv;
import com.melmenia.lykj_button.util.GlideManager;
import com.melmenia.lykj_button.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

public class Demand_Colloge_Adapter extends MyBaseAdapter<Demand_ListColloge_itemBean.DataBean> {

    private Context context;
    private My_Demand_List_GridviewAdapter adapter;


    public Demand_Colloge_Adapter(Context context, List<Demand_ListColloge_itemBean.DataBean> datas) {
        super(context, datas);
        this.context = context;
    }

    @Override
    public View getView(final int position, View conView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (conView == null) {
            conView = inflate(R.layout.demand_list);
            holder = new ViewHolder(conView);
        } else {
            holder = (ViewHolder) conView.getTag();
        }
        Demand_ListColloge_itemBean.DataBean datas = getItem(position);
        holder.txTitle.setText(datas.getTitle());
        // Keeps only the text before the first space of created_at, that is the date part of a
        // date-time string; a value without a space is shown whole.
        holder.txTime.setText(datas.getCreated_at().split(" ")[0]);


        // Html.fromHtml renders the description's markup as styled text instead of raw tags.
        Spanned spanned = Html.fromHtml(datas.getContent());
        holder.txDec.setText(spanned);
        holder.txMoney.setText(datas.getPrice());
        holder.txContent.setText(datas.getUser().getName());


        GlideManager.loadImage(context, "http://api.example" + datas.getUser().getImg(), holder.headImg);

        String provice_name = "";
        // Indexes 0 to 2 add a comma and a province name, index 3 adds "...", and later indexes
        // add nothing. With five areas A to E this gives ",A,B,C...", and the leading comma is cut
        // off below to leave "A,B,C...".
        for (int i = 0; i < datas.getHas_many_demand_area().size(); i++) {
            if (i <= 3) {
                if (i <= 2) {
                    provice_name = provice_name + "," + datas.getHas_many_demand_area().get(i).getProvince_name();
                } else {
                    provice_name = provice_name + "...";
                }
            }
        }
        int len = provice_name.length();
        String substring = "";
        // With no areas the string is empty and the substring step is skipped, leaving the
        // location blank.
        if (len > 0) {
            substring = provice_name.substring(1, len);
        }
        holder.txLocation.setText(substring);

        holder.txNum.setText("访问量：" + datas.getView_num());

        // The real-name badge shows only when is_real equals 1.
        if (datas.getUser().getIs_real() == 1) {
            holder.realName.setVisibility(View.VISIBLE);
        } else {
            holder.realName.setVisibility(View.GONE);
        }

        Glide.with(context).load("http://api.example" + datas.getUser().getLevel().getImg()).into(holder.degree);
        // Visibility and text are reset first, because a recycled row may have hidden or filled
        // the label for another item.
        holder.txStatus.setVisibility(View.VISIBLE);
        holder.txStatus.setText("");
        // No bookings with is_prepare 1 for a non-owner shows 接单中. Any other is_prepare shows 已开始
        // when un_finish_book_count is 1 and 已完成 otherwise. is_prepare 1 for the owner hides the
        // label, and every remaining case leaves it visible and empty.
        if (datas.getBook().size() == 0 && datas.getIs_prepare() == 1 && !datas.isIs_owner()) {
            holder.txStatus.setText("接单中");
        } else
            //状态处理
            if (datas.getIs_prepare() != 1) {
                if (datas.getUn_finish_book_count() == 1) {
                    //有人接单则显示已完成或已开始
                    holder.txStatus.setText("已开始");
                } else {
                    holder.txStatus.setText("已完成");
                }
            } else if (datas.isIs_owner()) {
                holder.txStatus.setVisibility(View.GONE);
            }

        List<My_Deamnd_List_Gridv> bean_gv = new ArrayList<>();
        for (int i = 0; i < datas.getHas_many_demand_cate().size(); i++) {
            // Only indexes 0 to 5 pass, so at most six category tags reach the grid.
            if (i <= 5) {
                bean_gv.add(new My_Deamnd_List_Gridv(datas.getHas_many_demand_cate().get(i).getCate_2_name()));
            }
        }
        // A new grid adapter is built on every bind; the field holds only the most recent one.
        adapter = new My_Demand_List_GridviewAdapter(context, bean_gv);
        holder.gridViewTag.setAdapter(adapter);
        final ViewHolder finalHolder = holder;
        conView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getListener() != null)
                    getListener().onViewClick(0, finalHolder.txStatus.getText().toString(), position);
            }
        });
        return conView;
    }

    class ViewHolder {
        @BindView(R.id.head_img)
        CircleImageView headImg;
        @BindView(R.id.degree)
        ImageView degree;
        @BindView(R.id.real_name)
        ImageView realName;
        @BindView(R.id.tx_content)
        TextView txContent;
        @BindView(R.id.tx_status)
        TextView txStatus;
        @BindView(R.id.tx_money)
        TextView txMoney;
        @BindView(R.id.tx_location)
        TextView txLocation;
        @BindView(R.id.tx_num)
        TextView txNum;
        @BindView(R.id.tx_title)
        TextView txTitle;
        @BindView(R.id.tx_dec)
        TextView txDec;
        @BindView(R.id.gridView_tag)
        MyGridView gridViewTag;
        @BindView(R.id.tx_time)
        TextView txTime;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // A transparent selector keeps tag cells from drawing a press highlight.
            gridViewTag.setSelector(new ColorDrawable(0));
            view.setTag(this);
        }
    }

}
