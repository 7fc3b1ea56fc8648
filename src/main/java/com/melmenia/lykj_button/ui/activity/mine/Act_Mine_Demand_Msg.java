/*
 * Shows demand or service messages, chosen by the type extra, in a paged pull-to-refresh list, and
 * opens whatever a tapped message refers to. The type extra sets flag, which requestData sends to
 * the message API with the token and page. Gson parses responses into rows appended to mDatas,
 * which the adapter reads. A tap dispatches on the message's own type: 1 opens DemandDetailAct and
 * 2 opens ShopWebAct. Type 3 first fetches the order through getData, then picks a refund screen,
 * a flow detail or a cancelled notice from the order status and whether the current user placed
 * the demand.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.News_Demand_MsgAdapter;
import com.melmenia.lykj_button.bean.News_Demand_MsgBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.activity.service.ShopWebAct;
import com.melmenia.lykj_button.ui.fgt.fgt_demand.DemandDetailAct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class Act_Mine_Demand_Msg extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback {

    /**
     * Screen kind from the intent, either "demand" or "service".
     */
    private String type;
    private PullToRefreshListView listView;
    private News_Demand_MsgAdapter adapter;
    /**
     * Message type sent to the API: "1" for demand and "2" for service.
     */
    private String flag;
    private List<News_Demand_MsgBean.DataBean> mDatas = new ArrayList<>();
    private int page = 1;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__demand__msg;
    }

    @Override
    public void initView() {
        type = getIntent().getStringExtra("type");
        // The two checks are independent. A type matching neither leaves the header unset and flag
        // null.
        if (type.equals("demand")) {
            setHeader("需求消息");
            flag = "1";
        }
        if (type.equals("service")) {
            setHeader("服务消息");
            flag = "2";
        }
        listView = (PullToRefreshListView) getView(R.id.pull_listView);
        listView.setOnItemClickListener(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                mDatas.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                requestData();
            }
        });
    }

    @Override
    public void initData() {
        showDialog();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://api.example/index.php/api/user/message?type=" + flag + "&token="
                + ACache.get(context).getAsString("token")+"&page="+page, this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Appending "" turns the type and resource id into text for comparison. mId is parsed back
        // with Integer.parseInt before it is passed on.
        String type = mDatas.get(position-1).getType() + "";
        String mId = mDatas.get(position-1).getResource_id() + "";
        if (!type.equals("")) {
            //需求详情
            if (type.equals("1")) {
                Intent intent1 = new Intent(context, DemandDetailAct.class);
                // CLEAR_TOP brings an existing DemandDetailAct to the top and closes the
                // activities above it, instead of stacking another copy.
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("id", Integer.parseInt(mId));
                context.startActivity(intent1);
                //服务详情
            } else if (type.equals("2")) {
                Intent intent1 = new Intent(context, ShopWebAct.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("id", Integer.parseInt(mId));
                // ShopWebAct also receives the name extra "item" with the id.
                intent1.putExtra("name", "item");
                context.startActivity(intent1);
                //订单详情
            } else if (type.equals("3")) {
                // Choosing a screen needs the order's status and demand owner, so the order is
                // fetched first and the routing happens in the callback.
                getData(Integer.parseInt(mId), context);
            }
        }
    }

    /**
     * Fetches one order by id and routes on two facts: whether the current user placed its demand,
     * and its status. The two sides differ only in the refund type extra and in which flow detail
     * screen opens.
     */
    private void getData(final int id,final Context context) {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://api.example/index.php/api/order/order-detail?id="
                + id + "&token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {

                try {
                    JSONObject root = new JSONObject(resultData.toString());
                    // getJSONObject throws JSONException when data or demand_user is missing. The
                    // catch then shows the network error toast.
                    JSONObject jsonObject = root.getJSONObject("data");
                    String type = jsonObject.optString("type");
                    String status = jsonObject.optString("status");
                    JSONObject object = jsonObject.getJSONObject("demand_user");
                    String demandUserId = object.optString("id");
                    Debug.e("-----status------" + status);
                    Debug.e("-----type------" + type);
                    // The user counts as the demand side when demand_user.id equals the cached
                    // userId; otherwise the service branch runs.
                    if (demandUserId.equals(ACache.get(context).getAsString("userId"))) {
                        // Status 8 opens the refund detail with type "1", and 0 only shows a
                        // cancelled toast. Any other value opens FlowDemandDetailAct with the
                        // numeric status, so status "3" starts it with status 3.
                        if (Integer.parseInt(status) == 8) {
                            Intent intent1 = new Intent(context, RefundDetailActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("id", id);
                            intent1.putExtra("type", "1");
                            context.startActivity(intent1);
                        } else if (Integer.parseInt(status) == 0) {
                            MyToast.show(context, "订单已取消");
                        } else {
                            Intent intent = new Intent(context, FlowDemandDetailAct.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("id", id);
                            intent.putExtra("status", Integer.parseInt(status));
                            context.startActivity(intent);
                        }
                    } else {
                        // Same status rules for the service side, but the refund detail gets type
                        // "2" and other statuses open FlowServiceDetailAct.
                        if (Integer.parseInt(status) == 8) {
                            Intent intent1 = new Intent(context, RefundDetailActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("id", id);
                            intent1.putExtra("type", "2");
                            context.startActivity(intent1);
                        } else if (Integer.parseInt(status) == 0) {
                            MyToast.show(context, "订单已取消");
                        } else {
                            Intent intent = new Intent(context, FlowServiceDetailAct.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("id", id);
                            intent.putExtra("status", Integer.parseInt(status));
                            context.startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.show(context, "服务或网络异常！");
                }
            }

            @Override
            public void onApiError(String errors) {

            }
        });
    }

    @Override
    public void onApiSuccess(Object resultData) {

        Debug.e("------>>" + resultData + "------" + flag);
        dismissDialog();
        listView.onRefreshComplete();
        Gson gson = new Gson();
        News_Demand_MsgBean newsDemandMsgBean = gson.fromJson(resultData.toString(), News_Demand_MsgBean.class);
        // A missing or empty data array shows the empty layout on any page, first or later. Rows
        // are appended only when the page has entries.
        if (newsDemandMsgBean.getData() == null || newsDemandMsgBean.getData().size() == 0) {
            listView.setEmptyView(LayoutInflater.from(context).inflate(R.layout.activity_empty_layout, null));
        } else {
            if (newsDemandMsgBean.getData() == null || newsDemandMsgBean.getData().size() == 0) {
                listView.setEmptyView(LayoutInflater.from(context).inflate(R.layout.activity_empty_layout, null));
            } else {
                // Rows are appended so earlier pages stay in the list. Pull-down clears mDatas
                // before reloading.
                for (int i = 0; i < newsDemandMsgBean.getData().size(); i++) {
                    mDatas.add(newsDemandMsgBean.getData().get(i));
                }
                if (adapter == null) {
                    adapter = new News_Demand_MsgAdapter(context, mDatas);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

        }

    }

    @Override
    public void onApiError(String errors) {
        // Rolls back the pull-up increment so the failed page is asked for again next time. Unlike
        // the other list screens, this one also shows an error toast.
        if (page > 1) {
            page--;
        }
        listView.onRefreshComplete();
        dismissDialog();
        MyToast.show(context, "服务或网络异常！");
    }
}
