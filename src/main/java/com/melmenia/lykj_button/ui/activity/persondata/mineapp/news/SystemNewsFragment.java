/*
 * Shows the user's type-3 messages in a paged list that can be pulled from either end. Pull-down
 * clears the rows and reloads page 1, and pull-up raises the page and requests it. Each response
 * is appended to data, and a NewsAdapter over data is created on the first non-empty result. Any
 * failed request hides the list and shows the placeholder.
 */
package com.melmenia.lykj_button.ui.activity.persondata.mineapp.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.NewsAdapter;
import com.melmenia.lykj_button.ben.NewsBean;
import com.melmenia.lykj_button.ben.NewsData;
import com.melmenia.lykj_button.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class SystemNewsFragment extends BaseFragment implements ApiCallback {


    private PullToRefreshListView listView;
    private ImageView imageView;
    private NewsAdapter adapter = null;
    /**
     * 1-based page number sent with each request; it is raised on pull-up and not lowered on
     * failure.
     */
    private int page = 1;
    /**
     * Backs the adapter: rows are appended per page and cleared on pull-down.
     */
    List<NewsData> data = new ArrayList<>();

    @Override
    public int initLayoutId() {
        return R.layout.news_fragment;
    }

    @Override
    public void initView() {
        hideHeader();
        listView = (PullToRefreshListView) getView(R.id.list_view);
        imageView = (ImageView) getView(R.id.nothing_data);
        // Mode.BOTH turns on both the pull-down and pull-up refresh callbacks.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying before the request makes the page-1 response replace the
                // list rather than append to it.
                page = 1;
                data.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = page+1;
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
        ApiHttp apiHttp = new ApiHttp();
        // type=3 selects this tab's messages; the sibling fragments send 1 and 2 to the same
        // endpoint.
        apiHttp.GetByString("http://app-server.example/index.php/api/user/message?type=3&token="+
                ACache.get(context).getAsString("token")+"&page="+page,this);

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e("------>>"+resultData);
        listView.onRefreshComplete();
        showCView();
        Gson gson = new Gson();
        NewsBean bean = gson.fromJson(resultData.toString(),NewsBean.class);
        // Only an empty first page switches to the placeholder; an empty later page adds nothing
        // and keeps the current rows.
        if (page==1&&(bean.getData()==null||bean.getData().size()==0)){
            listView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }else{
            for (int i=0;bean.getData()!=null&&i<bean.getData().size();i++){
                // The updated_at value is stored as the third NewsData field.
                data.add(new NewsData(bean.getData().get(i).getTitle(),
                        bean.getData().get(i).getContent(),
                        bean.getData().get(i).getUpdated_at()));
            }
            // The adapter is created once over data, and later pages only call
            // notifyDataSetChanged.
            if (adapter==null){
                adapter = new NewsAdapter(context,data);
                listView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onApiError(String errors) {
        listView.onRefreshComplete();
        showCView();

        MyToast.show(context,"数据获取失败！！");
        // The list is hidden on any failure, including a failed pull-up after rows have loaded.
        // Example: after page 2 fails, page stays 2, so the next request from a pull-up uses page
        // 3.
        listView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }
}
