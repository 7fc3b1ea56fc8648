/*
 * Shows a full-screen dropdown list of five fixed sort options, highlights the current one, and
 * reports a new pick to an OnSortListener. Each option's id differs from its row: rows 0 to 4
 * carry ids "0", "4", "3", "2" and "1". pos holds the highlighted row, with -1 meaning none. A
 * pick does not change pos, so the caller updates it through setPos.
 */
package com.melmenia.lykj_button.view.popwin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.SortAdapter;
import com.melmenia.lykj_button.bean.FilterAreaLeftBean;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.util.MyUtil;

/**
 * 排序选择
 */
public class SortPopWin extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {
    private View dropView;
    private View mRootView;
    private Context context;
    /**
     * Must be -1 or a row index from 0 to 4, because show() indexes the list with it.
     */
    private int pos = -1;
    private OnSortListener listener;
    private SortAdapter adapter;
    private List<FilterAreaLeftBean> list;

    public SortPopWin(Context context, View dropView, int pos) {
        this.context = context;
        this.dropView = dropView;
        this.pos = pos;

        init();
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setListener(OnSortListener listener) {
        this.listener = listener;
    }

    private void init() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.pop_win_sort, null);
        ListView listView = (ListView) mRootView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        mRootView.setOnClickListener(this);

        // list is still null when the constructor calls init, so this branch builds the five
        // options.
        if (MyUtil.isEmpty(list)) {
            list = new ArrayList<>();
            list.add(new FilterAreaLeftBean("智能排序", "0", false));
            list.add(new FilterAreaLeftBean("人气最高", "4", false));
            list.add(new FilterAreaLeftBean("人气最低", "3", false));
            list.add(new FilterAreaLeftBean("时间最新", "2", false));
            list.add(new FilterAreaLeftBean("时间最早", "1", false));
        }

        if (adapter == null) {
            adapter = new SortAdapter(context, list);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 显示popWindow
     */
    public void show() {
        showAsDropDown(dropView);
        int[] location = new int[2];
        mRootView.getLocationOnScreen(location);
        showAtLocation(mRootView, Gravity.NO_GRAVITY, location[0] + mRootView.getWidth() - 20, location[1]);

        // Highlights the caller's pos each time the window is shown.
        if (pos != -1 && adapter != null) {
            for (FilterAreaLeftBean bean : list) {
                bean.setSelect(false);
            }
            list.get(pos).setSelect(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click on the highlighted row, or any click without a listener, leaves the window open
        // and reports nothing.
        if (pos != position && listener != null && MyUtil.isNoEmpty(list)) {
            // Tapping row 1 reports "人气最高" with id "4" and position 1.
            listener.onSortSelect(list.get(position).getName(), list.get(position).getId(), position);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // A click that reaches the root view closes the window without reporting.
        dismiss();
    }

    public interface OnSortListener {
        void onSortSelect(String name, String id, int position);
    }
}
