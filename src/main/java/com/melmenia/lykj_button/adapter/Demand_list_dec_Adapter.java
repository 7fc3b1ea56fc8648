/*
 * Supplies ListView-style rows through MyBaseAdapter for a list of Demand_List_itemBean. Each row
 * inflates demand_list once and keeps its ButterKnife-bound ViewHolder as the view's tag, so a
 * recycled view reuses that holder. The only thing getView sets is the tag grid. All rows share
 * one grid adapter, built in the constructor over a single placeholder label.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.Demand_List_itemBean;
import com.melmenia.lykj_button.bean.My_Deamnd_List_Gridv;
import com.melmenia.lykj_button.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

public class Demand_list_dec_Adapter extends MyBaseAdapter<Demand_List_itemBean>{

    private Context context;
    private My_Demand_List_GridviewAdapter adapter;
    private List<My_Deamnd_List_Gridv> bean_gv=new ArrayList<>();
    public Demand_list_dec_Adapter(Context context, List<Demand_List_itemBean> datas) {
        super(context, datas);
        this.context = context;
        // The loop runs once, for i = 0, so the tag list holds exactly one entry: the label text
        // followed by 0.
        for (int i = 0; i <1 ; i++) {
            bean_gv.add(new My_Deamnd_List_Gridv("标签"+i));
        }
        // Built once here and then attached to the grid of every row in getView.
        adapter=new My_Demand_List_GridviewAdapter(context,bean_gv);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row, which is inflated and given a fresh holder. A
        // recycled view hands back the holder stored by the ViewHolder constructor.
        if (convertView==null){
            convertView=inflate(R.layout.demand_list);
            holder=new ViewHolder(convertView);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        Demand_List_itemBean item=getItem(position);
        //设置数据
        holder.gridViewTag.setAdapter(adapter);
        return convertView;

    }

    class ViewHolder{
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
            ButterKnife.bind(this,view);
            // getView casts this tag back when a view is reused. Without it, the recycled branch
            // would get a null holder.
            view.setTag(this);
        }
    }
}
