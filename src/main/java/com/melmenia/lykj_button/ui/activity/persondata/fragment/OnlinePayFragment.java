/*
 * Shows an order that is waiting for online payment inside DemandSideDetailActivity. It loads the
 * order detail by id and fills the same header views and lists as the acceptance page. It also
 * records the publisher id, the demand user id and the changed flag, and passes the demand user id
 * to the host activity through OnClickGetID. onViewClick compares the cached userId with those
 * recorded ids: the demand user can open PayActivity, and a demand user who is also the publisher
 * can change price and content once. Because the gate uses values from the response, taps before
 * the reply arrives hit the sentinel -1 values.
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
import com.melmenia.lykj_button.ui.activity.persondata.PayActivity;
import com.melmenia.lykj_button.ui.activity.persondata.demandside.DemandSideDetailActivity;
import com.melmenia.lykj_button.view.popwin.UpdateListPopWin;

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
 * 在线支付
 */
@SuppressLint("ValidFragment")
public class OnlinePayFragment extends BaseFragment implements ApiCallback {
    CircleImageView layout_header;
    TextView layout_num;
    TextView layout_theatre;
    TextView layout_start_date;
    TextView layout_end_date;
    TextView layout_money;
    TextView layout_address;
    MyListView speedListview;
    MyListView detailListview;

    private DemandSideDetailActivity activity;
    
    public OnlinePayFragment() {
    }

    /**
     * Only the id goes into the argument bundle. The activity and listener passed here are not
     * kept across re-creation, and initData takes the listener again from the host activity.
     */
    public OnlinePayFragment(DemandSideDetailActivity activity,int id,OnClickGetID onClickGetID) {
        this.activity = activity;
        this.id = id;
        this.onClickGetID = onClickGetID;
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    /**
     * Both lists are appended to by onApiSuccess and passed to the adapters there.
     */
    List<SpeedBean> speedDta = new ArrayList<>();
    List<DetailRequirementBean> detailData = new ArrayList<>();
    /**
     * These start at -1 until the detail reply overwrites them, so onViewClick's checks fail until
     * data has loaded unless userId parses to -1.
     */
    private int publisher_id = -1;
    private int demand_user_id = -1;
    private int isChange = -1;
    /**
     * Holds the order id, re-read from the arguments in initData and sent with every request.
     */
    private int id;
    private OnClickGetID onClickGetID;

    @Override
    public int initLayoutId() {
        return R.layout.online_pay_fragment;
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
        // getViewAndClick sends both button taps to onViewClick.
        getViewAndClick(R.id.online_pay_fragment_immediate_pay);
        getViewAndClick(R.id.online_pay_fragment_cancel_order);
    }

    @Override
    public void initData() {
        id = getArguments().getInt("id");
        // The host activity must implement OnClickGetID, or this cast throws ClassCastException.
        onClickGetID = (OnClickGetID) getActivity();
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // GETs the order detail with the cached token. This fragment handles the reply.
        apiHttp.GetByString("http://order-host.example/index.php/api/order/order-detail?id="+id+"&token="+ACache.get(context).getAsString("token"),this);
    }


    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        // Every action is open only to the demand user. The cached userId is parsed with
        // Integer.parseInt and compared to demand_user_id from the reply.
        if (demand_user_id==Integer.parseInt(ACache.get(context).getAsString("userId"))) {
            switch (v.getId()) {
                case R.id.online_pay_fragment_immediate_pay:
                    // PayActivity receives a list of order ids under "ids". Here the list holds
                    // just this order's id.
                    ArrayList<String> ids = new ArrayList<
                            >();
                    ids.add(id+"");
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("ids", ids);
                    startAct(intent,PayActivity.class);
                    break;
                case R.id.online_pay_fragment_cancel_order:
                    // The second button opens the change popup only when the user is also the
                    // publisher. isChange 0 opens the popup and 1 shows a toast; any other value,
                    // such as the -1 sentinel, does nothing.
                    if (publisher_id==Integer.parseInt(ACache.get(context).getAsString("userId"))) {
                        if (isChange==0) {
                            showUpdatePopWin();
                        }else if (isChange==1){
                            MyToast.show(context, "您已修改过订单！！");
                        }
                    }else{
                        MyToast.show(context, "您不能修改该订单！！");
                    }
                    break;
            }
        }else{
            MyToast.show(context, "您不存在该订单！！");
        }
    }

    private void showUpdatePopWin() {
        // Builds and shows the popup first, then attaches the listener that receives the price and
        // content the user confirmed.
        final UpdateListPopWin popWin = new UpdateListPopWin.Builder(context).build();
        popWin.showPopWin(getActivity());
        popWin.setListener(new UpdateListPopWin.OnConfirmUpdateListener() {
            @Override
            public void onConfirmUpdateListener(String price, String content) {
                ApiHttp apiHttp =  new ApiHttp();
                apiHttp.put("id", id+"");
                apiHttp.put("price",price);
                apiHttp.put("content",content);
                apiHttp.put("token", ACache.get(context).getAsString("token"));
                // Posts id, price, content and token. On success MainActivity is started with the
                // personCenter flag; on failure the error is logged and a toast is shown.
                apiHttp.PostByString("http://order-host.example/index.php/api/order/change-price", new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        MyToast.show(context,"修改订单成功!");
                        Intent intent = new Intent();
                        intent.putExtra("flag", "personCenter");
                        startActClear(intent, MainActivity.class);
                    }

                    @Override
                    public void onApiError(String errors) {
                        MyToast.show(context,"修改订单失败!");
                        Debug.e("--demand_OnlinePayFragment-->" + errors);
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
        // Skips a reply that arrives after the fragment is detached.
        if (!isAdded()) return;
        showCView();
        Gson gson = new Gson();
        OnlinePayBean bean = gson.fromJson(resultData.toString(), OnlinePayBean.class);
        if (bean.getData()!=null) {
            if (bean.getData().getUser_img() != null && !bean.getData().getUser_img().equals("")) {
                // Absolute image paths are loaded as they are, and relative ones get the server
                // base address put in front.
                if (bean.getData().getUser_img().contains("http://order-host.example")) {
                    Glide.with(context).load(bean.getData().getUser_img()).error(R.mipmap.icon_loadimage).into(layout_header);  //头像
                }else{
                    Glide.with(context).load("http://order-host.example"+bean.getData().getUser_img()).error(R.mipmap.icon_loadimage).into(layout_header);  //头像
                }
            }
            // These values drive the permission checks in onViewClick, so the buttons only act as
            // intended after this point.
            publisher_id = bean.getData().getPublisher_id();
            demand_user_id = bean.getData().getDemand_user_id();
            isChange = bean.getData().getIs_changed();
            // Reports demand_user_id to the host on each successful load.
            onClickGetID.getId(demand_user_id);

            if (bean.getData().getOrder_no() != null && !bean.getData().getOrder_no().equals("")) {
                layout_num.setText("订单编号：" + bean.getData().getOrder_no());
            }
            if (bean.getData().getTitle() != null && !bean.getData().getTitle().equals("")) {
                layout_theatre.setText(bean.getData().getTitle());
            }
            if (bean.getData().getStart_at() != null && !bean.getData().getStart_at().equals("")) {
                // Keeps the date part before the first space, with dashes turned into dots.
                String[] start = bean.getData().getStart_at().split(" ");
                layout_start_date.setText(start[0].replace("-","."));//开始日期
            }
            if (bean.getData().getEnd_at() != null && !bean.getData().getEnd_at().equals("")) {
                String[] end = bean.getData().getEnd_at().split(" ");
                layout_end_date.setText(end[0].replace("-","."));//截至日期
            }
            if (bean.getData().getPrice() != null && !bean.getData().getPrice().equals("")) {
                layout_money.setText(bean.getData().getPrice());//单价
            }
            if (bean.getData().getAddress() != null && !bean.getData().getAddress().equals("")) {
                layout_address.setText(bean.getData().getAddress());//地点
            }

            //订单进度
            String sure_time="";
            if (bean.getData().getSure_at() != null && !bean.getData().getSure_at().equals("")) {
                sure_time = bean.getData().getSure_at();
            }
            // This state has a single progress step, accepted, whose next label is waiting for
            // payment.
            speedDta.add(new SpeedBean("已接单", sure_time, "等待付款"));
            SpeedAdapter adapter = new SpeedAdapter(getActivity(), speedDta);
            speedListview.setAdapter(adapter);
            // The list height is set to the value from ViewUtil.setListViewHeightBasedOnChildren1
            // after the adapter is attached.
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
            // Zero-like old price strings fall back to the current price.
            if (old_price.equals("0.00")||old_price.equals("0.0")||old_price.equals("0")) {
                old_price = bean.getData().getPrice();
            }
            if (bean.getData().getOld_content() != null && !bean.getData().getOld_content().equals("")) {
                old_content = bean.getData().getOld_content();//原始内容
            }
            // With no stored original content, the current content is used.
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

            // An order changed once (is_changed 1) shows the original row above the changed row.
            // Otherwise only the changed row is shown.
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
        // On failure only the loading state ends, and the ids stay at -1.
        showCView();
    }

    /**
     * The host activity implements this to learn the demand user id after each successful detail
     * load.
     */
    public interface OnClickGetID{
        void getId(int demandId);
    }
}
