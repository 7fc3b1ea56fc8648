/*
 * Shows the user's posted demands with nickname, HTML-formatted content, taker count, amount and
 * an avatar. A pin/refresh layout is visible only while nobody has taken the demand. A click on it
 * passes the row position to the PopDown callback registered through setPopDown, so setPopDown
 * must be called before the first click.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.My_Demand_Bean;
import com.melmenia.lykj_button.util.GlideManager;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.view.CircleImageView;

public class My_Demand_Adapter extends MyBaseAdapter<My_Demand_Bean> {
    /**
     * Null until setPopDown is called.
     */
    private PopDown listens; //置顶刷新接口
    private Context context;
    public My_Demand_Adapter(Context context, List<My_Demand_Bean> datas) {
        super(context, datas);
        this.context = context;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflate(R.layout.my_demand_item);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        My_Demand_Bean data = getItem(position);
        holder.tx_name.setText(data.getName());//昵称
        String content = data.getContent();
        // Html.fromHtml turns markup in the content into styled text.
        Spanned spanned = Html.fromHtml(content);
        holder.tx_content.setText(spanned);//内容
        String num = data.getNum();
        // num is a string and is shown unchanged.
        holder.tx_num.setText("已有" + num + "人接单");//接单人
        // Every row then loads the same avatar: the path cached under "img" in ACache, not an
        // image from the item.
        holder.tx_money.setText("￥" + data.getMoney());
        //头像
        GlideManager.loadImage(context, "http://media.example" + ACache.get(context).getAsString("img"),
                holder.person_img);
        //接单人是否为0，存在就隐藏置顶刷新
        if (Integer.parseInt(num) > 0) {
            // Reached when num parses above zero, e.g. "3": the demand already has takers, so the
            // pin/refresh layout is hidden. num must be a decimal integer string or parseInt
            // throws.
            holder.layout_down.setVisibility(View.GONE);
        } else {
            holder.layout_down.setVisibility(View.VISIBLE);
        }
        // Attached on every bind, even when the layout is hidden, and captures this row's
        // position.
        holder.layout_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listens.setPopDown(position);
            }
        });
        return convertView;
    }

    /**
     * Registers the callback that receives pin/refresh clicks.
     */
    public void setPopDown(PopDown aDown) {
        this.listens = aDown;
    }

    class ViewHolder {
        private CircleImageView person_img;//头像
        private TextView tx_name;//昵称
        private TextView tx_content;//内容
        private TextView tx_num;//接单人数
        private TextView tx_money;//金额
        private LinearLayout layout_down;//置顶刷新按钮


        public ViewHolder(View view) {
            person_img = (CircleImageView) view.findViewById(R.id.head_img);
            tx_name = (TextView) view.findViewById(R.id.tx_name);
            tx_content = (TextView) view.findViewById(R.id.tx_content);
            tx_num = (TextView) view.findViewById(R.id.tx_del_num);
            tx_money = (TextView) view.findViewById(R.id.tx_money);
            layout_down = (LinearLayout) view.findViewById(R.id.pop_layout_down);
            view.setTag(this);
        }
    }

    /**
     * Receives the position of the row whose pin/refresh layout was clicked.
     */
    public interface PopDown {
        void setPopDown(int position);
    }

}
