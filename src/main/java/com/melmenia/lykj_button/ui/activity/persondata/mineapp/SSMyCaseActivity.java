/*
 * Shows the signed-in user's own cases in a paged grid. Pull-down reloads from page 1, pull-up
 * loads the next page, the header's right button toggles delete mode, and tapping a cell opens
 * SSCaseDetailActivity. Each page is appended to data, the same list the adapter was built with,
 * so every change to it is followed by notifyDataSetChanged. A delete tap saves the position and
 * id in fields and sets a confirm listener on a CommonDialog. Confirming posts the delete, and its
 * callback removes the saved position.
 */
package com.melmenia.lykj_button.ui.activity.persondata.mineapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.SSMyCaseAdapter;
import com.melmenia.lykj_button.ben.SSMyCaseBean;
import com.melmenia.lykj_button.ben.SSMyCaseData;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class SSMyCaseActivity extends BaseActivity implements SSMyCaseAdapter.OnDeleteViewClickListener, AdapterView.OnItemClickListener, ApiCallback {
    private PullToRefreshGridView mGridView;
    ImageView textView;
    private SSMyCaseAdapter mAdapter = null;
    /**
     * Set by onDeleteViewClick and read later by requestDelete and its success callback; each
     * stays -1 until the first delete tap.
     */
    private int mPosition = -1;
    private int mId = -1;
    /**
     * mIsShow and mIsClick always hold opposite values, because onRightClick flips them together.
     */
    private boolean mIsShow = false;
    private boolean mIsClick = true;
    /**
     * 1-based page number sent as the "page" query value; the refresh listener changes it before
     * each request.
     */
    private int page = 1;
    /**
     * Shared with the adapter: items are added or removed here, and the adapter is then notified.
     */
    List<SSMyCaseData> data = new ArrayList<>();


    @Override
    public int initLayoutId() {
        return R.layout.fgt_service_side_my_case;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.myCase, 0);
        setHeaderRightTxt(R.string.case_manage);
        mGridView = (PullToRefreshGridView) getView(R.id.grid_view);
        textView = (ImageView) getView(R.id.nothing_data);
    }

    @Override
    public void initData() {
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting the page and clearing the list first makes the page-1 response replace
                // the grid's contents instead of adding to them.
                page = 1;
                data.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The page is raised before the request, and onApiError leaves it raised.
                page = page + 1;
                requestData();
            }
        });
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://app-server.example/index.php/api/user/example?token="+ACache.get(this).getAsString("token")+
                "&page="+page,this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRightClick() {
        // The first tap turns delete mode on and the second turns it off.
        if (mIsClick) {
            mIsShow = true;
            mIsClick = false;
        } else {
            mIsShow = false;
            mIsClick = true;
        }

        // Before the first page arrives the adapter is null, but mIsShow is passed when the
        // adapter is created, so a toggle made earlier still takes effect.
        if (mAdapter != null) {
            mAdapter.setShow(mIsShow);
            mAdapter.notifyDataSetChanged();
        }

        super.onRightClick();
    }

    private void requestDelete(){
        ApiHttp apiHttp = new ApiHttp();
        // The delete goes out as a POST carrying a "_method" field set to "delete", along with the
        // saved id and the token.
        apiHttp.put("_method","delete");
        apiHttp.put("id",""+mId);
        apiHttp.put("token", ACache.get(this).getAsString("token"));
        apiHttp.PostByString("http://app-server.example/index.php/api/example/delete", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("------>>>"+resultData);
                // Removes the row at the position saved when its delete control was tapped, so
                // data indexes must match grid positions.
                data.remove(mPosition);
                mAdapter.notifyDataSetChanged();
                MyToast.show(SSMyCaseActivity.this,"删除成功！！");
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(SSMyCaseActivity.this,"删除失败！！");
            }
        });
    }

    @Override
    public void onDeleteViewClick(int position, View view, int id) {
        // The dialog's yes-listener reads mPosition and mId only when it is clicked, so assigning
        // them after this call still works.
        showDeleteDialog();
        mPosition = position;
        Debug.e("----->>>>>"+position);
        mId = id;
    }

    private void showDeleteDialog() {
        final CommonDialog dialog = new CommonDialog(this, "是否删除该案例?");
        dialog.setTvYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent and the dialog dismissed in one step; the request
                // runs with whatever mId and mPosition hold at click time.
                requestDelete();
                dialog.dialogDismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // SSCaseDetailActivity reads this "id" extra to build its request.
        intent.putExtra("id",""+data.get(position).getId());
        Debug.e("------???"+data.get(position).getId());
        startAct(intent,SSCaseDetailActivity.class);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e("------->>>"+resultData);
        mGridView.onRefreshComplete();
        showCView();
        Gson gson = new Gson();
        SSMyCaseBean bean = gson.fromJson(resultData.toString(),SSMyCaseBean.class);
        // The empty view appears only for an empty first page. An empty later page, for example
        // page 3 returning [], goes to the else branch, adds nothing and only refreshes the
        // adapter.
        if (page==1&&(bean.getData()==null||bean.getData().size()==0)){
            mGridView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            MyToast.show(context,"暂无数据");
        }else{
            // The null check sits in the loop condition, so a null list on a later page gives zero
            // iterations.
            for (int i=0;bean.getData()!=null&&i<bean.getData().size();i++){
                data.add(new SSMyCaseData(
                        bean.getData().get(i).getId(),
                bean.getData().get(i).getImg(),
                bean.getData().get(i).getTitle(),
                bean.getData().get(i).getAddress(),
                bean.getData().get(i).getView_num(),
                bean.getData().get(i).getDesc(),
                bean.getData().get(i).getContent()));
            }
            // The adapter is created once and wraps data; later pages only need a notify.
            if (mAdapter==null){
                mAdapter = new SSMyCaseAdapter(context, data, this
                        , mIsShow);
                mGridView.setAdapter(mAdapter);
            }else{
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onApiError(String errors) {
        mGridView.onRefreshComplete();
        showCView();
        // The empty placeholder replaces the grid only when no page has ever loaded; otherwise the
        // rows already shown stay.
        if (mAdapter==null){
            mGridView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
