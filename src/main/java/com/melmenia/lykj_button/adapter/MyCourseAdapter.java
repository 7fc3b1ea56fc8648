/*
 * Lists the user's courses. Each row shows the title, sponsor, cost, an image, and a location only
 * when isLine is 0. An action button is labelled "取消" for index 0 and "删除" for index 1. A click on
 * that button passes the row position and the item's enroll id to the OnCheckedListener from the
 * constructor, which carries out the actual action.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.MyCourseBean;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;

public class MyCourseAdapter extends BaseAdapter {
    private Context context;
    private List<MyCourseBean> data;
    /**
     * Shared across getView calls and reassigned on each one.
     */
    private ViewHolder holder;
    private int index;
    /**
     * Called on every button click, so it must be non-null.
     */
    private OnCheckedListener checkedListener;

    public MyCourseAdapter(Context context, List<MyCourseBean> data, int index, OnCheckedListener checkedListener) {
        super(context);
        this.context = context;
        this.data = data;
        this.index = index;
        this.checkedListener = checkedListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_course_fragment, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(data.get(position).getTitle());
        holder.sponsor.setText("主办方：" + data.get(position).getSponsor());
        holder.cost.setText("￥" + data.get(position).getCost());
        // isLine 1 hides the location and 0 shows it; any other value leaves the visibility the
        // recycled row already had.
        if (data.get(position).getIsLine() == 1) {
            holder.location.setVisibility(View.GONE);
        } else if (data.get(position).getIsLine() == 0) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(data.get(position).getLocation());
        }

        Glide.with(context).load("http://media.example" + data.get(position).getImg()).error(R.mipmap.icon_loadimage).into(holder.img);

        // An index other than 0 or 1 leaves the button text as inflated or as the recycled row
        // last set it.
        if (index == 0) {
            holder.state.setText("取消");
        } else if (index == 1) {
            holder.state.setText("删除");
        }
        // A new listener is attached on every bind and captures this call's position, so a
        // recycled button reports the row it now shows.
        holder.state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedListener.onCheckedListener(position, data.get(position).getEnrollId());
            }
        });
        return view;
    }

    class ViewHolder {
        TextView title;
        TextView sponsor;
        TextView cost;
        TextView location;
        ImageView img;
        Button state;

        private ViewHolder(View view) {
            title = getView(view, R.id.item_myCourse_title);
            sponsor = getView(view, R.id.item_myCourse_sponsor);
            cost = getView(view, R.id.item_myCourse_cost);
            location = getView(view, R.id.item_myCourse_location);
            img = getView(view, R.id.item_myCourse_img);
            state = getView(view, R.id.item_myCourse_state);
        }

    }

    /**
     * Receives the clicked row position and that item's enroll id.
     */
    public interface OnCheckedListener {
        void onCheckedListener(int position, int id);
    }
}
