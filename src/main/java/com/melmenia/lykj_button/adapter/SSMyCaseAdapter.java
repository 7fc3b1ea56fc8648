/*
 * Shows SSMyCaseData cases, each with a cover image, title, view count and address, plus a delete
 * button per row. A listener supplied by the caller receives delete clicks with the row position,
 * the button and the case id. The isShow flag, set in the constructor or through setShow, decides
 * on every bind whether the delete button is visible; when it is, a short scale animation plays.
 * setShow only changes the flag, so rows change only when they are bound again.
 */
package com.melmenia.lykj_button.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.SSMyCaseData;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;

public class SSMyCaseAdapter extends BaseAdapter {

    Context context;
    List<SSMyCaseData> data;
    /**
     * Called on every delete click without a null check, so callers must pass a listener.
     */
    private OnDeleteViewClickListener listener;
    /**
     * Read by getView on each bind; rows already on screen keep their old state until they are
     * redrawn.
     */
    private boolean isShow;

    public interface OnDeleteViewClickListener {
        void onDeleteViewClick(int position, View view, int id);
    }

    public SSMyCaseAdapter(Context context, List<SSMyCaseData> data, OnDeleteViewClickListener listener, boolean isShow) {
        super(context);
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.isShow = isShow;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            view = inflate(R.layout.item_my_case);
            vh = new ViewHolder(view);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // A cover path that already contains the host is loaded directly; otherwise the host is
        // prepended, and the placeholder shows if loading fails.
        if(data.get(position).getImg().contains("http://service.example")) {
            Glide.with(context).load(data.get(position).getImg())
                    .error(R.mipmap.icon_loadimage)
                    .into(vh.imageView);
        }else {
            Glide.with(context).load("http://service.example"+data.get(position).getImg())
                    .error(R.mipmap.icon_loadimage)
                    .into(vh.imageView);
        }
        vh.title.setText(data.get(position).getTitle());
        vh.count.setText(data.get(position).getView_num());
        vh.address.setText(data.get(position).getAddress());
        // A final copy of the holder lets the anonymous listener pass this row's delete button.
        final ViewHolder holder=vh;
        // The listener is replaced on each bind, so a recycled row reports the position and id it
        // is currently bound to.
        vh.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteViewClick(position,holder.imgDelete,data.get(position).getId());
            }
        });
        // The animation runs on every bind while isShow is true, so scrolling replays it on rows
        // coming into view. Each axis scales from 0.5 to 1.2 over 500 ms, and the anticipate
        // interpolator first pulls back before moving forward.
        if(isShow){//显示删除按钮
            AnimatorSet animatorSet=new AnimatorSet();
            ObjectAnimator imgScaleX=ObjectAnimator.ofFloat(vh.imgDelete, "scaleX", 0.5f, 1.2f);
            ObjectAnimator imgScalY=ObjectAnimator.ofFloat(vh.imgDelete, "scaleY", 0.5f, 1.2f);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new AnticipateInterpolator());
            animatorSet.play(imgScaleX).with(imgScalY);
            animatorSet.start();
            vh.imgDelete.setVisibility(View.VISIBLE);
        }else {//隐藏删除按钮
            vh.imgDelete.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Only stores the flag; the list must be refreshed, for example with notifyDataSetChanged,
     * before the rows change.
     */
    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    class ViewHolder {
        ImageView imageView;
        TextView title;
        TextView address;
        TextView count;
        ImageButton imgDelete;

        private ViewHolder(View view) {
            imageView = getView(view, R.id.item_case_bg);
            title = getView(view, R.id.item_case_title);
            address = getView(view, R.id.item_case_address);
            count = getView(view, R.id.item_case_count);
            imgDelete = getView(view, R.id.item_case_delete);
            view.setTag(this);
        }
    }
}
