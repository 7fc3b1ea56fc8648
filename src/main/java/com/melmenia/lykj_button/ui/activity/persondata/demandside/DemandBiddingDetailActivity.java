/*
 * Shows a demand-side order with the bids placed on it and walks the user through three stages:
 * preselect, confirm and pay. requestData fetches one page of the order and its bids, and
 * onApiSuccess fills the header view and appends one bean per bid to data. The isSave stage
 * decides two things: which position map the adapter's check callbacks write into, and what the
 * right-hand button does. The preselect and confirm stages post the checked bid ids. On success,
 * the handler rebinds the list to the chosen subset and moves to the next stage. The pay stage
 * hands the ids to PayActivity.
 */
package com.melmenia.lykj_button.ui.activity.persondata.demandside;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.DemandBiddingDetailAdapter;
import com.melmenia.lykj_button.bean.DemandBiddingDetailBean;
import com.melmenia.lykj_button.ben.DemandBiddingDetailData;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.CommonDialog;
import com.melmenia.lykj_button.ui.activity.persondata.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.CircleImageView;

/**
 * 我的发布—需要方—投标项目中标确认
 */
public class DemandBiddingDetailActivity extends BaseActivity implements DemandBiddingDetailAdapter.OnConClickListener, DemandBiddingDetailAdapter.OnCheckedListener, ApiCallback {
    /**
     * 顶部视图
     */
    CircleImageView layout_header;
    /**
     * right is the stage button; its text ("预选", "确认", "支付") is kept in step with isSave by
     * onApiSuccess and the handler.
     */
    TextView layout_num, layout_theatre, layout_start_date, layout_end_date, layout_money, layout_address, right;
    View view;
    PullToRefreshListView listView;
    ImageView textView;
    /**
     * Accumulates every loaded page of bids; it is cleared only by pull-down refresh, and
     * onApiSuccess always appends here whatever list is shown.
     */
    List<DemandBiddingDetailBean> data = new ArrayList<>();
    private List<DemandBiddingDetailBean> mData = new ArrayList<DemandBiddingDetailBean>();//预选用的集合
    private List<DemandBiddingDetailBean> cData = new ArrayList<DemandBiddingDetailBean>();//保存-----确认用的集合
    private List<DemandBiddingDetailBean> pData = new ArrayList<DemandBiddingDetailBean>();//选中-----支付用的集合
    /**
     * Reassigned to mData or cData by refresh1/refresh2. onApiSuccess compares it to data by
     * identity to tell whether the initial list is still displayed.
     */
    private List<DemandBiddingDetailBean> shown = data;//当前列表显示的集合

    /**
     * Each map stores the checked adapter position as both key and value; only the keys are read.
     * Checking a position twice leaves a single entry.
     */
    private Map<Integer, Integer> preMap = new HashMap<Integer, Integer>();//预选用的map
    private Map<Integer, Integer> conMap = new HashMap<Integer, Integer>();//确认用的map
    private Map<Integer, Integer> aplMap = new HashMap<Integer, Integer>();//支付用的map
    /**
     * Bid ids as strings, serialized by Gson into a JSON array for the bookIds parameter.
     */
    private ArrayList<String> bookIds = new ArrayList<String>();
    private ArrayList<String> conIds = new ArrayList<String>();
    private ArrayList<String> aplIds = new ArrayList<String>();
    /**
     * Page numbers start at 1: pull-down resets to 1, pull-up increments, and onApiError rolls an
     * increment back.
     */
    private int page = 1;
    private int demandId;
    DemandBiddingDetailAdapter adapter = null;

    /**
     * Copied from the server record's is_prepare on each successful response; stays -1 until then.
     */
    private int isPrepare = -1;
    // 0: 预选, 1: 确认, 2: 支付
    private int isSave;

    @Override
    public int initLayoutId() {
        return R.layout.activity_demand_bidding_detail;
    }

    @Override
    public void initView() {
        hideHeader();
        // The order summary is inflated without a parent and later added as a list header, so it
        // scrolls with the bids.
        view = LayoutInflater.from(this).inflate(R.layout.layout_header, null);
        layout_header = (CircleImageView) view.findViewById(R.id.layout_header);
        layout_num = (TextView) view.findViewById(R.id.layout_num);
        layout_theatre = (TextView) view.findViewById(R.id.layout_theatre);
        layout_start_date = (TextView) view.findViewById(R.id.layout_start_date);
        layout_end_date = (TextView) view.findViewById(R.id.layout_end_date);
        layout_money = (TextView) view.findViewById(R.id.layout_money);
        layout_address = (TextView) view.findViewById(R.id.layout_address);
        right = (TextView) getViewAndClick(R.id.bidding_right);
        getViewAndClick(R.id.bidding_back);
        textView = (ImageView) getView(R.id.nothing_data);
        listView = (PullToRefreshListView) getView(R.id.bidding_listView);
        // BOTH enables pull-down refresh and pull-up loading of the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Clears rows and notifies before requesting, so stale bids vanish; the response
                // then appends page 1 again.
                data.clear();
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
        listView.getRefreshableView().addHeaderView(view);
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // GET with the order id from the intent extra "id", the current page and the cached token;
        // this activity receives the callback.
        apiHttp.GetByString("http://app-server.example/index.php/api/order/demand-prepare-detail?id=" + getIntent().getStringExtra("id") + "&page=" + page + "&token=" + ACache.get(this).getAsString("token"), this);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        //请求成功
        listView.onRefreshComplete();
        showCView();
        Gson gson = new Gson();
        DemandBiddingDetailData bean = gson.fromJson(resultData.toString(), DemandBiddingDetailData.class);
        // Only an empty first page counts as "no data". An empty later page falls to the else
        // branch, adds no rows and keeps the incremented page.
        if (page == 1 && (bean.getData() == null || bean.getData().getList() == null || bean.getData().getList().size() == 0)) {
            listView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            MyToast.show(context, "暂无数据");
        } else {
            // A cached avatar path that already contains the server host is loaded as is;
            // otherwise the host is prefixed to the relative path.
            if (ACache.get(this).getAsString("img").contains("http://app-server.example")) {
                Glide.with(this).load(ACache.get(this).getAsString("img"))
                        .error(R.mipmap.icon_loadimage)
                        .into(layout_header);
            } else {
                Glide.with(this).load(("http://app-server.example" + ACache.get(this).getAsString("img")))
                        .error(R.mipmap.icon_loadimage)
                        .into(layout_header);
            }
            // Each header field is set only when non-null and non-empty; otherwise the layout's
            // existing text stays.
            if (bean.getData().getRecord().getOrder_no() != null && !bean.getData().getRecord().getOrder_no().equals(""))
                layout_num.setText("订单编号：" + bean.getData().getRecord().getOrder_no());
            if (bean.getData().getRecord().getTitle() != null && !bean.getData().getRecord().getTitle().equals(""))
                layout_theatre.setText(bean.getData().getRecord().getTitle());
            if (bean.getData().getRecord().getStart() != null && !bean.getData().getRecord().getStart().equals(""))
                layout_start_date.setText(bean.getData().getRecord().getStart().replace("年", ".").replace("月", ".").replace("日", ""));
            if (bean.getData().getRecord().getEnd() != null && !bean.getData().getRecord().getEnd().equals(""))
                layout_end_date.setText(bean.getData().getRecord().getEnd().replace("年", ".").replace("月", ".").replace("日", ""));
            if (bean.getData().getRecord().getPrice() != null && !bean.getData().getRecord().getPrice().equals(""))
                layout_money.setText(bean.getData().getRecord().getPrice());
            if (bean.getData().getRecord().getAddress() != null && !bean.getData().getRecord().getAddress().equals(""))
                layout_address.setText(bean.getData().getRecord().getAddress());
            // Kept for the order id sent by RequestPrepare and RequestConfirm.
            demandId = bean.getData().getRecord().getId();
            Debug.e("----------demandId--------" + demandId);
            isPrepare = bean.getData().getRecord().getIs_prepare();
            // The stage is taken from the server only while the full list is shown: is_prepare 0
            // gives the confirm stage (isSave 1), and 1 gives the preselect stage (isSave 0).
            // Other values, or reloads after a stage switch, leave isSave unchanged.
            if (shown == data && isPrepare == 0) {
                right.setText("确认");
                isSave = 1;
            } else if (shown == data && isPrepare == 1) {
                right.setText("预选");
                isSave = 0;
            }

            for (int i = 0; i < bean.getData().getList().size(); i++) {
                // Missing fields fall back to empty strings, and ids to -1, so a bid without a
                // publisher or store still yields a row.
                String header = "", title = "", name = "", niukou = "", price = "", offer = "", detail = "", img = "", level_img = "";
                int storeId = -1, userId = -1;
                int bidId = bean.getData().getList().get(i).getId();
                if (bean.getData().getList().get(i).getTitle() != null)
                    title = bean.getData().getList().get(i).getTitle();
                if (bean.getData().getList().get(i).getPrice() != null)
                    price = bean.getData().getList().get(i).getPrice();
                if (bean.getData().getList().get(i).getOffer() != null)
                    offer = String.valueOf(bean.getData().getList().get(i).getOffer());
                if (bean.getData().getList().get(i).getContent() != null)
                    detail = bean.getData().getList().get(i).getContent();

                if (bean.getData().getList().get(i).getPublisher() != null) {
                    userId = bean.getData().getList().get(i).getPublisher().getId();
                    if (bean.getData().getList().get(i).getPublisher().getImg() != null)
                        header = bean.getData().getList().get(i).getPublisher().getImg();
                    if (bean.getData().getList().get(i).getPublisher().getName() != null)
                        name = bean.getData().getList().get(i).getPublisher().getName();
                    if (bean.getData().getList().get(i).getPublisher().getLevel() != null) {
                        if (bean.getData().getList().get(i).getPublisher().getLevel().getTitle() != null)
                            niukou = bean.getData().getList().get(i).getPublisher().getLevel().getTitle();
                        if (bean.getData().getList().get(i).getPublisher().getLevel().getImg() != null)
                            level_img = bean.getData().getList().get(i).getPublisher().getLevel().getImg();
                    }
                    if (bean.getData().getList().get(i).getPublisher().getStore() != null) {
                        storeId = bean.getData().getList().get(i).getPublisher().getStore().getId();
                        if (bean.getData().getList().get(i).getPublisher().getStore().getImg() != null)
                            img = bean.getData().getList().get(i).getPublisher().getStore().getImg();
                    }
                }


                // New rows always go into data, even when shown has been switched to mData or
                // cData.
                data.add(new DemandBiddingDetailBean(userId, storeId, img, title, name, niukou, price, offer, detail, true, bidId, header, level_img));
            }
            // The adapter is created once and notified for later pages. After refresh1/refresh2 it
            // is bound to the subset list, so rows appended to data do not appear.
            if (adapter == null) {
                adapter = new DemandBiddingDetailAdapter(this, data, this, this);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onApiError(String errors) {
        listView.onRefreshComplete();
        showCView();
        // A failed later page undoes the increment so the next pull-up asks for the same page; a
        // failed first page hides the list.
        if (page > 1) {
            page--;
        } else {
            listView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        // The back arrow follows the same rule as onBackPressed.
        switch (v.getId()) {
            case R.id.bidding_back:
                if (isSave == 0) {
                    finish();
                } else if (isSave == 1) {
                    dialog();
                } else if (isSave == 2) {
                    dialog();
                }

                break;

            case R.id.bidding_right:
                // The right button runs the action of the current stage: 0 preselect, 1 confirm, 2
                // pay.
                if (isSave == 0) {
                    confirmPreselection();
                } else if (isSave == 1) {
                    confirmSelection();
                } else if (isSave == 2) {
                    alipaySelection();
                }

                break;
        }
    }

    //支付选择的处理
    private void alipaySelection() {
        // pData is rebuilt on every tap from aplMap keys indexing shown, which is cData in the pay
        // stage. HashMap order is unspecified, so the id order need not follow row order.
        if (!MyUtil.isEmpty(pData)) {
            pData.clear();
        }
        Set<Map.Entry<Integer, Integer>> set = aplMap.entrySet();
        for (Map.Entry<Integer, Integer> entry : set) {
            pData.add(shown.get(entry.getKey()));
        }
        if (MyUtil.isEmpty(pData)) {
            MyToast.show(context, "请选择需要付款的服务方!");
        } else {
            final CommonDialog dialog = new CommonDialog(this, "确认支付?");
            dialog.setTvYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dialogDismiss();
                    aplIds.clear();
                    for (int i = 0; i < pData.size(); i++) {
                        aplIds.add(pData.get(i).getBidId() + "");
                    }

                    // The chosen bid ids travel to PayActivity under the "ids" extra.
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("ids",aplIds);
                    startAct(intent, PayActivity.class);
                }
            });
        }

    }

    //确认选择的处理
    private void confirmSelection() {

        // Same rebuild pattern as the pay step, but conMap positions index shown, which is mData
        // once preselection has succeeded.
        if (!MyUtil.isEmpty(cData)) {
            cData.clear();
        }
        Set<Map.Entry<Integer, Integer>> set = conMap.entrySet();
        for (Map.Entry<Integer, Integer> entry : set) {
            Debug.e("------Entry----" + String.valueOf(entry.getKey()));
            cData.add(shown.get(entry.getKey()));
        }
        if (MyUtil.isEmpty(cData)) {
            MyToast.show(context, "请选择服务方!");
        } else {
            final CommonDialog dialog = new CommonDialog(this, "确认服务?");
            dialog.setTvYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dialogDismiss();
                    conIds.clear();
                    for (int i = 0; i < cData.size(); i++) {
                        conIds.add(cData.get(i).getBidId() + "");
                    }
                    // showLoading here is matched by showCView in both request callbacks.
                    showLoading();
                    RequestConfirm();
                }
            });
        }
    }

    //提交确认的服务方
    private void RequestConfirm() {
        Debug.e("----->>>conIds=" + conIds.size());
        Gson gson = new Gson();
        // For bid ids 12 and 15 this yields the string ["12","15"].
        String bookId = gson.toJson(conIds);
        //提交request
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("id", demandId + "");
        apiHttp.put("bookIds", bookId);
        apiHttp.put("token", ACache.get(this).getAsString("token"));
        // Posts the order id, the JSON id list and the token; a success moves the screen on to the
        // pay stage.
        apiHttp.PostByString("http://app-server.example/index.php/api/order/demand-sure-service", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                //请求成功
                showCView();
                MyToast.show(DemandBiddingDetailActivity.this, "确认服务方成功！！");
                // Goes through the handler as message 1 so the list swap and stage change run in
                // handleMessage.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onApiError(String errors) {
                showCView();
                MyToast.show(DemandBiddingDetailActivity.this, "确认服务方失败！！");
            }
        });
    }

    /**
     * Message 0 follows a preselect success and message 1 a confirm success; each rebinds the
     * list, then advances isSave and the button text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // refresh1 runs before isSave is set to 1, so its isSave == 0 check still sees the
                // preselect stage. Reversing the order would skip the rebinding.
                refresh1();
                isSave = 1;
                right.setText("确认");
            } else if (msg.what == 1) {
                refresh2();
                isSave = 2;
                right.setText("支付");
            }
        }
    };

    private void refresh1() {
        if (isSave == 0) {
            // After this, shown is mData, so checked positions in the confirm stage refer to the
            // preselected subset, not to data.
            adapter = new DemandBiddingDetailAdapter(this, mData, this, this);
            listView.setAdapter(adapter);
            shown = mData;
            Debug.e("---------mData------" + mData.size());
        }
    }

    private void refresh2() {
        if (isSave == 1) {
            // Same swap for the confirm stage: checked positions in the pay stage index cData.
            adapter = new DemandBiddingDetailAdapter(this, cData, this, this);
            listView.setAdapter(adapter);
            shown = cData;
            Debug.e("---------cData------" + cData.size());
        }
    }


    //预选项目
    private void confirmPreselection() {
        // mData is rebuilt from scratch on every tap so earlier selections are not duplicated.
        if (!MyUtil.isEmpty(mData)) {
            mData.clear();
        }
        //预选的逻辑处理
        Set<Map.Entry<Integer, Integer>> set = preMap.entrySet();
        for (Map.Entry<Integer, Integer> entry : set) {
            // preMap positions index data directly; during preselection shown is data, so both
            // lists agree.
            mData.add(data.get(entry.getKey()));
        }
        if (MyUtil.isEmpty(mData)) {
            MyToast.show(context, "请预选服务方!");
        } else {
            final CommonDialog dialog = new CommonDialog(this, "确认预选?");
            dialog.setTvYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dialogDismiss();
                    bookIds.clear();
                    for (int i = 0; i < mData.size(); i++) {
                        bookIds.add(mData.get(i).getBidId() + "");
                    }
                    showLoading();
                    // The bid ids are collected only after the dialog's yes button, then posted
                    // with a loading view shown.
                    RequestPrepare();
                }
            });
        }
    }

    private void RequestPrepare() {
        //提交request
        Debug.e("----->>>boolIds=" + bookIds.size());
        Gson gson = new Gson();
        String bookId = gson.toJson(bookIds);
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("id", demandId + "");
        apiHttp.put("bookIds", bookId);
        apiHttp.put("token", ACache.get(this).getAsString("token"));
        // On success the handler's message 0 swaps the list to the preselected bids and moves to
        // the confirm stage.
        apiHttp.PostByString("http://app-server.example/index.php/api/order/demand-sure-prepare", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                //请求成功
                showCView();
                MyToast.show(DemandBiddingDetailActivity.this, "预选成功！！");
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("---------errors---------" + errors);
                showCView();
                MyToast.show(DemandBiddingDetailActivity.this, "预选失败！！");
            }
        });
    }


    @Override
    public void onConfirmClickListener(int position, boolean visible) {//查看详情监听
        // Flips the detail-visibility flag of the row in the currently shown list, using the state
        // the adapter passes in.
        shown.get(position).setVisible(!visible);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedListener(int position, int id) {
        Debug.e("--Checked_position-->" + id);
        // Records the checked position in the map of the current stage; the same position in
        // another stage goes to a different map.
        if (isSave == 0) {
            preMap.put(position, position);
        } else if (isSave == 1) {
            conMap.put(position, position);
        } else if (isSave == 2) {
            aplMap.put(position, position);
        }
        broseMap();
    }

    @Override
    public void onUnCheckedListener(int position, int id) {
        // Unchecking removes the position from the current stage's map only; maps of earlier
        // stages keep their entries.
        if (isSave == 0) {
            preMap.remove(position);
        } else if (isSave == 1) {
            conMap.remove(position);
        } else if (isSave == 2) {
            aplMap.remove(position);
        }
        broseMap();
    }

    /**
     * Only logs preMap entries; it changes no state.
     */
    private void broseMap() {
        Set<Map.Entry<Integer, Integer>> set = preMap.entrySet();
        for (Map.Entry<Integer, Integer> entry : set) {
            Debug.e("---entry--->" + String.valueOf(entry.getValue()));
        }
    }


    @Override
    public void onBackPressed() {
        //退出监听
        if (isSave == 0) {
            finish();
        } else if (isSave == 1) {
            dialog();
        } else if (isSave == 2) {
            dialog();
        }
    }

    /**
     * The dialog is dismissed before finish so it does not outlive the activity window.
     */
    private void dialog() {
        final CommonDialog dialog = new CommonDialog(this, "确认退出?");
        dialog.setTvYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dialogDismiss();
                finish();
            }
        });
    }

}
