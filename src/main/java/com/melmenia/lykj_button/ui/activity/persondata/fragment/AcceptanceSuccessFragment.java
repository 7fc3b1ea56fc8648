/*
 * Shows the outcome of an accepted order. initData reads the order id from the fragment arguments,
 * shows a loading state and requests the order detail with the cached token. onApiSuccess parses
 * the reply with Gson into an OnlinePayBean, writes the income line and fills a four-step progress
 * list from the order's timestamps. Both callbacks end the loading state through showCView, and
 * the person-center button returns to MainActivity.
 */
package com.melmenia.lykj_button.ui.activity.persondata.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.SpeedAdapter;
import com.melmenia.lykj_button.ben.OnlinePayBean;
import com.melmenia.lykj_button.ben.SpeedBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.util.ViewUtil;
import com.melmenia.lykj_button.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.view.MyListView;

public class AcceptanceSuccessFragment extends BaseFragment implements ApiCallback{
    TextView income;
    MyListView speedListview;
    private int id;
    public AcceptanceSuccessFragment() {
    }

    /**
     * The id goes into the arguments bundle as well as the field, so initData can recover it when
     * the system recreates the fragment through the no-argument constructor and restores its
     * arguments.
     */
    public AcceptanceSuccessFragment(int id) {
        this.id = id;
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    @Override
    public int initLayoutId() {
        return R.layout.acceptance_success_fragment;
    }

    @Override
    public void initView() {
        hideHeader();
        income  = (TextView) getView(R.id.income);
        speedListview = (MyListView)getView(R.id.wait_service_speed);
        getViewAndClick(R.id.person_center);
    }


    @Override
    public void initData() {
        // Requires an "id" argument, so a fragment made with the no-argument constructor needs its
        // arguments set first.
        id = getArguments().getInt("id");
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // The id and the token stored under "token" in ACache go into the query string, and the
        // reply comes back to this fragment's onApiSuccess or onApiError.
        apiHttp.GetByString("http://app-backend.example/index.php/api/order/order-detail?id="+id+"&token="+ACache.get(context).getAsString("token"),this);
    }

    @Override
    public void updateUI() {


    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.person_center:
                Intent intent = new Intent();
                intent.putExtra("flag","personCenter");
                // The "personCenter" flag extra tells MainActivity which screen was asked for.
                startActClear(intent, MainActivity.class);
                break;
        }
    }
    List<SpeedBean> speedDta = new ArrayList<>();
    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onApiSuccess(Object resultData) {
        // The reply can arrive after the fragment has been detached, when its views and activity
        // can no longer be used, so the method returns early.
        if (!isAdded()) return;
        showCView();
        Gson gson = new Gson();
        OnlinePayBean bean = gson.fromJson(resultData.toString(),OnlinePayBean.class);
        if (bean.getData() != null){

            income.setText("本次收入"+bean.getData().getPrice()+"元，已放入账户余额");
            // Each time stays empty unless the server sent a non-empty value, so a step not
            // reached yet shows no time.
            String sure_time ="";
            String pay_time ="";
            String service_time ="";
            String accept_time ="";
            if (bean.getData().getSure_at()!=null&&!bean.getData().getSure_at().equals("")){
                sure_time=bean.getData().getSure_at();
            }
            if (bean.getData().getPay_at()!=null&&!bean.getData().getPay_at().equals("")){
                pay_time=bean.getData().getPay_at();
            }
            if (bean.getData().getService_at()!=null&&!bean.getData().getService_at().equals("")){
                service_time=bean.getData().getService_at();
            }
            if (bean.getData().getAccept_at()!=null&&!bean.getData().getAccept_at().equals("")){
                accept_time=bean.getData().getAccept_at();
            }
            // Steps are added in order: order taken, paid, service started, accepted. Each one
            // pairs a waiting label, its time and a done label.
            speedDta.add(new SpeedBean("等待接单", sure_time,"接单成功"));
            speedDta.add(new SpeedBean("等待付款", pay_time,"付款成功"));
            speedDta.add(new SpeedBean("等待服务", service_time,"开始服务"));
            speedDta.add(new SpeedBean("等待验收", accept_time,"验收成功"));

            SpeedAdapter adapter = new SpeedAdapter(getActivity(),speedDta);
            speedListview.setAdapter(adapter);
            // The list's height is replaced with the value the helper computes from its rows.
            ViewGroup.LayoutParams params = speedListview.getLayoutParams();

            params.height= ViewUtil.setListViewHeightBasedOnChildren1(speedListview);
            speedListview.setLayoutParams(params);

        }

    }

    @Override
    public void onApiError(String errors) {
        // On error only the loading state ends, and the income text and steps are left unfilled.
        showCView();
    }
}
