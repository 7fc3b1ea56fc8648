/*
 * Shows one order from the service side: a five-step progress header, a timeline list built from
 * the order-detail response, and action buttons whose meaning depends on the current step.
 * initView reads the order id and status from the launching Intent and inflates the header.
 * initData turns the status into a step index, marks the header through changeFlow, then fires the
 * detail request. onApiSuccess fills the header and passes the parsed bean to service_Status,
 * which appends timeline entries newest-first for the step held in pos. Each action handler POSTs
 * the order id with the cached token and, on success, returns to MainActivity with flag
 * "personCenter".
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.melmenia.lykj_button.adapter.FlowServiceSideAdapter;
import com.melmenia.lykj_button.bean.FlowSSBean;
import com.melmenia.lykj_button.bean.Order_Deiltel_DemandBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.CommonDialog;
import com.melmenia.lykj_button.ui.MainActivity;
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
 * 服务方流程详情
 */
public class FlowServiceDetailAct extends BaseActivity implements ApiCallback {
    private TextView flow_iv_step1;
    private TextView flow_iv_step2;
    private TextView flow_iv_step3;
    private TextView flow_iv_step4;
    private TextView flow_iv_step5;
    private TextView flow_btn_left;
    private TextView flow_btn_right;
    private CircleImageView flow_item_head;
    private CircleImageView flow_head_demand;
    private CircleImageView flow_head_service;
    private ListView mListView;
    private TextView flow_item_name;
    private TextView tx_divided;
    private TextView flow_item_order_num;
    private TextView flow_item_title;
    private TextView flow_item_date;
    private TextView flow_item_price;
    private TextView flow_order_num;
    private TextView flow_order_money;
    private TextView flow_head_tv_service;
    private TextView flow_head_tv_demand;
    private LinearLayout layout;
    private LinearLayout ll;
    private ImageView flow_item_bg;
    private RelativeLayout rl;
    private LinearLayout layout_order;
    private LinearLayout layout_start_service;
    /**
     * Set from the detail response; 1 makes the header show new_price instead of price, and lets
     * the "取消"/"确定" buttons call the negotiation endpoints instead of only showing a toast.
     */
    private int is_negotiate;
    /**
     * Timeline selector, always pos_list + 1, so status 4 gives pos_list 2 and pos 3;
     * service_Status reads it and, for pos 5, increments it in place.
     */
    private int pos;
    /**
     * Header titles indexed by status - 2, so status 2 uses the first entry; an Intent with no
     * status skips this array and uses the "title" extra.
     */
    private String[] mSeSide;
    /**
     * Created lazily inside service_Status on the first loop pass and reused afterwards, so the
     * ListView gets its adapter only once mData has been filled for a handled step.
     */
    private FlowServiceSideAdapter adapter;
    /**
     * Timeline entries in newest-first order; the adapter holds this same list, which is why
     * appends are followed by notifyDataSetChanged rather than a new adapter.
     */
    private List<FlowSSBean> mData = new ArrayList<>();
    private String order_no;
    /**
     * Order id from the Intent (-1 if absent); it is the only order key sent to the detail request
     * and to every action endpoint.
     */
    private int id;
    /**
     * Raw status extra; -1 means the caller gave a "currentId" step index and a "title" instead.
     */
    private int status;
    /**
     * Zero-based step index used by changeFlow; status 9 maps to 7, which changeFlow treats as the
     * negotiation state.
     */
    private int pos_list;
    private int is_changed;//已经修改过价格
    private String index;//首页跳转
    private boolean demand_is_receiver;//判断是否需求方接单

    @Override
    public int initLayoutId() {

        return R.layout.act_flow_service_detail;
    }

    @Override
    public void initView() {
        // Read before anything else because requestData and every button handler build their
        // requests from this id.
        id = getIntent().getIntExtra("id", -1);
        mSeSide = getResources().getStringArray(R.array.service_side);
        status = getIntent().getIntExtra("status", -1);
        Debug.e("-------servicestatus-------" + status);
        index = getIntent().getStringExtra("launch");
        // A status of 3 selects mSeSide[1]; a status below 2 would give a negative index, so
        // callers are expected to pass 2 or higher whenever they pass a status.
        if (status != -1) {
            setHeader(mSeSide[status - 2]);
            if (status==9){
                setHeader(mSeSide[status - 2]);
            }
        } else {
            setHeader(getIntent().getStringExtra("title"));
        }
        // The header is inflated without a parent so it can be added to the ListView with
        // addHeaderView at the end of this method.
        View inflate = LayoutInflater.from(context).inflate(R.layout.header_flow_service_detail, null);
        flow_iv_step1 = getView(inflate, R.id.flow_iv_step1);
        flow_iv_step2 = getView(inflate, R.id.flow_iv_step2);
        flow_iv_step3 = getView(inflate, R.id.flow_iv_step3);
        flow_iv_step4 = getView(inflate, R.id.flow_iv_step4);
        flow_iv_step5 = getView(inflate, R.id.flow_iv_step5);
        flow_item_name = getView(inflate, R.id.db_item_name);
        // Looked up in the activity layout, not in the header, as are the list, the buttons and
        // the three bottom layouts below.
        tx_divided = getView(R.id.tx_divided);
        flow_item_order_num = getView(inflate, R.id.db_head_order_num);
        flow_item_title = getView(inflate, R.id.db_head_title);
        flow_item_date = getView(inflate, R.id.db_item_content);
        flow_item_price = getView(inflate, R.id.db_item_price);
        flow_head_tv_demand = getView(inflate, R.id.flow_head_tv_demand);
        flow_head_tv_service = getView(inflate, R.id.flow_head_tv_service);
        flow_item_head = getView(inflate, R.id.db_item_img);
        flow_head_demand = getView(inflate, R.id.flow_head_demand);
        flow_head_service = getView(inflate, R.id.flow_head_service);
        flow_item_bg = getView(inflate, R.id.flow_item_bg);
        flow_order_money = getView(inflate, R.id.flow_order_money);
        flow_order_num = getView(inflate, R.id.flow_order_num);
        rl = getView(inflate, R.id.rl);
        ll = getView(inflate, R.id.ll);
        // The list lives in the activity layout; the inflated header becomes its first row once
        // added below.
        mListView = getView(R.id.list_view);
        flow_btn_left = getViewAndClick(R.id.flow_btn_left);
        flow_btn_right = getViewAndClick(R.id.flow_btn_right);
        getViewAndClick(R.id.flow_btn_cancle);
        getViewAndClick(R.id.flow_btn_sure);
        getViewAndClick(R.id.flow_start_service);
        layout = getView(R.id.layout);
        layout_order = getView(R.id.layout1);
        layout_start_service = getView(R.id.layout2);
        // Adding the header before any adapter is set keeps it above the timeline rows that
        // service_Status adds later.
        mListView.addHeaderView(inflate);
    }

    @Override
    public void initData() {
        if (status != -1) {
            // Same offset as in initView, so the header title and the step index stay in step:
            // status 9 gives title mSeSide[7] and pos_list 7.
            pos_list = status - 2;
            if (status==9){
                pos_list = status - 2;
            }
        } else {
            // Without a status the caller passes the step index directly; if "currentId" is also
            // missing this stays -1, pos becomes 0 and service_Status adds no entries.
            pos_list = getIntent().getIntExtra("currentId", -1);
        }
        Debug.e("-------------" + pos_list);
        // The timeline counts from 1 while changeFlow counts from 0, so step index 2 (third
        // indicator) maps to timeline case 3.
        pos = pos_list + 1;
        // Button texts set here are read later by onViewClick, so changeFlow must run before any
        // click can be handled.
        changeFlow(pos_list);
        updateUI();
        // The response arrives through onApiSuccess or onApiError of this activity, which is
        // passed as the callback.
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // A GET with the order id and the cached login token as query parameters; the reply is
        // handled by this activity's ApiCallback methods.
        apiHttp.GetByString("http://api.example/index.php/api/order/order-detail?id=" + id + "&token=" + ACache.get(context).getAsString("token"), this);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e("成功" + resultData.toString());

        // The raw result is parsed with Gson into the order-detail bean; every header field and
        // the timeline below are read from its data object.
        Order_Deiltel_DemandBean orderDetelServicrBean = new Gson().fromJson(String.valueOf(resultData), Order_Deiltel_DemandBean.class);
        is_negotiate = orderDetelServicrBean.getData().getIs_negotiate();
        demand_is_receiver = orderDetelServicrBean.getData().isDemand_is_receiver();
        // order_no is only overwritten by a non-null, non-empty value, so a blank reply keeps any
        // earlier number; the text views below still print whatever the reply holds.
        if(orderDetelServicrBean.getData().getOrder_no()!=null&&!orderDetelServicrBean.getData().getOrder_no().equals("")){
            order_no= orderDetelServicrBean.getData().getOrder_no();
        }
        GlideManager.loadImage(context, "http://api.example" + orderDetelServicrBean.getData().getDemand_user().getImg(), flow_item_head);
        GlideManager.loadImage(context,"http://api.example" + orderDetelServicrBean.getData().getDemand_user().getImg(), flow_head_demand);
        flow_item_name.setText(orderDetelServicrBean.getData().getDemand_user().getName());
        flow_head_tv_demand.setText(orderDetelServicrBean.getData().getDemand_user().getName());
        GlideManager.loadImage(context, "http://api.example" + orderDetelServicrBean.getData().getService_user().getImg(), flow_head_service);
        flow_head_tv_service.setText(orderDetelServicrBean.getData().getService_user().getName());
        flow_item_order_num.setText("订单编号：" + orderDetelServicrBean.getData().getOrder_no());
        flow_item_title.setText(orderDetelServicrBean.getData().getTitle());
        // Only the part before the first space is shown, so a date-time value keeps just its date;
        // the split needs both start_at and end_at to be present in the reply.
        String[] started = orderDetelServicrBean.getData().getStart_at().split(" ");
        String[] endStart = orderDetelServicrBean.getData().getEnd_at().split(" ");
        flow_item_date.setText("档期：" + started[0] + "至" + endStart[0]);
        // The header price switches to the negotiated new_price when is_negotiate is 1, while
        // flow_order_money below always shows the original price.
        if (is_negotiate == 1) {
            flow_item_price.setText("￥" + orderDetelServicrBean.getData().getNew_price());
        } else {
            flow_item_price.setText("￥" + orderDetelServicrBean.getData().getPrice());
        }
        flow_order_money.setText("￥" + orderDetelServicrBean.getData().getPrice());
        flow_order_num.setText("订单编号：" + orderDetelServicrBean.getData().getOrder_no());
        is_changed = orderDetelServicrBean.getData().getIs_changed();
        // service_Status receives the inverse of the server flag: true when demand_is_receiver is
        // false, false when it is true.
        if (!demand_is_receiver) {
            service_Status(orderDetelServicrBean, true);
        } else {
            service_Status(orderDetelServicrBean, false);
        }
    }

    /**
     * Builds the timeline for the step in pos by looping i from 0 to pos and, on each pass, adding
     * at most one entry chosen by i, newest first. The boolean parameter shadows the field and
     * holds the opposite value; true selects the "服务方报价" wording, false selects "需求方已预订", and the
     * "您已修改报价" row appears only when it is true. Steps other than 1, 2, 3, 4, 5 and 8 add nothing
     * and set no adapter.
     */
    private void service_Status(Order_Deiltel_DemandBean orderDetelServicrBean, boolean demand_is_receiver) {
        String sure_at = orderDetelServicrBean.getData().getSure_at();

        String order_created_at = orderDetelServicrBean.getData().getOrder_created_at();
        String price = orderDetelServicrBean.getData().getPrice();
        orderDetelServicrBean.getData().getOrder_price();
        String pay_at = orderDetelServicrBean.getData().getPay_at();
        orderDetelServicrBean.getData().getCreated_at();
        String service_at = orderDetelServicrBean.getData().getService_at();
        String updated_at = orderDetelServicrBean.getData().getUpdated_at();
        String new_price = orderDetelServicrBean.getData().getNew_price();
        String old_price = orderDetelServicrBean.getData().getOld_price();
        Debug.e("-------------" + pos + "=======");
        // Step 1 yields a single row: the initial quote or booking with its creation time and
        // price; pass i = 1 adds nothing.
        if (pos == 1) {
            for (int i = 0; i <= pos; i++) {
                if (i == 0) {
                    if (!demand_is_receiver) {
                        mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + price));
                    } else {
                        mData.add(new FlowSSBean("需求方已预订", order_created_at, "￥" + price));
                    }
                }
                // Runs on each loop pass; the first pass creates the adapter over mData and later
                // passes only notify it, so the list reflects each append.
                if (adapter == null) {
                    adapter = new FlowServiceSideAdapter(context, mData);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Example with is_changed 0: i = 0 adds the confirmation row with sure_at, i = 1 adds the
        // quote row with price, i = 2 adds nothing, giving two rows. With is_changed 1 and the
        // parameter true, three rows appear: changed quote at changed_at, confirmation with no
        // time, then the original quote at old_price.
        if (pos == 2) {
            for (int i = 0; i <= pos; i++) {
                // When the price was changed, the current price field holds the changed amount and
                // old_price holds the first quote, which is why the oldest row switches to
                // old_price.
                if (orderDetelServicrBean.getData().getIs_changed() == 1) {
                    if (i == 0&&demand_is_receiver) {
                        mData.add(new FlowSSBean("您已修改报价", orderDetelServicrBean.getData().getChanged_at(), "￥"+price));
                    }
                    if (i == 1) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("需求方已确认，等待需求方付款", "", ""));
                        } else {
                            mData.add(new FlowSSBean("您已确认，等待需求方付款", "", ""));
                        }
                    }
                    if (i == 2) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + old_price));
                        } else {
                            mData.add(new FlowSSBean("需求方已预订", order_created_at, "￥" + old_price));
                        }
                    }
                } else {
                    // Unchanged price: the confirmation row carries sure_at, unlike the changed
                    // branch above, where that row has an empty time.
                    if (i == 0) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("需求方已确认，等待需求方付款", sure_at, ""));
                        } else {
                            mData.add(new FlowSSBean("您已确认，等待需求方付款", sure_at, ""));
                        }
                    }
                    if (i == 1) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + price));
                        } else {
                            mData.add(new FlowSSBean("需求方已预订", order_created_at, "￥" + price));
                        }
                    }
                }
                if (adapter == null) {
                    adapter = new FlowServiceSideAdapter(context, mData);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Step 3 puts the payment row (pay_at, price) on top; the oldest row shows old_price only
        // when is_changed is 1.
        if (pos == 3) {
            for (int i = 0; i <= pos; i++) {
                if (i == 0) {
                    mData.add(new FlowSSBean("需求方已付款，请开始服务", pay_at, "￥" + price));
                }
//修改价格
                if (orderDetelServicrBean.getData().getIs_changed() == 1) {
                    // Index 1 is skipped when the price was not changed or the parameter is false,
                    // so the list then has three rows instead of four.
                    if (i == 1&&demand_is_receiver) {
                        mData.add(new FlowSSBean("您已修改报价", orderDetelServicrBean.getData().getChanged_at(), "￥"+price));
                    }
                }
                if (i == 2) {
                    if (!demand_is_receiver) {
                        mData.add(new FlowSSBean("需求方已确认，等待需求方付款", sure_at, ""));
                    } else {
                        mData.add(new FlowSSBean("您已确认，等待需求方付款", sure_at, ""));
                    }
                }
                // is_changed here is the field copied in onApiSuccess, holding the same value as
                // the bean check above.
                if (i == 3) {
                    if (!demand_is_receiver) {
                        mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + (is_changed == 1 ? old_price : price)));
                    } else {
                        mData.add(new FlowSSBean("需求方已预订", order_created_at, "￥" + (is_changed == 1 ? old_price : price)));
                    }
                }
                if (adapter == null) {
                    adapter = new FlowServiceSideAdapter(context, mData);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Step 4 adds the start-of-service row (service_at) above the step 3 rows, so up to five
        // rows result.
        if (pos == 4) {
            for (int i = 0; i <= pos; i++) {
                if (i == 0) {
                    mData.add(new FlowSSBean("您已开始服务，等待需求方验收", service_at, ""));
                }
                if (i == 1) {
                    mData.add(new FlowSSBean("需求方已付款，请开始服务", pay_at, "￥" + price));
                }
//修改价格
                if (orderDetelServicrBean.getData().getIs_changed() == 1) {
                    if (i == 2&&demand_is_receiver) {
                        mData.add(new FlowSSBean("您已修改报价", orderDetelServicrBean.getData().getChanged_at(), "￥"+price));
                    }
                }
                if (i == 3) {
                    if (!demand_is_receiver) {
                        mData.add(new FlowSSBean("需求方已确认，等待需求方付款", sure_at, ""));
                    } else {
                        mData.add(new FlowSSBean("您已确认，等待需求方付款", sure_at, ""));
                    }
                }
                if (i == 4) {
                    if (!demand_is_receiver) {
                        mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + (is_changed == 1 ? old_price : price)));
                    } else {
                        mData.add(new FlowSSBean("需求方已预订", order_created_at, "￥" + (is_changed == 1 ? old_price : price)));
                    }
                }
                if (adapter == null) {
                    adapter = new FlowServiceSideAdapter(context, mData);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Step 5 is the finished order; with a negotiated price there can be seven rows, so pos is
        // raised first to let i reach 6.
        if (pos == 5) {
            // This changes the field itself, so pos reads 6 after this call; the non-negotiated
            // branch never uses i = 6 and adds nothing on that pass.
            pos++;
            for (int i = 0; i <= pos; i++) {
                if (i == 0) {
                    mData.add(new FlowSSBean("需求方验证成功，订单完成", orderDetelServicrBean.getData().getAccept_at(), ""));
                }
                // Negotiated orders insert the negotiated-price row (accept_at, new_price) right
                // under the completion row and shift every older row down by one index.
                if (orderDetelServicrBean.getData().getIs_negotiate() == 1) {
                    if (i == 1) {
                        mData.add(new FlowSSBean("需求方协商付款报价", orderDetelServicrBean.getData().getAccept_at(), "￥" + new_price));
                    }
                    if (i == 2) {
                        mData.add(new FlowSSBean("您已开始服务，等待需求方验收", service_at, ""));
                    }
                    if (i == 3) {
                        mData.add(new FlowSSBean("需求方已付款，请开始服务", pay_at, "￥" + price));
                    }
//修改价格
                    if (orderDetelServicrBean.getData().getIs_changed() == 1) {
                        if (i == 4&&demand_is_receiver) {
                            mData.add(new FlowSSBean("您已修改报价", orderDetelServicrBean.getData().getChanged_at(), "￥"+price));
                        }
                    }
                    if (i == 5) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("需求方已确认，等待需求方付款", sure_at, ""));
                        } else {
                            mData.add(new FlowSSBean("您已确认，等待需求方付款", sure_at, ""));
                        }
                    }
                    if (i == 6) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + old_price));
                        } else {
                            mData.add(new FlowSSBean("需求方已预订", order_created_at, "￥" + old_price));
                        }
                    }
                } else {
                    // Same sequence as the negotiated branch without the negotiation row, so each
                    // index is one lower and the oldest row shows price instead of old_price.
                    if (i == 1) {
                        mData.add(new FlowSSBean("您已开始服务，等待需求方验收", service_at, ""));
                    }
                    if (i == 2) {
                        mData.add(new FlowSSBean("需求方已付款，请开始服务", pay_at, "￥" + price));
                    }
//修改价格
                    if (orderDetelServicrBean.getData().getIs_changed() == 1) {
                        if (i == 3&&demand_is_receiver) {
                            mData.add(new FlowSSBean("您已修改报价", orderDetelServicrBean.getData().getChanged_at(), "￥"+price));
                        }
                    }
                    if (i == 4) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("需求方已确认，等待需求方付款", sure_at, ""));
                        } else {
                            mData.add(new FlowSSBean("您已确认，等待需求方付款", sure_at, ""));
                        }
                    }
                    if (i == 5) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + price));
                        } else {
                            mData.add(new FlowSSBean("需求方已预订", order_created_at, "￥" + price));
                        }
                    }
                }
                if (adapter == null) {
                    adapter = new FlowServiceSideAdapter(context, mData);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Step 8 comes from status 9 (negotiation pending); the top row shows new_price at
        // updated_at, followed by the service, payment, optional change, confirmation and quote
        // rows.
        if (pos == 8) {
            for (int i = 0; i <= pos; i++) {
                if (i == 0) {
                    mData.add(new FlowSSBean("需求方协商付款报价", updated_at, "￥" + new_price));
                }
                if (i == 1) {
                    mData.add(new FlowSSBean("您已开始服务，等待需求方验收", service_at, ""));
                }
                if (i == 2) {
                    mData.add(new FlowSSBean("需求方已付款，请开始服务", pay_at, "￥" + price));
                }
//修改价格
                if (orderDetelServicrBean.getData().getIs_changed() == 1) {
                    if (i == 3&&demand_is_receiver) {
                        mData.add(new FlowSSBean("您已修改报价", orderDetelServicrBean.getData().getChanged_at(), "￥"+price));
                    }
                    if (i == 4) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("需求方已确认，等待需求方付款", sure_at, ""));
                        } else {
                            mData.add(new FlowSSBean("您已确认，等待需求方付款", sure_at, ""));
                        }
                    }
                    if (i == 5) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + old_price));
                        } else {
                            mData.add(new FlowSSBean("需求方已预订", order_created_at, "￥" + old_price));
                        }
                    }
                } else {
                    // Without a price change there is no change row, so confirmation and quote
                    // move up to indices 3 and 4 and the quote shows price.
                    if (i == 3) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("需求方已确认，等待需求方付款", sure_at, ""));
                        } else {
                            mData.add(new FlowSSBean("您已确认，等待需求方付款", sure_at, ""));
                        }
                    }
                    if (i == 4) {
                        if (!demand_is_receiver) {
                            mData.add(new FlowSSBean("服务方报价", order_created_at, "￥" + price));
                        } else {
                            mData.add(new FlowSSBean("需求方已预订", order_created_at, "￥" + price));
                        }
                    }
                }

                if (adapter == null) {
                    adapter = new FlowServiceSideAdapter(context, mData);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onApiError(String errors) {
        Debug.e("失败" + errors);
        // Only a toast is shown; the header keeps its layout defaults and no timeline rows are
        // added.
        MyToast.show(context, "服务或网络异常！");
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.flow_btn_left:
                // "取消" is only set by changeFlow step 7 (negotiation); any other text, such as
                // "取消订单" from step 1, falls through to the order-cancel dialog.
                if (flow_btn_left.getText().equals("取消")) {
                    if (is_negotiate == 1) {
                        cancelConsultPay();
                    } else {
                        MyToast.show(context, "请等待需求方再次申请报价！");
                    }
                } else {
                    showCancelDialog();
                }

                break;
            case R.id.flow_btn_right:
                // "确定" likewise comes only from step 7 and accepts the negotiated price; otherwise
                // this button opens the accept-order dialog.
                if (flow_btn_right.getText().equals("确定")) {
                    if (is_negotiate == 1) {
                        sureConsultPay();
                    } else {
                        MyToast.show(context, "请等待需求方再次申请报价！");
                    }
                } else {
                    showSureDialog();
                }
                break;
            case R.id.flow_btn_cancle:
                showCancelOrderDialog();
                break;
            case R.id.flow_btn_sure:
                // 判断是否已经修改过价格
                if (!demand_is_receiver) {
                    // Reached when the server flag demand_is_receiver is false; editing is allowed
                    // only when it is true.
                    MyToast.show(context, "自己发布的服务不能修改");
                } else {
                    // is_changed comes from the last detail response, so the quote can be edited
                    // once; after a successful change the server reports 1 and this branch shows
                    // the refusal toast.
                    if (is_changed != 1) {
                        showUpdatePopWin();
                    } else {
                        MyToast.show(context, "不能再次修改");
                    }
                }
                break;
            case R.id.flow_start_service:
                showStartService();
                break;
        }
    }

    private void changeFlow(int pos) {
        // Takes the zero-based step index: indicators before the current step get the completed
        // icon, the current one is selected, and the bottom layouts and button texts are switched
        // for that step. Index 7 is the negotiation state and reuses step 4 as current; other
        // values change nothing.
        switch (pos) {
            case 0:
                flow_iv_step1.setSelected(true);
                break;
            case 1:
                changeImg(flow_iv_step1);
                flow_iv_step2.setSelected(true);
                flow_btn_left.setText("取消订单");
                flow_btn_right.setText("修改订单");
                flow_btn_right.setBackground(null);
                flow_btn_right.setTextColor(Color.parseColor("#666666"));
                layout_order.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                break;
            case 2:
                changeImg(flow_iv_step1);
                changeImg(flow_iv_step2);
                flow_iv_step3.setSelected(true);
                tx_divided.setVisibility(View.GONE);
                flow_btn_left.setVisibility(View.GONE);
                layout_order.setVisibility(View.GONE);
                layout_start_service.setVisibility(View.VISIBLE);
                break;
            case 3:
                changeImg(flow_iv_step1);
                changeImg(flow_iv_step2);
                changeImg(flow_iv_step3);
                flow_iv_step4.setSelected(true);
                layout.setVisibility(View.GONE);
                layout_start_service.setVisibility(View.GONE);
                break;
            case 4:
                changeImg(flow_iv_step1);
                changeImg(flow_iv_step2);
                changeImg(flow_iv_step3);
                changeImg(flow_iv_step4);
                flow_iv_step5.setSelected(true);
                layout.setVisibility(View.GONE);
                rl.setVisibility(View.GONE);
                ll.setVisibility(View.VISIBLE);
                break;
            // Leaves step 4 selected without the completed icon and relabels both buttons so
            // onViewClick routes them to the negotiation endpoints.
            case 7:
                changeImg(flow_iv_step1);
                changeImg(flow_iv_step2);
                changeImg(flow_iv_step3);
                flow_iv_step4.setSelected(true);
                flow_btn_left.setText("取消");
                flow_btn_right.setText("确定");
                break;

            default:
                break;
        }
    }

    private void changeImg(TextView tv) {
        // setCompoundDrawables draws a drawable using the bounds it already has, so bounds are set
        // to the drawable's minimum size first; without them the icon would not show.
        Drawable nav_up = getResources().getDrawable(R.mipmap.icon_point_com);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv.setCompoundDrawables(null, nav_up, null, null);
    }

    /**
     * 确认接单对话框
     */
    private void showSureDialog() {
        // Confirming POSTs the order id and token to the accept-order endpoint; success shows a
        // toast and opens MainActivity with flag "personCenter".
        final CommonDialog dialog = new CommonDialog(context, "确定要接单?");
        dialog.setTvYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ApiHttp apiHttp = new ApiHttp();
                apiHttp.put("id", id + "");
                apiHttp.put("token", ACache.get(context).getAsString("token"));
                apiHttp.PostByString("http://api.example/index.php/api/order/service-sure-service", new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        MyToast.show(context, "确认接单成功！！");
                        Intent i = new Intent();
                        i.putExtra("flag", "personCenter");
                        startActClear(i, MainActivity.class);
                    }

                    @Override
                    public void onApiError(String errors) {
                        MyToast.show(context, "服务或网络异常！！");
                        Debug.e("--OrderReceivingFragment-->" + errors);
                    }
                });
                // The dialog is dismissed right after the request is dispatched, before any reply
                // arrives.
                dialog.dialogDismiss();
            }
        });

    }

    /**
     * 取消订单对话框
     */
    private void showCancelDialog() {
        // Confirming POSTs to the cancel-order endpoint; here the dialog is dismissed only on
        // success, so after an error it stays open for another try.
        final CommonDialog dialog = new CommonDialog(context, "确定要取消?");
        dialog.setTvYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ApiHttp apiHttp = new ApiHttp();
                apiHttp.put("id", id + "");
                apiHttp.put("token", ACache.get(context).getAsString("token"));
                apiHttp.PostByString("http://api.example/index.php/api/order/cancel-order", new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        MyToast.show(context, "订单取消成功！！");
                        Intent i = new Intent();
                        i.putExtra("flag", "personCenter");
                        startActClear(i, MainActivity.class);
                        // Dismissed after startActClear has been called, on the same success path.
                        dialog.dialogDismiss();
                    }

                    @Override
                    public void onApiError(String errors) {
                        MyToast.show(context, "服务或网络异常！");
                    }
                });
            }
        });

    }

    /**
     * 修改报价
     */
    private void showUpdatePopWin() {
        // Builds a dialog from a custom layout with an EditText for the new price; the cancel
        // button only closes it, and the confirm button POSTs the price.
        View view = LayoutInflater.from(context).inflate(R.layout.item_consult_pay, null);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        Button button_sure = (Button) view.findViewById(R.id.tag_btn_confirm);
        final Button button_cancel = (Button) view.findViewById(R.id.tag_btn_cancel);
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
                ApiHttp apiHttp = new ApiHttp();
                apiHttp.put("id", id + "");
                // The price is sent as typed with surrounding spaces removed; an empty field is
                // sent as an empty string.
                apiHttp.put("price", editText.getText().toString().trim());
                apiHttp.put("token", ACache.get(context).getAsString("token"));
                apiHttp.PostByString("http://api.example/index.php/api/order/change-price", new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        MyToast.show(context, "修改成功!");
                        // The dialog closes only after the server accepts the new price; on error
                        // it stays open with the typed value.
                        dialog.dismiss();
                        Intent i = new Intent();
                        i.putExtra("flag", "personCenter");
                        startActClear(i, MainActivity.class);
                    }

                    @Override
                    public void onApiError(String errors) {
                        MyToast.show(context, "服务或网络异常!");
                        Debug.e("--service_WaitPayFragment-->", errors);
                    }
                });
            }
        });

        dialog.setView(view);
        dialog.show();
    }

    /**
     * 取消订单
     */
    private void showCancelOrderDialog() {
        // Same cancel-order endpoint as showCancelDialog, reached from the flow_btn_cancle button
        // instead.
        final CommonDialog dialog = new CommonDialog(context, "是否取消该订单?");
        dialog.setTvYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiHttp apiHttp = new ApiHttp();
                apiHttp.put("id", id + "");
                apiHttp.put("token", ACache.get(context).getAsString("token"));
                apiHttp.PostByString("http://api.example/index.php/api/order/cancel-order", new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        MyToast.show(context, "订单取消成功！！");
                        Intent i = new Intent();
                        i.putExtra("flag", "personCenter");
                        startActClear(i, MainActivity.class);
                        dialog.dialogDismiss();
                    }

                    @Override
                    public void onApiError(String errors) {
                        MyToast.show(context, "服务或网络异常！！");
                        Debug.e("--service_WaitPayFragment-->", errors);
                    }
                });
                // Dismissed as soon as the request is sent, and again in the success callback.
                dialog.dialogDismiss();
            }
        });
    }

    /**
     * 开始服务
     */
    private void showStartService() {
        // Confirming POSTs to the start-service endpoint; success closes the dialog and opens
        // MainActivity with the "personCenter" flag.
        final CommonDialog dialog = new CommonDialog(context, "是否开始服务?");
        dialog.setTvYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiHttp apiHttp = new ApiHttp();
                apiHttp.put("id", id + "");
                apiHttp.put("token", ACache.get(context).getAsString("token"));
                apiHttp.PostByString("http://api.example/index.php/api/order/service-sure-start-service", new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        MyToast.show(context, "确认成功!");
                        dialog.dialogDismiss();
                        Intent i = new Intent();
                        i.putExtra("flag", "personCenter");
                        startActClear(i, MainActivity.class);
                    }

                    @Override
                    public void onApiError(String errors) {
                        MyToast.show(context, "服务或网络异常!");
                        Debug.e("--StartServiceFragment-->" + errors);

                    }
                });
            }
        });
    }

    /**
     * 取消协商报价
     */
    private void cancelConsultPay() {
        // Sends the order id and token to the cancel-negotiation endpoint without asking for
        // confirmation first; only called when is_negotiate is 1.
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("id", id + "");
        apiHttp.put("token", ACache.get(context).getAsString("token"));
        apiHttp.PostByString("http://api.example/index.php/api/order/cancel-negotiate", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("------成功------");
                MyToast.show(context, "提交成功！");
                Intent i = new Intent();
                i.putExtra("flag", "personCenter");
                startActClear(i, MainActivity.class);
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("------失败------" + errors);
                MyToast.show(context, "服务或网络异常！");
            }
        });
    }

    /**
     * 确认协商报价
     */
    private void sureConsultPay() {
        // Accepts the negotiated price with the same parameters, also without a confirmation
        // dialog; only called when is_negotiate is 1.
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("id", id + "");
        apiHttp.put("token", ACache.get(context).getAsString("token"));
        apiHttp.PostByString("http://api.example/index.php/api/order/sure-negotiate", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("------成功------");
                MyToast.show(context, "提交成功！");
                Intent i = new Intent();
                i.putExtra("flag", "personCenter");
                startActClear(i, MainActivity.class);
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("------失败------" + errors);
                MyToast.show(context, "服务或网络异常！");
            }
        });
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        // A non-null "launch" extra means the screen was opened from the home page, so leaving
        // goes back to MainActivity with the "personCenter" flag; otherwise the activity just
        // finishes.
        if (index != null) {
            Intent i = new Intent();
            i.putExtra("flag", "personCenter");
            startActClear(i, MainActivity.class);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same rule as onLeftClick: a "launch" extra routes back to MainActivity, otherwise
        // finish() is called after the default back handling.
        if (index != null) {
            Intent i = new Intent();
            i.putExtra("flag", "personCenter");
            startActClear(i, MainActivity.class);
        } else {
            finish();
        }
    }
}
