/*
 * Shows one order's progress for the demand side: a five-step indicator, an order summary header
 * and a timeline list, plus two action buttons whose labels decide what a tap does. The launch
 * status, or a passed step index, gives pos. changeFlow turns pos into step icons and button
 * labels before the order detail request returns. The GET response fills the header views and
 * stores price, order number, negotiation and review flags, then order_Status appends timeline
 * rows to mData for the ListView. Button taps open payment, refund or review screens, or post
 * cancel, accept or negotiate requests through ApiHttp and return to MainActivity on success.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.FlowDemandSideAdapter;
import com.melmenia.lykj_button.bean.FlowSSBean;
import com.melmenia.lykj_button.bean.Order_Deiltel_DemandBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.CommonDialog;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.PayAct;
import com.melmenia.lykj_button.util.GlideManager;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.view.CircleImageView;

/**
 * 我的订单———需求方-流程详情
 */
public class FlowDemandDetailAct extends BaseActivity implements ApiCallback {

    /**
     * Step indicators in the header; changeImg puts the completed icon on finished steps and
     * setSelected(true) marks the current one.
     */
    private TextView flow_iv_step1, flow_iv_step2, flow_iv_step3, flow_iv_step4, flow_iv_step5;
    private TextView flow_btn_left, flow_btn_right;
    private TextView flow_order_money,flow_order_num;
    private TextView flow_item_name, flow_item_order_num, flow_item_title, flow_item_date, flow_item_price;
    private CircleImageView flow_item_head,flow_head_demand,flow_head_service;
    private TextView flow_head_tv_demand,flow_head_tv_service;
    private ImageView flow_item_bg;
    private ListView mListView;
    /**
     * Timeline rows, newest first at index 0; only order_Status appends to it, and the adapter
     * shows it once it has been created.
     */
    private List<FlowSSBean> mData = new ArrayList<>();
    private FlowDemandSideAdapter adapter;
    /**
     * Titles from the demand_side string array, indexed the same way as pos so the header title
     * and the step stay in step.
     */
    private String[] mDeSide;
    /**
     * The "launch" extra; when non-null, back and the left header action go to MainActivity
     * instead of just finishing.
     */
    private String index;
    /**
     * id is the order id sent with every request; pos is the step index that changeFlow and
     * order_Status both branch on, with 1 to 5 handled.
     */
    private int id, pos;
    private int status;
    private RelativeLayout rl;
    private LinearLayout ll;
    private LinearLayout layout;
    private TextView tx_divide;
    /**
     * Set from book_score in the detail response; while true, the review button only shows a toast
     * instead of opening CommentAct.
     */
    boolean isEvaluate = false;
    /**
     * Filled from the detail response and passed to PayAct; stays null until a response with a
     * non-empty order number arrives.
     */
    private String order_no;
    /**
     * Price string from the detail response, used as the refund amount and as the upper bound in
     * ConsultPay; null until the response arrives.
     */
    private String price1;

    @Override
    public int initLayoutId() {
        return R.layout.act_flow_demand_detail;
    }

    @Override
    public void initView() {
        // -1 marks a missing extra for both id and status.
        id = getIntent().getIntExtra("id", -1);
        status = getIntent().getIntExtra("status", -1);
        index = getIntent().getStringExtra("launch");
        mDeSide = getResources().getStringArray(R.array.demand_side);
        // Status minus 2 indexes mDeSide, e.g. status 4 gives mDeSide[2]; status 9 is then
        // overridden with mDeSide[5]. Without a status the caller's "title" extra is used as is.
        if (status != -1) {
            setHeader(mDeSide[status - 2]);
            if (status == 9) {
                setHeader(mDeSide[status - 4]);
            }
        } else {
            setHeader(getIntent().getStringExtra("title"));
        }
        Debug.e("-----id-----" + id);
        // The header layout is inflated with no parent and attached to the list below, so its
        // views are found through inflate while tx_divide, the list and the buttons come from the
        // activity layout.
        View inflate = LayoutInflater.from(context).inflate(R.layout.header_flow_demand_detail, null);
        flow_iv_step1 = getView(inflate, R.id.flow_iv_step1);
        flow_iv_step2 = getView(inflate, R.id.flow_iv_step2);
        flow_iv_step3 = getView(inflate, R.id.flow_iv_step3);
        flow_iv_step4 = getView(inflate, R.id.flow_iv_step4);
        flow_iv_step5 = getView(inflate, R.id.flow_iv_step5);
        flow_item_name = getView(inflate, R.id.db_item_name);//服务方昵称
        tx_divide = getView(R.id.tx_divide);
        flow_item_order_num = getView(inflate, R.id.db_head_order_num);//订单编号
        flow_item_title = getView(inflate, R.id.db_head_title);//订单标题
        flow_item_date = getView(inflate, R.id.db_item_content);//档期
        flow_item_price = getView(inflate, R.id.db_item_price);//价格
        flow_head_tv_demand = getView(inflate, R.id.flow_head_tv_demand);
        flow_head_tv_service = getView(inflate, R.id.flow_head_tv_service);
        flow_item_head = getView(inflate, R.id.db_item_img);//头像
        flow_head_demand = getView(inflate, R.id.flow_head_demand);//需求方头像
        flow_head_service = getView(inflate, R.id.flow_head_service);//服务方头像
        flow_item_bg = getView(inflate, R.id.flow_item_bg);
        flow_order_money  = getView(inflate,R.id.flow_order_money);//定金
        flow_order_num = getView(inflate,R.id.flow_order_num);//订单编号
        rl = getView(inflate, R.id.rl);
        ll = getView(inflate, R.id.ll);
        mListView = (ListView) getView(R.id.list_view);
        // getViewAndClick also registers the view for clicks, which arrive in onViewClick.
        flow_btn_left = (TextView) getViewAndClick(R.id.flow_btn_left);
        flow_btn_right = (TextView) getViewAndClick(R.id.flow_btn_right);
        layout = (LinearLayout) getView(R.id.layout);

        // The header becomes the list's first row, so timeline rows scroll beneath the order
        // summary.
        mListView.addHeaderView(inflate);
    }

    @Override
    public void initData() {
        // Uses the same status mapping as the header title, e.g. status 5 gives pos 3 and status 9
        // gives pos 5. Without a status the "currentId" extra is taken directly; its -1 default
        // matches no case in changeFlow or order_Status.
        if (status != -1) {
            pos = status - 2;
            if (status == 9) {
                pos = status - 4;
            }
        } else {
            pos = getIntent().getIntExtra("currentId", -1);
        }

        // Runs before the request so the buttons show this step's labels at once; it needs the
        // views bound in initView.
        changeFlow(pos);
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // The token comes from ACache under "token"; the result arrives in this activity's own
        // onApiSuccess or onApiError.
        apiHttp.GetByString("http://api.example/index.php/api/order/order-detail?id=" + id + "&token=" + ACache.get(context).getAsString("token"), this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        // Each action is chosen by the button's current text, so a label set in changeFlow decides
        // the behaviour. For pos 1 changeFlow leaves both labels from the layout. Only one text
        // can match, so at most one branch runs per tap.
        switch (v.getId()) {
            case R.id.flow_btn_left:
                // Cancelling asks for confirmation first; the request itself is sent from the
                // dialog.
                if(flow_btn_left.getText().equals("取消订单")){
                    showCancelDialog();
                }
                if(flow_btn_left.getText().equals("协商付款")){
                    ConsultPay();
                }
                // Shown only for pos 5; returns to MainActivity with flag "personCenter", which
                // the cancel, accept and negotiate paths also use after success.
                if(flow_btn_left.getText().equals("取消")){
                    Intent intent = new Intent();
                    intent.putExtra("flag","personCenter");
                    startActClear(intent, MainActivity.class);
                }
                // The money extra is price1, so it is null if tapped before the detail response.
                // finish() removes this screen once the refund screen starts.
                if(flow_btn_left.getText().equals("申请退款")){
                    Intent intent = new Intent();
                    intent.putExtra("id",id+"");
                    intent.putExtra("money",price1);
                    startAct(intent,Act_Mine_Request_Refund.class);
                    finish();
                }
                break;
            case R.id.flow_btn_right:
                // PayAct receives a one-element list holding this order's id as a string, plus
                // order_no from the response.
                if (flow_btn_right.getText().equals("立即付款")) {
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(id + "");
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("ids", ids);
                    intent.putExtra("order_no",order_no);
                    startAct(intent, PayAct.class);
                }
                if (flow_btn_right.getText().equals("确认验收")) {
                    showConfirmAcceptance();
                }
                // isEvaluate comes from the last detail response, so a review already recorded
                // blocks a second one.
                if (flow_btn_right.getText().equals("立即评价")) {
                    if (!isEvaluate) {
                        Intent intent = new Intent();
                        intent.putExtra("id", id);
                        startAct(intent, CommentAct.class);
                    } else {
                        MyToast.show(context, "您已经评价过了，不能再次评价！");
                    }
                }
                if (flow_btn_right.getText().equals("协商付款")) {
                    // is_negotiate is 0 before the response and when the response reports none;
                    // any other value means a request is already waiting for the service side.
                    if(is_negotiate == 0){
                        ConsultPay();
                    }else {
                        MyToast.show(context,"等待服务方确认");
                    }
                }
                break;
            default:
                break;
        }
    }

    //取消订单
    private void showCancelDialog() {
        // The confirm action posts id and token to the cancel endpoint.
        final CommonDialog dialog = new CommonDialog(context, "是否取消该订单?");
        dialog.setTvYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiHttp apiHttp = new ApiHttp();
                apiHttp.put("id",id+"");
                apiHttp.put("token",ACache.get(context).getAsString("token"));
                apiHttp.PostByString("http://api.example/index.php/api/order/cancel-order", new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        MyToast.show(context, "订单取消成功！！");
                        // The dialog is dismissed only on success; on error it stays open with a
                        // toast, so the user can tap again.
                        dialog.dialogDismiss();
                        Intent intent = new Intent();
                        intent.putExtra("flag","personCenter");
                        startActClear(intent, MainActivity.class);
                    }

                    @Override
                    public void onApiError(String errors) {
                        MyToast.show(context, "服务或网络异常！！");
                        Debug.e("errors====>>" + errors);
                    }
                });
            }
        });
    }

    //确认验收
    private void showConfirmAcceptance() {
        // Same pattern as the cancel dialog, posting id and token to the demand-side finish
        // endpoint.
        final CommonDialog dialog = new CommonDialog(context, "是否验收?");
        dialog.setTvYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiHttp apiHttp = new ApiHttp();
                apiHttp.put("id",id+"");
                apiHttp.put("token",ACache.get(context).getAsString("token"));
                apiHttp.PostByString("http://api.example/index.php/api/order/demand-sure-finish", new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        MyToast.show(context, "验收成功!");
                        // On success the screen is replaced by MainActivity; on error the dialog
                        // remains open.
                        dialog.dialogDismiss();
                        Intent intent = new Intent();
                        intent.putExtra("flag","personCenter");
                        startActClear(intent, MainActivity.class);
                    }

                    @Override
                    public void onApiError(String errors) {
                        Debug.e("--demand_ConfirmAcceptanceFragment-->"+errors);
                        MyToast.show(context, "服务或网络异常!");
                    }
                });
            }
        });
    }

    //协商付款
    private void ConsultPay() {
        // Custom view for an input dialog; it is set on the AlertDialog just before show(), after
        // both buttons are wired.
        View view = LayoutInflater.from(context).inflate(R.layout.item_consult_pay, null);
        // Declared final so the button listeners can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Button button_sure = (Button) view.findViewById(R.id.tag_btn_confirm);
        Button button_cancel = (Button) view.findViewById(R.id.tag_btn_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        editText.setFocusable(true);
        button_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input ends in the "enter a price" toast at the else
                // branch.
                if(editText.getText().toString().trim()!=null && !editText.getText().toString().trim().equals("")){
                    // Text that does not parse also gives the "enter a price" toast, while an
                    // unparseable or null price1 (before the response) gives the network error
                    // toast.
                    Double input = parseNumber(editText.getText().toString().trim());
                    Double max = parseNumber(price1);
                    if (input == null) {
                        MyToast.show(context,"请输入价格！");
                        return;
                    }
                    if (max == null) {
                        MyToast.show(context,"服务或网络异常！");
                        return;
                    }
                    // Equal prices are allowed: with price1 "300", 250 and 300 are posted, while
                    // 300.5 gives the "cannot exceed the original price" toast.
                    if(input <= max){
                        Debug.e("------------"+Double.parseDouble(editText.getText().toString().trim())+"===");
                        // The trimmed text is sent as typed, not the parsed Double, so "250.0"
                        // goes out as "250.0".
                        String price = editText.getText().toString().trim();
                        ApiHttp apiHttp = new ApiHttp();
                        apiHttp.put("id",id+"");
                        apiHttp.put("price",price);
                        apiHttp.put("token",ACache.get(context).getAsString("token"));
                        Debug.e("-------put-------"+id+"--"+price);
                        apiHttp.PostByString("http://api.example/index.php/api/order/apply-negotiate", new ApiCallback() {
                            @Override
                            public void onApiSuccess(Object resultData) {
                                Debug.e("-------成功-------");
                                MyToast.show(context,"申请成功！");
                                // The dialog is dismissed both on success and on error; only
                                // success leaves this screen.
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("flag","personCenter");
                                startActClear(intent, MainActivity.class);
                            }

                            @Override
                            public void onApiError(String errors) {
                                Debug.e("-------失败-------"+errors);
                                MyToast.show(context,"服务或网络异常！");
                                dialog.dismiss();
                            }
                        });
                    }else {
                        MyToast.show(context,"协商价格不能高于原价！");
                    }

                }else {
                    MyToast.show(context,"请输入价格！");
                }

            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * 更换状态图标
     */
    private void changeFlow(int pos) {
        // For pos n from 1 to 4, steps 1 through n get the completed icon and step n+1 is
        // selected. For example pos 3 marks steps 1 to 3, selects step 4 and sets "协商付款" and
        // "确认验收". Pos 5 shows the same steps as pos 3 with cancel and negotiate buttons. Any other
        // value leaves the layout as inflated.
        switch (pos) {
            case 1:
                changeImg(flow_iv_step1);
                flow_iv_step2.setSelected(true);

                break;
            case 2:
                changeImg(flow_iv_step1);
                changeImg(flow_iv_step2);
                flow_iv_step3.setSelected(true);
                // After payment only the refund action remains, so the right button is hidden.
                flow_btn_right.setVisibility(View.GONE);
                flow_btn_left.setText("申请退款");
                break;
            case 3:
                changeImg(flow_iv_step1);
                changeImg(flow_iv_step2);
                changeImg(flow_iv_step3);
                flow_iv_step4.setSelected(true);
                flow_btn_left.setText("协商付款");
                flow_btn_right.setText("确认验收");
                break;
            case 4:
                changeImg(flow_iv_step1);
                changeImg(flow_iv_step2);
                changeImg(flow_iv_step3);
                changeImg(flow_iv_step4);
                flow_iv_step5.setSelected(true);
                // A finished order keeps only the review button and swaps the rl block for ll,
                // hiding the divider.
                flow_btn_left.setVisibility(View.GONE);
                flow_btn_right.setText("立即评价");
                rl.setVisibility(View.GONE);
                ll.setVisibility(View.VISIBLE);
                tx_divide.setVisibility(View.GONE);
                break;
            case 5:
                changeImg(flow_iv_step1);
                changeImg(flow_iv_step2);
                changeImg(flow_iv_step3);
                flow_iv_step4.setSelected(true);
                flow_btn_left.setText("取消");
                flow_btn_right.setText("协商付款");
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for a null or non-numeric string instead of throwing; the input is trimmed and
     * any form Double.parseDouble accepts counts, e.g. "1e2" gives 100.0.
     */
    private Double parseNumber(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void changeImg(TextView tv) {
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first; otherwise it would draw at zero size.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_point_com);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Only the top slot gets the icon; the left, right and bottom slots are cleared.
        tv.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Upper bound of the timeline loop in order_Status: pos, plus one when the price was changed,
     * plus one more for pos 1 and 4.
     */
    private int pos_old;
    /**
     * Negotiation flag from the last detail response; 0 lets the negotiate dialog open from the
     * right button.
     */
    private int is_negotiate;
    /**
     * Raw flag from the response; order_Status receives its negation.
     */
    private boolean demand_is_receiver;

    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e("成功" + resultData.toString());
        // The whole response string is parsed with Gson into the order detail bean, and every
        // field below is read from getData().
        Order_Deiltel_DemandBean result = new Gson().fromJson(String.valueOf(resultData), Order_Deiltel_DemandBean.class);
        is_negotiate = result.getData().getIs_negotiate();
        demand_is_receiver = result.getData().isDemand_is_receiver();
        // Review counts as done only for a non-null, non-empty book_score list.
        if(result.getData().getBook_score()!=null && result.getData().getBook_score().size()!=0){
            isEvaluate = true;
        }else {
            isEvaluate = false;
        }

        // An empty or null order number in the response leaves order_no as it was.
        if(result.getData().getOrder_no()!=null && !result.getData().getOrder_no().equals("") ){
            order_no = result.getData().getOrder_no();//编号
        }
        // Image paths in the response are relative and are prefixed with the API host. The service
        // user's image fills both the summary avatar and the service-side avatar.
        GlideManager.loadImage(context, "http://api.example"+result.getData().getService_user().getImg(),
                flow_item_head);
        GlideManager.loadImage(context, "http://api.example"+result.getData().getDemand_user().getImg(),
                flow_head_demand);
        flow_item_name.setText(result.getData().getService_user().getName());
        // The demand-side name comes from the cached "name" value, not from the response.
        flow_head_tv_demand.setText(ACache.get(context).getAsString("name"));
        GlideManager.loadImage(context, "http://api.example"+result.getData().getService_user().getImg(), flow_head_service);
        flow_head_tv_service.setText(result.getData().getService_user().getName());
        flow_item_order_num.setText("订单编号：" + result.getData().getOrder_no());
        flow_item_title.setText(result.getData().getTitle());
        //档期
        String[] start_at = result.getData().getStart_at().split(" ");
        String[] end_at = result.getData().getEnd_at().split(" ");
        flow_item_date.setText("档期：" + start_at[0] + "至" + end_at[0]);
        Debug.e("-----is_negotiate------" + is_negotiate);
        // Kept for the refund extra and for the upper bound in ConsultPay.
        price1 = result.getData().getPrice();
        flow_item_price.setText("￥" + price1);
        flow_order_money.setText(result.getData().getPrice());
        flow_order_num.setText("(订单编号："+result.getData().getOrder_no()+")");
        // The flag passed is the negation of demand_is_receiver. Inside order_Status the parameter
        // of the same name shadows the field and carries this inverted value.
        if(!demand_is_receiver){
            order_Status(result,true);
        }else {
            order_Status(result,false);
        }
    }


    /**
     * Builds the timeline rows for the current pos from the response, newest first. Each pos
     * branch loops i from 0 to pos_old and adds at most one row per index. pos_old is pos, plus
     * one when is_changed is 1, because a changed price adds a modified-quote row and keeps the
     * old price on the first quote row.
     */
    private void order_Status(Order_Deiltel_DemandBean result, boolean demand_is_receiver) {
        pos_old = pos;
        if (result.getData().getIs_changed() == 1) {
            pos_old = pos + 1;
        }
        Debug.e("----------------" + pos + "====" + pos_old);
        String sure_at = result.getData().getSure_at();
        String order_created_at = result.getData().getOrder_created_at();
        String price = result.getData().getPrice();
        result.getData().getOrder_price();
        String pay_at = result.getData().getPay_at();
        result.getData().getCreated_at();
        String service_at = result.getData().getService_at();
        String updated_at = result.getData().getUpdated_at();
        String new_price = result.getData().getNew_price();
        String old_price = result.getData().getOld_price();
        // Pos 1 adds one more: unchanged, pos_old is 2 and rows come at i 0 and 1, giving two
        // rows; changed, pos_old is 3 and rows come at i 0 (only when the flag is true), 1 and 2.
        if (pos == 1) {//已预定
            pos_old = pos_old + 1;
            for (int i = 0; i <= pos_old; i++) {
                if (result.getData().getIs_changed() == 1) {
                    if (i == 0 && demand_is_receiver) {
                        // Modified-quote rows appear only when the parameter is true, which is
                        // when the response's demand_is_receiver is false.
                        mData.add(new FlowSSBean("服务方修改报价", result.getData().getChanged_at(), "￥" + price));
                    }
                    if (i == 1) {
                        if(!demand_is_receiver){
                            mData.add(new FlowSSBean("服务方已确认，请您付款", sure_at, ""));
                        }else {
                            mData.add(new FlowSSBean("您已确认，请您付款", sure_at, ""));
                        }
                    }
                    if (i == 2) {
                        if (!demand_is_receiver) {
                            // With a changed price the first quote row shows old_price; the
                            // unchanged branch shows the current price.
                            mData.add(new FlowSSBean("您已预订，等待服务方确认", order_created_at, "￥" + old_price));
                        } else {
                            mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + old_price));
                        }
                    }
                }  else {
                    if (i == 0) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("服务方已确认，请您付款", sure_at, ""));
                        } else {
                            mData.add(new FlowSSBean("您已确认，请您付款", sure_at, ""));
                        }

                    }
                    if (i == 1) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("您已预订，等待服务方确认", order_created_at, "￥" + price));
                        } else {
                            mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + price));
                        }
                    }
                }
                // The adapter is created on the first pass and later passes only notify it. mData
                // is appended to and never cleared here, so rows add to whatever it already holds.
                if (adapter == null) {
                    adapter = new FlowDemandSideAdapter(context, mData);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Unchanged, pos_old is 2: paid, booked or confirmed, then the quote, three rows. Changed,
        // pos_old is 3 and the modified-quote row at i 1 may add a fourth.
        if (pos == 2) {//已付款
            for (int i = 0; i <= pos_old; i++) {
                if (i == 0) {
                    mData.add(new FlowSSBean("您已付款，等待服务方开始", pay_at, "￥" + price));
                }
                if (result.getData().getIs_changed() == 1) {
                    if (i == 1 && demand_is_receiver) {
                        mData.add(new FlowSSBean("服务方修改报价", result.getData().getChanged_at(), "￥" + price));
                    }
                    if (i == 2) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("您已预订，等待服务方确认", sure_at, ""));
                        } else {
                            mData.add(new FlowSSBean("您已确认，请您付款", sure_at, ""));
                        }
                    }
                    if (i == 3) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("需求方报价", order_created_at, "￥" + old_price));
                        } else {
                            mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + old_price));
                        }
                    }
                } else {
                    if (i == 1) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("您已预订，等待服务方确认", sure_at, ""));
                        } else {
                            mData.add(new FlowSSBean("您已确认，请您付款", sure_at, ""));
                        }
                    }
                    if (i == 2) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("需求方报价", order_created_at, "￥" + price));
                        } else {
                            mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + price));
                        }
                    }
                }
                if (adapter == null) {
                    adapter = new FlowDemandSideAdapter(context, mData);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

        }
        // Same layout shifted by one for the service-started row: unchanged gives four rows for i
        // 0 to 3, changed gives up to five for i 0 to 4.
        if (pos == 3) {//已开始
            for (int i = 0; i <= pos_old; i++) {
                if (i == 0) {
                    mData.add(new FlowSSBean("服务方已确定开始服务，请您验收", service_at, ""));
                }
                if (i == 1) {
                    mData.add(new FlowSSBean("您已付款，等待服务方开始", pay_at, "￥" + price));
                }
                if (result.getData().getIs_changed() == 1) {
                    if (i == 2 && demand_is_receiver) {
                        mData.add(new FlowSSBean("服务方修改报价", result.getData().getChanged_at(), "￥" + price));
                    }
                    if (i == 3) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("您已预订，等待服务方确认", sure_at, ""));
                        } else {
                            mData.add(new FlowSSBean("您已确认，请您付款", sure_at, ""));
                        }
                    }
                    if (i == 4) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("需求方报价", order_created_at, "￥" + old_price));
                        } else {
                            mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + old_price));
                        }
                    }
                } else {
                    if (i == 2) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("您已预订，等待服务方确认", sure_at, ""));
                        } else {
                            mData.add(new FlowSSBean("您已确认，请您付款", sure_at, ""));
                        }
                    }
                    if (i == 3) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("需求方报价", order_created_at, "￥" + price));
                        } else {
                            mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + price));
                        }
                    }
                }
                if (adapter == null) {
                    adapter = new FlowDemandSideAdapter(context, mData);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

        }
        // Pos 4 adds one more, so pos_old is 5 unchanged or 6 changed. With negotiation, rows come
        // at i 0 to 3 and then the booking and quote rows at 4 to 6 or 4 to 5. Without negotiation
        // they start at i 3, and the last loop index adds nothing.
        if (pos == 4) {//已完成
            pos_old = pos_old + 1;
            for (int i = 0; i <= pos_old; i++) {
                if (i == 0) {
                    mData.add(new FlowSSBean("需求方验证成功，订单完成", result.getData().getAccept_at(), ""));
                }
                if (result.getData().getIs_negotiate() == 1) {
                    if (i == 1) {
                        // The negotiation row reuses accept_at as its time and shows new_price.
                        mData.add(new FlowSSBean("您已申请协商付款", result.getData().getAccept_at(),"￥"+new_price));
                    }
                    if (i == 2) {
                        mData.add(new FlowSSBean("服务方已确定开始服务，请您验收", service_at, ""));
                    }
                    if (i == 3) {
                        mData.add(new FlowSSBean("您已付款，等待服务方开始", pay_at, "￥" + price));
                    }
                    if (result.getData().getIs_changed() == 1) {
                        if (i == 4 && demand_is_receiver) {
                            mData.add(new FlowSSBean("服务方修改报价", result.getData().getChanged_at(), "￥" + price));
                        }
                        if (i == 5) {
                            if (!demand_is_receiver) {
                                mData.add(new FlowSSBean("您已预订，等待服务方确认", sure_at, ""));
                            } else {
                                mData.add(new FlowSSBean("您已确认，请您付款", sure_at, ""));
                            }
                        }
                        if (i == 6) {
                            if (!demand_is_receiver) {
                                mData.add(new FlowSSBean("需求方报价", order_created_at, "￥" + old_price));
                            } else {
                                mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + old_price));
                            }
                        }
                    } else {
                        if (i == 4) {
                            if (!demand_is_receiver) {
                                mData.add(new FlowSSBean("您已预订，等待服务方确认", sure_at, ""));
                            } else {
                                mData.add(new FlowSSBean("您已确认，请您付款", sure_at, ""));
                            }
                        }
                        if (i == 5) {
                            if (!demand_is_receiver) {
                                mData.add(new FlowSSBean("需求方报价", order_created_at, "￥" + price));
                            } else {
                                mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + price));
                            }
                        }
                    }
                } else {
                    if (i == 1) {
                        mData.add(new FlowSSBean("服务方已确定服务，等待需求方验收", service_at, ""));
                    }
                    if (i == 2) {
                        // In the non-negotiated branch the paid row carries no amount.
                        mData.add(new FlowSSBean("您已付款，等待服务方开始", pay_at, ""));
                    }
                    if (result.getData().getIs_changed() == 1) {
                        if (i == 3 && demand_is_receiver) {
                            mData.add(new FlowSSBean("服务方修改报价", result.getData().getChanged_at(), "￥" + price));
                        }
                        if (i == 4) {
                            // In this branch i 4 always uses the confirmed text, whatever the
                            // flag.
                            mData.add(new FlowSSBean("您已确认，请您付款", sure_at, ""));
                        }
                        if (i == 5) {
                            if (!demand_is_receiver) {
                                mData.add(new FlowSSBean("需求方报价", order_created_at, "￥" + old_price));
                            } else {
                                mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + old_price));
                            }
                        }
                    } else {
                        if (i == 3) {
                            if (!demand_is_receiver) {
                                mData.add(new FlowSSBean("您已预订，等待服务方确认", sure_at, ""));
                            } else {
                                mData.add(new FlowSSBean("您已确认，请您付款", sure_at, ""));
                            }
                        }
                        if (i == 4) {
                            if (!demand_is_receiver) {
                                mData.add(new FlowSSBean("需求方报价", order_created_at, "￥" + price));
                            } else {
                                mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + price));
                            }
                        }
                    }
                }
                if (adapter == null) {
                    adapter = new FlowDemandSideAdapter(context, mData);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

        }
        // No extra step for pos 5: unchanged, pos_old is 5 and rows come at i 0, 1, 2, 4 and 5,
        // with nothing at i 3; changed, pos_old is 6 and rows come at 0, 1, 2, 4 (flag only), 5
        // and 6.
        if (pos == 5) {//协商付款
            for (int i = 0; i <= pos_old; i++) {
                if (i == 0) {
                    // The negotiation row uses updated_at as its time and shows new_price.
                    mData.add(new FlowSSBean("您已申请协商付款", updated_at,"￥"+new_price));
                }
                if (i == 1) {
                    mData.add(new FlowSSBean("服务方已确定服务，等待需求方验收", service_at, ""));
                }
                if (i == 2) {
                    mData.add(new FlowSSBean("您已付款，等待服务方开始", pay_at, "￥" + price));
                }
                if (result.getData().getIs_changed() == 1) {
                    if (i == 4 && demand_is_receiver) {
                        mData.add(new FlowSSBean("服务方修改报价", result.getData().getChanged_at(), "￥" + price));
                    }
                    if (i == 5) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("您已预订，等待服务方确认", sure_at, ""));
                        } else {
                            mData.add(new FlowSSBean("您已确认，请您付款", sure_at, ""));
                        }
                    }
                    if (i == 6) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("需求方报价", order_created_at, "￥" + old_price));
                        } else {
                            mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + old_price));
                        }
                    }
                } else {
                    if (i == 4) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("您已预订，等待服务方确认", sure_at, ""));
                        } else {
                            mData.add(new FlowSSBean("您已确认，请您付款", sure_at, ""));
                        }
                    }
                    if (i == 5) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("需求方报价", order_created_at, "￥" + price));
                        } else {
                            mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + price));
                        }
                    }
                }
                if (adapter == null) {
                    adapter = new FlowDemandSideAdapter(context, mData);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }


    @Override
    public void onApiError(String errors) {
        // A failed detail request leaves the header and timeline as initView and changeFlow left
        // them.
        Debug.e("失败" + errors);
        MyToast.show(context, "服务或网络异常！");
    }

    @Override
    public void onLeftClick() {
        // The base handling runs first. An activity started with the "launch" extra then opens
        // MainActivity with flag "personCenter"; otherwise it finishes.
        super.onLeftClick();
        if(index!=null){
            Intent intent = new Intent();
            intent.putExtra("flag","personCenter");
            startActClear(intent, MainActivity.class);
        }else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors onLeftClick, so the system back key and the header back action lead to the same
        // screen.
        super.onBackPressed();
        if(index!=null){
            Intent intent = new Intent();
            intent.putExtra("flag","personCenter");
            startActClear(intent, MainActivity.class);
        }else {
            finish();
        }
    }
}
