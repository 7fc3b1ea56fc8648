/*
 * Shows the detail of one case, using the "id" extra from the intent that opened this screen.
 * initData shows the loading view and sends a GET with that id and the cached token. On success
 * the response fills the title, view count, description and background image. It also builds a
 * one-row team list from the case's user and store. Tapping that row opens ShopDetailActivity with
 * the store id. showCView ends the loading state on both success and error.
 */
package com.melmenia.lykj_button.ui.activity.persondata.mineapp;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.SSDetailTeamAdapter;
import com.melmenia.lykj_button.ben.SSDetailTeamBean;
import com.melmenia.lykj_button.ben.SSMyCaseDetailBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.util.ViewUtil;
import com.melmenia.lykj_button.ui.activity.demand.ShopDetailActivity;
import ralnozo.apisdk.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;

public class SSCaseDetailActivity extends BaseActivity implements ApiCallback , AdapterView.OnItemClickListener {


    private TextView mTvDeviceTitle;
    private TextView mTvBroseCount;
    private TextView mTvCaseDes;
    private ImageView mImgBg;
    private MyListView mTeamLv;

    /**
     * Backs the team list. It gets one row per successful response, and onItemClick reads the
     * store id from it by position.
     */
    List<SSDetailTeamBean> data = new ArrayList<>();

    @Override
    public int initLayoutId() {
        return R.layout.act_ss_case_detail;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.detail_case,0);
        mTvDeviceTitle = (TextView) getView(R.id.device_title);
        mTvBroseCount = (TextView) getView(R.id.brose_count);
        mTvCaseDes = (TextView) getView(R.id.case_describe);
        mImgBg = (ImageView) getView(R.id.case_detail_bg);
        mTeamLv = (MyListView) getView(R.id.team_list_view);
        mTeamLv.setOnItemClickListener(this);

    }

    @Override
    public void initData() {
        showLoading();
        requestData();

    }

    @Override
    public void requestData() {
        // Logs the incoming id before the request so the value in the URL can be checked.
        Debug.e("----?>>"+getIntent().getStringExtra("id"));
        ApiHttp apiHttp = new ApiHttp();
        // Java string concatenation turns a missing "id" extra or token into the text "null"
        // inside the query string.
        apiHttp.GetByString("http://app-server.example/index.php/api/example/detail?id="+getIntent().getStringExtra("id")+
                "&token="+ACache.get(this).getAsString("token"),this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onApiSuccess(Object resultData) {
        showCView();
        Gson gson = new Gson();
        SSMyCaseDetailBean bean = gson.fromJson(resultData.toString(),SSMyCaseDetailBean.class);
        // The views are filled only when data is present; otherwise the loading state just ends
        // and the layout defaults stay visible.
        if (bean.getData()!=null){
            // relative image paths are prefixed with the server host
            if (bean.getData().getImg().contains("http://app-server.example")){
                // An image URL that already contains the host is loaded as it is; the error
                // drawable appears if loading fails.
                Glide.with(context).load(bean.getData().getImg()).error(R.mipmap.icon_loadimage).into(mImgBg);
            }else{
                Glide.with(context).load("http://app-server.example"+bean.getData().getImg()).error(R.mipmap.icon_loadimage).into(mImgBg);
            }
            mTvDeviceTitle.setText(bean.getData().getTitle());
            mTvBroseCount.setText(bean.getData().getView_num());
            mTvCaseDes.setText(bean.getData().getDesc());
            // data is not cleared here, so each successful response appends one more row. The
            // store id goes in first because onItemClick reads it back through getStoreId.
            data.add(new SSDetailTeamBean(bean.getData().getUser().getStore().getId(),
                    bean.getData().getUser().getId(),bean.getData().getUser().getImg(),
                    bean.getData().getUser().getName(),
                    bean.getData().getUser().getAddress(),
                    bean.getData().getUser().getStore().getFinish_num(),
                    bean.getData().getUser().getStore().getFavourable_per()));
            // A new adapter is set on every success and wraps the same data list.
            mTeamLv.setAdapter(new SSDetailTeamAdapter(this,data));
            ViewGroup.LayoutParams params = mTeamLv.getLayoutParams();
            // The height is computed by ViewUtil after setAdapter, so the adapter's rows exist to
            // be measured, and it is written back as a fixed layout height.
            params.height = ViewUtil.setListViewHeightBasedOnChildren1(mTeamLv);
            mTeamLv.setLayoutParams(params);
        }
    }

    @Override
    public void onApiError(String errors) {
        // On failure only the loading state is cleared; no message is shown and the views keep
        // their layout defaults.
        showCView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes data directly, and the store id is sent as a string through
        // empty-string concatenation.
        intent.putExtra("id",""+data.get(position).getStoreId());
        startAct(intent,ShopDetailActivity.class);
    }
}
