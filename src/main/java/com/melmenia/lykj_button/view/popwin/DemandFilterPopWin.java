/*
 * A full-screen filter popup where the user picks at most one tag per group for one of three
 * categories and gets back the chosen positions. Builder collects the tag lists, and the
 * constructor inflates the layout and binds the person lists straight away. The radio buttons
 * switch category: they set tag, swap the visible divider and rebind every group, which also
 * clears the selections. onTagClick records the tapped position per group, and confirm hands tag
 * plus those positions to the registered listener before sliding out. showPopWin and dismissPopWin
 * animate only the container view, and dismissPopWin closes the window once its animation ends.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ui.MainActivity;

import java.util.List;

import ralnozo.apisdk.view.tag.FlowLayout;
import ralnozo.apisdk.view.tag.TagAdapter;
import ralnozo.apisdk.view.tag.TagFlowLayout;

public class DemandFilterPopWin extends PopupWindow implements View.OnClickListener, TagFlowLayout.OnTagClickListener {

    private Context mContext;
    private MainActivity mActivity;
    private View mRootView;
    private View mContainerView;  //弹出内容的容器View
    private RadioButton mFilterPerson;
    private RadioButton mFilterDevice;
    private RadioButton mFilterScene;
    private TextView scene_divider;
    private TextView device_divider;
    private TextView person_divider;
    private View mTagSexLayout;
    private View mTagAgeLayout;
    private TextView mDivider;
    private TextView mDivider1;
    private TextView mTagTvSex;
    private TextView mTagTvJob;
    private TextView mTagTvAge;
    private TagFlowLayout mTagSex;
    private TagFlowLayout mTagJob;
    private TagFlowLayout mTagAge;
    private TagFlowLayout mTagGrade;//等级
    private TagFlowLayout mTagPrice;//价格
    private Button mBtnConfirm;
    private Button mBtnCancel;
    /**
     * Lists without a suffix feed the person category, suffix 1 the device category and suffix 2
     * the scene category, matching the three showChecked calls in onClick.
     */
    private List<String> mTagSexList;
    private List<String> mTagJobList;
    private List<String> mTagAgeList;
    private List<String> mTagGradeList;
    private List<String> mTagPriceList;
    private List<String> mTagSexList1;
    private List<String> mTagJobList1;
    private List<String> mTagAgeList1;
    private List<String> mTagGradeList1;
    private List<String> mTagPriceList1;
    private List<String> mTagSexList2;
    private List<String> mTagJobList2;
    private List<String> mTagAgeList2;
    private List<String> mTagGradeList2;
    private List<String> mTagPriceList2;
    /**
     * Holds only the most recently inflated tag view, because setAdapter's getView overwrites it
     * on every call.
     */
    private TextView tv;
    /**
     * Receives the category and the selected positions on confirm; it is set through
     * onTagCheckedListener.
     */
    private OnTagCheckedListener listener;
    /**
     * Optional; it is invoked at the end of the dismiss animation only when non-null.
     */
    private OnPopWindowDismiss onPopWindowDismiss;
    private int tag;  //0个人 1设备 2场景
    public void setOnPopWindowDismiss(OnPopWindowDismiss onPopWindowDismiss) {
        this.onPopWindowDismiss = onPopWindowDismiss;
    }

    /**
     * Copies the builder's list references into fields, then builds the view at once, so the
     * person lists must already be set on the builder when build() runs.
     */
    public DemandFilterPopWin(Builder builder) {
        mContext = builder.mContext;
        mActivity = builder.mActivity;
        mTagSexList = builder.mTagSexList;
        mTagJobList = builder.mTagJobList;
        mTagAgeList = builder.mTagAgeList;
        mTagGradeList = builder.mTagGradeList;
        mTagPriceList = builder.mTagPriceList;

        mTagJobList1 = builder.mTagJobList1;
        mTagAgeList1 = builder.mTagAgeList1;
        mTagGradeList1 = builder.mTagGradeList1;
        mTagPriceList1 = builder.mTagPriceList1;

        mTagJobList2 = builder.mTagJobList2;
        mTagAgeList2 = builder.mTagAgeList2;
        mTagGradeList2 = builder.mTagGradeList2;
        mTagPriceList2 = builder.mTagPriceList2;

        initView();
    }

    /**
     * Binding the person lists and setting tag to 0 makes the person tab the starting state;
     * match_parent in both directions lets the root view, which dismisses on click, span the whole
     * window.
     */
    private void initView() {
        findView();
        //初始化默认数据
        showChecked("性别","年龄","标签",mTagSexList,mTagAgeList,mTagJobList, mTagGradeList, mTagPriceList);
        tag = 0;
        setTouchable(true);
        setFocusable(true);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }
    private void findView() {
        // Inflated with no parent, so the root's own layout params are not applied until
        // setContentView attaches it.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.hall_demand_filter, null);
        mFilterPerson = (RadioButton) mRootView.findViewById(R.id.filter_person);
        mFilterDevice = (RadioButton) mRootView.findViewById(R.id.filter_device);
        mFilterScene = (RadioButton) mRootView.findViewById(R.id.filter_scene);
        mContainerView = mRootView.findViewById(R.id.container_view);
        mTagSexLayout  = mRootView.findViewById(R.id.tag_sex_layout);
        mTagAgeLayout = mRootView.findViewById(R.id.tag_age_layout);

        mTagTvSex = (TextView) mRootView.findViewById(R.id.tag_tv_sex);
        mTagTvJob = (TextView) mRootView.findViewById(R.id.tag_tv_job);
        mTagTvAge = (TextView) mRootView.findViewById(R.id.tag_tv_age);
        mTagSex = (TagFlowLayout) mRootView.findViewById(R.id.tag_sex);
        mTagJob = (TagFlowLayout) mRootView.findViewById(R.id.tag_job);
        mTagAge = (TagFlowLayout) mRootView.findViewById(R.id.tag_age);
        mTagGrade = (TagFlowLayout) mRootView.findViewById(R.id.tag_grade);
        mTagPrice = (TagFlowLayout) mRootView.findViewById(R.id.tag_price);
        mBtnConfirm = (Button) mRootView.findViewById(R.id.tag_btn_confirm);
        mBtnCancel = (Button) mRootView.findViewById(R.id.tag_btn_cancel);
        person_divider = (TextView) mRootView.findViewById(R.id.filter_person_driver);
        device_divider = (TextView) mRootView.findViewById(R.id.filter_device_driver);
        scene_divider = (TextView) mRootView.findViewById(R.id.filter_scene_driver);

        // Every click and tag tap routes back to this object, dispatched by view id in onClick and
        // by parent id in onTagClick.
        mFilterPerson.setOnClickListener(this);
        mFilterDevice.setOnClickListener(this);
        mFilterScene.setOnClickListener(this);
        mRootView.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mTagSex.setOnTagClickListener(this);
        mTagJob.setOnTagClickListener(this);
        mTagAge.setOnTagClickListener(this);
        mTagGrade.setOnTagClickListener(this);
        mTagPrice.setOnTagClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on the backdrop, the root view itself, starts the slide-out.
        if (v  == mRootView) {
            dismissPopWin();
        }
            switch (v.getId()) {
                case R.id.tag_btn_cancel:
                    dismissPopWin();
                    break;
                case R.id.tag_btn_confirm:
                    // Passes tag, then the positions in the order age, sex, job, grade, price,
                    // each -1 if not tapped since the last category load; for example the third
                    // sex tag plus the first price tag on the person tab gives (0, -1, 2, -1, -1,
                    // 0). listener is used without a null check, so it must be registered before
                    // the user can confirm.
                    listener.onTagCheckedListener(tag,selectedAge,selectedSex,selectedJob,selectedGrade,selectedPrice);
                    dismissPopWin();
                    break;
                case R.id.layout_relative:
                    dismissPopWin();
                    break;
                // Each category case sets tag, shows its own divider and hides the other two, then
                // reloads all five groups, which also clears earlier selections.
                case R.id.filter_person:
                    tag = 0;
                    isHide(false);
                    person_divider.setVisibility(View.VISIBLE);
                    device_divider.setVisibility(View.GONE);
                    scene_divider.setVisibility(View.GONE);
                    showChecked("性别","年龄","标签",mTagSexList,mTagAgeList,mTagJobList, mTagGradeList, mTagPriceList);
                    break;
                case R.id.filter_device:
                    tag = 1;
                    // Device and scene hide the sex and age rows, so those two positions stay -1
                    // and only job, grade and price can be chosen.
                    isHide(true);
                    person_divider.setVisibility(View.GONE);
                    device_divider.setVisibility(View.VISIBLE);
                    scene_divider.setVisibility(View.GONE);
                    showChecked("1","1","设备标签",mTagSexList1,mTagAgeList1,mTagJobList1, mTagGradeList1, mTagPriceList1);
                    break;
                case R.id.filter_scene:
                    tag = 2;
                    isHide(true);
                    person_divider.setVisibility(View.GONE);
                    device_divider.setVisibility(View.GONE);
                    scene_divider.setVisibility(View.VISIBLE);
                    showChecked("1","1","场景风格",mTagSexList2,mTagAgeList2,mTagJobList2, mTagGradeList2, mTagPriceList2);
                    break;

                default:
                    break;
            }
    }
/**
 * Sets the three row titles, resets every selection to -1 and rebinds each TagFlowLayout with a
 * new adapter, so a choice made under another category cannot reach the confirm callback.
 */
private void showChecked(String s, String s2, String s3, List<String> mTagSexList, List<String> mTagAgeList, List<String> mTagJobList, List<String> mTagGradeList, List<String> mTagPriceList) {
    mTagTvSex.setText(s);
    mTagTvAge.setText(s2);
    mTagTvJob.setText(s3);
    selectedAge = -1;
    selectedSex = -1;
    selectedJob = -1;
    selectedGrade = -1;
    selectedPrice = -1;
    setAdapter(mTagSex, mTagSexList);
    setAdapter(mTagJob, mTagJobList);
    setAdapter(mTagAge, mTagAgeList);
    setAdapter(mTagGrade, mTagGradeList);
    setAdapter(mTagPrice, mTagPriceList);
}
    private void isHide(boolean isHide) {
        if (isHide){
            mTagSexLayout.setVisibility(View.GONE);
            mTagAgeLayout.setVisibility(View.GONE);
        }else {
            mTagSexLayout.setVisibility(View.VISIBLE);
            mTagAgeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps the list in an anonymous TagAdapter whose getView inflates one tag view per position
     * from R.layout.tv; the flow layout is the inflate parent with attachToRoot false, so the view
     * gets that layout's params without being attached by the inflater.
     */
    private void setAdapter(TagFlowLayout mTagSex,List<String> mTagSexList) {
        mTagSex.setAdapter(new TagAdapter<String>(mTagSexList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv, mTagSex, false);
                tv.setText(s);
                return tv;
            }
        });
    }
    /**
     * Registers the callback that onClick fires on confirm.
     */
    public void onTagCheckedListener(OnTagCheckedListener listener) {
        this.listener = listener;
    }
    //显示PopWin 动画效果
    public void showPopWin() {
        // Y runs from 1 to 0 of the container's own height, so it starts one full height below its
        // place and rises into view.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        // The window is shown before startAnimation so the container is attached when it starts;
        // only mContainerView slides, and the rest of the full-screen root appears at once.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateDecelerateInterpolator());

        mContainerView.startAnimation(trans);
    }
    /**
     * Reverse slide from 0 to 1 of the container's own height on an accelerating curve; the window
     * stays open for the 400 ms and closes only in onAnimationEnd, so calling dismiss() directly
     * would skip both the animation and the dismiss callback.
     */
    public void dismissPopWin() {
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The callback runs before dismiss(), while the popup is still attached.
                if (null != onPopWindowDismiss) {
                    onPopWindowDismiss.onPopWindowDismiss();
                }
                dismiss();
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContainerView.startAnimation(trans);
    }

    /**
     * Collects references to the fifteen tag lists; build() passes the builder itself to the
     * constructor, which reads its fields directly.
     */
    public static class Builder {
        private Context mContext;
        private MainActivity mActivity;
        private List<String> mTagSexList;
        private List<String> mTagJobList;
        private List<String> mTagAgeList;
        private List<String> mTagGradeList;
        private List<String> mTagPriceList;
        private List<String> mTagSexList1;
        private List<String> mTagJobList1;
        private List<String> mTagAgeList1;
        private List<String> mTagGradeList1;
        private List<String> mTagPriceList1;
        private List<String> mTagSexList2;
        private List<String> mTagJobList2;
        private List<String> mTagAgeList2;
        private List<String> mTagGradeList2;
        private List<String> mTagPriceList2;

        /**
         * The context is used to inflate the layout, and the activity supplies the decor view that
         * showPopWin anchors to.
         */
        public Builder(Context context, MainActivity activity) {
            mContext = context;
            mActivity = activity;
        }
        public DemandFilterPopWin.Builder mTagSexList(List<String> tagSexList) {
            mTagSexList = tagSexList;
            return this;
        }
        public DemandFilterPopWin.Builder mTagJobList(List<String> tagJobList) {
            mTagJobList = tagJobList;
            return this;
        }
        public DemandFilterPopWin.Builder mTagAgeList(List<String> tagAgeList) {
            mTagAgeList = tagAgeList;
            return this;
        }
        public DemandFilterPopWin.Builder mTagGradeList(List<String> tagGradeList) {
            mTagGradeList = tagGradeList;
            return this;
        }
        public DemandFilterPopWin.Builder mTagPriceList(List<String> tagPriceList) {
        mTagPriceList = tagPriceList;
        return this;
        }

        public DemandFilterPopWin.Builder mTagSexList1(List<String> tagSexList1) {
            mTagSexList1 = tagSexList1;
            return this;
        }
        public DemandFilterPopWin.Builder mTagJobList1(List<String> tagJobList1) {
            mTagJobList1 = tagJobList1;
            return this;
        }
        public DemandFilterPopWin.Builder mTagAgeList1(List<String> tagAgeList1) {
            mTagAgeList1 = tagAgeList1;
            return this;
        }
        public DemandFilterPopWin.Builder mTagGradeList1(List<String> tagGradeList1) {
            mTagGradeList1 = tagGradeList1;
            return this;
        }
        public DemandFilterPopWin.Builder mTagPriceList1(List<String> tagPriceList1) {
            mTagPriceList1 = tagPriceList1;
            return this;
        }

        public DemandFilterPopWin.Builder mTagSexList2(List<String> tagSexList2) {
            mTagSexList2 = tagSexList2;
            return this;
        }
        public DemandFilterPopWin.Builder mTagJobList2(List<String> tagJobList2) {
            mTagJobList2 = tagJobList2;
            return this;
        }
        public DemandFilterPopWin.Builder mTagAgeList2(List<String> tagAgeList2) {
            mTagAgeList2 = tagAgeList2;
            return this;
        }
        public DemandFilterPopWin.Builder mTagGradeList2(List<String> tagGradeList2) {
            mTagGradeList2 = tagGradeList2;
            return this;
        }
        public DemandFilterPopWin.Builder mTagPriceList2(List<String> tagPriceList2) {
            mTagPriceList2 = tagPriceList2;
            return this;
        }
        public DemandFilterPopWin build() {
            return new DemandFilterPopWin(this);
        }
    }
    /**
     * Selected position per tag group, -1 while nothing is chosen; reset on every showChecked and
     * sent on confirm.
     */
    private int selectedAge;
    private int selectedSex;
    private int selectedJob;
    private int selectedGrade;
    private int selectedPrice;
    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // The tapped group is found by the parent's layout id, and a parent with any other id
        // changes nothing. A later tap in the same group replaces the stored position, so only the
        // last tap per group counts.
        switch (parent.getId()) {
            case R.id.tag_sex:
                selectedSex = position;
                break;
            case R.id.tag_age:
                selectedAge = position;
                break;
            case R.id.tag_job:
                selectedJob = position;
                break;
            case R.id.tag_grade:
                selectedGrade = position;
                break;

            case R.id.tag_price:
                selectedPrice = position;
                break;
        }
        return true;
    }


    /**
     * Arguments arrive in the order category, age, sex, job, grade, price, as onClick passes them.
     */
    public interface OnTagCheckedListener {
        void onTagCheckedListener(int Tag,int age, int sex, int tag, int grade, int Price);
    }


}
