/*
 * Shows a full-screen two-column drop-down picker. The left list holds the categories passed in.
 * The right list holds an "all" row plus the children of the highlighted left row. init builds
 * both lists and loads the right column once, and show re-syncs the left highlight to the
 * committed row each time the window opens. Left taps reload the right column through
 * setRightData, which fetches children over HTTP unless the left id is "0", and a right tap can
 * commit the pair, report it to OnFilterListener and close the window.
 */
package com.melmenia.lykj_button.view.popwin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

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

public class FilterPopWin extends PopupWindow implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private Context context;

    private View mRootView;
    private View dropView;
    private ListView lvRight;

    /**
     * Shared with the caller; selection flags are written straight into its beans.
     */
    private List<FilterAreaLeftBean> leftData;
    /**
     * Rebuilt for each left row, with index 0 holding the "all" entry, so server rows start at
     * index 1.
     */
    private List<FilterAreaLeftBean> rightData = new ArrayList<>();

    private OnFilterListener listener;
    /**
     * Committed left index; it changes only when a right row is tapped.
     */
    private int lPos;
    /**
     * Committed right index into rightData, where 0 is the "all" row; only the constructor and
     * setrPos change it.
     */
    private int rPos;
    /**
     * Left row currently highlighted, whose children fill the right list. It starts at 0, so the
     * first show with a non-zero lPos reloads the right column for lPos.
     */
    private int curLPos;
    /**
     * Left index whose right list opens with rPos marked; the right lists of other left rows open
     * with nothing marked.
     */
    private int firstLPos;
    /**
     * Bumped on every setRightData call so an HTTP reply can tell whether a newer load has started
     * since.
     */
    private int rightRequest;

    private FilterLeftAdapter leftAdapter;
    private FilterRightAdapter rightAdapter;

    /**
     * init runs at the end, so every field it reads must already be set.
     */
    public FilterPopWin(Context context, View dropView,
                        List<FilterAreaLeftBean> leftData, int lPos, int rPos) {
        this.context = context;
        this.dropView = dropView;
        this.leftData = leftData;
        this.lPos = lPos;
        this.rPos = rPos;
        this.firstLPos = lPos;
        init();
    }

    public void setListener(OnFilterListener listener) {
        this.listener = listener;
    }

    public void setrPos(int rPos) {
        this.rPos = rPos;
    }

    public void setFirstLPos(int firstLPos) {
        this.firstLPos = firstLPos;
    }

    private void init() {
        mRootView = LayoutInflater.from(context).inflate(
                R.layout.pop_win_filter_area, null);
        ListView lvLeft = (ListView) mRootView.findViewById(R.id.lv_left);
        lvRight = (ListView) mRootView.findViewById(R.id.lv_right);

        lvLeft.setOnItemClickListener(this);
        lvRight.setOnItemClickListener(this);
        mRootView.setOnClickListener(this);

        // Clears flags left in the shared beans so only lPos is highlighted. The right column is
        // loaded with pos -1, which no valid firstLPos matches, so no right row is marked by this
        // first load.
        if (leftAdapter == null && MyUtil.isNoEmpty(leftData)) {
            for (FilterAreaLeftBean bean : leftData) {
                bean.setSelect(false);
            }
            leftData.get(lPos).setSelect(true);
            leftAdapter = new FilterLeftAdapter(context, leftData);
            lvLeft.setAdapter(leftAdapter);
            setRightData(leftData.get(lPos).getId(), -1);
        }
        setTouchable(true);
        setFocusable(true);
        // A PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android releases.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setContentView(mRootView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Appends the children of the left row with this id to rightData and refreshes the right
     * adapter, creating it on first use. Callers clear rightData first. pos is the left index
     * being shown and decides whether the rPos row is marked.
     */
    private void setRightData(String id, final int pos) {
        final int request = ++rightRequest;
        // Id "0" has no children to fetch, so the column holds just the "all" row, marked only
        // when pos equals firstLPos.
        if (id.equals("0")) {
            if (firstLPos != pos) {
                rightData.add(new FilterAreaLeftBean("全部", "0", false));
            } else {
                rightData.add(new FilterAreaLeftBean("全部", "0", true));
            }
            if (rightAdapter == null) {
                rightAdapter = new FilterRightAdapter(context, rightData);
                lvRight.setAdapter(rightAdapter);
            } else {
                rightAdapter.notifyDataSetChanged();
            }
        } else {
            ApiHttp apiHttp = new ApiHttp(context);
            apiHttp.putUrl("id", id);
            // Rows in the reply are read as maps with "name" and "id" keys.
            apiHttp.getToList("http://catalog.example/index.php/api/api-category", "pop",
                    new ApiCallback() {
                        @Override
                        public void onSuccess(Object resultData) {
                            // Drops a reply that belongs to an earlier load, so a slow response
                            // cannot append another category's children after the user moved to a
                            // different row.
                            if (request != rightRequest) {
                                return;
                            }
                            List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                            rightData.add(new FilterAreaLeftBean("全部", "0",
                                    false));
                            for (int i = 0; i < data.size(); i++) {
                                // rPos counts the leading "all" row, so server row i sits at
                                // rightData index i + 1; for example, rPos 3 marks data row 2. In
                                // this branch the "all" row is never marked.
                                if (firstLPos == pos && rPos - 1 == i) {
                                    rightData.add(new FilterAreaLeftBean(data
                                            .get(i).get("name"), data.get(i)
                                            .get("id"), true));
                                } else {
                                    rightData.add(new FilterAreaLeftBean(data
                                            .get(i).get("name"), data.get(i)
                                            .get("id"), false));
                                }
                            }

                            if (rightAdapter == null) {
                                rightAdapter = new FilterRightAdapter(context,
                                        rightData);
                                lvRight.setAdapter(rightAdapter);
                            } else {
                                rightAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(String errors) {

                        }
                    });

        }
    }

    /**
     * Opens the window and, if a left row was browsed without choosing a right row, restores the
     * committed lPos and its right column.
     */
    public void show() {
        // Anchors below dropView, then calls showAtLocation at the content's screen position
        // shifted right by its width minus 20.
        showAsDropDown(dropView);
        int[] location = new int[2];
        mRootView.getLocationOnScreen(location);
        showAtLocation(mRootView, Gravity.NO_GRAVITY, location[0]
                + mRootView.getWidth() - 20, location[1]);

        if (leftAdapter != null && MyUtil.isNoEmpty(leftData)) {
            // The right column is reloaded only when it already has rows. It is reloaded with pos
            // = lPos, so the rPos row is marked again only if lPos is still firstLPos.
            if (curLPos != lPos) {
                for (FilterAreaLeftBean leftBean : leftData) {
                    leftBean.setSelect(false);
                }
                curLPos = lPos;
                leftData.get(lPos).setSelect(true);
                if (MyUtil.isNoEmpty(rightData)) {
                    rightData.clear();
                    setRightData(leftData.get(lPos).getId(), lPos);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener; the list's view id picks the column.
        switch (parent.getId()) {
            case R.id.lv_left:
                changeLeftBg(position);
                break;
            case R.id.lv_right:
                changeRight(position);
                break;
        }
    }

    /**
     * Tapping the row already browsed does nothing, so its children are not fetched again.
     */
    private void changeLeftBg(int pos) {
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

    /**
     * Runs when the browsed left row is not the committed one or a different right index is
     * tapped. It commits curLPos as lPos and marks the row. The listener is told and the window
     * closed only when the index differs from rPos, so the same index under a new left row updates
     * lPos and the marks but reports nothing.
     */
    private void changeRight(int pos) {
        if (lPos != curLPos || pos != rPos) {
            lPos = curLPos;
            for (FilterAreaLeftBean bean : rightData) {
                bean.setSelect(false);
            }
            rightData.get(pos).setSelect(true);
            rightAdapter.notifyDataSetChanged();

            if (listener != null && pos != rPos) {
                // The right index passed on counts the "all" row as 0.
                listener.onFilterSelect(leftData.get(lPos).getName(),
                        rightData.get(pos).getName(), lPos, pos, leftData
                                .get(lPos).getId(), rightData.get(pos).getId());
                dismiss();
            }
        }
    }

    /**
     * Clicks on the root view, outside both lists' items, close the window.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Receives the names, indices and ids of the chosen left and right rows.
     */
    public interface OnFilterListener {
        void onFilterSelect(String left, String right, int lPos, int rPos,
                            String lId, String rId);
    }

}
