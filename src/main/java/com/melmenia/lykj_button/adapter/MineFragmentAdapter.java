/*
 * Fills a grid of entries on the mine screen. Each cell shows an image and a title from a
 * MineFragmentBean and, depending on the type given at construction and on the cell position, a
 * count badge. getView reuses rows through a ViewHolder kept in the view tag, then picks one
 * counter from the bean's count list: entry 0 for type 1, entry 1 for type 2, none for type 3. A
 * zero count hides the badge and a non-zero count is shown as text.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.MineFragmentBean;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;
import ralnozo.apisdk.base.core.Debug;

public class MineFragmentAdapter extends BaseAdapter {
    private Context context;
    private List<MineFragmentBean> data;
    /**
     * Shared by every getView call and overwritten on each one, so it only points at the row
     * currently being bound.
     */
    ViewHolder holder;
    /**
     * Chooses which count entry drives the badges; values other than 1, 2 or 3 leave every badge
     * hidden through the default GONE set before the branches.
     */
    private int type;


    /**
     * The list reference is stored as given, so later changes to the caller's list show up here
     * after the adapter is refreshed.
     */
    public MineFragmentAdapter(Context context, List<MineFragmentBean> data, int type) {
        super(context);
        this.context = context;
        this.data = data;
        this.type = type;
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
        // The item id is just the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate and look up the three child views only for a new row; recycled rows get the same
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_gridview, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.textView = (TextView) convertView.findViewById(R.id.type);
            holder.num = (TextView) convertView.findViewById(R.id.msg_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getImage supplies a drawable resource id, not a URL.
        holder.imageView.setImageResource(data.get(position).getImage());
        holder.textView.setText(data.get(position).getTitle());

        // A null or empty count list hides the badge for every type, so the get(0) and get(1)
        // calls below are never reached in that case.
        if (data.get(position).getNum() == null || data.get(position).getNum().size() == 0) {
            holder.num.setVisibility(View.GONE);
        } else {
            // Type 1 reads its counts from getNum().get(0), so the list needs at least one entry.
            // Positions other than 0-3 and 5 keep the badge hidden.
            holder.num.setVisibility(View.GONE);
            // Each position maps to one counter. For example, with type 1 at position 1 and
            // getNum().get(0).getPay_num() equal to 3, the badge becomes visible with the text
            // "3"; with a value of 0 it stays hidden.
            if (type == 1) {
                if (position == 0) {
                    if (data.get(position).getNum().get(0).getPrepare_num() != 0) {
                        holder.num.setVisibility(View.VISIBLE);
                        holder.num.setText(data.get(position).getNum().get(0).getPrepare_num() + "");
                    } else {
                        holder.num.setVisibility(View.GONE);
                    }
                } else if (position == 1) {
                    if (data.get(position).getNum().get(0).getPay_num() != 0) {
                        holder.num.setVisibility(View.VISIBLE);
                        holder.num.setText(data.get(position).getNum().get(0).getPay_num() + "");
                    } else {
                        holder.num.setVisibility(View.GONE);
                    }
                } else if (position == 2) {
                    if (data.get(position).getNum().get(0).getService_num() != 0) {
                        holder.num.setVisibility(View.VISIBLE);
                        holder.num.setText(data.get(position).getNum().get(0).getService_num() + "");
                    } else {
                        holder.num.setVisibility(View.GONE);
                    }
                } else if (position == 3) {
                    if (data.get(position).getNum().get(0).getAccept_num() != 0) {
                        holder.num.setVisibility(View.VISIBLE);
                        holder.num.setText(data.get(position).getNum().get(0).getAccept_num() + "");
                    } else {
                        holder.num.setVisibility(View.GONE);
                    }
                } else if (position == 5) {
                    if (data.get(position).getNum().get(0).getNegotiate_num() != 0) {
                        holder.num.setVisibility(View.VISIBLE);
                        holder.num.setText(data.get(position).getNum().get(0).getNegotiate_num() + "");
                    } else {
                        holder.num.setVisibility(View.GONE);
                    }
                }
            } else if (type == 2) {
                // Type 2 reads entry 1, so the count list needs at least two entries. The
                // negotiate count sits at position 7 instead of 5, and positions 4 to 6 keep the
                // badge hidden.
                if (position == 0) {
                    if (data.get(position).getNum().get(1).getPrepare_num() != 0) {
                        // Logs the prepare count through Debug before showing it.
                        Debug.e("----getPrepare_num-------"+data.get(position).getNum().get(1).getPrepare_num());
                        holder.num.setVisibility(View.VISIBLE);
                        holder.num.setText(data.get(position).getNum().get(1).getPrepare_num() + "");
                    } else {
                        holder.num.setVisibility(View.GONE);
                    }
                } else if (position == 1) {
                    if (data.get(position).getNum().get(1).getPay_num() != 0) {
                        Debug.e("----getPay_num-------"+data.get(position).getNum().get(1).getPay_num() );
                        holder.num.setVisibility(View.VISIBLE);
                        holder.num.setText(data.get(position).getNum().get(1).getPay_num() + "");
                    } else {
                        holder.num.setVisibility(View.GONE);
                    }
                } else if (position == 2) {
                    if (data.get(position).getNum().get(1).getService_num() != 0) {
                        holder.num.setVisibility(View.VISIBLE);
                        holder.num.setText(data.get(position).getNum().get(1).getService_num() + "");
                    } else {
                        holder.num.setVisibility(View.GONE);
                    }
                } else if (position == 3) {
                    if (data.get(position).getNum().get(1).getAccept_num() != 0) {
                        holder.num.setVisibility(View.VISIBLE);
                        holder.num.setText(data.get(position).getNum().get(1).getAccept_num() + "");
                    } else {
                        holder.num.setVisibility(View.GONE);
                    }
                } else if (position == 7) {
                    if (data.get(position).getNum().get(1).getNegotiate_num() != 0) {
                        holder.num.setVisibility(View.VISIBLE);
                        holder.num.setText(data.get(position).getNum().get(1).getNegotiate_num() + "");
                    } else {
                        holder.num.setVisibility(View.GONE);
                    }
                }
            } else if (type == 3) {
                // Type 3 never shows a badge, even when counts are present.
                holder.num.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the image, title and badge views of one grid cell.
     */
    class ViewHolder {
        ImageView imageView;
        TextView textView;
        TextView num;
    }
}
