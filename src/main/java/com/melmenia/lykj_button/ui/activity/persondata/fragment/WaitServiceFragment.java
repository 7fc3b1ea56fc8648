/*
 * Shows one order that has been paid and is waiting for service, and lets the demanding user ask
 * for a refund. initData reads the order id from the arguments, shows the loading state and calls
 * requestData, whose GET reply comes back to onApiSuccess. onApiSuccess parses OnlinePayBean,
 * fills the header image and text fields, and stores demand_user_id in publisher_id. It then
 * builds a two-step progress list and the requirement rows. The refund button checks that stored
 * id against the cached "userId" before posting to the refund endpoint.
 */
package com.melmenia.lykj_button.ui.activity.persondata.fragment;

import android.annotation.SuppressLint;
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
 * Silences the lint check on the constructor that takes an argument. The id is still put into the
 * arguments, so recreation through the empty constructor keeps it.
 */
@SuppressLint("ValidFragment")
public class WaitServiceFragment extends BaseFragment implements ApiCallback {
    private CircleImageView layout_header;
    private TextView layout_num;  //订单号
    private TextView layout_theatre;  //剧院名字
    private TextView layout_start_date;  //开始时间
    private TextView layout_end_date;  //结束时间
    private TextView layout_money;  //钱数
    private TextView layout_address;  //地址
    private MyListView speedListview;
    private MyListView detailListview;
    /**
     * Holds demand_user_id from the detail reply and is 0 before that. The refund tap is allowed
     * only when it equals the cached "userId".
     */
    private int publisher_id;
    /**
     * onApiSuccess appends to both lists and never clears them.
     */
    private List<SpeedBean> speedDta = new ArrayList<>();
    private List<DetailRequirementBean> detailData = new ArrayList<>();
    private int id;

    /**
     * Used on recreation. The arguments must already hold the "id" int, because initData reads the
     * id only from there.
     */
    public WaitServiceFragment() {
    }

    /**
     * Stores the id in both the field and the arguments bundle; initData later takes it from the
     * bundle.
     */
    public WaitServiceFragment(int id) {
        this.id=id;
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    @Override
    public int initLayoutId() {
        return R.layout.wait_service_fragment;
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

        // The view id says immediate pay, but onViewClick turns a tap on it into a refund request.
        getViewAndClick(R.id.wait_service_fragment_immediate_pay);
    }

    @Override
    public void initData() {
        // Replaces the field with the value in the arguments, so a recreated fragment gets the
        // same order id.
        id = getArguments().getInt("id");
        showLoading();
        requestData();

    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // Sends the id and the cached "token" as query parameters; the reply goes to this
        // fragment's callbacks.
        apiHttp.GetByString("http://api-host.example/index.php/api/order/order-detail?id="+id+"&token="+ACache.get(context).getAsString("token"),this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.wait_service_fragment_immediate_pay:
                // Parses the cached "userId" as an int and compares it with the stored demand
                // user. Only a match sends the refund; otherwise a toast refuses it.
                if (publisher_id==Integer.parseInt(ACache.get(context).getAsString("userId"))){
                    applyRefund();
                }else {
                    MyToast.show(context,"您不存在该订单！！");
                }
                break;
        }
    }

    /**
     * Posts the id and token to the refund endpoint with no confirmation step. Success shows a
     * toast and opens MainActivity with the flag "personCenter"; failure shows a toast and logs
     * the error.
     */
    private void applyRefund(){
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("id",""+id);
        apiHttp.put("token",ACache.get(context).getAsString("token"));
        apiHttp.PostByString("http://api-host.example/index.php/api/order/refund", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                MyToast.show(context,"申请退款成功！！");
                Intent intent=new Intent();
                intent.putExtra("flag","personCenter");
                startActClear(intent, MainActivity.class);
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context,"申请退款失败！！");
                Debug.e("--demand_WaitServiceFragment-->"+errors);
            }
        });
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onApiSuccess(Object resultData) {
        // Returns early when the fragment is no longer attached, because the code below needs the
        // context and the views.
        if (!isAdded()) return;
        showCView();
        Gson gson=new Gson();
        OnlinePayBean bean=gson.fromJson(resultData.toString(),OnlinePayBean.class);
        if (bean.getData()!=null) {
            if (bean.getData().getUser_img()!=null&&!bean.getData().getUser_img().equals("")){
                // An image path that contains the API host is used as is; a relative path gets the
                // host put in front. If loading fails, icon_loadimage is shown.
                if (bean.getData().getUser_img().contains("http://api-host.example")) {
                    Glide.with(context).load(bean.getData().getUser_img()).error(R.mipmap.icon_loadimage).into(layout_header);
                }else {
                    Glide.with(context).load("http://api-host.example"+bean.getData().getUser_img()).error(R.mipmap.icon_loadimage).into(layout_header);
                }
            }


            // The demand user's id is stored in publisher_id, and that is the field the refund
            // check reads.
            publisher_id=bean.getData().getDemand_user_id();

            if (bean.getData().getOrder_no()!=null&&!bean.getData().getOrder_no().equals("")){
                layout_num.setText("订单编号："+bean.getData().getOrder_no());
            }
            if (bean.getData().getTitle()!=null&&!bean.getData().getTitle().equals("")){
                layout_theatre.setText(bean.getData().getTitle());
            }
            if (bean.getData().getStart_at()!=null&&!bean.getData().getStart_at().equals("")){
                // Keeps the date part before the first space and swaps dashes for dots, so Y-M-D
                // h:m:s shows as Y.M.D.
                String[] start=bean.getData().getStart_at().split(" ");
                layout_start_date.setText(start[0].replace("-","."));
            }
            if (bean.getData().getEnd_at()!=null&&!bean.getData().getEnd_at().equals("")){
                String[] end=bean.getData().getEnd_at().split(" ");
                layout_end_date.setText(end[0].replace("-","."));
            }
            if (bean.getData().getPrice()!=null&&!bean.getData().getPrice().equals("")){
                layout_money.setText(bean.getData().getPrice());
            }
            if (bean.getData().getAddress()!=null&&!bean.getData().getAddress().equals("")){
                layout_address.setText(bean.getData().getAddress());
            }
            String sure_time="";
            String pay_time="";
            if (bean.getData().getSure_at()!=null&&!bean.getData().getSure_at().equals("")){
                sure_time=bean.getData().getSure_at();
            }
            if (bean.getData().getPay_at()!=null&&!bean.getData().getPay_at().equals("")){
                pay_time=bean.getData().getPay_at();
            }
            // Two progress rows in order: accepted, stamped with sure_at, then paid, stamped with
            // pay_at. A missing time shows as blank.
            speedDta.add(new SpeedBean("已接单",sure_time,"付款成功"));
            speedDta.add(new SpeedBean("已付款",pay_time,"等待服务"));
            SpeedAdapter adapter = new SpeedAdapter(getActivity(), speedDta);
            speedListview.setAdapter(adapter);
            ViewGroup.LayoutParams params = speedListview.getLayoutParams();
            // Sets the list height to the sum of its measured rows, so both rows are shown at full
            // size.
            params.height = ViewUtil.setListViewHeightBasedOnChildren1(speedListview);
            speedListview.setLayoutParams(params);

            String old_time="";
            String old_price="";
            String old_content="";
            if (bean.getData().getCreated_at()!=null&&!bean.getData().getCreated_at().equals("")){
                old_time=bean.getData().getCreated_at();
            }
            if (bean.getData().getOld_price()!=null&&!bean.getData().getOld_price().equals("")){
                old_price=bean.getData().getOld_price();
            }
            // A zero-like old price ("0.00", "0.0" or "0") is replaced by the current price. For
            // example, "0" with price "80" shows 80 in the original row.
            if (old_price.equals("0.00") || old_price.equals("0.0") || old_price.equals("0")){
                old_price=bean.getData().getPrice();
            }
            if (bean.getData().getOld_content()!=null&&!bean.getData().getOld_content().equals("")){
                old_content=bean.getData().getOld_content();
            }
            // An empty old_content falls back to the general content field.
            if (old_content.equals("")||old_content==null){
                old_content=bean.getData().getContent();
            }

            String new_time="";
            String new_price="";
            String new_content="";
            if (bean.getData().getOrder_content()!=null&&!bean.getData().getOrder_content().equals("")){
                new_content=bean.getData().getOrder_content();
            }
            if (bean.getData().getOrder_price()!=null&&!bean.getData().getOrder_price().equals("")){
                new_price=bean.getData().getOrder_price();
            }
            if (bean.getData().getOrder_created_at()!=null&&!bean.getData().getOrder_created_at().equals("")){
                new_time=bean.getData().getOrder_created_at();
            }
            //修改
            if (bean.getData().getIs_changed()==1) {
                detailData.add(new DetailRequirementBean(old_time, old_price, old_content));
            }

            detailData.add(new DetailRequirementBean(new_time, new_price, new_content));
            DetailRequirementAdapter detailRequirementAdapter = new DetailRequirementAdapter(getActivity(), detailData);
            detailListview.setAdapter(detailRequirementAdapter);
            ViewGroup.LayoutParams params1=detailListview.getLayoutParams();
            params1.height=ViewUtil.setListViewHeightBasedOnChildren1(detailListview);
            detailListview.setLayoutParams(params1);
        }
    }

    @Override
    public void onApiError(String errors) {
        // Restores the content view, then tells the user the load failed and logs the error text.
        showCView();
        MyToast.show(context,"加载失败！！");
        Debug.e("--WaitServiceFragment-->"+errors);
    }
}
