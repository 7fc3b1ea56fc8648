/*
 * Shows one evaluation fetched by the "id" string extra. initData shows a progress dialog and
 * sends the request. The success callback parses the JSON into EvalueDetailBean and fills in the
 * date, content, star score, reviewer name and avatar, skipping any null or empty text fields.
 * Both callbacks dismiss the dialog.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.EvalueDetailBean;
import com.melmenia.lykj_button.common.BaseActivity;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.view.CircleImageView;

public class EvalueDetailActivity extends BaseActivity implements ApiCallback {

    private CircleImageView evalue_detail_header;
    private TextView evalue_detail_name;
    private TextView evalue_detail_date;
    private TextView evalue_detail_intro;
    private RatingBar evalue_detail_ratingbar;

    @Override
    public int initLayoutId() {
        return R.layout.activity_evalue_detail;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.evaluation_detail,0);
        evalue_detail_header = (CircleImageView) getView(R.id.evalue_detail_header);
        evalue_detail_name = (TextView) getView(R.id.evalue_detail_name);
        evalue_detail_date = (TextView) getView(R.id.evalue_detail_date);
        evalue_detail_intro = (TextView) getView(R.id.evalue_detail_intro);
        evalue_detail_ratingbar = (RatingBar) getView(R.id.evalue_detail_ratingbar);
    }

    @Override
    public void initData() {
        showDialog();
        requestData();
    }

    @Override
    public void requestData() {
        Debug.e("----?>>>"+getIntent().getStringExtra("id"));
        ApiHttp apiHttp=new ApiHttp();
        // The id is read with getStringExtra, so the caller must put it as a String; the token
        // comes from the cache.
        apiHttp.GetByString("http://app.example/index.php/api/service"+"/comment-detail?id="+getIntent().getStringExtra("id")+"&token="+ACache.get(this).getAsString("token"),EvalueDetailActivity.this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e("---->>>>>"+resultData);
        dismissDialog();
        // Stops once the activity is destroyed, before any view is touched or Glide is started for
        // it, since Glide refuses loads for a destroyed activity.
        if (isDestroyed()) return;
        Gson gson=new Gson();
        EvalueDetailBean bean = gson.fromJson(resultData.toString(), EvalueDetailBean.class);
        if (bean.getData()!=null){
            if (bean.getData().getCreated_at()!=null){
                // Only the first 11 characters of created_at are shown.
                evalue_detail_date.setText(bean.getData().getCreated_at().substring(0,11));
            }
            // Null or empty content leaves the layout's existing text in place.
            if (bean.getData().getContent()!=null&&!bean.getData().getContent().equals("")){
                evalue_detail_intro.setText(bean.getData().getContent());
            }
            // The score is applied whenever data is present, even if other fields are missing.
            evalue_detail_ratingbar.setRating(bean.getData().getScore());
            if (bean.getData().getUser()!=null){
                if (bean.getData().getUser().getName()!=null&&!bean.getData().getUser().getName().equals("")){
                    evalue_detail_name.setText(bean.getData().getUser().getName());
                }
                if (bean.getData().getUser().getImg()!=null&&!bean.getData().getUser().getImg().equals("")){
                    // An image value that already contains the host is loaded as is; otherwise the
                    // host string is prefixed to it, so a relative path such as "/a.png" becomes
                    // host + "/a.png". Failed loads show icon_loadimage.
                    if (bean.getData().getUser().getImg().contains("http://app.example")){
                        Glide.with(this).load(bean.getData().getUser().getImg()).error(R.mipmap.icon_loadimage).into(evalue_detail_header);
                    }else {
                        Glide.with(this).load("http://app.example"+bean.getData().getUser().getImg()).error(R.mipmap.icon_loadimage).into(evalue_detail_header);
                    }
                }
            }
        }
    }

    @Override
    public void onApiError(String errors) {
        // On failure only the dialog is dismissed and a toast shown; the views keep their layout
        // defaults.
        dismissDialog();
        MyToast.show(context,"服务或网络异常！");
    }
}
