/*
 * Shows demand types in a RecyclerView. Each cell has a name, an English name and an icon loaded
 * from the API host, and taps are reported through ItemOnClick with the tapped position.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.Demand_Type_bean;
import com.melmenia.lykj_button.util.GlideManager;
import com.melmenia.lykj_button.util.ImgUtil;

import java.util.List;

public class Demand_Recyc_Adapter extends RecyclerView.Adapter<Demand_Recyc_Adapter.ViewHolder> {
    private Context context;
    private List<Demand_Type_bean> data;
    /**
     * 定义接口
     */
    public interface ItemOnClick {
        void itemOnClick(int position);
    }

    private ItemOnClick onClick;

    public void setItemOnClick(ItemOnClick onClick) {
        this.onClick = onClick;
    }
    public Demand_Recyc_Adapter( Context context) {
        this.context = context;
    }

    public Demand_Recyc_Adapter(Context context, List<Demand_Type_bean> data) {
        this.context = context;
        this.data = data;

    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tx_type, tx_type_en;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView=(ImageView)itemView.findViewById(R.id.demand_img);
            // The icon view is sized once, when the holder is created, not on each bind.
            ImgUtil.setLayoutWidthAndHeight(context,imageView);
            tx_type=(TextView)itemView.findViewById(R.id.demand_name);
            tx_type_en=(TextView)itemView.findViewById(R.id.demand_names);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.demand_rv_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        /**
         * 设置点击事件
         */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getLayoutPosition is read at tap time, so the index stays right after items
                // move; setItemOnClick must be called before any tap, because onClick is used
                // without a null check.
                onClick.itemOnClick(holder.getLayoutPosition());
            }
        });
        Demand_Type_bean bean=data.get(i);
        holder.tx_type.setText(bean.getName());
        holder.tx_type_en.setText(bean.getEn());
        // The bean's image path is relative and gets prefixed with the API host.
        GlideManager.loadImage(context, "http://api.example"+bean.getImg(),R.mipmap.icon_demand_son,holder.imageView);
    }


    @Override
    public int getItemCount() {
        // The count comes straight from the list given to the two-argument constructor.
        return data.size();
    }
}
