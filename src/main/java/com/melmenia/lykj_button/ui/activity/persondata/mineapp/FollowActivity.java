/*
 * Lists the items the user follows, page by page, and opens the detail screen for one when tapped.
 * Pulling down resets to page 1 and clears the rows, and pulling up moves to the next page; both
 * call requestData, which sends a GET with the cached token and the page. onApiSuccess flattens
 * each reply item into a FollowBean and appends it to the shared data list behind the adapter.
 * onApiError lowers the page again and shows the empty image if nothing has loaded.
 */
package com.melmenia.lykj_button.ui.activity.persondata.mineapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.FollowAdapter;
import com.melmenia.lykj_button.ben.FollowBean;
import com.melmenia.lykj_button.ben.FollowData;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.activity.demand.ShopDetailActivity;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class FollowActivity extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback {

    PullToRefreshListView listView;

    ImageView textView;

    /**
     * Rows from all loaded pages. The adapter wraps this list, so it is changed in place and the
     * adapter is then notified.
     */
    List<FollowBean> data = new ArrayList<>();

    /**
     * Page for the next request. A pull-up raises it first, and a failed request lowers it back.
     */
    private int page =1;

    FollowAdapter adapter = null;
    @Override
    public int initLayoutId() {
        return R.layout.activity_follow;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.follow_us, 0);
        textView = (ImageView) getView(R.id.nothing_data);
        listView = (PullToRefreshListView) getView(R.id.follow_listview);


        listView.setOnItemClickListener(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=1;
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

    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp= new ApiHttp();
        apiHttp.GetByString("http://movieapp.example/index.php/api/user/attention?token="+ACache.get(this).getAsString("token")+"&page="+page,this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent();
        // Position minus one because the pull-to-refresh header row takes position 0. The followed
        // item's id is passed to ShopDetailActivity as a string extra under "id".
        intent.putExtra("id",""+data.get(position-1).getId());
        startAct(intent, ShopDetailActivity.class);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        listView.onRefreshComplete();
        showCView();
        Gson gson = new Gson();
        FollowData bean =gson.fromJson(resultData.toString(),FollowData.class);
        // The empty image appears only for an empty or missing first page. On a later page, a null
        // result changes nothing and an empty one adds no rows.
        if (page ==1 && (bean.getData()==null||bean.getData().size()==0)) {
            listView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else if (bean.getData() != null) {
            for (int i = 0 ;i<bean.getData().size();i++) {
                // The user and its level may each be missing, and their fields then become empty
                // strings. For example, a follow that has a user but no level keeps the user's
                // name, phone and image, with an empty level title and level image.
                FollowData.DataBean.UserBean user = bean.getData().get(i).getUser();
                FollowData.DataBean.UserBean.LevelBean level = user == null ? null : user.getLevel();
                // FollowBean takes, in order: id, name, code, user name, phone, user image, level
                // title and level image.
                data.add(new FollowBean(bean.getData().get(i).getId(),bean.getData().get(i).getName(),bean.getData().get(i).getCode(),user == null ? "" : user.getName(),user == null ? "" : user.getPhone(),user == null ? "" : user.getImg(),level == null ? "" : level.getTitle(),level == null ? "" : level.getImg()));
            }
            if (adapter == null) {
                adapter = new FollowAdapter(this,data);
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
        MyToast.show(this,"数据请求失败！！");
        // Rolls back a failed pull-up, so asking for page 3 and failing returns page to 2 and the
        // next pull-up retries page 3.
        if (page > 1) {
            page--;
        }
        // The empty image appears only if no rows were ever loaded; earlier pages stay visible
        // after a failure.
        if (data.isEmpty()) {
            listView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
