/*
 * Shows up to five comments for one store inside a host activity and reports the list's height
 * back to that activity. The store id goes into the arguments at construction and is read back in
 * initData, which also casts the hosting activity to the listener and starts the request. The HTTP
 * callback parses the response into mData, sets an adapter, resizes the list and passes the height
 * to the listener. Tapping a row opens the detail screen for that comment's id.
 */
package com.melmenia.lykj_button.ui.activity.service.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.ServiceDetailCommentFrgAdapter;
import com.melmenia.lykj_button.ben.ServiceDetailCommentFrgBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.util.ViewUtil;
import com.melmenia.lykj_button.ui.activity.mine.EvalueDetailActivity;
import ralnozo.apisdk.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyUtil;

/**评论
 */
@SuppressLint("ValidFragment")
public class ServiceDetailCommentFrg extends BaseFragment implements
		AdapterView.OnItemClickListener, ApiCallback {
	/**
	 * 写个接口，供给Activity处理
	 */
	public interface OnSelectCommentFrgListener {
		void onSelectCommentFrgListener(int tag);
	}

	private OnSelectCommentFrgListener listener;
	private MyListView mListView;
	private View mLoadMore;// 底部 “更多数据”

	private List<ServiceDetailCommentFrgBean> mData = new ArrayList<>();

	private int mId;

	public ServiceDetailCommentFrg() {
	}

	public ServiceDetailCommentFrg(OnSelectCommentFrgListener listener, int mId) {
		this.listener = listener;
		this.mId = mId;
		// The id is kept in the arguments Bundle because Android recreates fragments through the
		// no-argument constructor, where the fields would be lost; initData reads it back from
		// there.
		Bundle args = new Bundle();
		args.putInt("id", mId);
		setArguments(args);
	}

	@Override
	public int initLayoutId() {
		return R.layout.fgt_service_detail_comment;
	}

	@Override
	public void initView() {
		showLoading();
		initHeaderBack(R.string.serviceDetail, 0);
		hideHeader();
		mListView = (MyListView) getView(R.id.list_view);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		mId = getArguments().getInt("id");
		// The hosting activity must implement OnSelectCommentFrgListener, otherwise this cast
		// throws ClassCastException; it replaces any listener given to the constructor.
		listener = (OnSelectCommentFrgListener) getActivity();
		requestData();
	}

	@Override
	public void requestData() {
		Debug.e("---------id--->" + mId);
		ApiHttp apiHttp = new ApiHttp();
		// The query carries the store id and the token cached in ACache, and the reply comes back
		// to onApiSuccess or onApiError on this object.
		apiHttp.GetByString("http://backend.example/index.php/api/service/comment"
				+ "?store_id="
				+ mId
				+ "&token="
				+ ACache.get(context).getAsString("token"), this);
	}

	@Override
	public void onApiSuccess(Object resultData) {
		if (resultData != null) {
			String json = (String) resultData;
			parseJson(json);
		}
	}

	@Override
	public void onApiError(String errors) {
		showCView();
		Debug.e("service_detail_comment_frg"+errors);
	}

	// 解析 data.list，最多显示前 5 条评论
	private void parseJson(String json) {
		JSONObject jsonRoot;
		JSONArray dataArray;
		JSONObject item;
		JSONObject userObject;
		try {
			jsonRoot = new JSONObject(json);

			// Comments are expected under data.list in the response.
			dataArray = jsonRoot.optJSONObject("data").optJSONArray("list");
			if (dataArray.length() < 1) {
				// With an empty list, no adapter is set and the listener gets the fixed value 50
				// instead of a measured height.
				listener.onSelectCommentFrgListener(50);
				this.showCView();
			} else {

				// The row count is capped at five: 3 entries give length 3, 12 entries give length
				// 5.
				int length = 0;
				if (dataArray.length() < 5) {
					length = dataArray.length();
				} else {
					length = 5;
				}

				for (int i = 0; i < length; i++) {
					item = dataArray.optJSONObject(i);
					userObject = item.optJSONObject("user");
					ServiceDetailCommentFrgBean.User user = new ServiceDetailCommentFrgBean.User(
							userObject.optString("name"),
							userObject.optString("phone"),
							userObject.optString("img"));

					ServiceDetailCommentFrgBean bean = new ServiceDetailCommentFrgBean(
							item.optInt("id"), item.optString("content"),
							item.optString("created_at"), user);
					// Beans are appended and mData is never cleared here, so list positions in
					// onItemClick index straight into this list.
					mData.add(bean);
				}

				if (!MyUtil.isEmpty(mData)) {
					ServiceDetailCommentFrgAdapter adapter = new ServiceDetailCommentFrgAdapter(
							context, mData);
					mListView.setAdapter(adapter);
				} else {
					mLoadMore.setVisibility(View.GONE);
				}

				ViewGroup.LayoutParams params = mListView.getLayoutParams();
				// The height comes from ViewUtil for the rows now in the adapter; the same number
				// is sent to the listener below.
				params.height = ViewUtil.setListViewHeightBasedOnChildren1(mListView);
				mListView.setLayoutParams(params);
				int height = params.height;

				// 设置界面高度
				listener.onSelectCommentFrgListener(height);
				this.showCView();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			showCView();
		}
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		// The comment id is sent as a String extra, not an int.
		intent.putExtra("id",""+mData.get(position).getId());
		startAct(intent, EvalueDetailActivity.class);
		
	}
}
