/*
 * Shows a message hub with three categories (demand, service, system), each with a badge that is
 * visible only while the server reports a count other than "0". initData calls requestData, which
 * fetches the counts with the cached token and sets each badge's visibility. Tapping a category
 * row opens its list screen and hides that badge locally, without asking the server again.
 * ButterKnife binds the views in initView, so binding must already have happened by the time the
 * request callback touches the badges.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;

public class ActMineMessage extends BaseActivity {
    @BindView(R.id.msg_demand_num)
    TextView msgDemandNum;
    @BindView(R.id.layout_demand_information)
    RelativeLayout layoutDemandInformation;
    @BindView(R.id.msg_service_num)
    TextView msgServiceNum;
    @BindView(R.id.layout_service_information)
    RelativeLayout layoutServiceInformation;
    @BindView(R.id.msg_sys_num)
    TextView msgSysNum;
    @BindView(R.id.layout_system_information)
    RelativeLayout layoutSystemInformation;
    /**
     * Raw count strings from the last response's "data" object; optString yields an empty string
     * for an absent key, which is not "0" and so leaves that badge visible.
     */
    private String to_status_sys;
    private String to_status_demand;
    private String to_status_service;

    @Override
    public int initLayoutId() {
        return R.layout.act_mine_message;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        setHeader("消息");
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // The token is read from ACache and sent as a query parameter; the reply is parsed as JSON
        // that must contain a "data" object.
        apiHttp.GetByString("http://media-app.example/index.php/api/user/message-num-detail?token="
                + ACache.get(context).getAsString( "token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("----------------成功-------------" + resultData.toString());
                try {
                    // If "data" is missing, getJSONObject throws, the catch only logs it, and all
                    // badges keep their current visibility.
                    JSONObject jsonObject = new JSONObject(String.valueOf(resultData));
                    JSONObject data = jsonObject.getJSONObject("data");
                    to_status_sys = data.optString("system");
                    to_status_demand = data.optString("demand");
                    to_status_service = data.optString("service");

                    // Only the exact string "0" hides a badge; for example "3" or "" shows it.
                    if (to_status_sys.equals("0")) {
                        msgSysNum.setVisibility(View.GONE);
                    } else {
                        msgSysNum.setVisibility(View.VISIBLE);
                    }

                    if (to_status_service.equals("0")) {
                        msgServiceNum.setVisibility(View.GONE);
                    } else {
                        msgServiceNum.setVisibility(View.VISIBLE);
                    }

                    if (to_status_demand.equals("0")) {
                        msgDemandNum.setVisibility(View.GONE);
                    } else {
                        msgDemandNum.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the badges keep the visibility they already had.
            @Override
            public void onApiError(String errors) {

            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * Demand and service share one list screen and are told apart by the "type" extra; the system
     * row opens its own screen with no extras. The badge is hidden right after launching, so it
     * stays hidden until requestData runs again.
     */
    @OnClick({R.id.layout_demand_information, R.id.layout_service_information, R.id.layout_system_information})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.layout_demand_information:
                intent.putExtra("type", "demand");
                startAct(intent, Act_Mine_Demand_Msg.class);
                msgDemandNum.setVisibility(View.GONE);
                break;
            case R.id.layout_service_information:
                intent.putExtra("type", "service");
                startAct(intent, Act_Mine_Demand_Msg.class);
                msgServiceNum.setVisibility(View.GONE);
                break;
            case R.id.layout_system_information:
                startAct(Act_Mine_System_Msg.class);
                msgSysNum.setVisibility(View.GONE);
                break;
        }
    }
}
