/*
 * Binds bid records for a demand into recycled list rows with images, text, a selection checkbox,
 * a show/hide-details toggle, a chat button and a shop button. Checkbox states live in a
 * position-keyed map so they survive row recycling, and every check change is reported with the
 * bid id. The details toggle and selection are handed back to the host through two listener
 * interfaces, while chat starts the chat screen at once and sends an add-friend request five
 * seconds later. Image paths without the media host get it prepended.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.DemandBiddingDetailBean;
import com.melmenia.lykj_button.dialog.PromptDialog;
import com.melmenia.lykj_button.im.ChatActivity;
import com.melmenia.lykj_button.ui.activity.demand.ShopDetailActivity;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;
import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.view.CircleImageView;

public class DemandBiddingDetailAdapter extends BaseAdapter {
    Context context;
    List<DemandBiddingDetailBean> data;
    /**
     * Reassigned on each getView; it is the holder of the row being bound at that moment.
     */
    ViewHolder holder;
    private OnConClickListener listener;
    private OnCheckedListener checkedListener;
    /**
     * Written by chat clicks; a later click overwrites it, so the delayed work copies it into a
     * local first.
     */
    String easeUiID;
    /**
     * Created with the constructing thread's looper, so the adapter must be built on a thread that
     * has one, normally the main thread; the delayed add-friend requests run there.
     */
    Handler handler = new Handler();
    /**
     * Missing positions read as false, so rows start unchecked; states are keyed by position, not
     * by bid id, so they stay tied to positions if the list changes.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    public DemandBiddingDetailAdapter(Context context, List<DemandBiddingDetailBean> data, OnConClickListener listener ,OnCheckedListener checkedListener) {
        super(context);
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.checkedListener=checkedListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_demand_bidding, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so the click listeners below act on this row's record.
        final DemandBiddingDetailBean item = data.get(position);
        if (!item.getImg().equals("")) {
            if (item.getImg().contains("http://media-host.example")) {
                Glide.with(context).load(item.getImg()).error(R.mipmap.icon_loadimage).into(holder.icon);
            } else {
                Glide.with(context).load("http://media-host.example" + item.getImg()).error(R.mipmap.icon_loadimage).into(holder.icon);
            }
        } else {
            // Clearing removes any image a recycled row still shows and cancels its pending load.
            Glide.clear(holder.icon);
        }
        if (!item.getHeader().equals("")) {
            if (item.getHeader().contains("http://media-host.example")) {
                Glide.with(context).load(item.getHeader()).error(R.mipmap.icon_loadimage).into(holder.header);
            } else {
                Glide.with(context).load("http://media-host.example" + item.getHeader()).error(R.mipmap.icon_loadimage).into(holder.header);
            }
        } else {
            Glide.clear(holder.header);
        }
        if (!item.getTitle().equals("")) {
            holder.title.setText(item.getTitle());
        } else {
            // Empty fields write an empty string explicitly so a recycled row does not keep the
            // previous row's text.
            holder.title.setText("");
        }
        if (!item.getName().equals("")) {
            holder.name.setText(item.getName());
        } else {
            holder.name.setText("");
        }
        if (!item.getMoney().equals("")) {
            holder.money.setText(item.getMoney() + "元");
        } else {
            holder.money.setText("");
        }

        if (!item.getOffer().equals("")) {
            holder.offer.setText("报价：" + item.getOffer() + "元");
        } else {
            holder.offer.setText("");
        }

        if (!item.getDetail().equals("")) {
            // Only literal "<p>" and "</p>" are removed; other markup stays in the text. An empty
            // detail shows placeholder text.
            if (item.getDetail().contains("<p>")||item.getDetail().contains("</p>")){
                holder.order_detail.setText(item.getDetail().replace("<p>","").replace("</p>",""));
            }else {
                holder.order_detail.setText(item.getDetail());
            }
        } else {
            holder.order_detail.setText("暂无数据");
        }

        // The niukou text and its image are only written when non-empty; otherwise the views keep
        // whatever they held.
        if (!item.getNiukou().equals("")) {
            holder.item_level.setText(item.getNiukou());
        }

        if (!item.getLevel_img().equals("")) {
            if (item.getLevel_img().contains("http://media-host.example")) {
                Glide.with(context).load(item.getLevel_img()).error(R.mipmap.icon_loadimage).into(holder.niukou);
            } else {
                Glide.with(context).load("http://media-host.example" + item.getLevel_img()).error(R.mipmap.icon_loadimage).into(holder.niukou);
            }
        }
        // The listener is removed before restoring the checked state; otherwise setChecked would
        // fire the previous binding's listener and record the state under that row's position.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkedStates.get(position));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  // The state is stored before notifying, and the host receives the position plus
                  // the bid id of the record at that position.
                  checkedStates.put(position, isChecked);
                  if(isChecked){
                      checkedListener.onCheckedListener(position,data.get(position).getBidId());
                  }else {
                      checkedListener.onUnCheckedListener(position,data.get(position).getBidId());
                  }
            }
        });
        // A true flag hides the detail layout and shows a down arrow with the show-details label;
        // false shows the layout with an up arrow and the hide label.
        final boolean visible = item.isVisible();
        if (visible) {
            holder.layout.setVisibility(View.GONE);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_bidding_bottom);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.show_detail.setCompoundDrawables(null, null, drawable, null);
            holder.show_detail.setText("显示详情");
        } else {
            holder.layout.setVisibility(View.VISIBLE);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_bidding_top);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.show_detail.setCompoundDrawables(null, null, drawable, null);
            holder.show_detail.setText("隐藏详情");
        }
        holder.show_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not flip the flag itself; the host gets the current flag and
                // must update the record and refresh for the row to change.
                listener.onConfirmClickListener(position, visible);
            }
        });

        holder.chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the row's user id with the cached "userId" parsed as an int; a missing
                // or non-numeric cached value makes parseInt throw NumberFormatException.
                if (item.getUserId() != Integer.parseInt(ACache.get(context).getAsString("userId"))) {
                    easeUiID = item.getUserId() + "";
                    final String friendId = easeUiID;
                    // The add-friend request is sent 5000 ms after the click, while the chat
                    // screen opens at once with the other user's id as the "userId" extra.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addFriend(friendId,ACache.get(context).getAsString("userId"));
                        }
                    }, 5 * 1000);
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("userId", easeUiID);
                    context.startActivity(intent);
                } else {
                    // Trying to chat with oneself only builds a prompt whose yes button dismisses
                    // it.
                    final PromptDialog dialog = new PromptDialog(context, "亲！您不能和自己聊天哦！");
                    dialog.setTvYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dialogDismiss();
                        }
                    });
                }
            }
        });

        holder.shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopDetailActivity.class);
                // The record id travels as a string extra named "id".
                intent.putExtra("id", item.getId() + "");
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    /**
     * 添加好友方法
     *
     * @param easeUiID
     * @param userID
     */
    private void addFriend(String easeUiID, String userID) {
        // Sends a GET to the add-friend endpoint with the current user first and the friend
        // second, plus the cached token as a query parameter; success and error results are only
        // logged. Callers pass the friend as easeUiID and the current user as userID.
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://media-host.example/index.php/api/im/add-friend/" + userID + "/" + easeUiID + "?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        Debug.e("------addFriend------" + resultData);
                    }

                    @Override
                    public void onApiError(String errors) {
                        Debug.e("-------errors------" + errors);
                    }
                }
        );
    }


    class ViewHolder {

        CircleImageView header;

        ImageView icon;

        ImageView shop;

        ImageView chat;

        TextView title;

        TextView name;

        ImageView niukou;

        TextView money;

        TextView show_detail;

        TextView offer;

        TextView order_detail;

        TextView item_level;

        LinearLayout layout;

        CheckBox checkBox;
        private ViewHolder(View view) {
            layout = (LinearLayout) getView(view, R.id.item_layout);
            checkBox= (CheckBox) getView(view, R.id.item_check);
            header = (CircleImageView) getView(view, R.id.item_header);
            icon = (ImageView) getView(view, R.id.item_icon);

            shop = (ImageView) getView(view, R.id.item_shop);
            chat = (ImageView) getView(view, R.id.item_chat);

            title = (TextView) getView(view, R.id.item_title);
            name = (TextView) getView(view, R.id.item_name);

            niukou = (ImageView) getView(view, R.id.item_niukou);

            money = (TextView) getView(view, R.id.item_money);
            show_detail = (TextView) getView(view, R.id.item_show_detail);
            offer = (TextView) getView(view, R.id.item_offer);
            order_detail = (TextView) getView(view, R.id.item_order_detail);

            item_level = (TextView) getView(view, R.id.item_level);
        }
    }

    /**
     * redux carries the row's isVisible value at bind time.
     */
    public interface OnConClickListener {
        void onConfirmClickListener(int position, boolean redux);
    }

    public interface OnCheckedListener{
       /**
        * id is the bid id of the record at that position.
        */
       void onCheckedListener(int position,int id);
       void onUnCheckedListener(int position,int id);
    }
}
