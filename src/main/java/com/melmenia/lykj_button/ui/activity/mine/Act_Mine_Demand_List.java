/*
 * Shows one of three order lists, chosen by the title extra: the "需求竞价" list, the "退款售后" refund
 * list, or a demand list filtered by the status extra. initView reads the extras and builds the
 * base url once through getUrl; each requestData then appends the current page. parseJson turns
 * each array entry into a SideBean appended to mDatas, which the adapter shares. onItemClick sends
 * a tapped row to a detail screen chosen by the same title. Paging follows the pull gestures, and
 * page is rolled back on error.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.Mine_Common_List_Adapter;
import com.melmenia.lykj_button.bean.SideBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.activity.demand.DemandBiddingAct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
  * 个人中心
  * 需求竞价 / 退款售后 / 其他需求列表
  */
public class Act_Mine_Demand_List extends BaseActivity implements ApiCallback, AdapterView.OnItemClickListener {

    private PullToRefreshListView listView;
    private Mine_Common_List_Adapter adapter;
    private List<SideBean> mDatas = new ArrayList<>();
    private int page = 1;
    /**
     * Chooses where parseJson takes each row's image: 0 uses the user's own cached "img", 1 uses
     * the entry's service_user img.
     */
    private int index;
    private String title;
    /**
     * Passed unchanged to FlowDemandDetailAct. It is -1 when the extra is absent.
     */
    private int currentId;
    private String url;
    /**
     * Used only as the status filter in the default url. It is -1 when no extra was given.
     */
    private int status;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__demand__bid;
    }

    @Override
    public void initView() {
        title = getIntent().getStringExtra("title");
        currentId = getIntent().getIntExtra("currentId", -1);
        status = getIntent().getIntExtra("status", -1);
        // Must run before initData triggers the first request, because requestData relies on url.
        getUrl();
        setHeader(title);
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

    /**
     * Builds the base query for the list named by title and sets index to match. The token is read
     * once here, so every later page reuses it. Each url already holds a query parameter, which
     * lets requestData append "&page=" directly.
     */
    private void getUrl() {
        if (title.equals("需求竞价")) {
            url = "http://api.example/index.php/api/order/demand-prepare-list?&token="+ACache.get(context).getAsString("token");
            index = 0;
        } else if (title.equals("退款售后")) {
            //退款售后
            url="http://api.example/index.php/api/order/refund-list?type=1&token="+ACache.get(context).getAsString("token");
            index = 1;
        } else {
            url = "http://api.example/index.php/api/order/demand-list?status="+status+"&token="+ACache.get(context).getAsString("token");
            index = 1;
        }
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        Debug.e("-------" + url);
        // For page 2 the request is url followed by "&page=2".
        apiHttp.GetByString(url+"&page="+page, this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onApiSuccess(Object resultData) {
        listView.onRefreshComplete();
        dismissDialog();
        // Parsing comes first, so the new rows are already in mDatas when the adapter is created
        // or notified.
        parseJson(resultData.toString());
        // The adapter is created even when no rows were added, over the same mDatas list that
        // later pages fill.
        if (adapter == null) {
            adapter = new Mine_Common_List_Adapter(this, mDatas,title);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void parseJson(String json) {
        try {
            JSONObject object =new JSONObject(json);
            JSONArray jsonArray = object.optJSONArray("data");
            // The empty layout is used only when the first page has a missing or empty data array.
            // An empty later page adds nothing.
            if (page == 1&&(jsonArray==null||jsonArray.length()==0)) {
                listView.setEmptyView(LayoutInflater.from(context).inflate(R.layout.activity_empty_layout, null));
            }
            else if (jsonArray != null) {
                String img = null;
                SideBean bean =null;
                String price=null;
                for (int i=0;i<jsonArray.length();i++) {
                    JSONObject dateObject = jsonArray.optJSONObject(i);
                    // For the bidding list the row image is the user's own cached "img". The other
                    // lists read the img field of each entry's service_user object.
                    if (index == 0) {
                        img=ACache.get(context).getAsString("img");
                    } else if (index == 1) {
                        JSONObject userObj = dateObject.optJSONObject("service_user");
                       img = userObj.optString("img");
                    }

                    // is_negotiate picks the shown price: 0 takes price, 1 takes new_price.
                    if (dateObject.optInt("is_negotiate")==0) {
                        price=dateObject.optString("price");
                    }else if (dateObject.optInt("is_negotiate")==1){
                        price=dateObject.optString("new_price");
                    }
                    if (title.equals("需求竞价")) {
                        // The 年 and 月 markers become dashes and 日 is dropped, giving a
                        // dash-separated year-month-day text.
                        String start = dateObject.optString("start").replace("年", "-").replace("月", "-").replace("日", "");
                        String end = dateObject.optString("end").replace("年", "-").replace("月", "-").replace("日", "");
                        // Only the bidding form passes book_num to SideBean.
                        bean = new SideBean(dateObject.optInt("id"),img,dateObject.optString("order_no"),
                                dateObject.optString("title"),start,end, price,dateObject.optInt("book_num"),dateObject.optString("content"));
                    } else {
                        // The other lists carry date-time strings, and only the part before the
                        // first space is kept.
                        String start = dateObject.optString("start_at").split(" ")[0];
                        String end = dateObject.optString("end_at").split(" ")[0];
                        bean = new SideBean(dateObject.optInt("id"),img,dateObject.optString("order_no"),
                                dateObject.optString("title"),start,end,price,dateObject.optString("content"));
                    }
                    mDatas.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiError(String errors) {
        if (page > 1) {
            page--;
        }
        listView.onRefreshComplete();
        dismissDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position includes the pull-to-refresh header row, so position - 1 is the tapped entry in
        // mDatas.
        intent.putExtra("id",mDatas.get(position-1).getId());
        if (title.equals("需求竞价")) {
            startAct(intent, DemandBiddingAct.class);
        } else if (title.equals("退款售后")) {
            // The refund detail gets type "1" and the row's image. The default branch instead
            // passes currentId and title on to FlowDemandDetailAct.
            intent.putExtra("type","1");
            intent.putExtra("img",mDatas.get(position-1).getHeader());
            startAct(intent,RefundDetailActivity.class);
            Debug.e("-----id--"+mDatas.get(position-1).getId());
        } else {
            intent.putExtra("currentId",currentId);
            intent.putExtra("title",title);
            startAct(intent,FlowDemandDetailAct.class);
        }
    }
}
