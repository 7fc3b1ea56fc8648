/*
 * Shows a full-screen dropdown with two linked lists: picking a left row loads that area's
 * sub-areas into the right list, and picking a right row commits the pair and reports it to an
 * OnFilterListener. The right list is rebuilt in one of two ways: locally when the left id is "0",
 * or from an ApiHttp request whose stale responses are dropped by a request counter. lPos and rPos
 * hold the committed pair, and curLPos holds the left row currently highlighted. firstLPos is the
 * left row whose right list should mark rPos. show() moves the highlight back to lPos when
 * browsing has left it elsewhere.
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
import android.widget.Toast;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.FilterLeftAdapter;
import com.melmenia.lykj_button.adapter.FilterRightAdapter;
import com.melmenia.lykj_button.bean.FilterAreaLeftBean;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralnozo.apisdk.util.MyUtil;

/**
 * 两级区域筛选
 */
public class PickAreaPopWin extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {
    private View dropView;
    private View mRootView;
    private ListView lvRight;
    private Context context;
    /**
     * Left position of the last committed pick; it moves to curLPos only in changeRight.
     */
    private int lPos;
    /**
     * Committed right position, counting the leading "全部" row as 0; it changes only through
     * setrPos.
     */
    private int rPos;
    /**
     * Left row highlighted while browsing; it starts at 0, so the first show() reloads only when
     * lPos is not 0.
     */
    private int curLPos;
    /**
     * Right rows are marked as selected only when the right list is loaded with a pos equal to
     * this value.
     */
    private int firstLPos;
    private OnFilterListener listener;
    private FilterLeftAdapter leftAdapter;
    private FilterRightAdapter rightAdapter;
    private List<FilterAreaLeftBean> leftData;
    private List<FilterAreaLeftBean> rightData = new ArrayList<>();
    /**
     * Incremented on every right-list load; an async response is applied only if no later load has
     * started since its request.
     */
    private int rightRequest;

    public PickAreaPopWin(Context context, View dropView, List<FilterAreaLeftBean> leftData, int lPos, int rPos) {
        this.context = context;
        this.dropView = dropView;
        this.leftData = leftData;
        this.lPos = lPos;
        this.rPos = rPos;

        // Starts as the initial left row, so the initial rPos can be marked once that row's list
        // is loaded with a matching pos.
        this.firstLPos = lPos;

        init();
    }

    public void setListener(OnFilterListener listener) {
        this.listener = listener;
    }

    /**
     * changeRight never updates rPos, so callers set it after a pick for a later reload of that
     * left row to mark it.
     */
    public void setrPos(int rPos) {
        this.rPos = rPos;
    }

    public void setFirstLPos(int firstLPos) {
        this.firstLPos = firstLPos;
    }

    private void init() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.pop_win_filter_area, null);
        ListView lvLeft = (ListView) mRootView.findViewById(R.id.lv_left);
        lvRight = (ListView) mRootView.findViewById(R.id.lv_right);

        lvLeft.setOnItemClickListener(this);
        lvRight.setOnItemClickListener(this);

        mRootView.setOnClickListener(this);

        //数据准备
        if (leftAdapter == null && MyUtil.isNoEmpty(leftData)) {
            for (FilterAreaLeftBean bean : leftData) {
                bean.setSelect(false);
            }
            // lPos must be a valid index of leftData; this marks the initially committed left row.
            leftData.get(lPos).setSelect(true);

            leftAdapter = new FilterLeftAdapter(context, leftData);
            lvLeft.setAdapter(leftAdapter);

            // -1 never equals firstLPos here, because lPos already indexed leftData, so the first
            // right list comes up with no row marked.
            setRightData(leftData.get(lPos).getId(), -1);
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
     * Appends to rightData rather than replacing it, so callers clear it first; the call from init
     * relies on it starting empty.
     */
    private void setRightData(String id, final int pos) {
        // Taking a new request number also invalidates any fetch still pending for an earlier left
        // row, including when the synchronous "0" branch runs.
        final int request = ++rightRequest;

        // Id "0" gets a single "全部" row without a network call, marked only when pos equals
        // firstLPos.
        if (id.equals("0")) {
            if (firstLPos != pos) {
                rightData.add(new FilterAreaLeftBean("全部", "0", false));
            } else {
                rightData.add(new FilterAreaLeftBean("全部", "0", true));
            }

            // The adapter wraps rightData itself, so later loads only refill that list and notify
            // it.
            if (rightAdapter == null) {
                rightAdapter = new FilterRightAdapter(context, rightData);
                lvRight.setAdapter(rightAdapter);
            } else {
                rightAdapter.notifyDataSetChanged();
            }
        } else {
            ApiHttp apiHttp = new ApiHttp(context);
            apiHttp.putUrl("id", id);
            apiHttp.getToList("http://server.example/index.php/api/api-address", "pop5", new ApiCallback() {
                @Override
                public void onSuccess(Object resultData) {
                    // Drops a response that arrives after the user has moved to another left row.
                    if (request != rightRequest) {
                        return;
                    }
                    // Each row is a map read through its "name" and "id" keys.
                    List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;

                    // The "全部" row sits at index 0, which shifts each server row i to list
                    // position i + 1.
                    rightData.add(new FilterAreaLeftBean("全部", "0", false));

                    for (int i = 0; i < data.size(); i++) {
                        // Hence the rPos - 1 test: with rPos 3, server row 2 is marked, which
                        // shows at list position 3, but only when this load is for firstLPos.
                        if (firstLPos == pos && rPos - 1 == i) {
                            rightData.add(new FilterAreaLeftBean(data.get(i).get("name"), data.get(i).get("id"), true));
                        } else {
                            rightData.add(new FilterAreaLeftBean(data.get(i).get("name"), data.get(i).get("id"), false));
                        }
                    }

                    if (rightAdapter == null) {
                        rightAdapter = new FilterRightAdapter(context, rightData);
                        lvRight.setAdapter(rightAdapter);
                    } else {
                        rightAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(String errors) {
                    // Without the areas, the list still offers "全部".
                    if (request == rightRequest) {
                        onSuccess(new ArrayList<HashMap<String, String>>());
                        Toast.makeText(context, errors, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 显示popWindow
     */
    public void show() {
        showAsDropDown(dropView);
        int[] location = new int[2];
        mRootView.getLocationOnScreen(location);
        showAtLocation(mRootView, Gravity.NO_GRAVITY, location[0] + mRootView.getWidth() - 20, location[1]);

        // If the user browsed to another left row and closed without picking, move the highlight
        // back to lPos. Then reload its right list with pos lPos, so rPos is marked again when
        // lPos equals firstLPos.
        if (leftAdapter != null && MyUtil.isNoEmpty(leftData) && curLPos != lPos) {
            for (FilterAreaLeftBean leftBean : leftData) {
                leftBean.setSelect(false);
            }
            curLPos = lPos;
            leftData.get(lPos).setSelect(true);

            // Reloads only when the right list already has rows, and clears it first because
            // setRightData appends.
            if (MyUtil.isNoEmpty(rightData)) {
                rightData.clear();
                setRightData(leftData.get(lPos).getId(), lPos);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this handler; the list's view id tells them apart.
        switch (parent.getId()) {
            case R.id.lv_left:
                changeLeftBg(position);
                break;
            case R.id.lv_right:
                changeRight(position);
                break;
        }
    }

    private void changeLeftBg(int pos) {
        // A click on the row already highlighted does nothing, so its right list is not fetched
        // again.
        if (curLPos != pos) {
            for (FilterAreaLeftBean bean : leftData) {
                bean.setSelect(false);
            }
            leftData.get(pos).setSelect(true);
            leftAdapter.notifyDataSetChanged();

            if (MyUtil.isNoEmpty(rightData)) {
                rightData.clear();
            }
            setRightData(leftData.get(pos).getId(), pos);

            curLPos = pos;
        }
    }

    private void changeRight(int pos) {
        // Picking the committed pair again, while the committed left row is highlighted, is
        // ignored and leaves the window open.
        if (!(lPos == curLPos && pos == rPos)) {
            // The browsed left row becomes the committed one.
            lPos = curLPos;

            for (FilterAreaLeftBean bean : rightData) {
                bean.setSelect(false);
            }
            rightData.get(pos).setSelect(true);
            rightAdapter.notifyDataSetChanged();

            // Without a listener the row is marked but the window stays open.
            if (listener != null) {
                listener.onFilterSelect(
                        leftData.get(lPos).getName(),
                        rightData.get(pos).getName(),
                        lPos, pos,
                        leftData.get(lPos).getId(),
                        rightData.get(pos).getId());

                dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click that reaches the root view closes the window without reporting a pick.
        dismiss();
    }

    /**
     * rightPos counts the "全部" row as 0, matching how rPos is read.
     */
    public interface OnFilterListener {
        void onFilterSelect(String leftName, String rightName,
                            int leftPos, int rightPos, String leftId, String rightId);
    }
}
