/*
 * Presents a bottom sheet with two groups of text tags, remembers the last tag tapped in each
 * group and hands both indices to a listener on confirm. A Builder gathers the context, the owning
 * activity and the two label lists. The constructor inflates the layout, titles the two groups and
 * attaches a tag adapter to each. showPopWin anchors the window to the activity's decor view and
 * slides the inner container up from below, while dismissPopWin slides it back down and closes the
 * window only when that animation ends. Both indices start at -1 and are reset only at
 * construction, so they persist across later show calls on the same instance.
 */
package com.melmenia.lykj_button.view.popwin;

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
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ui.activity.plus.TrainActivity;

import java.util.List;

import ralnozo.apisdk.view.tag.FlowLayout;
import ralnozo.apisdk.view.tag.TagAdapter;
import ralnozo.apisdk.view.tag.TagFlowLayout;

public class TrainFilterPopWin extends PopupWindow implements View.OnClickListener, TagFlowLayout.OnTagClickListener {
    private View mRootView;
    private View mContainerView;
    private TextView mTagTvSex;
    private TextView mTagTvAge;
    private TagFlowLayout mTagSex;
    private TagFlowLayout mTagAge;
    private Button mBtnConfirm;
    private Button mBtnCance;


    private Context mContext;
    private TrainActivity mActivity;
    private OnTagCheckedListener listener;
    private List<String> mTagSexList;
    private List<String> mTagAgeList;
    /**
     * Index of the last tapped tag in the second group, or -1 while none has been tapped.
     */
    private int agePos;
    /**
     * Index of the last tapped tag in the first group, or -1 while none has been tapped.
     */
    private int sexPos;

    public void setOnPopWindowDismiss(OnPopWindowDismiss onPopWindowDismiss) {
        this.onPopWindowDismiss = onPopWindowDismiss;
    }

    private OnPopWindowDismiss onPopWindowDismiss;
    public TrainFilterPopWin(Builder builder) {
        mContext=builder.mContext;
        mActivity=builder.mActivity;
        mTagSexList=builder.mTagSexList;
        mTagAgeList=builder.mTagAgeList;
        initView();
    }

    /**
     * 初始化view
     */
    private void initView(){
       // findView must run first because showChecked writes into the header views and tag layouts
       // that it looks up.
       findView();
        showChecked("课程分类","阶段分类",mTagSexList,mTagAgeList);
        setTouchable(true);
        setFocusable(true);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 绑定逻辑视图
     */
    private void findView() {
        mRootView= LayoutInflater.from(mContext).inflate(R.layout.hall_train_filter,null);
        mContainerView = mRootView.findViewById(R.id.container_view);
        mTagTvSex= (TextView) mRootView.findViewById(R.id.tag_tv_sex);
        mTagTvAge= (TextView) mRootView.findViewById(R.id.tag_tv_age);
        mTagSex= (TagFlowLayout) mRootView.findViewById(R.id.tag_sex);
        mTagAge= (TagFlowLayout) mRootView.findViewById(R.id.tag_age);
        mBtnConfirm= (Button) mRootView.findViewById(R.id.tag_btn_confirm);
        mBtnCance= (Button) mRootView.findViewById(R.id.tag_btn_cancel);

        mRootView.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnCance.setOnClickListener(this);
        mTagSex.setOnTagClickListener(this);
        mTagAge.setOnTagClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps on the area around the content land on the root view and start the slide-out
        // animation.
        if (v == mRootView) {
            dismissPopWin();
        }
        switch (v.getId()){
            case R.id.tag_btn_confirm:
                    // Arguments go second group first, then first group, and either can be -1 when
                    // the user confirms without tapping a tag in that group. There is no null
                    // check, so a listener must be registered through onTagCheckedListener before
                    // confirm can be pressed.
                    listener.onTagCheckedListener(agePos,sexPos);
                dismissPopWin();
                break;
            case R.id.tag_btn_cancel:
                    dismissPopWin();
                break;
        }

    }


    /**
     * 设置可选标签
     * @param mTagSexList
     * @param mTagAgeList
     */
    private void showChecked(String part1,String part2,List<String> mTagSexList, List<String> mTagAgeList) {
        mTagTvSex.setText(part1);
        mTagTvAge.setText(part2);
        agePos=-1;
        sexPos=-1;
        // Each group gets its own TagAdapter over its own list. The parameter names of setAdapter
        // shadow the fields, so the first argument alone decides which layout is filled.
        setAdapter(this.mTagSex,mTagSexList);
        setAdapter(this.mTagAge,mTagAgeList);
    }

    private void setAdapter(TagFlowLayout mTagSex, List<String> mTagSexList) {
        mTagSex.setAdapter(new TagAdapter<String>(mTagSexList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflated against the tag layout without attaching, so the tag view takes layout
                // params from that parent while the adapter returns it for the layout to add.
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv_train, mTagSex, false);
                tv.setText(s);
                return tv;
            }
        });
    }
    public void onTagCheckedListener(OnTagCheckedListener listener){
        this.listener=listener;
    }
    /**
     * 显示pop window
     */
    public void showPopWin() {
        // The Y values are relative to the container itself, starting at 1.0, one full container
        // height below its place, and ending at 0, so the content rises from the bottom edge over
        // 400 ms.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, //开始位置
                Animation.RELATIVE_TO_SELF, 0.0f);
        // Anchoring to the decor view with Gravity.BOTTOM puts the full-size window over the whole
        // activity, whichever view opened it.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateDecelerateInterpolator());
        mContainerView.startAnimation(trans);

    }
    /**
     * 销毁
     */
    public void dismissPopWin(){
        // Mirror of the opening slide, moving from 0 down to one container height with an
        // accelerating curve.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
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
                // The callback fires before dismiss(), so the window is still showing when it
                // runs, and nothing closes until the 400 ms animation ends.
                if (onPopWindowDismiss != null) {
                    onPopWindowDismiss.onPopWindowDismiss();
                }
                dismiss();
            }
        });
        mContainerView.startAnimation(trans);
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Selection is keyed by which TagFlowLayout sent the tap, so each group keeps only its
        // most recent index. Tapping a second tag in the same group replaces the first.
        switch (parent.getId()){
            case R.id.tag_sex:
                    sexPos=position;
                break;
            case R.id.tag_age:
                    agePos=position;
                break;
        }
        return true;
    }

    public interface OnTagCheckedListener{
        void onTagCheckedListener(int agePos,int sexPos);
    }
    /**
     * The constructor requires the context and activity, while each list is set by its own chained
     * call. A list left unset stays null and is passed to its adapter as is.
     */
    public static class Builder{

        private  Context mContext;
        private TrainActivity mActivity;
        private  List<String> mTagSexList;
        private  List<String> mTagAgeList;

        public Builder(Context mContext,TrainActivity activity) {
            this.mContext=mContext;
            this.mActivity=activity;
        }
        public Builder mTagSexList(List<String> mTagSexList) {
            this.mTagSexList = mTagSexList;
            return this;
        }
        public Builder mTagAgeList(List<String> mTagAgeList) {
            this.mTagAgeList = mTagAgeList;
            return this;
        }
        public TrainFilterPopWin build() {
            return new TrainFilterPopWin(this);
        }

    }
}
