/*
 * Shows one order's progress as five step pages in a pager, opened directly on the step given by
 * the currentId extra. initView reads currentId and the order id. initData builds the five titles
 * and the five fragments, each given the order id, then selects the page and its radio button. It
 * disables every button, so the buttons only mark the current step. The payment fragment reports
 * an id back through getId. The cancel action in the right header compares that id with the cached
 * user id before offering a dialog that posts to the cancel-order endpoint and, on success,
 * returns to the main screen.
 */
package com.melmenia.lykj_button.ui.activity.persondata.demandside;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.DemandSideDetailAdapter;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.dialog.CommonDialog;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.persondata.fragment.ConfirmAcceptanceFragment;
import com.melmenia.lykj_button.ui.activity.persondata.fragment.OnlinePayFragment;
import com.melmenia.lykj_button.ui.activity.persondata.fragment.SuccessfulTradeFragment;
import com.melmenia.lykj_button.ui.activity.persondata.fragment.WaitOrderFragment;
import com.melmenia.lykj_button.ui.activity.persondata.fragment.WaitServiceFragment;
import com.melmenia.lykj_button.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

/**
 * @ClassName: DemandSideDetailActivity
 * @Description:需求方--待接单管理列表详情
 */
public class DemandSideDetailActivity extends BaseActivity implements OnlinePayFragment.OnClickGetID {

    /**
     * The order of the fragments matches titleList and the radio buttons: indices 0 to 4 describe
     * the same step.
     */
    List<BaseFragment> fragmentList;
    private int id;
    private CustomViewPager mVp;
    private RadioGroup mRb;
    private List<RadioButton> mRbList;
    private List<String> titleList;
    /**
     * Step index that picks the page, the title and the checked button. titleList.get requires a
     * value from 0 to 4.
     */
    private int mCurrentId;

    RadioButton rb_one, rb_two, rb_three, rb_four, rb_five;
    /**
     * Stays -1 until OnlinePayFragment calls getId.
     */
    private int demand_user_id = -1;

    @Override
    public int initLayoutId() {
        return R.layout.activity_demand_side_detail;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.orderReceiving, 0);
        mCurrentId = getIntent().getIntExtra("currentId", -1);
        // The cancel text in the right header is shown only for step 1.
        if (mCurrentId == 1) {
            setHeaderRightTxt(R.string.cancel_order);
        }
        id = getIntent().getIntExtra("id", -1);

        mVp = getView(R.id.demand_side_detail_viewpager);
        mRb = getView(R.id.demand_side_rg);

        rb_one = getView(R.id.demand_side_detail_one);
        rb_two = getView(R.id.demand_side_detail_two);
        rb_three = getView(R.id.demand_side_detail_three);
        rb_four = getView(R.id.demand_side_detail_four);
        rb_five = getView(R.id.demand_side_detail_five);
    }

    @Override
    public void initData() {
        titleList = new ArrayList<>();
        titleList.add("等待接单");
        titleList.add("在线付款");
        titleList.add("等待服务");
        titleList.add("确认验收");
        titleList.add("交易成功");

        fragmentList = new ArrayList<>();
        fragmentList.add(new WaitOrderFragment(id));
        // The activity is passed as the listener, so this fragment can hand an id back through
        // getId.
        fragmentList.add(new OnlinePayFragment(this, id, this));
        fragmentList.add(new WaitServiceFragment(id));
        fragmentList.add(new ConfirmAcceptanceFragment(id));
        fragmentList.add(new SuccessfulTradeFragment(id));

        DemandSideDetailAdapter adapter = new DemandSideDetailAdapter(getSupportFragmentManager(), fragmentList);
        mVp.setAdapter(adapter);
        mVp.setScanScroll(false);
        mVp.setOffscreenPageLimit(0);
        mVp.setCurrentItem(mCurrentId, false);
        setTitle(titleList.get(mCurrentId));

        mRbList = new ArrayList<>();
        mRbList.add(rb_one);
        mRbList.add(rb_two);
        mRbList.add(rb_three);
        mRbList.add(rb_four);
        mRbList.add(rb_five);
        // Every button is disabled, and only the one at mCurrentId is checked, so the bar shows
        // the step but cannot change it.
        for (int j = 0; j < mRbList.size(); j++) {
            if (j == mCurrentId) {
                mRbList.get(j).setChecked(true);
            }
            mRbList.get(j).setEnabled(false);
        }
    }


    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRightClick() {
        Debug.e("publisher_id=" + demand_user_id + "userId=" + ACache.get(context).getAsString("userId"));
        // The cached userId string is parsed to an int and compared with the id from the payment
        // fragment. Only a match opens the dialog; otherwise a toast refuses the cancel.
        if (demand_user_id == Integer.parseInt(ACache.get(context).getAsString("userId"))) {
            showCancelDialog();
        } else {
            MyToast.show(context, "您不能取消该订单！！");
        }
        // The superclass handler runs after either branch.
        super.onRightClick();
    }

    private void showCancelDialog() {
        final CommonDialog dialog = new CommonDialog(this, "是否取消该订单?");
        dialog.setTvYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiHttp apiHttp = new ApiHttp();
                // The order id is sent as a string form field together with the cached token.
                apiHttp.put("id", id + "");
                apiHttp.put("token", ACache.get(context).getAsString("token"));
                apiHttp.PostByString("http://api.orders.example/index.php/api/order/cancel-order", new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        MyToast.show(context, "订单取消成功！！");
                        dialog.dialogDismiss();
                        Intent intent = new Intent();
                        intent.putExtra("flag", "personCenter");
                        // On success the main activity is started with the flag extra set to
                        // personCenter.
                        startActClear(intent, MainActivity.class);
                    }

                    @Override
                    public void onApiError(String errors) {
                        // On failure the dialog is not dismissed, so the user can press yes again.
                        MyToast.show(context, "订单取消失败！！");
                        Debug.e("errors====>>" + errors);
                    }
                });
            }
        });
    }

    @Override
    public void getId(int id) {
        // Stores the id reported by OnlinePayFragment. onRightClick compares this value with the
        // current user.
        demand_user_id = id;
    }
}
