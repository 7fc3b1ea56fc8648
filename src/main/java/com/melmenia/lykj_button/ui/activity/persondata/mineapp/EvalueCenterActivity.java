/*
 * Lists the signed-in user's comments page by page and opens one when tapped. initView sets the
 * pull-to-refresh list to work in both directions. Pulling down resets to page 1 and clears the
 * rows, and pulling up moves to the next page; both then call requestData, which sends a GET with
 * the cached token and the current page. The reply goes to onApiSuccess or onApiError. On success
 * the converted rows are appended to the shared data list shown by the adapter, so page, data and
 * adapter are the state these callbacks share.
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
import com.melmenia.lykj_button.adapter.EvalueCenterAdapter;
import com.melmenia.lykj_button.ben.EvalueCenterBean;
import com.melmenia.lykj_button.bean.EvalueDateBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.activity.mine.EvalueDetailActivity;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class EvalueCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback {

    PullToRefreshListView listView;

    ImageView textView;

    /**
     * Page number for the next request, starting at 1. A pull-up raises it before requesting, and
     * a failed request lowers it again.
     */
    private int page=1;
    /**
     * Holds rows from every loaded page. The adapter is built over this same list, so rows are
     * changed in place and then notifyDataSetChanged is called, rather than replacing the list.
     */
    List<EvalueDateBean.DataBean> data =new ArrayList<>();
    /**
     * Stays null until the first response that has rows, which creates it and attaches it to the
     * list.
     */
    EvalueCenterAdapter adapter = null;
    @Override
    public int initLayoutId() {
        return R.layout.activity_evalue_center;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.evalue_center, 0);
        textView = (ImageView) getView(R.id.nothing_data);
        listView = (PullToRefreshListView) getView(R.id.evalue_center_listview);

        listView.setOnItemClickListener(this);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=1;
                // The list is cleared and the adapter notified before the request, so old rows
                // disappear while page 1 loads. The null check covers a refresh before any data
                // has arrived.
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
        ApiHttp apiHttp =new ApiHttp();
        apiHttp.GetByString("http://movieapp.example/index.php/api/user/comment?token="+ ACache.get(this).getAsString("token")+"&page="+page,this);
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
        // Subtracts one because the pull-to-refresh list's header row takes position 0, so the
        // first comment arrives as position 1 and reads data.get(0). The id is passed as a string
        // extra under "id".
        intent.putExtra("id",""+data.get(position-1).getId());
        Debug.e("---->>>" + data.get(position - 1).getId());
        startAct(intent, EvalueDetailActivity.class);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e(resultData);

        // The refresh indicator and the loading state are ended before parsing, so both end even
        // when the reply has no rows.
        listView.onRefreshComplete();
        showCView();
        Gson gson = new Gson();
        EvalueCenterBean bean =gson.fromJson(resultData.toString(),EvalueCenterBean.class);
        // A missing or empty result switches to the empty-data image only on page 1. An empty
        // later page leaves the rows already shown untouched.
        if(bean.getData()==null||bean.getData().size()==0) {
            if (page==1) {
                listView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0;i<bean.getData().size();i++) {
                // Each field starts as an empty string and is replaced only by a non-null,
                // non-empty value from the reply. The book and its service user may each be
                // missing; content is copied as it is.
                String img="",title="",date="";
                if (bean.getData().get(i).getCreated_at() != null && !bean.getData().get(i).getCreated_at().equals("")) {
                    date = bean.getData().get(i).getCreated_at();
                }
                if (bean.getData().get(i).getBook() != null) {
                    if (bean.getData().get(i).getBook().getTitle() != null && !bean.getData().get(i).getBook().getTitle().equals("")) {
                        title = bean.getData().get(i).getBook().getTitle();
                    }
                    if (bean.getData().get(i).getBook().getService_user() != null && bean.getData().get(i).getBook().getService_user().getImg() != null && !bean.getData().get(i).getBook().getService_user().getImg().equals("")) {
                        img = bean.getData().get(i).getBook().getService_user().getImg();
                    }
                }
                String content = bean.getData().get(i).getContent();

                // Each reply item becomes an adapter row (id, image, title, content, date) and is
                // appended after the rows from earlier pages.
                data.add(new EvalueDateBean.DataBean(bean.getData().get(i).getId(),img,title,content,date));
            }
            if (adapter == null) {
                adapter =new EvalueCenterAdapter(this,data);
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
        MyToast.show(this,"数据获取失败！！");
        // Undoes the increment from a failed pull-up so the next pull-up asks for the same page.
        // For example, if page 3 fails, page goes back to 2 and the next pull-up requests 3 again.
        if (page > 1) {
            page--;
        }
        // The empty-data image appears only when nothing has loaded yet; rows from earlier pages
        // stay visible after a failure.
        if (data.isEmpty()) {
            listView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
