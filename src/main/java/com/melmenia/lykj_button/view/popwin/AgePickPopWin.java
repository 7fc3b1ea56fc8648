/*
 * Inflates a layout holding one LoopView wheel and two buttons, and fills the wheel with the names
 * from the AgeBean list given to the Builder. The wheel's selected index is tracked in position. A
 * click on either button or on the root closes the window, and only the confirm button reports a
 * choice, looking up the id and name in the same list by that index. onDataLoad is called from the
 * constructor, before the window is shown.
 */
package com.melmenia.lykj_button.view.popwin;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.AgeBean;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.view.wheel.LoopScrollListener;
import ralnozo.apisdk.view.wheel.LoopView;

/**
 * One wheel of age ranges built through Builder; the listener gets the ranges once they are set, and the id
 * and title of the range chosen on confirm.
 */
public class AgePickPopWin extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private Button mBtnConfirm, mBtnCancel;
    private LoopView mLoopView;
    private View mRootView;
    /**
     * Index into mData of the wheel's current item; it stays 0 until the wheel reports a
     * selection, matching setInitPosition(0).
     */
    private int position;
    private OnPickedListener mListener;
    private List<AgeBean> mData;

    public AgePickPopWin(Builder builder) {
        mContext = builder.context;
        mListener = builder.listener;
        mData = builder.data;

        initView();
    }

    private void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.demand_pop_filter_layout, null);
        mBtnConfirm = mRootView.findViewById(R.id.btn_confirm);
        mBtnCancel = mRootView.findViewById(R.id.btn_cancel);
        mLoopView = mRootView.findViewById(R.id.picker1);
        mLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                position = item;
            }
        });
        List<String> names = new ArrayList<>();
        // Names keep the order of mData, so a wheel index is also an index into mData.
        for (AgeBean bean : mData) {
            names.add(bean.getName());
        }
        mLoopView.setDataList(names);
        mLoopView.setInitPosition(0);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        // A tap that lands on the root rather than on a child that handles it also reaches onClick
        // and dismisses the window.
        mRootView.setOnClickListener(this);
        setTouchable(true);
        setFocusable(true);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        if (mListener != null) {
            // Runs during construction, so the listener hears of the data before build returns.
            mListener.onDataLoad(mData);
        }
    }

    @Override
    public void onClick(View v) {
        // The emptiness check keeps get(position) off an empty list; every click, confirm or not,
        // then dismisses the window.
        if (v == mBtnConfirm && mListener != null && !mData.isEmpty()) {
            mListener.onPickCompleted(mData.get(position).getId(), mData.get(position).getName());
        }
        dismiss();
    }

    public void showPopWin(Activity activity) {
        if (null != activity) {
            // Anchored to the decor view at the bottom; with full-screen width and height, the
            // window covers the whole activity.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public static class Builder {
        private Context context;
        private OnPickedListener listener;
        /**
         * Defaults to an empty list, so building without data gives an empty wheel and a confirm
         * that reports nothing.
         */
        private List<AgeBean> data = new ArrayList<>();

        public Builder(Context val, OnPickedListener lis) {
            context = val;
            listener = lis;
        }

        public Builder data(List<AgeBean> val) {
            // The list is used as given, and its order becomes the wheel's order.
            data = val;
            return this;
        }

        public AgePickPopWin build() {
            return new AgePickPopWin(this);
        }
    }

    public interface OnPickedListener {
        void onPickCompleted(String id, String desc);

        void onDataLoad(List<AgeBean> mData);
    }
}
