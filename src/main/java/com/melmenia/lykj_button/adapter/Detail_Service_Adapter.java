/*
 * Lists a shop's services in a RecyclerView. Each row shows the title, price with unit, finished
 * count, favourable percentage, an image and a collect icon. Tapping the icon calls changeFocus,
 * which asks the server to toggle collection and then updates both the item's collect value and
 * the icon. Tapping the rest of the row passes the bound position to the optional
 * OnItemClickListener. The context field is set only in onCreateViewHolder, and both the
 * ViewHolder and changeFocus read it.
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
import com.melmenia.lykj_button.bean.ShopServiceBean;
import com.melmenia.lykj_button.util.GlideManager;
import com.melmenia.lykj_button.util.ImgUtil;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;

public class Detail_Service_Adapter extends RecyclerView.Adapter<Detail_Service_Adapter.ViewHolder> {
    private Context context;
    private List<ShopServiceBean.DataBean.ListBean> data;

    private OnItemClickListener listener;

    public Detail_Service_Adapter(List<ShopServiceBean.DataBean.ListBean> data) {
        this.data = data;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Detail_Service_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context must be stored before the ViewHolder is built, because the ViewHolder
        // constructor passes this field to ImgUtil.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.detail_item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // This local name shadows the list field, which is why the list itself is reached as
        // this.data.
        final ShopServiceBean.DataBean.ListBean data = this.data.get(position);
        holder.tx_title.setText(data.getTitle());
        // Shows the yuan sign, then the price, then the unit name, with no separator between them.
        holder.tx_location.setText("￥" + data.getPrice() + data.getUnit_name());
        holder.tx_del.setText("成交：" + data.getUser().getStore().getFinish_num());
        holder.tx_goodsays.setText("好评：" + data.getUser().getStore().getFavourable_per() + "%");
        GlideManager.loadImage(context, "http://backend.example" + data.getImg(), holder.content_img);

        // An empty collect value means the item is not collected and gets the default icon. Both
        // branches set an icon because holders are reused.
        if (MyUtil.isEmpty(data.getCollect())){
            holder.collection_img.setImageResource(R.mipmap.icon_sd_sel_default);
        }else {
            holder.collection_img.setImageResource(R.mipmap.icon_sd_sel);
        }

        holder.collection_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this row was bound, along with this row's icon
                // view.
                changeFocus(holder.collection_img, position);

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes the bound position, not a position read at tap time.
                    listener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView content_img, collection_img;
        private TextView tx_title, tx_location, tx_del, tx_goodsays;

        public ViewHolder(View itemView) {
            super(itemView);
            content_img = (ImageView) itemView.findViewById(R.id.item_service_img);
            collection_img = (ImageView) itemView.findViewById(R.id.collection);
            ImgUtil.setLayoutWidthAndHeight_t(context, content_img);
            tx_title = (TextView) itemView.findViewById(R.id.item_service_title);
            tx_location = (TextView) itemView.findViewById(R.id.item_service_location);
            tx_del = (TextView) itemView.findViewById(R.id.item_service_del);
            tx_goodsays = (TextView) itemView.findViewById(R.id.item_service_goodsay);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Toggles collection of the item at pos on the server, posting its id as "id". On status 1,
     * the boolean "result" inside the "url" object decides both the stored collect value and the
     * icon on tv. Any other status shows the server's msg as a toast. A JSON parse failure is only
     * logged, and a request error shows its text as a toast. In those cases neither the icon nor
     * the item changes.
     */
    private void changeFocus(final ImageView tv, final int pos) {
        final ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", "" + data.get(pos).getId());
        apiHttp.postToString("http://backend.example/index.php/api/service/collect", "3", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String json = resultData.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    int status = object.optInt("status");
                    String msg = object.optString("msg");
                    if (status == 1) {
                        JSONObject object2 = object.optJSONObject("url");
                        boolean result = object2.optBoolean("result");
                        // Stores a one-element list when the item is collected and null when it is
                        // not. The emptiness check at bind time then picks the same icon after the
                        // row is rebound.
                        data.get(pos).setCollect(result ? Collections.<Object>singletonList(result) : null);
                        if (result) {
                            tv.setImageResource(R.mipmap.icon_sd_sel);
                        } else {
                            tv.setImageResource(R.mipmap.icon_sd_sel_default);
                        }
                    } else {
                        MyToast.show(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                MyToast.show(context, errors);
            }
        });
    }


}
