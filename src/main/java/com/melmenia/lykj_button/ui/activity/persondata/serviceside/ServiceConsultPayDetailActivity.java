/*
 * Shows one order's detail, keyed by the "id" extra, and lets the user confirm or cancel a
 * negotiation. requestData GETs the order, and onApiSuccess maps the Gson-parsed response into
 * header fields, a four-step progress list and one or two requirement entries. It also records
 * is_negotiate, which the confirm and cancel buttons consult, so they post only when the loaded
 * order has is_negotiate 1. Before the response arrives the value is -1 and both buttons just
 * toast. Both posts send the id and the token, and on success they open MainActivity with flag
 * "personCenter".
 */
package com.melmenia.lykj_button.ui.activity.persondata.serviceside;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.DetailRequirementAdapter;
import com.melmenia.lykj_button.adapter.SpeedAdapter;
import com.melmenia.lykj_button.ben.DetailRequirementBean;
import com.melmenia.lykj_button.ben.OnlinePayBean;
import com.melmenia.lykj_button.ben.SpeedBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.util.ViewUtil;
import com.melmenia.lykj_button.ui.MainActivity;
import ralnozo.apisdk.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.view.CircleImageView;

public class ServiceConsultPayDetailActivity extends BaseActivity implements ApiCallback {

    CircleImageView layout_header;
    TextView layout_num, layout_theatre, layout_start_date, layout_end_date, layout_money, layout_address;
    MyListView speedListview;
    MyListView detailListview;
    /**
     * Filled by onApiSuccess, which appends and never clears. requestData runs once, from
     * initData, so each list holds a single response's rows.
     */
    List<SpeedBean> speedDta = new ArrayList<>();
    List<DetailRequirementBean> detailData = new ArrayList<>();

    private int id;
    /**
     * Stays -1 until the detail loads, then holds the server's value. Only the value 1 lets
     * confirm and cancel post.
     */
    private int is_negotiate = -1;

    @Override
    public int initLayoutId() {
        return R.layout.activity_service_consult_pay_detail;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.consultPay, 0);
        layout_header = (CircleImageView) getView(R.id.layout_header);
        layout_num = (TextView) getView(R.id.layout_num);
        layout_theatre = (TextView) getView(R.id.layout_theatre);
        layout_start_date = (TextView) getView(R.id.layout_start_date);
        layout_end_date = (TextView) getView(R.id.layout_end_date);
        layout_money = (TextView) getView(R.id.layout_money);
        layout_address = (TextView) getView(R.id.layout_address);

        speedListview = (MyListView) getView(R.id.wait_service_speed);
        detailListview = (MyListView) getView(R.id.wait_service_detail_requirement);

        getViewAndClick(R.id.back_home);
        getViewAndClick(R.id.confirm);
        getViewAndClick(R.id.cancel);
        // Read in initView so it is set before initData calls requestData. It is -1 when the extra
        // is missing.
        id = getIntent().getIntExtra("id", -1);

    }

    @Override
    public void initData() {

        showLoading();
        requestData();

    }

    @Override
    public void requestData() {

        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://app-server.example/index.php/api/order/order-detail?id=" + id + "&token=" + ACache.get(context).getAsString("token"), this);

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

        switch (v.getId()) {

            case R.id.back_home:
                Intent intent = new Intent();
                intent.putExtra("flag", "personCenter");
                // Passes the same flag as the post callbacks but goes through startActClear rather
                // than startAct.
                startActClear(intent, MainActivity.class);

                break;

            case R.id.cancel:
                // Cancelling posts only for an order under negotiation. Otherwise a toast asks the
                // user to wait.
                if (is_negotiate == 1) {
                    cancelConsultPay();
                } else {
                    MyToast.show(context, "请等待需求方再次申请报价！");
                }

                break;

            case R.id.confirm:
                if (is_negotiate == 1) {
                    sureConsultPay();
                } else {
                    MyToast.show(context, "请等待需求方再次申请报价！");
                }

                break;

        }

    }

    /**
     * 取消协商
     */
    private void cancelConsultPay() {

        // The id is sent as a string form field, together with the token cached in ACache.
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("id", id + "");
        apiHttp.put("token", ACache.get(context).getAsString("token"));


        apiHttp.PostByString("http://app-server.example/index.php/api/order/cancel-negotiate", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("------成功------");
                MyToast.show(context, "提交成功！");
                Intent intent = new Intent();
                intent.putExtra("flag", "personCenter");
                // On success this opens MainActivity with the flag but does not finish this
                // activity.
                startAct(intent, MainActivity.class);
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("------失败------" + errors);
                MyToast.show(context, "服务或网络异常！");
            }
        });


    }

    /**
     * 确认协商
     */
    private void sureConsultPay() {

        // Same fields as cancelConsultPay, but posted to the confirm endpoint.
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("id", id + "");
        apiHttp.put("token", ACache.get(context).getAsString("token"));


        apiHttp.PostByString("http://app-server.example/index.php/api/order/sure-negotiate", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("------成功------");
                MyToast.show(context, "提交成功！");
                Intent intent = new Intent();
                intent.putExtra("flag", "personCenter");
                startAct(intent, MainActivity.class);
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("------失败------" + errors);
                MyToast.show(context, "服务或网络异常！");
            }
        });


    }

    @Override
    public void onApiSuccess(Object resultData) {
        // Skips all view work if the response arrives after the activity has started finishing.
        if (isFinishing()) return;
        showCView();
        Gson gson = new Gson();
        // resultData is turned into a string and parsed by Gson. When the parsed bean has no data,
        // nothing is rendered and is_negotiate stays -1.
        OnlinePayBean bean = gson.fromJson(resultData.toString(), OnlinePayBean.class);
        if (bean.getData() != null) {

            is_negotiate = bean.getData().getIs_negotiate();

            if (bean.getData().getUser_img() != null && !bean.getData().getUser_img().equals("")) {
                // An image URL that already contains the server host is loaded as it is. Otherwise
                // it is treated as a path and prefixed with the host, so "/uploads/a.png" becomes
                // host + "/uploads/a.png". Failed loads show icon_loadimage.
                if (bean.getData().getUser_img().contains("http://app-server.example")) {
                    Glide.with(context).load(bean.getData().getUser_img()).error(R.mipmap.icon_loadimage).into(layout_header);
                } else {
                    Glide.with(context).load("http://app-server.example" + bean.getData().getUser_img()).error(R.mipmap.icon_loadimage).into(layout_header);
                }
            }

            if (bean.getData().getOrder_no() != null && !bean.getData().getOrder_no().equals("")) {
                layout_num.setText("订单编号：" + bean.getData().getOrder_no());
            }
            if (bean.getData().getTitle() != null && !bean.getData().getTitle().equals("")) {
                layout_theatre.setText(bean.getData().getTitle());
            }
            if (bean.getData().getStart_at() != null && !bean.getData().getStart_at().equals("")) {
                // Keeps only the text before the first space and turns dashes into dots. For
                // example, "YYYY-MM-DD hh:mm" becomes "YYYY.MM.DD".
                String[] start = bean.getData().getStart_at().split(" ");
                layout_start_date.setText(start[0].replace("-", "."));
            }
            if (bean.getData().getEnd_at() != null && !bean.getData().getEnd_at().equals("")) {
                String[] end = bean.getData().getEnd_at().split(" ");
                layout_end_date.setText(end[0].replace("-", "."));
            }

            // The amount shown follows the same rule as the list screen: new_price while
            // negotiating, price otherwise. An empty value leaves the field's text unchanged.
            if (is_negotiate == 1) {
                if (bean.getData().getNew_price() != null && !bean.getData().getNew_price().equals("")) {
                    layout_money.setText(bean.getData().getNew_price());
                }
            } else {
                if (bean.getData().getPrice() != null && !bean.getData().getPrice().equals("")) {
                    layout_money.setText(bean.getData().getPrice());
                }

            }

            if (bean.getData().getAddress() != null && !bean.getData().getAddress().equals("")) {
                layout_address.setText(bean.getData().getAddress());
            }

            // Each timestamp defaults to an empty string, so every SpeedBean receives a non-null
            // time even when the server leaves that step unset.
            String sure_time = "";
            String pay_time = "";
            String service_time = "";
            String accept_time = "";
            if (bean.getData().getSure_at() != null && !bean.getData().getSure_at().equals("")) {
                sure_time = bean.getData().getSure_at();
            }
            if (bean.getData().getPay_at() != null && !bean.getData().getPay_at().equals("")) {
                pay_time = bean.getData().getPay_at();
            }
            if (bean.getData().getService_at() != null && !bean.getData().getService_at().equals("")) {
                service_time = bean.getData().getService_at();
            }
            if (bean.getData().getUpdated_at() != null && !bean.getData().getUpdated_at().equals("")) {
                accept_time = bean.getData().getUpdated_at();
            }


            // Four fixed steps in this order. Each gets a label, the matching timestamp (possibly
            // empty) and a second label.
            speedDta.add(new SpeedBean("等待接单", sure_time, "接单成功"));
            speedDta.add(new SpeedBean("等待付款", pay_time, "付款成功"));
            speedDta.add(new SpeedBean("等待服务", service_time, "开始服务"));
            speedDta.add(new SpeedBean("等待验收", accept_time, "等待协商"));
            SpeedAdapter adapter = new SpeedAdapter(this, speedDta);
            speedListview.setAdapter(adapter);
            ViewGroup.LayoutParams params = speedListview.getLayoutParams();

            // The height is computed from the list's children after setAdapter and written back
            // through the layout params, which fixes the MyListView to that measured height.
            int height = ViewUtil.setListViewHeightBasedOnChildren1(speedListview);

            params.height = height;
            speedListview.setLayoutParams(params);


            String old_time = "";
            String old_price = "";
            String old_content = "";

            if (bean.getData().getCreated_at() != null && !bean.getData().getCreated_at().equals("")) {
                old_time = bean.getData().getCreated_at();
            }
            if (bean.getData().getOld_price() != null && !bean.getData().getOld_price().equals("")) {
                old_price = bean.getData().getOld_price();
            }

            // The zero forms "0.00", "0.0" and "0" fall back to the current price. For example,
            // old_price "0.00" with price "150.00" shows "150.00".
            if (old_price.equals("0.00") || old_price.equals("0.0") || old_price.equals("0")) {
                old_price = bean.getData().getPrice();
            }

            if (bean.getData().getOld_content() != null && !bean.getData().getOld_content().equals("")) {
                old_content = bean.getData().getOld_content();
            }
            // An empty old_content falls back to the order's content.
            if (old_content.equals("") || old_content == null) {

                old_content = bean.getData().getContent();
            }
            String new_time = "";
            String new_price = "";
            String new_content = "";

            if (bean.getData().getOrder_content() != null && !bean.getData().getOrder_content().equals("")) {
                new_content = bean.getData().getOrder_content();
            }

            if (bean.getData().getOrder_price() != null && !bean.getData().getOrder_price().equals("")) {

                new_price = bean.getData().getOrder_price();
            }
            if (bean.getData().getChanged_at() != null && !bean.getData().getChanged_at().equals("")) {
                new_time = bean.getData().getChanged_at();
            }
            // An is_changed of 0 adds only the original entry, and 1 adds the original followed by
            // the changed one. Any other value adds nothing and leaves the list empty.
            if (bean.getData().getIs_changed() == 0) {

                detailData.add(new DetailRequirementBean(old_time, old_price, old_content));

            } else if (bean.getData().getIs_changed() == 1) {

                detailData.add(new DetailRequirementBean(old_time, old_price, old_content));
                detailData.add(new DetailRequirementBean(new_time, new_price, new_content));
            }

            DetailRequirementAdapter detailRequirementAdapter = new DetailRequirementAdapter(this, detailData);

            detailListview.setAdapter(detailRequirementAdapter);
            ViewGroup.LayoutParams params1 = detailListview.getLayoutParams();
            // Same height fix as the progress list, applied after the requirement adapter is set.
            int height1 = ViewUtil.setListViewHeightBasedOnChildren1(detailListview);
            params1.height = height1;
            detailListview.setLayoutParams(params1);

        }

    }

    @Override
    public void onApiError(String errors) {

        // On error the loading view is replaced and a toast appears. The fields stay blank and
        // is_negotiate stays -1, so the buttons only toast.
        showCView();
        Debug.e("------失败------" + errors);
        MyToast.show(context, "服务或网络异常！");
    }
}
