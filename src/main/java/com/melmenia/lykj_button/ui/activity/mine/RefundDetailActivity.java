/*
 * Shows the details of a refunded order, fetched from the server by the order id passed in the
 * launching intent. initView binds the views, reads the "launch" and "id" extras, shows a loading
 * dialog and calls requestData. The request sends the id and the cached token, and the JSON reply
 * arrives in onApiSuccess, which parses it into an OnlinePayBean and fills only the views whose
 * fields are non-empty. The "type" extra picks which party is labelled as the paying side and
 * which one fills the user card. The back arrow and the back key share one rule: with a "launch"
 * extra, MainActivity is started with flag "personCenter" through startActClear; without it, the
 * screen just finishes.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.OnlinePayBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.MainActivity;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.view.CircleImageView;

/**退款明细
 * */
public class RefundDetailActivity extends BaseActivity implements ApiCallback {

    /**
     * Order summary views; each keeps its layout text when the matching response field is null or
     * empty.
     */
    private TextView mOrderNumber;
    private TextView mOrderPaySide;
    private TextView mOrderPayTime;
    private TextView mOrderPayPrice;
    private TextView mOrderState;
    /**
     * Views of the user card; which user appears in it depends on the "type" extra.
     */
    private CircleImageView layout_header;
    private TextView layout_num;
    private TextView layout_name;
    private TextView layout_start_date;
    private TextView layout_end_date;
    private TextView layout_money;
    private String index;//launch参数，不为空时返回到主页
    /**
     * Order id from the "id" extra; it is -1 when the extra is absent, and that value is still
     * sent in the request.
     */
    private int id;

    @Override
    public int initLayoutId() {
        return R.layout.act_demand_refond_detail;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.refund,0);
        index = getIntent().getStringExtra("launch");
        mOrderNumber = (TextView) getView(R.id.order_number);
        mOrderPaySide = (TextView) getView(R.id.order_pay_side);
        mOrderPayTime = (TextView) getView(R.id.order_pay_time);
        mOrderPayPrice = (TextView) getView(R.id.order_pay_price);
        // This field takes the order title in onApiSuccess, shown in the header title view.
        mOrderState = (TextView) getView(R.id.db_head_title);
        layout_header = (CircleImageView) getView(R.id.layout_header);
        layout_num = (TextView) getView(R.id.layout_num);
        layout_name = (TextView) getView(R.id.db_item_name);
        // Holds the whole schedule line, with the start and end dates together.
        layout_start_date = (TextView) getView(R.id.db_item_content);
        layout_money = (TextView) getView(R.id.db_item_price);
        id = getIntent().getIntExtra("id", -1);
        // The dialog is dismissed in onApiSuccess or onApiError, whichever callback runs.
        showDialog();
        requestData();
    }

    @Override
    public void initData() {
    }

    @Override
    public void requestData() {
        Debug.e("id===>>>"+id);
        ApiHttp apiHttp = new ApiHttp();
        // The token comes from the ACache key "token"; the result comes back through this
        // activity's ApiCallback methods.
        apiHttp.GetByString("http://backend.example/index.php/api/order/order-detail?id="+id+"&token="+ACache.get(context).getAsString("token"),this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }


    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e("---succ----"+resultData.toString());
        dismissDialog();
        Debug.e(resultData);
        Gson gson = new Gson();
        // Gson leaves a getter null when its JSON field is missing, and the checks below skip such
        // fields.
        OnlinePayBean bean = gson.fromJson(resultData.toString(),OnlinePayBean.class);
        if(bean.getData()!=null){
            // Type "1" labels the demand user as the paying side and puts the service user in the
            // card, and "2" swaps them. Any other value leaves these three views unchanged.
            if(getIntent().getStringExtra("type").equals("1")){
                Debug.e("-------111-----------");
                mOrderPaySide.setText("需求方："+bean.getData().getDemand_user().getName());
                layout_name.setText(bean.getData().getService_user().getName());
                // The server gives a relative image path that is appended to the backend host.
                // icon_loadimage shows if loading fails.
                Glide.with(context).load("http://backend.example"+bean.getData().getService_user().getImg()).error(R.mipmap.icon_loadimage).into(layout_header);
            }else if(getIntent().getStringExtra("type").equals("2")){
                Debug.e("-------222-----------");
                mOrderPaySide.setText("服务方："+bean.getData().getService_user().getName());
                layout_name.setText(bean.getData().getDemand_user().getName());
                Glide.with(context).load("http://backend.example"+bean.getData().getDemand_user().getImg()).error(R.mipmap.icon_loadimage).into(layout_header);
            }
            // The order number is written twice: with a label in the card, and bare in the
            // summary.
            if(bean.getData().getOrder_no() != null && !bean.getData().getOrder_no().equals("")){
                layout_num.setText("订单编号："+bean.getData().getOrder_no());
                mOrderNumber.setText(bean.getData().getOrder_no());
            }
            if(bean.getData().getTitle() != null && !bean.getData().getTitle().equals("")){
                mOrderState.setText(bean.getData().getTitle());
            }
            // The range is shown only when both ends are present. Each value is split on spaces
            // and only the part before the first space is kept, so a "<date> <time>" value shows
            // just its date, and a value with no space is kept whole.
            if(bean.getData().getStart_at() != null && !bean.getData().getStart_at().equals("")&& bean.getData().getEnd_at() != null && !bean.getData().getEnd_at().equals("")){
                String[] start = bean.getData().getStart_at().split(" ");
                String[] end = bean.getData().getEnd_at().split(" ");
                layout_start_date.setText("档期："+start[0]+"至"+end[0]);
            }
            if(bean.getData().getPrice() != null && !bean.getData().getPrice().equals("")){
                // The price is shown with a yuan sign in both the card and the summary.
                layout_money.setText("￥"+bean.getData().getPrice());
                mOrderPayPrice.setText("￥"+bean.getData().getPrice());
            }
            if(bean.getData().getPay_at() != null && !bean.getData().getPay_at().equals("")){
                String[] pay = bean.getData().getPay_at().split(" ");
                mOrderPayTime.setText(pay[0]);
            }
        }
    }

    @Override
    public void onApiError(String errors) {
        // The dialog is dismissed on failure too, so the screen is not left blocked. The views
        // keep their layout text.
        dismissDialog();
        MyToast.show(context,"服务或网络异常！");
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        // A non-null "launch" extra means the screen was opened directly, so it goes back to the
        // personal-centre tab of the main screen and does not just close.
        if(index != null){
            Intent intent = new Intent();
            intent.putExtra("flag","personCenter");
            startActClear(intent,MainActivity.class);
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the same launch-dependent navigation as
        // onLeftClick.
        super.onBackPressed();
        if(index != null){
            Intent intent = new Intent();
            intent.putExtra("flag","personCenter");
            startActClear(intent,MainActivity.class);
        }else{
            finish();
        }
    }
}
