/*
 * Shows a waiting order using fixed values: initData fills a one-row progress list and a one-row
 * requirement list without making any request. Pressing back_home calls showDialog, which builds a
 * CommonDialog whose yes listener posts the order id and cached token to the server. On success
 * the fragment returns to MainActivity with flag "personCenter" and dismisses the dialog; on
 * failure it shows a toast and logs the error.
 */
package com.melmenia.lykj_button.ui.activity.persondata.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.DetailRequirementAdapter;
import com.melmenia.lykj_button.adapter.SpeedAdapter;
import com.melmenia.lykj_button.ben.DetailRequirementBean;
import com.melmenia.lykj_button.ben.SpeedBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.dialog.CommonDialog;
import com.melmenia.lykj_button.util.ViewUtil;
import com.melmenia.lykj_button.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.view.MyListView;

/**
 * 描述：等待接单
 */
@SuppressLint("ValidFragment")
public class WaitOrderFragment extends BaseFragment {
    MyListView speedListview, detailListview;
    /**
     * Both lists are created in initData, not where they are declared.
     */
    List<SpeedBean> speedDta;
    List<DetailRequirementBean> detailData;
    private int id;

    public WaitOrderFragment() {
    }

    /**
     * Stores the id under the key "id", which is the key initData reads back.
     */
    public WaitOrderFragment(int id) {
        this.id = id;
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    @Override
    public int initLayoutId() {
        return R.layout.wait_order_fragment;
    }

    @Override
    public void initView() {
        hideHeader();
        speedListview = getView(R.id.wait_service_speed);
        detailListview = getView(R.id.wait_service_detail_requirement);
        getViewAndClick(R.id.back_home);
    }

    @Override
    public void initData() {
        // Needs the arguments set by the one-argument constructor; the id is used only by
        // confirmAccept.
        id = getArguments().getInt("id");
        speedDta = new ArrayList<SpeedBean>();
        // The row values are fixed in the code; this fragment never loads them from the server.
        speedDta.add(new SpeedBean("在线预定", "2015-6-7", "等待服务中..."));
        SpeedAdapter adapter = new SpeedAdapter(getActivity(), speedDta);
        speedListview.setAdapter(adapter);
        ViewGroup.LayoutParams params = speedListview.getLayoutParams();
        // The adapter is attached before the list gets the height returned by ViewUtil.
        params.height = ViewUtil.setListViewHeightBasedOnChildren1(speedListview);
        speedListview.setLayoutParams(params);

        detailData = new ArrayList<DetailRequirementBean>();
        detailData.add(new DetailRequirementBean("2016-6-6", "2000元", "1.提供导演一名\n2.免费附带一些道具"));
        DetailRequirementAdapter detailRequirementAdapter = new DetailRequirementAdapter(getActivity(), detailData);
        detailListview.setAdapter(detailRequirementAdapter);
        ViewGroup.LayoutParams params1 = detailListview.getLayoutParams();
        params1.height = ViewUtil.setListViewHeightBasedOnChildren1(detailListview);
        detailListview.setLayoutParams(params1);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.back_home:
                showDialog();
                break;

        }

    }

    /**
     * Kept in a field so the success callback can dismiss it.
     */
    private CommonDialog dialog;

    public void showDialog() {
        // Each call builds a new dialog and replaces the one held in the field.
        dialog = new CommonDialog(context, "确定要接单?");
        dialog.setTvYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAccept();
            }
        });
    }

    private void confirmAccept() {
        ApiHttp apiHttp = new ApiHttp();
        // The id is sent as a string form parameter, together with the cached token.
        apiHttp.put("id", "" + id);
        apiHttp.put("token", ACache.get(context).getAsString("token"));
        apiHttp.PostByString("http://orders.example/index.php/api/order/demand-sure-start-service", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Intent intent = new Intent();
                intent.putExtra("flag", "personCenter");
                startActClear(intent, MainActivity.class);
                // Opens MainActivity first, then dismisses the dialog.
                dialog.dialogDismiss();
            }

            @Override
            public void onApiError(String errors) {
                // On failure the dialog is not dismissed here, and the error text is logged.
                MyToast.show(context, "服务器连接失败!");
                Debug.e("--demand_WaitOrderFragment-->" + errors);
            }
        });
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }
}
