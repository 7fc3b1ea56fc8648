/*
 * Shows one order that is waiting for payment, and lets the user who published it change the price
 * or cancel it. initData reads the order id from the fragment arguments, shows the loading state
 * and calls requestData, which sends a GET to the order-detail endpoint with this fragment as the
 * callback. onApiSuccess parses the reply into OnlinePayBean, fills the header image and text
 * fields, and builds the progress and requirement lists. It also stores publisher_id,
 * service_user_id and isChange, which decide whether the price/cancel bar is shown and whether a
 * cancel tap goes ahead. Both actions post to the server and, on success, open MainActivity with
 * the extra flag "personCenter".
 */
package com.melmenia.lykj_button.ui.activity.persondata.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.melmenia.lykj_button.ui.activity.persondata.serviceside.ServiceSideDetailActivity;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.view.CircleImageView;
import ralnozo.apisdk.view.MyListView;

public class WaitPayFragment extends BaseFragment implements ApiCallback {
    CircleImageView layout_header;
    TextView layout_num;  //订单号
    TextView layout_theatre;  //剧院名字
    TextView layout_start_date;  //开始时间
    TextView layout_end_date;  //结束时间
    TextView layout_money;  //钱数
    TextView layout_address;  //地址
    MyListView speedListview;
    MyListView detailListview;
    LinearLayout layout;
    List<SpeedBean> speedDta = new ArrayList<>();
    List<DetailRequirementBean> detailData = new ArrayList<>();
    /**
     * Keeps -1 until the detail reply arrives. It is then compared with the cached "userId" to
     * decide whether the action bar is shown.
     */
    private int publisher_id = -1;
    /**
     * Holds the service user's id from the detail reply (-1 before that). A cancel tap is allowed
     * only when this equals the cached "userId".
     */
    private int service_user_id = -1;
    /**
     * The server's is_changed value. 0 (together with a publisher match) shows the action bar; 1
     * adds the original-requirement row before the current one.
     */
    private int isChange = -1;
    private ServiceSideDetailActivity activity;
    /**
     * The order id. It is filled by the constructor and filled again from the arguments in
     * initData, and it is sent with every request.
     */
    private int id;

    /**
     * Used when the framework recreates the fragment. The caller must set arguments holding an
     * "id" int before initData runs, because initData reads the id only from there.
     */
    public WaitPayFragment() {
    }

    /**
     * Puts the id into the arguments bundle as well as the field, so the id is still there after
     * recreation through the empty constructor.
     */
    public WaitPayFragment(ServiceSideDetailActivity activity, int id) {
        this.activity = activity;
        this.id = id;
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    @Override
    public int initLayoutId() {
        return R.layout.wait_pay_fragment;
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
        // The container of the change-price and cancel buttons. onApiSuccess switches it between
        // VISIBLE and GONE.
        layout=getView(R.id.layout);

        //修改价格
        getViewAndClick(R.id.update_order);
        //取消订单
        getViewAndClick(R.id.cancel_order);
    }

    @Override
    public void initData() {
        id = getArguments().getInt("id");
        // The loading state stays until showCView runs in onApiSuccess or onApiError.
        showLoading();
        requestData();

    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // Sends the order id and the cached "token" as query parameters. The reply goes to this
        // fragment's onApiSuccess or onApiError.
        apiHttp.GetByString("http://api-host.example/index.php/api/order/order-detail?id=" + id + "&token=" + ACache.get(context).getAsString("token"), this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            //修改价格
            case R.id.update_order:
                showUpdatePopWin();
                break;
            //取消订单
            case R.id.cancel_order:
                // Compares the stored service-side id with the cached "userId" parsed as an int.
                // Only a match opens the confirmation; otherwise a toast refuses the cancel.
                if (service_user_id == Integer.parseInt(ACache.get(context).getAsString("userId"))) {
                    showCancelDialog();
                } else {
                    //不是这个订单
                    MyToast.show(context, "您不能取消该订单！！");
                }

                break;
        }
    }

    /**
     * Builds a dialog with a price input from item_consult_pay. Confirm posts the id, the trimmed
     * text and the token to change-price, and the text is not checked here. The success path shows
     * a toast and opens MainActivity with the flag "personCenter".
     */
    private void showUpdatePopWin() {
        View view_consult=LayoutInflater.from(context).inflate(R.layout.item_consult_pay, null);
        final AlertDialog dialog=new AlertDialog.Builder(context).create();

        ((TextView)view_consult.findViewById(R.id.text)).setText("价格：");
        Button confirm=(Button)view_consult.findViewById(R.id.confirm);
        final EditText editText=(EditText)view_consult.findViewById(R.id.consult_price);
        editText.setHint("请输入修改后价格");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiHttp apiHttp = new ApiHttp();
                apiHttp.put("id", "" + id);
                apiHttp.put("price", editText.getText().toString().trim());
                apiHttp.put("token", ACache.get(context).getAsString("token"));
                apiHttp.PostByString("http://api-host.example/index.php/api/order/change-price", new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        MyToast.show(context,"修改成功!");
                        Intent intent = new Intent();
                        intent.putExtra("flag", "personCenter");
                        startActClear(intent, MainActivity.class);
                    }

                    @Override
                    public void onApiError(String errors) {
                        MyToast.show(context,"修改失败!");
                        Debug.e("--service_WaitPayFragment-->",errors);
                    }
                });
            }
        });

        dialog.setView(view_consult);
        dialog.show();
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    /**
     * Builds a yes/no confirmation. Tapping yes posts the id and token to cancel-order and goes to
     * MainActivity with the flag "personCenter" on success.
     */
    private void showCancelDialog() {
        final CommonDialog dialog = new CommonDialog(context,"是否取消该订单?");
        dialog.setTvYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiHttp apiHttp = new ApiHttp();
                apiHttp.put("id", "" + id);
                apiHttp.put("token", ACache.get(context).getAsString("token"));
                apiHttp.PostByString("http://api-host.example/index.php/api/order/cancel-order", new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        MyToast.show(context, "订单取消成功！！");
                        Intent intent = new Intent();
                        intent.putExtra("flag", "personCenter");
                        startActClear(intent, MainActivity.class);
                        dialog.dialogDismiss();
                    }

                    @Override
                    public void onApiError(String errors) {
                        MyToast.show(context, "订单取消失败！！");
                        Debug.e("--service_WaitPayFragment-->",errors);
                    }
                });
                // Closes the confirmation right after the request is sent, so it is gone before
                // the reply arrives. A failure then shows only as a toast.
                dialog.dialogDismiss();
            }
        });

    }

    @Override
    public void onApiSuccess(Object resultData) {
        // The reply can arrive after the fragment has been detached. Returning early keeps the
        // code from touching context and views that are no longer usable.
        if (!isAdded()) return;
        showCView();
        Gson gson = new Gson();
        OnlinePayBean bean = gson.fromJson(resultData.toString(), OnlinePayBean.class);
        if (bean.getData() != null) {
            // An image path that already contains the API host is loaded as is; any other path
            // gets the host put in front. For example, "/img/a.jpg" becomes host + "/img/a.jpg".
            // If loading fails, icon_loadimage is shown.
            if (bean.getData().getUser_img() != null && !bean.getData().getUser_img().equals("")) {
                if (bean.getData().getUser_img().contains("http://api-host.example")) {
                    Glide.with(context).load(bean.getData().getUser_img()).error(R.mipmap.icon_loadimage).into(layout_header);
                } else {
                    Glide.with(context).load("http://api-host.example" + bean.getData().getUser_img()).error(R.mipmap.icon_loadimage).into(layout_header);
                }
            }

            publisher_id = bean.getData().getPublisher_id();
            service_user_id = bean.getData().getService_user_id();
            isChange = bean.getData().getIs_changed();

            //publisher_id为当前用户id并且后台返回的修改为“否”时显示修改价格、取消订单
            if (publisher_id == Integer.parseInt(ACache.get(context).getAsString("userId")) && isChange == 0) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }


            if (bean.getData().getOrder_no() != null && !bean.getData().getOrder_no().equals("")) {
                layout_num.setText("订单编号：" + bean.getData().getOrder_no());
            }
            if (bean.getData().getTitle() != null && !bean.getData().getTitle().equals("")) {
                layout_theatre.setText(bean.getData().getTitle());
            }
            if (bean.getData().getStart_at() != null && !bean.getData().getStart_at().equals("")) {
                // Keeps the text before the first space and turns dashes into dots. A value shaped
                // like Y-M-D h:m:s shows as Y.M.D.
                String[] start = bean.getData().getStart_at().split(" ");
                layout_start_date.setText(start[0].replace("-", "."));
            }
            if (bean.getData().getEnd_at() != null && !bean.getData().getEnd_at().equals("")) {
                String[] end = bean.getData().getEnd_at().split(" ");
                layout_end_date.setText(end[0].replace("-", "."));
            }
            if (bean.getData().getPrice() != null && !bean.getData().getPrice().equals("")) {
                layout_money.setText(bean.getData().getPrice());
            }
            if (bean.getData().getAddress() != null && !bean.getData().getAddress().equals("")) {
                layout_address.setText(bean.getData().getAddress());
            }
            String sure_time = "";
            if (bean.getData().getSure_at() != null && !bean.getData().getSure_at().equals("")) {
                sure_time = bean.getData().getSure_at();
            }
            // One progress row: the waiting-for-acceptance step, stamped with sure_at, or blank if
            // that is empty. Rows are appended here and never cleared.
            speedDta.add(new SpeedBean("等待接单", sure_time, "接单成功"));
            SpeedAdapter adapter = new SpeedAdapter(getActivity(), speedDta);
            speedListview.setAdapter(adapter);
            ViewGroup.LayoutParams params = speedListview.getLayoutParams();
            // Sets the list height to the measured total of its rows, so every row is shown at
            // full size instead of scrolling inside a fixed height.
            params.height = ViewUtil.setListViewHeightBasedOnChildren1(speedListview);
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
            // An old price of "0.00", "0.0" or "0" falls back to the current price. For example,
            // old_price "0.00" with price "150.00" shows 150.00 in the original row.
            if (old_price.equals("0.00") || old_price.equals("0.0") || old_price.equals("0")) {
                old_price = bean.getData().getPrice();
            }
            if (bean.getData().getOld_content() != null && !bean.getData().getOld_content().equals("")) {
                old_content = bean.getData().getOld_content();
            }
            // If old_content is still empty, the general content field is used instead.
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
            if (bean.getData().getOrder_created_at() != null && !bean.getData().getOrder_created_at().equals("")) {
                new_time = bean.getData().getOrder_created_at();
            }
            //修改
            if (isChange == 1) {
                detailData.add(new DetailRequirementBean(old_time, old_price, old_content));
            }

            // The current-requirement row is built from the order_* fields; each empty field shows
            // as an empty string.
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
        // Only restores the content view; no message is shown.
        showCView();
    }
}
