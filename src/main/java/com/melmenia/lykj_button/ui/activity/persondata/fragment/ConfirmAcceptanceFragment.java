/*
 * Shows one order that is waiting for acceptance. The order id comes in through the argument
 * bundle. initData reads it back and requestData fetches the order detail with the cached token;
 * onApiSuccess then fills the header views and builds the progress and requirement lists. The same
 * response also stores the order id as text (ids) and the price, and the negotiation dialog behind
 * back_home reads both when it posts. The confirm_acceptance button asks for confirmation and then
 * posts the argument id. After either post succeeds, the fragment starts MainActivity through
 * startActClear with a personCenter flag.
 */
package com.melmenia.lykj_button.ui.activity.persondata.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.melmenia.lykj_button.ui.activity.persondata.demandside.DemandConsultPayDetailActivity;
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

/**
 * 等待验收
 */
@SuppressLint("ValidFragment")
public class ConfirmAcceptanceFragment extends BaseFragment implements ApiCallback {
    /**
     * These view references are found in initView, so they stay null until initView has run.
     */
    CircleImageView layout_header;
    TextView layout_num;
    TextView layout_theatre;
    TextView layout_start_date;
    TextView layout_end_date;
    TextView layout_money;
    TextView layout_address;
    MyListView speedListview;
    MyListView detailListview;
    /**
     * Holds the order price from the last response, and the negotiation dialog uses it as the
     * upper bound. It is only assigned when the response carries a non-empty price.
     */
    private String price;
    /**
     * Holds the id from the response as a string. The negotiation post sends this value, not the
     * argument id.
     */
    private String ids;
    private int publisher_id;
    /**
     * Holds the order id, set by the constructor and then re-read from the arguments in initData.
     */
    private int id;
    public ConfirmAcceptanceFragment() {
    }

    /**
     * The id goes into the argument bundle as well as the field, so it is kept when the fragment
     * is re-created through the no-argument constructor.
     */
    public ConfirmAcceptanceFragment(int id) {
        this.id = id;
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    /**
     * Both lists are filled in onApiSuccess and handed to the list adapters there.
     */
    List<SpeedBean> speedDta = new ArrayList<>();
    List<DetailRequirementBean> detailData = new ArrayList<>();

    @Override
    public int initLayoutId() {
        return R.layout.confirm_acceptance_fragment;
    }

    @Override
    public void initView() {
        hideHeader();
        layout_header = (CircleImageView) getView(R.id.layout_header);
        layout_num = (TextView) getView(R.id.layout_num);
        layout_theatre = (TextView) getView(R.id.layout_theatre);
        layout_start_date = (TextView) getView(R.id.layout_start_date);
        layout_end_date = (TextView) getView(R.id.layout_end_date);
        layout_money = (TextView) getView(R.id.layout_money);
        layout_address = (TextView) getView(R.id.layout_address);
        speedListview = (MyListView) getView(R.id.wait_service_speed);
        detailListview = (MyListView) getView(R.id.wait_service_detail_requirement);
        // getViewAndClick routes taps on these two buttons to onViewClick.
        getViewAndClick(R.id.confirm_acceptance);
        getViewAndClick(R.id.back_home);
    }

    @Override
    public void initData() {
        // Reads the id from the arguments, because after re-creation the field set by the
        // constructor is lost.
        id = getArguments().getInt("id");
        // The loading state is ended by showCView, which both onApiSuccess and onApiError call.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // Sends a GET with the order id and the cached token, and passes this fragment as the
        // callback, so the reply arrives in onApiSuccess or onApiError below.
        apiHttp.GetByString("http://order-host.example/index.php/api/order/order-detail?id="+id+"&token="+ACache.get(context).getAsString("token"),this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_acceptance:
                showConfirmAcceptance();
                break;
            case R.id.back_home:
                // back_home opens a dialog with a price field. Submitting it asks the server for a
                // negotiated price.
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_consult_pay, null);
                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                Button button = (Button) contentView.findViewById(R.id.confirm);
                final EditText editText = (EditText) contentView.findViewById(R.id.consult_price);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rejects blank input with a toast before any request is built.
                        if (editText.getText().toString().trim() != null && !editText.getText().toString().trim().equals("")) {
                            // The offer must not exceed the loaded price. Both are parsed by
                            // DemandConsultPayDetailActivity.parsePrice. If it gives 150 for the
                            // input and 200 for price, the request is sent; for 250 against 200,
                            // only a toast appears.
                            if (DemandConsultPayDetailActivity.parsePrice(editText.getText().toString()) <= DemandConsultPayDetailActivity.parsePrice(price)) {
                                ApiHttp apiHttp = new ApiHttp();
                                // Sends ids, which comes from the detail response, so this branch
                                // needs onApiSuccess to have run.
                                apiHttp.put("id",ids);
                                apiHttp.put("price",editText.getText().toString().trim());
                                apiHttp.put("token",ACache.get(context).getAsString("token"));
                                apiHttp.PostByString("http://order-host.example/index.php/api/order/apply-negotiate", new ApiCallback() {
                                    @Override
                                    public void onApiSuccess(Object resultData) {
                                        // On success the dialog is dismissed before MainActivity
                                        // is started with the personCenter flag.
                                        Debug.e("-------成功-------");
                                        MyToast.show(context,"申请成功！");
                                        dialog.dismiss();
                                        Intent intent = new Intent();
                                        intent.putExtra("flag", "personCenter");
                                        startActClear(intent, MainActivity.class);
                                    }

                                    @Override
                                    public void onApiError(String errors) {
                                        // On failure only the dialog closes, and the user stays on
                                        // this page.
                                        Debug.e("-------失败-------"+errors);
                                        MyToast.show(context,"服务或网络异常！");
                                        dialog.dismiss();
                                    }
                                });
                            }else {
                                MyToast.show(context, "协商价格不能高于原价！");
                            }
                        }else{
                            MyToast.show(context, "请输入价格！");
                        }
                    }
                });
                // The AlertDialog is created before its content view is set. The click listener
                // closes it through the final reference.
                dialog.setView(contentView);
                dialog.show();
                break;
        }
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    /**
     * Builds a yes/no dialog. Only the yes listener sends the acceptance request, using the
     * argument id and the token.
     */
    private void showConfirmAcceptance() {
        final CommonDialog dialog = new CommonDialog(context, "是否验收?");
        dialog.setTvYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiHttp apiHttp =  new ApiHttp();
                apiHttp.put("id", id+"");
                apiHttp.put("token", ACache.get(context).getAsString("token"));
                apiHttp.PostByString("http://order-host.example/index.php/api/order/demand-sure-finish", new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        MyToast.show(context, "验收成功!");
                        dialog.dialogDismiss();
                        Intent intent = new Intent();
                        intent.putExtra("flag", "personCenter");
                        startActClear(intent, MainActivity.class);
                    }

                    @Override
                    public void onApiError(String errors) {
                        Debug.e("--demand_ConfirmAcceptanceFragment-->" + errors);
                        MyToast.show(context, "服务器连接失败!");
                    }
                });
            }
        });
    }

    @Override
    public void onApiSuccess(Object resultData) {
        // Returns early if the reply arrives after the fragment is detached, because the view and
        // context work below would then target a fragment that is no longer shown.
        if (!isAdded()) return;
        showCView();
        Gson gson = new Gson();
        // Parses the raw reply into OnlinePayBean. If data is null, only the loading state is
        // cleared.
        OnlinePayBean bean = gson.fromJson(resultData.toString(), OnlinePayBean.class);
        if (bean.getData()!=null) {
            ids = bean.getData().getId()+"";
            if (bean.getData().getUser_img() != null && !bean.getData().getUser_img().equals("")) {
                // An image path that already contains the server base address is loaded as it is.
                // Any other path is taken as relative and gets the base address put in front. A
                // failed load shows icon_loadimage.
                if (bean.getData().getUser_img().contains("http://order-host.example")) {
                    Glide.with(context).load(bean.getData().getUser_img()).error(R.mipmap.icon_loadimage).into(layout_header);  //头像
                }else{
                    Glide.with(context).load("http://order-host.example"+bean.getData().getUser_img()).error(R.mipmap.icon_loadimage).into(layout_header);  //头像
                }
            }

            if (bean.getData().getOrder_no() != null && !bean.getData().getOrder_no().equals("")) {
                layout_num.setText("订单编号：" + bean.getData().getOrder_no());
            }
            if (bean.getData().getTitle() != null && !bean.getData().getTitle().equals("")) {
                layout_theatre.setText(bean.getData().getTitle());
            }
            if (bean.getData().getStart_at() != null && !bean.getData().getStart_at().equals("")) {
                // Keeps only the date part before the first space and swaps dashes for dots, so
                // "YYYY-MM-DD hh:mm" is shown as "YYYY.MM.DD".
                String[] start = bean.getData().getStart_at().split(" ");
                layout_start_date.setText(start[0].replace("-","."));//开始日期
            }
            if (bean.getData().getEnd_at() != null && !bean.getData().getEnd_at().equals("")) {
                String[] end = bean.getData().getEnd_at().split(" ");
                layout_end_date.setText(end[0].replace("-","."));//截至日期
            }
            if (bean.getData().getPrice() != null && !bean.getData().getPrice().equals("")) {
                layout_money.setText(bean.getData().getPrice());//单价
                price = bean.getData().getPrice();
            }
            if (bean.getData().getAddress() != null && !bean.getData().getAddress().equals("")) {
                layout_address.setText(bean.getData().getAddress());//地点
            }
            //订单进度
            String sure_time="",pay_time="",service_time="";
            if (bean.getData().getSure_at() != null && !bean.getData().getSure_at().equals("")) {
                sure_time = bean.getData().getSure_at();
            }
            if (bean.getData().getPay_at() != null && !bean.getData().getPay_at().equals("")) {
                pay_time = bean.getData().getPay_at();
            }
            if (bean.getData().getService_at() != null && !bean.getData().getService_at().equals("")) {
                service_time = bean.getData().getService_at();
            }
            // Adds three fixed steps: accepted, paid and service started. Each row carries its
            // timestamp and the label of the next step.
            speedDta.add(new SpeedBean("已接单", sure_time, "付款成功"));
            speedDta.add(new SpeedBean("已付款", pay_time, "开始服务"));
            speedDta.add(new SpeedBean("开始服务", service_time, "等待验收"));
            SpeedAdapter adapter = new SpeedAdapter(getActivity(), speedDta);
            speedListview.setAdapter(adapter);
            // The list height is set to the value from ViewUtil.setListViewHeightBasedOnChildren1
            // after the adapter is attached, so it is computed from the new rows.
            ViewGroup.LayoutParams params = speedListview.getLayoutParams();
            params.height = ViewUtil.setListViewHeightBasedOnChildren1(speedListview);
            speedListview.setLayoutParams(params);

            String old_time ="", old_price = "", old_content="";
            if (bean.getData().getCreated_at() != null && !bean.getData().getCreated_at().equals("")) {
                old_time = bean.getData().getCreated_at();//原始订单提交时间
            }
            if (bean.getData().getOld_price() != null && !bean.getData().getOld_price().equals("")) {
                old_price = bean.getData().getOld_price();
            }
            // A zero-like old price ("0.00", "0.0" or "0") is replaced by the current price. Any
            // other spelling of zero is kept as it is.
            if (old_price.equals("0.00")||old_price.equals("0.0")||old_price.equals("0")) {
                old_price = bean.getData().getPrice();
            }
            if (bean.getData().getOld_content() != null && !bean.getData().getOld_content().equals("")) {
                old_content = bean.getData().getOld_content();//原始内容
            }
            // With no stored original content, the current content is shown as the original.
            if (old_content.equals("")||old_content==null) {
                old_content = bean.getData().getContent();//原始内容
            }

            String new_time="", new_price = "", new_content="";
            if (bean.getData().getOrder_content() !=null &&!bean.getData().getOrder_content().equals("")) {
                new_content = bean.getData().getOrder_content();//修改价格内容
            }
            if (bean.getData().getOrder_price() !=null &&!bean.getData().getOrder_price().equals("")) {
                new_price = bean.getData().getOrder_price();//修改价格后售价
            }
            if (bean.getData().getOrder_created_at() !=null &&!bean.getData().getOrder_created_at().equals("")) {
                new_time = bean.getData().getOrder_created_at();//改价时间
            }

            // When is_changed is 1, the list shows the original row first and the changed row
            // second. Otherwise only the changed-order row appears, and its fields may be empty
            // strings.
            if (bean.getData().getIs_changed()==1) {
                detailData.add(new DetailRequirementBean(old_time, old_price, old_content));
            }
            detailData.add(new DetailRequirementBean(new_time, new_price, new_content));
            DetailRequirementAdapter detailRequirementAdapter = new DetailRequirementAdapter(getActivity(), detailData);
            detailListview.setAdapter(detailRequirementAdapter);
            ViewGroup.LayoutParams params1 = detailListview.getLayoutParams();
            params1.height = ViewUtil.setListViewHeightBasedOnChildren1(detailListview);
            detailListview.setLayoutParams(params1);
        }
    }

    @Override
    public void onApiError(String errors) {
        // A failed detail request only ends the loading state. The views keep their layout
        // defaults.
        showCView();
    }
}
