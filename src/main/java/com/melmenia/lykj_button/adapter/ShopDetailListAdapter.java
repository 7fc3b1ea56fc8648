/*
 * Lists ShopDetailListBean items in rows of the item_shop_listview layout and wires two actions
 * per row. getView reuses a tagged ViewHolder and loads the product picture, header and level icon
 * through Glide, prepending the host to relative paths. It also fills in the rating, shop name,
 * money, name, deal count, score and level text. The collect star reflects the bean's chose flag
 * and reports clicks to the OnConClickListener given to the constructor. The reserve button opens
 * ServiceDetailOrderActivity with the item's id.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.ShopDetailListBean;
import com.melmenia.lykj_button.ui.activity.service.ServiceDetailOrderActivity;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

public class ShopDetailListAdapter extends BaseAdapter {


    /**
     * Callback for the collect star. It receives the row position, the chose flag as it was when
     * the row was bound, and the item's id, and the implementer decides what to do with them.
     */
    public interface OnConClickListener {
        void onConfirmClickListener(final int position, boolean chose,int id);
    }

    Context context;
    List<ShopDetailListBean> listData;
    ViewHolder holder;
    /**
     * Every collect click calls this without a null check, so a listener must be supplied.
     */
    private OnConClickListener listener;
    public ShopDetailListAdapter(Context context, List<ShopDetailListBean> listData,OnConClickListener listener){
        super(context);
        this.context=context;
        this.listData=listData;
        this.listener=listener;
    }
    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        if(view==null){
            view= LayoutInflater.from(context).inflate(R.layout.item_shop_listview,null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder= (ViewHolder) view.getTag();
        }

        // A path containing the host loads unchanged. Otherwise the host prefix is prepended with
        // no separator, so /a.jpg becomes the prefix followed by /a.jpg. The header and level
        // images follow the same rule.
        if (listData.get(position).getImg().contains("http://cdn.example")){
            Glide.with(context).load(listData.get(position).getImg())
                    .error(R.mipmap.icon_loadimage)
                    .into(holder.imageView);
        }else {
            Glide.with(context).load("http://cdn.example"+listData.get(position).getImg())
                    .error(R.mipmap.icon_loadimage)
                    .into(holder.imageView);
        }
        if (listData.get(position).getHeader().contains("http://cdn.example")){
            Glide.with(context).load(listData.get(position).getHeader())
                    .error(R.mipmap.icon_loadimage)
                    .into(holder.header);
        }else {
            Glide.with(context).load("http://cdn.example"+listData.get(position).getHeader())
                    .error(R.mipmap.icon_loadimage)
                    .into(holder.header);
        }


        holder.ratingBar.setRating(listData.get(position).getStars());
        holder.shopName.setText(listData.get(position).getShopName());
        holder.money.setText(listData.get(position).getMoney());
        holder.name.setText(listData.get(position).getName());
        holder.dealNum.setText(listData.get(position).getDealNum());
        holder.fraction.setText(listData.get(position).getFraction());
        // The item_level text is the bean's niukou value, while the niukou image is loaded from
        // level_img.
        holder.item_level.setText(listData.get(position).getNiukou());

        if (listData.get(position).getLevel_img().contains("http://cdn.example")){
            Glide.with(context).load(listData.get(position).getLevel_img())
                    .error(R.mipmap.icon_loadimage)
                    .into(holder.niukou);
        }else {
            Glide.with(context).load("http://cdn.example"+listData.get(position).getLevel_img())
                    .error(R.mipmap.icon_loadimage)
                    .into(holder.niukou);
        }


        // The flag is read once per bind and captured by the click listener, so a click reports
        // the state shown at bind time. After the callback changes the bean, the star only
        // switches when the row is bound again.
        final boolean chose = listData.get(position).isChose();
        if(chose){
            holder.collect.setImageResource(R.mipmap.icon_red_solid_stars);
        }else {
            holder.collect.setImageResource(R.mipmap.icon_red_hollow_stars);
        }

        // Both listeners are replaced on every bind, so a recycled row always reports its current
        // position rather than the one it showed before.
        holder.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirmClickListener(position, chose,listData . get(position).getId());
            }
        });
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order screen for this row's item, passing its id under the key id.
                Intent intent=new Intent(context, ServiceDetailOrderActivity.class);
                intent.putExtra("id",listData . get(position).getId());
                context.startActivity(intent);
            }
        });


        return view;
    }


    class ViewHolder{
        ImageView imageView;
        CircleImageView header;
        ImageView collect;
        RatingBar ratingBar;
        TextView shopName;
        TextView money;
        TextView name;
        ImageView niukou;
        TextView dealNum;
        TextView fraction;
        Button button;
        TextView item_level;


        /**
         * Looks up all twelve children by id through the adapter's getView(view, id) helper.
         * getView stores the holder as the row's tag after this constructor returns.
         */
        private ViewHolder(View view) {
            imageView=getView(view,R.id.item_icon);
            header=getView(view,R.id.item_header);
            collect=getView(view,R.id.item_collect);
            ratingBar=getView(view,R.id.item_stars);
            shopName=getView(view,R.id.item_shopName);
            money=getView(view,R.id.item_money);
            name=getView(view,R.id.item_name);
            niukou=getView(view,R.id.item_niukou);
            dealNum=getView(view,R.id.item_dealNum);
            fraction=getView(view,R.id.item_stars_fraction);
            button=getView(view,R.id.item_reserve);
            item_level=getView(view,R.id.item_level);
        }

    }
}
