/*
 * Loads one order's detail by id and shows the service side's avatar, the order fields, a
 * four-step progress list and one or two requirement rows; it also lets the demand side propose a
 * lower price. initView reads the id extra and registers the two buttons, then initData calls
 * requestData, whose GET reply lands in onApiSuccess. That method parses the reply with Gson into
 * OnlinePayBean and stores ids, price and is_negotiate, which the consult_price click reads later.
 * So the price dialog opens only after a successful load that reports is_negotiate 0. The dialog
 * posts the id, typed price and token to the negotiate endpoint and moves to MainActivity when
 * that succeeds.
 */
package com.melmenia.lykj_button.ui.activity.persondata.demandside;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.melmenia.lykj_button.common.BaseActivity;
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
 * 需求方-协商定案-待协商(已接单)-详情
 **/

public class DemandConsultPayDetailActivity extends BaseActivity implements ApiCallback {


    MyListView speedListview, detailListview;// 流程速度,详细需求
    /**
     * Progress rows; each successful detail reply appends four entries.
     */
    List<SpeedBean> speedDta = new ArrayList<>();
    /**
     * Requirement rows: one for the original terms, plus one for the changed terms when is_changed
     * is 1.
     */
    List<DetailRequirementBean> detailData = new ArrayList<>();
    CircleImageView layout_header;
    TextView layout_num, layout_theatre, layout_start_date, layout_end_date, layout_money, layout_address;

    /**
     * Order id from the intent extra, -1 when absent, sent with the detail request.
     */
    private int id;
    /**
     * Original price string from the detail reply; a proposed price must not be higher.
     */
    private String price;
    /**
     * The reply's data id as a string, sent as "id" in the negotiate request.
     */
    private String ids;
    /**
     * Stays -1 until a reply with data arrives; only 0 lets the price dialog open, and any other
     * value shows the wait-for-confirmation toast.
     */
    private int is_negotiate = -1;

    @Override
    public int initLayoutId() {
        return R.layout.activity_demand_consult_pay_detail;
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
        getViewAndClick(R.id.consult_price);

        id = getIntent().getIntExtra("id",-1);
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        String url = "http://film-api.example/index.php/api/order/order-detail?id=" + id + "&token="
                + ACache.get(context).getAsString("token");
        apiHttp.GetByString(url, this);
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
                // Goes to MainActivity with the flag "personCenter" through startActClear.
                startActClear(intent,MainActivity.class);

                break;

            case R.id.consult_price:

                if (is_negotiate == 0) {

                    LayoutInflater inflater = LayoutInflater.from(this);
                    View view = inflater.inflate(R.layout.item_consult_pay, null);

                    // Declared final so both nested request callbacks can dismiss it.
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();
                    Button button = (Button) view.findViewById(R.id.confirm);
                    final EditText editText = (EditText) view.findViewById(R.id.consult_price);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Blank input shows the enter-price toast; otherwise the typed text is
                            // compared with the stored price.
                            if (editText.getText().toString().trim() != null && !editText.getText().toString().trim().equals("")) {
                                // With price "100.00", typing "80" gives 80.0 <= 100.0 and sends
                                // the request, while "120" shows the too-high toast. Text that is
                                // no number, or a missing price, gives NaN, the comparison is
                                // false, and the same toast appears.
                                if (parsePrice(editText.getText().toString())<=parsePrice(price)){

                                    ApiHttp apiHttp = new ApiHttp();
                                    apiHttp.put("id", ids);
                                    // The trimmed text is what gets posted as the new price.
                                    apiHttp.put("price", editText.getText().toString().trim());
                                    apiHttp.put("token", ACache.get(context).getAsString("token"));
                                    apiHttp.PostByString("http://film-api.example/index.php/api/order/apply-negotiate", new ApiCallback() {
                                        @Override
                                        public void onApiSuccess(Object resultData) {

                                            Debug.e("-------成功-------");
                                            MyToast.show(context, "申请成功！");
                                            // The dialog closes on either outcome, but only
                                            // success leaves for MainActivity; after an error the
                                            // user stays on this screen.
                                            dialog.dismiss();
                                            startAct(MainActivity.class);
                                        }

                                        @Override
                                        public void onApiError(String errors) {

                                            Debug.e("-------失败-------" + errors);
                                            MyToast.show(context, "服务或网络异常！");
                                            dialog.dismiss();
                                        }
                                    });
                                }else {

                                    MyToast.show(context, "协商价格不能高于原价！");
                                }

                            } else {

                                MyToast.show(context, "请输入价格！");
                            }

                        }
                    });
                    dialog.setView(view);
                    dialog.show();

                }else {
                    MyToast.show(context, "请等待服务方确认！");
                }


                break;

        }
    }

    @Override
    public void onApiSuccess(Object resultData) {
        // A reply that arrives after the activity has begun finishing is ignored.
        if (isFinishing()) return;
        showCView();
        Gson gson = new Gson();
        // The reply's string form is parsed; when it has no data, only the content view is shown
        // and every field keeps its layout default.
        OnlinePayBean bean = gson.fromJson(resultData.toString(), OnlinePayBean.class);

        if (bean.getData() != null) {
            ids = bean.getData().getId() + "";
            price = bean.getData().getPrice();
            is_negotiate = bean.getData().getIs_negotiate();
            if (bean.getData().getUser_img()!=null&&!bean.getData().getUser_img().equals("")){

                // An avatar value that already contains the API host is loaded as it is; otherwise
                // the host is put in front, so a relative "/up/a.png" becomes host plus
                // "/up/a.png". A failed load shows icon_loadimage.
                if(bean.getData().getUser_img().contains("http://film-api.example")){
                    Glide.with(context).load(bean.getData().getUser_img()).error(R.mipmap.icon_loadimage).into(layout_header);
                }else {
                    Glide.with(context).load("http://film-api.example"+bean.getData().getUser_img()).error(R.mipmap.icon_loadimage).into(layout_header);
                }

            }
            if (bean.getData().getOrder_no()!=null&&!bean.getData().getOrder_no().equals("")){

                layout_num.setText("订单编号：" + bean.getData().getOrder_no());
            }
            if (bean.getData().getTitle()!=null && !bean.getData().getTitle().equals("")){

                layout_theatre.setText(bean.getData().getTitle());
            }
            if (bean.getData().getStart_at()!=null && !bean.getData().getStart_at().equals("")){

                // Only the part before the first space is kept, with hyphens turned into points,
                // so a value shaped "Y-M-D time" shows as "Y.M.D".
                String[] start = bean.getData().getStart_at().split(" ");
                layout_start_date.setText(start[0].replace("-", "."));
            }
            if (bean.getData().getEnd_at()!=null && !bean.getData().getEnd_at().equals("")){
                String[] end = bean.getData().getEnd_at().split(" ");
                layout_end_date.setText(end[0].replace("-", "."));
            }

            // is_negotiate 1 shows the negotiated new_price; any other value shows the original
            // price.
            if (is_negotiate==1){
                if (bean.getData().getNew_price()!=null&&!bean.getData().getNew_price().equals("")){

                    layout_money.setText(bean.getData().getNew_price());
                }
            }else {
                if (bean.getData().getPrice()!=null && !bean.getData().getPrice().equals("")){

                    layout_money.setText(bean.getData().getPrice());
                }
            }

            if (bean.getData().getAddress()!=null&&!bean.getData().getAddress().equals("")){

                layout_address.setText(bean.getData().getAddress());
            }

            // Each step time defaults to empty when missing; updated_at fills the acceptance step.
            String sure_time = "";
            String pay_time = "";
            String service_time = "";
            String accept_time = "";
            if(bean.getData().getSure_at()!=null&&!bean.getData().getSure_at().equals("")){
                sure_time = bean.getData().getSure_at();
            }
            if (bean.getData().getPay_at()!=null&&!bean.getData().getPay_at().equals("")){
                pay_time = bean.getData().getPay_at();
            }
            if (bean.getData().getService_at()!=null&&!bean.getData().getService_at().equals("")){
                service_time = bean.getData().getService_at();
            }
            if (bean.getData().getUpdated_at()!=null&&!bean.getData().getUpdated_at().equals("")){
                accept_time = bean.getData().getUpdated_at();
            }
            // Four fixed steps, each pairing a status label and its time with the text of the step
            // that follows.
            speedDta.add(new SpeedBean("已接单", sure_time, "付款成功"));
            speedDta.add(new SpeedBean("已付款",pay_time, "开始服务"));
            speedDta.add(new SpeedBean("开始服务", service_time, "等待验收"));
            speedDta.add(new SpeedBean("等待验收", accept_time, "等待协商"));

            SpeedAdapter adapter = new SpeedAdapter(DemandConsultPayDetailActivity.this, speedDta);
            speedListview.setAdapter(adapter);
            ViewGroup.LayoutParams params = speedListview.getLayoutParams();
            // Once the adapter is set, the list's height is replaced with the value ViewUtil
            // computes from it.
            params.height = ViewUtil.setListViewHeightBasedOnChildren1(speedListview);
            speedListview.setLayoutParams(params);




            String old_time = "";
            String old_price = "";
            String old_content = "";
            if (bean.getData().getCreated_at()!=null&&!bean.getData().getCreated_at().equals("")){
                old_time = bean.getData().getCreated_at();
            }
            if (bean.getData().getOld_price()!=null&&!bean.getData().getOld_price().equals("")){

                old_price = bean.getData().getOld_price();
            }

            // A zero old price ("0.00", "0.0" or "0") falls back to the current price, so old
            // "0.00" with price "100" shows "100"; an empty old price stays empty.
            if (old_price.equals("0.00")||old_price.equals("0.0")||old_price.equals("0")){
                old_price = bean.getData().getPrice();
            }
            if (bean.getData().getOld_content()!=null&&!bean.getData().getOld_content().equals("")){
                old_content = bean.getData().getOld_content();
            }
            // Empty old content falls back to the order's current content.
            if (old_content.equals("")||old_content==null){
                old_content = bean.getData().getContent();
            }




            String new_time = "";
            String new_price = "";
            String new_content = "";
            if (bean.getData().getOrder_content()!=null&&!bean.getData().getOrder_content().equals("")){
                new_content = bean.getData().getOrder_content();
            }
            if (bean.getData().getOrder_price()!=null&&!bean.getData().getOrder_price().equals("")){
                new_price = bean.getData().getOrder_price();
            }
            if (bean.getData().getChanged_at()!=null && !bean.getData().getChanged_at().equals("")){
                new_time = bean.getData().getChanged_at();
            }
            // is_changed 0 gives one row with the original terms, 1 adds a second row with the
            // changed terms, and any other value adds no rows.
            if (bean.getData().getIs_changed()==0) {
                detailData.add(new DetailRequirementBean(old_time, old_price, old_content));
            }else if (bean.getData().getIs_changed()==1){
                detailData.add(new DetailRequirementBean(old_time, old_price, old_content));
                detailData.add(new DetailRequirementBean(new_time, new_price, new_content));
            }
            DetailRequirementAdapter detailRequirementAdapter = new DetailRequirementAdapter(DemandConsultPayDetailActivity.this, detailData);
            detailListview.setAdapter(detailRequirementAdapter);
            ViewGroup.LayoutParams params1 = detailListview.getLayoutParams();
            params1.height = ViewUtil.setListViewHeightBasedOnChildren1(detailListview);
            detailListview.setLayoutParams(params1);
        }

    }

    @Override
    public void onApiError(String errors) {

        // Only the content view is shown, so the fields keep their defaults and is_negotiate stays
        // -1, and the price button then shows the wait toast.
        showCView();
    }

    /** The price typed or received, NaN when it is no number (a lone point, or none): every comparison with NaN is false. */
    public static double parsePrice(String s) {
        if (s == null) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
