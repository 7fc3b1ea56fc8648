/*
 * Shows a paged list of system messages for the signed-in user in a pull-to-refresh list. initData
 * shows a progress dialog and requests page 1. Pulling down resets to page 1 and empties the list,
 * and pulling up asks for the next page. Both callbacks end the refresh animation and dismiss the
 * dialog. Each success appends one parsed page to the shared mDatas list behind the adapter.
 * Tapping a row opens a detail screen with that message's date and content. Back navigation
 * depends on whether the activity was started with a "launch" extra.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.News_System_MsgAdapter;
import com.melmenia.lykj_button.bean.News_System_MsgBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class Act_Mine_System_Msg extends BaseActivity implements AdapterView.OnItemClickListener ,ApiCallback{
    /**
     * Holds the "launch" intent extra; non-null makes back and the header's left button reopen
     * MainActivity with flag "personCenter" instead of just finishing.
     */
    private String index;
    private PullToRefreshListView listView;
    /**
     * Backing list handed to the adapter by reference; rows accumulate across pages until a
     * pull-down clears it.
     */
    private List<News_System_MsgBean.DataEntity> mDatas=new ArrayList<>();
    private News_System_MsgAdapter adapter;
    /**
     * 1-based page sent with each request; onApiError undoes a failed increment.
     */
    private int page=1;
    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__system__msg;
    }

    @Override
    public void initView() {
        setHeader("系统消息");
        listView=(PullToRefreshListView) getView(R.id.pull_listView);
        listView.setOnItemClickListener(this);
        // BOTH enables pull-down (refresh) and pull-up (load more) on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=1;
                // The old rows are cleared and the adapter notified before the request, so the
                // list is empty while page 1 loads.
                mDatas.clear();
                if (adapter!=null){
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
        index=getIntent().getStringExtra("launch");
    }

    @Override
    public void initData() {
        showDialog();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp=new ApiHttp();
        // Sends type=3, the cached token and the current page as query parameters; the result
        // arrives in onApiSuccess or onApiError on this activity.
        apiHttp.GetByString("http://app.example/index.php/api/user/message"+"?type=3"+"&token="+ACache.get(context).getAsString("token")+"&page="+page,Act_Mine_System_Msg.this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        // List positions are one ahead of mDatas here, so tapping position 1 reads mDatas.get(0).
        // Only the part of created_at before the first space is passed on, e.g. "A B" gives "A".
        String[] split = mDatas.get(position-1).getCreated_at().split(" ");
        intent.putExtra("time",""+split[0]);
        intent.putExtra("content",mDatas.get(position-1).getContent());
        startAct(intent,Act_Mine_System_Msg_MoreContent.class);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        dismissDialog();
        listView.onRefreshComplete();
        Gson gson=new Gson();
        News_System_MsgBean bean = gson.fromJson(resultData.toString(), News_System_MsgBean.class);
        // An empty or missing page attaches the empty layout and leaves mDatas and page as they
        // are.
        if (bean.getData()==null||bean.getData().size()==0){
            listView.setEmptyView(LayoutInflater.from(context).inflate(R.layout.activity_empty_layout,null));
        }else {
            for (int i=0;i<bean.getData().size();i++){
                mDatas.add(bean.getData().get(i));
            }
            // The adapter is created on the first non-empty page; later pages only notify it,
            // because it already holds mDatas.
            if (adapter==null){
                adapter=new News_System_MsgAdapter(context,mDatas);
                listView.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onApiError(String errors) {
        // Undoes the pull-up increment so the next pull-up asks for the same page again; page
        // never drops below 1 here.
        if (page>1){
            page--;
        }
        listView.onRefreshComplete();
        dismissDialog();
        MyToast.show(context,"服务或网络异常！");
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        if (index!=null){
            Intent intent=new Intent();
            intent.putExtra("flag","personCenter");
            startActClear(intent,MainActivity.class);
        }else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first, and then the same launch-dependent branch used by
        // onLeftClick.
        super.onBackPressed();
        if (index!=null){
            Intent intent=new Intent();
            intent.putExtra("flag","personCenter");
            startActClear(intent,MainActivity.class);
        }else {
            finish();
        }
    }
}
