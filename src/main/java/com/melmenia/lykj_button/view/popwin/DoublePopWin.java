/*
 * A full-screen popup with two wheel pickers filled from two string lists given to its Builder,
 * each starting on its first entry. The constructor builds the view at once and throws if the city
 * list is null or empty. A tap on the backdrop or on cancel slides the picker container down, then
 * notifies an optional callback and closes the window. The confirm button and both wheels are
 * public, so the caller attaches its own confirm handling and reads the chosen entries from them.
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

import java.util.List;

import ralnozo.apisdk.view.wheel.LoopView;

public class DoublePopWin extends PopupWindow implements View.OnClickListener {

    private Context context;
    /**
     * provData fills this first wheel and cityData the second.
     */
    public LoopView mPickProvView;
    public LoopView mPickCityView;
    private View mRootView;
    private View mPickerContainerV;  //Picker的容器View
    /**
     * Public so the caller can attach its own confirm handling; this class registers clicks only
     * on cancel and the root.
     */
    public Button mBtnConfirm;
    private Button mBtnCancel;
    private List<String> provData;
    private List<String> cityData;
    private OnPopWindowDismiss onPopWindowDismiss;

    public void setOnPopWindowDismiss(OnPopWindowDismiss onPopWindowDismiss) {
        this.onPopWindowDismiss = onPopWindowDismiss;
    }

    /**
     * The view is built immediately, so both lists must be set on the builder before build().
     */
    public DoublePopWin(Builder builder) {
        context = builder.context;
        provData = builder.provData;
        cityData = builder.cityData;
        initView();
    }

    private void initView() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.demand_pick_pop_layout, null);
        mBtnCancel = (Button) mRootView.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) mRootView.findViewById(R.id.btn_confirm);
        mPickProvView = (LoopView) mRootView.findViewById(R.id.picker1);
        mPickCityView = (LoopView) mRootView.findViewById(R.id.picker2);
        mPickerContainerV = mRootView.findViewById(R.id.container_picker);

        mBtnCancel.setOnClickListener(this);
        // The root spans the full window, so a tap on it closes the popup.
        mRootView.setOnClickListener(this);

        initProvView();
        initCityView();
        setTouchable(true);
        setFocusable(true);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Throws IllegalArgumentException for a null or empty city list, which makes the constructor
     * and build() fail.
     */
    private void initCityView() {
        if (cityData==null||cityData.size() == 0){
            throw new IllegalArgumentException("数组不能为空");
        }
        mPickCityView.setDataList(cityData);
        mPickCityView.setInitPosition(0);
    }

    private void initProvView() {
        if (provData==null||provData.size() == 0){
            new IllegalArgumentException("数组不能为空");
        }
        // Loads the first list into the first wheel and starts it at position 0.
        mPickProvView.setDataList(provData);
        mPickProvView.setInitPosition(0);
    }


    @Override
    public void onClick(View v) {
        if (v == mRootView || v == mBtnCancel) {
            dismissPopWin();
        }
    }

    //显示PopWin 动画效果
    public void showPopWin(Activity activity) {
        // A null activity leaves the popup hidden; otherwise it is anchored to the bottom of the
        // activity's decor view, and the container slides up over 400 ms from one own height
        // below.
        if (activity != null) {
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());

            mPickerContainerV.startAnimation(trans);
        }
    }
    /**退出动画 并且dimiss*/
    public void dismissPopWin(){
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(null != onPopWindowDismiss){
                    onPopWindowDismiss.onPopWindowDismiss();
                }
                dismiss();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mPickerContainerV.startAnimation(trans);
    }
    /**
     * Stores the context and the two list references for the constructor to read.
     */
    public static class Builder {

        private Context context;
        private List<String> provData;
        private List<String> cityData;

        public Builder(Context context) {
            this.context = context;
        }

        public DoublePopWin.Builder provData(List<String> provData) {
            this.provData = provData;
            return this;
        }
        public DoublePopWin.Builder cityData(List<String> cityData) {
            this.cityData = cityData;
            return this;
        }
        public DoublePopWin build() {
            return new DoublePopWin(this);
        }
    }
}
