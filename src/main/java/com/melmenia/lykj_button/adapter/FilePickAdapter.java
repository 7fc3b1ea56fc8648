/*
 * Shows a list of file names, each row with a delete control that reports its row position to a
 * listener supplied from outside. getView reuses recycled rows through the ViewHolder stored as
 * the view's tag. On every call it rebinds both the name and the click handler.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

public class FilePickAdapter extends MyBaseAdapter<String> {

    private OnFileDeleteListener listener;

    public FilePickAdapter(Context context, List<String> data) {
        super(context, data);
    }

    /**
     * Until this is called, taps on the delete control do nothing, because the click handler
     * checks for a listener first.
     */
    public void setListener(OnFileDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = inflate(R.layout.item_file_pick);
            holder = new ViewHolder(convertView);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        String item = getItem(position);
        holder.name.setText(item);
        // The handler is replaced on every bind so the captured position matches the row now
        // shown, not the item a recycled view held before.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onFileDeleteListener(position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView delete;

        /**
         * Tagging the view inside the holder is what lets the recycled branch of getView read the
         * holder back.
         */
        public ViewHolder(View v) {
            name = getView(v, R.id.item_file_name);
            delete = getView(v, R.id.item_file_delete);
            v.setTag(this);
        }
    }

    public interface OnFileDeleteListener {
        void onFileDeleteListener(int position);
    }
}
