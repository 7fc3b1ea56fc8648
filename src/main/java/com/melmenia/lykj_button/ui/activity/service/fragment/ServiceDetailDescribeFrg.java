/*
 * Fetches a service's description by id, shows the record's desc and content in one text view, and
 * reports the text's measured height to the host activity. The id travels in the arguments, and
 * initData takes the listener from the host activity. Both therefore survive the fragment being
 * rebuilt with the empty constructor, but the host must implement OnSelectDescribeFrgListener.
 */
package com.melmenia.lykj_button.ui.activity.service.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务详情的描述
 */
@SuppressLint("ValidFragment")
public class ServiceDetailDescribeFrg extends BaseFragment implements ApiCallback {
    /**
     * 描述显示后把高度交给 Activity
     */
    public interface OnSelectDescribeFrgListener {
        void onSelectDescribeFrgListener(int desHeight);
    }

    private OnSelectDescribeFrgListener listener;
    private int mId;
    private TextView describe;

    public ServiceDetailDescribeFrg() {
    }

    /**
     * The listener passed here is overwritten in initData by the host activity.
     */
    public ServiceDetailDescribeFrg(OnSelectDescribeFrgListener listener, int mId) {
        this.listener = listener;
        this.mId = mId;
        Bundle args = new Bundle();
        args.putInt("id", mId);
        setArguments(args);
    }

    @Override
    public int initLayoutId() {
        return R.layout.fgt_service_detail_describe;
    }

    @Override
    public void initView() {
        hideHeader();
        describe = getView(R.id.describe);
    }

    @Override
    public void initData() {
        mId = getArguments().getInt("id");
        listener = (OnSelectDescribeFrgListener) getActivity();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", "" + mId);
        // The tag "describe" lets the request be cancelled through OkGo; the body arrives as a
        // string in onSuccess.
        apiHttp.getToString("http://backend.example/index.php/api/service/detail", "describe", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        try {
            JSONObject record = new JSONObject(resultData.toString()).optJSONObject("data").optJSONObject("record");
            describe.setText(record.optString("desc") + "\n" + record.optString("content"));
            // Zero specs mean unspecified, so the view reports the height its text wants before
            // any layout pass.
            describe.measure(0, 0);
            listener.onSelectDescribeFrgListener(describe.getMeasuredHeight());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure the text stays empty and the activity is never told a height.
     */
    @Override
    public void onError(String errors) {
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
}
