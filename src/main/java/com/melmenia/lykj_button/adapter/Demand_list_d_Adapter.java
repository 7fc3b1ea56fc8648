/*
 * Fills each RecyclerView row from a list of demand items that is held by reference, not copied.
 * onCreateViewHolder inflates demand_list into a ButterKnife-bound ViewHolder. onBindViewHolder
 * writes the title, the day part of the creation time, the content as grey plain text, the price,
 * the poster's name and avatar, up to three provinces, the view count, a real-name badge, a level
 * icon, a status label and up to six category tags. A row tap goes to the optional
 * OnDemandClickListener with a shifted position and the status text now on screen.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.Demand_List_itemBean;
import com.melmenia.lykj_button.bean.My_Deamnd_List_Gridv;
import com.melmenia.lykj_button.util.GlideManager;
import com.melmenia.lykj_button.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.view.CircleImageView;

public class Demand_list_d_Adapter extends RecyclerView.Adapter<Demand_list_d_Adapter.ViewHolder>{

    private Context context;
    private List<Demand_List_itemBean.DataBean> data;
    /**
     * Replaced on every bind, so it only refers to the grid adapter of the row bound most
     * recently.
     */
    private My_Demand_List_GridviewAdapter adapter;
    private OnDemandClickListener listener;
    private String status;

    public void setListener(OnDemandClickListener listener) {
        this.listener = listener;
    }

    public Demand_list_d_Adapter(Context context, List<Demand_List_itemBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.demand_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Demand_List_itemBean.DataBean datas=data.get(position);
        holder.txTitle.setText(datas.getTitle());
        holder.txTitle.setTextSize(15);
        // Keeps the text before the first space, so a timestamp shaped like "day time" shows only
        // its day part.
        holder.txTime.setText(datas.getCreated_at().split(" ")[0]);
        // Markup in the content is parsed and reduced to plain text, and then the whole string is
        // tinted c_666 through a single span.
        Spanned spanned= Html.fromHtml(datas.getContent());
        String tx_str=spanned.toString();
        SpannableString str=new SpannableString(tx_str);
        str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c_666)),0,str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.txDec.setText(str);
        holder.txMoney.setText(datas.getPrice());
        holder.txContent.setText(datas.getUser().getName());
        // The user's image path is relative and gets the backend host put in front of it.
        GlideManager.loadImage(context,"http://backend.example"+datas.getUser().getImg(),holder.headImg);
        String provice_name="";
        // Builds a list with a comma before each entry. Indexes 0 to 2 add a province, index 3
        // adds "...", and later indexes add nothing. For areas A, B, C, D, E this gives
        // ",A,B,C...".
        for (int i = 0; i < datas.getHas_many_demand_area().size(); i++) {
            if (i<=3){
                if (i<=2){
                    provice_name=provice_name+","+datas.getHas_many_demand_area().get(i).getProvince_name();
                }else {
                    provice_name=provice_name+"...";
                }
            }
        }
        // With no areas the string stays empty and the substring is skipped. Otherwise only the
        // first character is removed, which turns ",A,B,C..." into "A,B,C...".
        int len=provice_name.length();
        // drop the leading comma
        String substring_name=len>0?provice_name.substring(1,len):"";
        holder.txLocation.setText(substring_name);
        holder.txNum.setText("访问量："+datas.getView_num());
        //判断是否实名认证
        if (datas.getUser().getIs_real()==1){
            // Both branches set visibility because rows are recycled and would otherwise keep the
            // previous item's badge.
            holder.realName.setVisibility(View.VISIBLE);
        }else {
            holder.realName.setVisibility(View.GONE);
        }
        Glide.with(context).load("http://backend.example"+datas.getUser().getLevel().getImg()).into(holder.degree);
        //判断专题状态
        if (datas.getIs_prepare()!=1){
            if (datas.getUn_finish_book_count()==1){
                holder.txStatus.setText("已开始...");
                holder.txStatus.setTextColor(context.getResources().getColor(R.color.bt_txs));
            }else {
                holder.txStatus.setText("已完成");
                holder.txStatus.setTextColor(context.getResources().getColor(R.color.txt_gray));
            }
        }else {
            holder.txStatus.setText("接单中...");
            holder.txStatus.setTextColor(context.getResources().getColor(R.color.bt_txs));
        }
        // Only indexes 0 to 5 become tags, so at most six are shown. A new list and a new grid
        // adapter are built on every bind.
        List<My_Deamnd_List_Gridv> bean_gv=new ArrayList<>();
        for (int i = 0; i <datas.getHas_many_demand_cate().size() ; i++) {
            if (i<=5){
                bean_gv.add(new My_Deamnd_List_Gridv(datas.getHas_many_demand_cate().get(i).getCate_2_name()));
            }
        }
        adapter=new My_Demand_List_GridviewAdapter(context,bean_gv);
        holder.gridViewTag.setAdapter(adapter);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    // The position is read at tap time, not fixed at bind time. It is reported
                    // minus one, together with the status text currently displayed.
                    listener.onItemClick(holder.getAdapterPosition()-1,holder.txStatus.getText().toString());
                }
            }
        });

    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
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
            super(view);
            ButterKnife.bind(this,view);
            // A transparent selector keeps the tag grid from highlighting a cell when it is
            // pressed.
            gridViewTag.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setTag(this);
        }
    }
    public interface OnDemandClickListener{
        void onItemClick(int position,String status);
    }
}
