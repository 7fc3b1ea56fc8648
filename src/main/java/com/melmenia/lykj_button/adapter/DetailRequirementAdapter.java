/*
 * Binds DetailRequirementBean items to item_detail_requirement rows holding a time, an offer and a
 * requirement text. Rows are recycled through the ViewHolder stored in the tag. Each field is
 * written either with its label or as an empty string.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.DetailRequirementBean;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;

public class DetailRequirementAdapter extends BaseAdapter {
    Context context;
    ViewHolder holder;
    List<DetailRequirementBean>detailData;
    public DetailRequirementAdapter(Context context, List<DetailRequirementBean> detailData) {
        super(context);
        this.context=context;
        this.detailData=detailData;
    }

    @Override
    public int getCount() {
        return detailData.size();
    }

    @Override
    public Object getItem(int position) {
        return detailData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_detail_requirement,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }

        // An empty field clears its view, so a recycled row shows no text from an earlier item.
        // Each getter must not return null, because equals is called on the result.
        if(!detailData.get(position).getTime().equals("")) {
            holder.time.setText("时间：" + detailData.get(position).getTime());
        }else {
            holder.time.setText("");
        }
        // The offer follows the same rule as the time: a non-empty value gets the 报价： label, and
        // an empty one clears the view.
        if(!detailData.get(position).getOffer().equals("")){
            holder.offer.setText("报价：" +detailData.get(position).getOffer());
        }else {
            holder.offer.setText("");
        }if(!detailData.get(position).getDetailRequirement().equals("")) {
         //处理文字中含有<p> </p>标示的内容
           if(detailData.get(position).getDetailRequirement().contains("<p>")||detailData.get(position).getDetailRequirement().contains("</p>")){
                   // Both the opening and closing paragraph tags are stripped wherever they occur,
                   // e.g. "<p>a</p><p>b</p>" becomes "ab". Any other markup stays in the text as
                   // it is.
                   holder.detail.setText(detailData.get(position).getDetailRequirement().replace("<p>","")
                           .replace("</p>",""));
            }else {
               // Text containing neither tag is shown unchanged.
               holder.detail.setText(detailData.get(position).getDetailRequirement());
           }
        }else {
            holder.detail.setText("");
        }
        return convertView;
    }

    /**
     * Holds the three text views so a recycled row is refilled without searching its layout again.
     */
    class ViewHolder{
        TextView time,offer,detail;
        private ViewHolder(View convertView){
            time=(TextView)getView(convertView,R.id.item_detail_requirement_time);
            offer=(TextView)getView(convertView,R.id.item_detail_requirement_offer);
            detail=(TextView)getView(convertView,R.id.item_detail_requirement_detail);
        }
    }
}
