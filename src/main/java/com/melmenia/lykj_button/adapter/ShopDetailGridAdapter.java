/*
 * Binds ShopDetailGridBean items to cells of the item_shop_gridview layout. Count, item and a
 * position-based id are taken from the list passed in. Each getView reuses or creates a ViewHolder
 * kept in the view's tag. It then sets three images through Glide (the product picture, the header
 * and the level icon) along with the shop name, name, deal count and level text. Every image and
 * text slot is written on each bind, either from the bean or from the placeholder icon or an empty
 * string.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.ShopDetailGridBean;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

public class ShopDetailGridAdapter extends BaseAdapter {

    Context context;
    List<ShopDetailGridBean> gridData;
    /**
     * This field is reassigned on each getView call, so it only holds the cell currently being
     * bound.
     */
    ViewHolder holder;

    public ShopDetailGridAdapter(Context context, List<ShopDetailGridBean> gridData) {
        super(context);
        this.context=context;
        this.gridData=gridData;
    }

    @Override
    public int getCount() {
        return gridData.size();
    }

    @Override
    public Object getItem(int position) {
        return gridData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if(view==null){
            // A new cell is inflated without a parent, and its holder is stored as the tag, which
            // the else branch reads back for recycled cells.
            view= LayoutInflater.from(context).inflate(R.layout.item_shop_gridview,null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder= (ViewHolder) view.getTag();
        }

        // An empty image path loads the placeholder icon instead, so a recycled cell does not keep
        // whatever image or text the earlier row left in that view. The same holds for the header,
        // names and level below.
        if (!gridData.get(position).getImg().equals("")){
            // A non-empty path that contains the host loads unchanged. Any other path gets the
            // host prefix prepended directly, so /img/1.png becomes the prefix followed by
            // /img/1.png. The equals test above needs a non-null path.
            if (gridData.get(position).getImg().contains("http://cdn.example")){
                Glide.with(context).load(gridData.get(position).getImg())
                        .error(R.mipmap.icon_loadimage)
                        .into(holder.imageView);
            }else {
                Glide.with(context).load("http://cdn.example"+gridData.get(position).getImg())
                        .error(R.mipmap.icon_loadimage)
                        .into(holder.imageView);
            }
        }else {
            Glide.with(context).load(R.mipmap.icon_loadimage).into(holder.imageView);
        }

        if (!gridData.get(position).getHeader().equals("")){
            if (gridData.get(position).getHeader().contains("http://cdn.example")){
                Glide.with(context).load(gridData.get(position).getHeader())
                        .error(R.mipmap.icon_loadimage)
                        .into(holder.header);
            }else {
                Glide.with(context).load("http://cdn.example"+gridData.get(position).getHeader())
                        .error(R.mipmap.icon_loadimage)
                        .into(holder.header);
            }

        }else {
            Glide.with(context).load(R.mipmap.icon_loadimage).into(holder.header);
        }


        // Either branch ends with the bean's value as the text, since the else case is exactly the
        // empty string. The equals call still needs a non-null shop name, and the checks for name
        // and level text below need the same.
        if (!gridData.get(position).getShopName().equals("")){
            holder.shopName.setText(gridData.get(position).getShopName());
        }else {
            holder.shopName.setText("");
        }

        if (!gridData.get(position).getName().equals("")){
            holder.name.setText(gridData.get(position).getName());
        }else {
            holder.name.setText("");
        }
        // The deal count has no empty check, so it is shown exactly as the bean holds it.
        holder.dealNum.setText(gridData.get(position).getDealNum());

        // The item_level text comes from getNiukou, while the niukou image below is loaded from
        // getLevel_img.
        if (!gridData.get(position).getNiukou().equals("")){
            holder.item_level.setText(gridData.get(position).getNiukou());
        }else {
            holder.item_level.setText("");
        }
        if (!gridData.get(position).getLevel_img().equals("")){
            if (gridData.get(position).getLevel_img().contains("http://cdn.example")){
                Glide.with(context).load(gridData.get(position).getLevel_img())
                        .error(R.mipmap.icon_loadimage)
                        .into(holder.niukou);
            }else {
                Glide.with(context).load("http://cdn.example"+gridData.get(position).getLevel_img())
                        .error(R.mipmap.icon_loadimage)
                        .into(holder.niukou);
            }

        }else {
            Glide.with(context).load(R.mipmap.icon_loadimage).into(holder.niukou);
        }


        return view;

    }
    class ViewHolder{

        TextView item_level;
        ImageView imageView;
        CircleImageView header;
        TextView shopName;
        TextView name;
        ImageView niukou;
        TextView dealNum;

        /**
         * Resolves each child once by id through the adapter's getView(view, id) helper. The
         * constructor does not tag the view; getView does that right after construction.
         */
        private ViewHolder(View view) {
            imageView=getView(view,R.id.item_icon);
            header=getView(view,R.id.item_header);
            shopName=getView(view,R.id.item_shopName);
            name=getView(view,R.id.item_name);
            niukou=getView(view,R.id.item_niukou);
            dealNum=getView(view,R.id.item_dealNum);
            item_level=getView(view,R.id.item_level);

        }
    }

}
