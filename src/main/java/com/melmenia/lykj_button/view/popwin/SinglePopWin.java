/*
 * Shows a bottom-sheet with one wheel of strings and reports the chosen index and label to an
 * OnPickedListener when confirm is pressed. Instances come from Builder, which takes the context
 * and listener up front plus an optional data list. With no data, the wheel falls back to five
 * fixed sort labels. The wheel's scroll listener keeps position current. Each way of closing goes
 * through dismissPopWin, whose slide-out fires both dismissal callbacks before the window is
 * removed.
 */
package com.melmenia.lykj_button.view.popwin;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melmenia.lykj_button.R;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.wheel.LoopScrollListener;
import ralnozo.apisdk.view.wheel.LoopView;

public class SinglePopWin extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private Button mBtnConfirm, mBtnCancel;
    private LoopView mLoopView;
    private View mRootView;
    /**
     * Index last reported by the wheel; it starts at 0 to match the wheel's initial position.
     */
    private int position;
    private View mPickerContainerV;
    private OnPickedListener mListener;
    private List<String> mData;
    /**
     * Separate from OnPickedListener.onPopWindowDismiss; both run when the slide-out ends.
     */
    private OnPopWindowDismiss onPopWindowDismiss;

    public void setOnPopWindowDismiss(OnPopWindowDismiss onPopWindowDismiss) {
        this.onPopWindowDismiss = onPopWindowDismiss;
    }

    public SinglePopWin(Builder builder) {
        mContext = builder.context;
        mListener = builder.listener;
        mData = builder.data;

        initView();
    }

    private void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.demand_pop_filter_layout, null);
        mBtnConfirm = (Button) mRootView.findViewById(R.id.btn_confirm);
        mBtnCancel = (Button) mRootView.findViewById(R.id.btn_cancel);
        mLoopView = (LoopView) mRootView.findViewById(R.id.picker1);
        mPickerContainerV = mRootView.findViewById(R.id.container_picker);
        // Registered before initLoopView, so position follows the wheel from the start.
        mLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                position = item;
            }
        });
        initLoopView();
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mRootView.setOnClickListener(this);
        setTouchable(true);
        setFocusable(true);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initLoopView() {
        // Missing or empty data is replaced with the default labels, so the confirm lookup has
        // rows to index.
        if (MyUtil.isEmpty(mData)){
            mData = new ArrayList<>();
            mData.add("智能排序");
            mData.add("时间最早");
            mData.add("时间最新");
            mData.add("人气最低");
            mData.add("人气最高");
        }
        mLoopView.setDataList(mData);
        mLoopView.setInitPosition(0);
    }

    @Override
    public void onClick(View v) {
        if (v == mRootView || v == mBtnCancel) {
            dismissPopWin();
        } else if (v == mBtnConfirm) {
            if (mListener != null) {
                // position indexes mData directly; with the defaults, position 2 reports "时间最新".
                mListener.onPickCompleted(position, mData.get(position));
            }
            // Confirm closes the window even without a listener, and the dismissal callbacks
            // follow the pick callback.
            dismissPopWin();
        }
    }

    public void showPopWin(Activity activity) {
        if (null != activity) {
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            mPickerContainerV.startAnimation(trans);
        }
    }

    public void dismissPopWin() {
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after a confirm as well as after a cancel or a background tap.
                if (mListener != null) {
                    mListener.onPopWindowDismiss();
                }
                if (onPopWindowDismiss != null) {
                    onPopWindowDismiss.onPopWindowDismiss();
                }
                dismiss();
            }
        });
        mPickerContainerV.startAnimation(trans);
    }

    /**
     * Collects the constructor arguments; data left unset falls back to the defaults in
     * initLoopView.
     */
    public static class Builder {
        private Context context;
        private OnPickedListener listener;
        private List<String> data;

        public Builder(Context val, OnPickedListener lis) {
            context = val;
            listener = lis;
        }

        public Builder data(List<String> val) {
            data = val;
            return this;
        }

        public SinglePopWin build() {
            return new SinglePopWin(this);
        }

    }

    public interface OnPickedListener {
        /**
         * time receives the picked label from the data list.
         */
        void onPickCompleted(int position, String time);

        /**
         * Optional hook whose default does nothing.
         */
        default void onPopWindowDismiss() {
        }
    }
}
