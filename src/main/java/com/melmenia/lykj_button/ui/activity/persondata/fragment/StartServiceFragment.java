/*
 * Shows an accepted order's details and lets the service user start the service. initData reads
 * the order id from the arguments and requests the order detail with the cached token. The reply
 * comes back to onApiSuccess, which fills the header fields and builds two lists: a two-step
 * progress list (accepted, paid) and a requirement list of the latest terms, with the earlier
 * terms placed first when the order was changed. Tapping start opens a confirm dialog. Confirming
 * posts the start-service request and, on success, clears back to MainActivity with flag
 * "personCenter".
 */
package com.melmenia.lykj_button.ui.activity.persondata.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import ralnozo.apisdk.view.CircleImageView;
import ralnozo.apisdk.view.MyListView;

public class StartServiceFragment extends BaseFragment implements ApiCallback {

    CircleImageView layout_header;
    TextView layout_num, layout_theatre, layout_start_date, layout_end_date, layout_money, layout_address;
    MyListView speedListview, detailListview;
    /**
     * Progress rows. Each onApiSuccess adds exactly two entries, for accepted and for paid.
     */
    List<SpeedBean> speedDta = new ArrayList<>();
    List<DetailRequirementBean> detailData = new ArrayList<>();
    /**
     * Order id from the arguments. The same value is used for both the detail request and the
     * start-service request.
     */
    private int id;

    public StartServiceFragment() {
    }

    /**
     * Copies the id into the arguments Bundle so initData can recover it with getArguments() after
     * a rebuild through the no-argument constructor.
     */
    public StartServiceFragment(int id) {
        this.id = id;
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    @Override
    public int initLayoutId() {
        return R.layout.start_service_fragment;
    }

    @Override
    public void initView() {
        hideHeader();
        layout_header = getView(R.id.layout_header);
        layout_num = getView(R.id.layout_num);
        layout_theatre = getView(R.id.layout_theatre);
        layout_start_date = getView(R.id.layout_start_date);
        layout_end_date = getView(R.id.layout_end_date);
        layout_money = getView(R.id.layout_money);
        layout_address = getView(R.id.layout_address);
        speedListview = getView(R.id.wait_service_speed);
        detailListview = getView(R.id.wait_service_detail_requirement);
        getViewAndClick(R.id.start_service);
    }

    @Override
    public void initData() {
        // Requires the arguments Bundle, so the no-argument constructor alone leaves nothing to
        // read here.
        id = getArguments().getInt("id");
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // The reply is handled by this fragment's own onApiSuccess and onApiError.
        apiHttp.GetByString("http://orders.example/index.php/api/order/order-detail?id=" + id + "&token=" + ACache.get(context).getAsString("token"), this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.start_service:

                showStartService();

                break;

            default:
                break;
        }
    }

    /**
     * 开始服务
     */
    private void showStartService() {
        final CommonDialog dialog = new CommonDialog(context, "是否开始服务?");
        dialog.setTvYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiHttp apiHttp = new ApiHttp();
                apiHttp.put("id", "" + id);
                apiHttp.put("token", ACache.get(context).getAsString("token"));
                // The dialog is dismissed only when the request succeeds. On error it stays open,
                // showing a connection-failure toast.
                apiHttp.PostByString("http://orders.example/index.php/api/order/service-sure-start-service", new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        MyToast.show(context, "确认成功!");
                        // Dismissed before navigating, so the dialog is closed before
                        // startActClear replaces the screen.
                        dialog.dialogDismiss();

                        Intent intent = new Intent();
                        intent.putExtra("flag", "personCenter");
                        startActClear(intent, MainActivity.class);

                    }

                    @Override
                    public void onApiError(String errors) {
                        MyToast.show(context, "服务器连接失败!");
                        Debug.e("--StartServiceFragment-->" + errors);
                    }
                });
            }
        });
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onApiSuccess(Object resultData) {
        // Skips all view updates when the reply arrives after the fragment has been detached.
        if (!isAdded()) return;
        showCView();
        Gson gson = new Gson();
        OnlinePayBean bean = gson.fromJson(resultData.toString(), OnlinePayBean.class);
        if (bean.getData() != null) {
            // 头像
            if (bean.getData().getUser_img() != null && !bean.getData().getUser_img().equals("")) {
                // A full URL on the site host is loaded unchanged. Otherwise the value is treated
                // as a relative path and the host is put in front of it.
                if (bean.getData().getUser_img().contains("http://orders.example")) {
                    Glide.with(context).
                            load(bean.getData().getUser_img())
                            .error(R.mipmap.icon_loadimage)
                            .into(layout_header);
                } else {
                    Glide.with(context).
                            load("http://orders.example" + bean.getData().getUser_img())
                            .error(R.mipmap.icon_loadimage)
                            .into(layout_header);
                }
            }
            // 订单号
            if (bean.getData().getOrder_no() != null && !bean.getData().getOrder_no().equals("")) {
                layout_num.setText("订单编号：" + bean.getData().getOrder_no());
            }
            // 剧院/剧组
            if (bean.getData().getTitle() != null && !bean.getData().getTitle().equals("")) {
                layout_theatre.setText(bean.getData().getTitle());
            }
            // 开始日期
            if (bean.getData().getStart_at() != null && !bean.getData().getStart_at().equals("")) {
                String[] start = bean.getData().getStart_at().split(" ");
                // Keeps the date part before the first space and changes dashes to dots, so
                // "YYYY-MM-DD hh:mm" becomes "YYYY.MM.DD".
                layout_start_date.setText(start[0].replace("-", "."));
            }
            // 结束日期
            if (bean.getData().getEnd_at() != null && !bean.getData().getEnd_at().equals("")) {
                String[] end = bean.getData().getEnd_at().split(" ");
                layout_end_date.setText(end[0].replace("-", "."));
            }
            // 价格
            if (bean.getData().getPrice() != null && !bean.getData().getPrice().equals("")) {
                layout_money.setText(bean.getData().getPrice());
            }
            // 地址
            if (bean.getData().getAddress() != null && !bean.getData().getAddress().equals("")) {
                layout_address.setText(bean.getData().getAddress());
            }

            // 接单时间
            String sure_time = "";
            // 支付时间
            String pay_time = "";
            if (bean.getData().getSure_at() != null && !bean.getData().getSure_at().equals("")) {
                sure_time = bean.getData().getSure_at();
            }
            if (bean.getData().getPay_at() != null && !bean.getData().getPay_at().equals("")) {
                pay_time = bean.getData().getPay_at();
            }
            // Each progress step is a waiting label, a timestamp and a done label. A missing
            // sure_at or pay_at leaves that step's time as an empty string.
            speedDta.add(new SpeedBean("等待接单", sure_time, "接单成功"));
            speedDta.add(new SpeedBean("等待付款", pay_time, "付款成功"));
            SpeedAdapter adapter = new SpeedAdapter(getActivity(), speedDta);
            speedListview.setAdapter(adapter);
            ViewGroup.LayoutParams params = speedListview.getLayoutParams();
            // The list is stretched to the height of all its rows, so it does not need to scroll
            // inside the page.
            params.height = ViewUtil.setListViewHeightBasedOnChildren1(speedListview);
            speedListview.setLayoutParams(params);

            // 旧时间
            String old_time = "";
            // 旧金额
            String old_price = "";
            // 旧内容
            String old_content = "";
            if (bean.getData().getCreated_at() != null && !bean.getData().getCreated_at().equals("")) {
                old_time = bean.getData().getCreated_at();
            }
            if (bean.getData().getOld_price() != null && !bean.getData().getOld_price().equals("")) {
                old_price = bean.getData().getOld_price();
            }
            // An old price of "0.00", "0.0" or "0" is treated as no old price and replaced by the
            // current price. For example, "0" with price "150" shows "150".
            if (old_price.equals("0.00") || old_price.equals("0.0") || old_price.equals("0")) {
                old_price = bean.getData().getPrice();
            }
            if (bean.getData().getOld_content() != null && !bean.getData().getOld_content().equals("")) {
                old_content = bean.getData().getOld_content();
            }
            // An empty old content is replaced by the base content. It is a string initialised to
            // "", so it is never null at this point.
            if (old_content.equals("") || old_content == null) {
                old_content = bean.getData().getContent();
            }

            // 最新时间
            String new_time = "";
            // 最新金额
            String new_price = "";
            // 最新内容
            String new_content = "";
            if (bean.getData().getOrder_content() != null && !bean.getData().getOrder_content().equals("")) {
                new_content = bean.getData().getOrder_content();
            }
            if (bean.getData().getOrder_price() != null && !bean.getData().getOrder_price().equals("")) {
                new_price = bean.getData().getOrder_price();
            }
            if (bean.getData().getOrder_created_at() != null && !bean.getData().getOrder_created_at().equals("")) {
                new_time = bean.getData().getOrder_created_at();
            }

            // 判断是否有修改订单
            if (bean.getData().getIs_changed() == 1) {
                // When is_changed equals 1, the earlier terms row goes first, followed by the
                // latest terms.
                detailData.add(new DetailRequirementBean(old_time, old_price, old_content));
            }
            // The latest terms row is always added, whether or not any of its fields were present.
            detailData.add(new DetailRequirementBean(new_time, new_price, new_content));
            DetailRequirementAdapter detailRequirementAdapter = new DetailRequirementAdapter(getActivity(), detailData);
            detailListview.setAdapter(detailRequirementAdapter);
            ViewGroup.LayoutParams params1 = detailListview.getLayoutParams();
            params1.height = ViewUtil.setListViewHeightBasedOnChildren1(detailListview);
            // Applies the measured height so both lists show every row inside the page.
            detailListview.setLayoutParams(params1);
        }
    }

    @Override
    public void onApiError(String errors) {
        // After a failed detail request the loading state is cleared and the fields and lists stay
        // empty, with no message shown.
        showCView();
    }

}
