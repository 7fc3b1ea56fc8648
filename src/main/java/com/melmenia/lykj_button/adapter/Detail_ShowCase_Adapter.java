/*
 * Shows showcase cases in a RecyclerView. Each row displays the title, the num value and an image
 * that Glide loads from the backend host. Row taps pass the bound position to the optional
 * OnItemClickListener. The context field is filled in onCreateViewHolder before the ViewHolder is
 * created, because the ViewHolder constructor needs it.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.ShopCaseBean;
import com.melmenia.lykj_button.util.ImgUtil;

import java.util.List;

public class Detail_ShowCase_Adapter extends RecyclerView.Adapter<Detail_ShowCase_Adapter.ViewHolder> {
    private Context context;
    private List<ShopCaseBean> datas;

    private OnItemClickListener listener;

    public Detail_ShowCase_Adapter(List<ShopCaseBean> datas) {
        this.datas = datas;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Detail_ShowCase_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Set before the holder is constructed, because the holder's constructor hands this field
        // to ImgUtil.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.detail_item_showcase, parent, false));
    }

    @Override
    public void onBindViewHolder(Detail_ShowCase_Adapter.ViewHolder holder, final int position) {
        ShopCaseBean data = datas.get(position);
        holder.tx_title.setText(data.getTitle());
        holder.tx_location.setText(data.getNum());
        // Image paths are relative to the backend host. error() shows icon_loadimage when the load
        // fails.
        Glide.with(context).load("http://backend.example" + data.getImg()).error(R.mipmap.icon_loadimage).into(holder.content_img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is fixed when the row is bound, not read at tap time.
                    listener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView content_img;
        private TextView tx_title, tx_location;

        public ViewHolder(View itemView) {
            super(itemView);
            content_img = (ImageView) itemView.findViewById(R.id.item_service_img);
            ImgUtil.setLayoutWidthAndHeight_t(context, content_img);
            tx_title = (TextView) itemView.findViewById(R.id.item_service_title);
            tx_location = (TextView) itemView.findViewById(R.id.item_service_location);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
