/*
 * Runs a keyword search as the user types and shows the results either in a grid of service items
 * or in a list of demand items, chosen by the "type" intent extra. Each edit empties both result
 * lists and resets the page in beforeTextChanged, then onTextChanged shows the matching view and
 * calls requestData. requestData sends a GET with the encoded keyword, page and cached token, and
 * its callback passes a reply on only if the field still holds the same keyword. onApiSuccess
 * parses the JSON into mData or data, which the adapters display directly. Pull-down reloads page
 * 1 and pull-up appends the next page.
 */
package com.melmenia.lykj_button.ui.activity.comm;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.HomePageListViewAdapter;
import com.melmenia.lykj_button.adapter.ServiceHallAdapter;
import com.melmenia.lykj_button.ben.HomePagerBean;
import com.melmenia.lykj_button.ben.ServiceHallBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.activity.demand.DemandDetailActivity;
import com.melmenia.lykj_button.ui.activity.service.ServiceDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

/**
 * The activity is its own TextWatcher and also the final handler for API results, which the
 * per-request callback in requestData forwards to.
 */
public class SearchActivity extends BaseActivity implements TextWatcher, ApiCallback {

	private PullToRefreshGridView mGridView;
	private PullToRefreshListView mListView;
	private EditText mEditText;
	/**
	 * Backs the service grid adapter; parseJsonService appends to it, and it is emptied on each
	 * text edit and on pull-down.
	 */
	private List<ServiceHallBean> mData = new ArrayList<ServiceHallBean>();
	private ServiceHallAdapter serviceAdapter = null;
	/**
	 * Backs the demand list adapter the same way; parseJsonDemand appends to it.
	 */
	private List<HomePagerBean> data = new ArrayList<HomePagerBean>();
	private HomePageListViewAdapter demandAdapter = null;
	/**
	 * Read once from the intent; only "service" or "demand" leads to a request, and any other
	 * value makes requestData send nothing.
	 */
	private String type;
	/**
	 * One-based page number sent with each request; set to 1 on every edit or pull-down and
	 * increased by one on pull-up.
	 */
	private int page = 1;

	@Override
	public int initLayoutId() {
		return R.layout.act_comm_search;
	}

	@Override
	public void initView() {
		// Keeps the soft keyboard closed when the screen first opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hideHeader();
		getViewAndClick(R.id.cancel);
		mGridView = (PullToRefreshGridView) getView(R.id.grid_view);
		mListView = (PullToRefreshListView) getView(R.id.demand_listView);
		mEditText = (EditText) getView(R.id.edit_text);
		mEditText.addTextChangedListener(this);
		type = getIntent().getStringExtra("type");
		// Both result views start hidden; onTextChanged reveals the one that matches type.
		mGridView.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);

	}

	@Override
	public void initData() {
		// BOTH turns on pull-down and pull-up, which the listener below maps to reload and next
		// page.
		mListView.setMode(Mode.BOTH);

		mListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The list is emptied and the adapter notified before the request, so the
						// old rows are gone while page 1 loads.
						page = 1;
						data.clear();
						if (demandAdapter != null) {
							demandAdapter.notifyDataSetChanged();
						}
						requestData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The list is not cleared here, so parseJsonDemand appends the next page
						// below the rows already shown.
						page = page + 1;
						requestData();
					}
				});

		mGridView.setMode(Mode.BOTH);
		mGridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						page = 1;
						mData.clear();
						if (serviceAdapter != null) {
							serviceAdapter.notifyDataSetChanged();
						}
						requestData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						page = page + 1;
						requestData();
					}
				});
	}

	@Override
	public void requestData() {
		// Text is trimmed, so a field holding only spaces counts as empty and goes to the else
		// branch, which hides both views and sends no request.
		String text = mEditText.getText().toString().trim();
		if (text != null && !text.equals("")) {
			ApiHttp http = new ApiHttp();
			// Captured so the callback can compare it with the field's text when the reply
			// arrives.
			final String keyword = text;
			ApiCallback callback = new ApiCallback() {

				@Override
				public void onApiSuccess(Object resultData) {
					// Drops out-of-date replies: if the user types "a" then "ab", the reply for
					// "a" arrives when the field reads "ab" and is ignored, so only rows for "ab"
					// get appended. Errors are forwarded without this check.
					if (keyword.equals(mEditText.getText().toString().trim())) {
						SearchActivity.this.onApiSuccess(resultData);
					}
				}

				@Override
				public void onApiError(String errors) {
					SearchActivity.this.onApiError(errors);
				}
			};
			// The service and demand requests differ only in path; both pass the keyword through
			// Uri.encode and add the page and the "token" value from ACache.
			if (type.equals("service")) {
				http.GetByString(
						"http://api.example/index.php/api/service/"
								+ "index?keyword="
								+ Uri.encode(text)
								+ "&page="
								+ page
								+ "&token="
								+ ACache.get(context).getAsString("token"),
						callback);
			} else if (type.equals("demand")) {
				http.GetByString(
						"http://api.example/index.php/api/demand/"
								+ "index?keyword="
								+ Uri.encode(text)
								+ "&page="
								+ page
								+ "&token="
								+ ACache.get(context).getAsString("token"),
						callback);
			}
		} else {
			// Empty text shows no results at all.
			mGridView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}

	}

	@Override
	public void updateUI() {

	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// The cancel button closes the search screen.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Runs before every edit, so each keystroke starts a fresh search from page 1 with both
		// lists empty and their adapters refreshed.
		mData.clear();
		data.clear();
		page = 1;
		if (serviceAdapter != null) {
			serviceAdapter.notifyDataSetChanged();
		}
		if (demandAdapter != null) {
			demandAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The matching view is shown before the request; if the text is now empty, requestData
		// hides it again.
		if (type.equals("service")) {
			mGridView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else if (type.equals("demand")) {
			mGridView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		requestData();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onApiSuccess(Object resultData) {
		if (resultData != null) {
			String json = resultData.toString();
			if (type.equals("service")) {
				// Ends the pull animation before the new rows are parsed in.
				mGridView.onRefreshComplete();
				parseJsonService(json);
				// The adapter is built on the first successful reply and holds the same mData
				// list, so later replies only need a notify.
				if (serviceAdapter == null) {
					serviceAdapter = new ServiceHallAdapter(SearchActivity.this,mData);
					mGridView.setAdapter(serviceAdapter);
				} else {
					serviceAdapter.notifyDataSetChanged();
				}
			} else if (type.equals("demand")) {
				mListView.onRefreshComplete();
				parseJsonDemand(json);
				if (demandAdapter == null) {
					demandAdapter = new HomePageListViewAdapter(SearchActivity.this, data);
					mListView.setAdapter(demandAdapter);
				} else {
					demandAdapter.notifyDataSetChanged();
				}
			}
			
			// Both click listeners are set again after each successful reply. Grid positions index
			// mData directly, since the grid has no header row.
			mGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.putExtra("id", mData.get(position).getId());
					startAct(intent, ServiceDetailActivity.class);
				}
			});

			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					// the list's refresh header takes position 0
					intent.putExtra("id", SearchActivity.this.data.get(position-1).getId());
					startAct(intent, DemandDetailActivity.class);
				}
			});
		}
	}
	/**
	 * Turns the "data" array into ServiceHallBean objects, with nested user, level and store, and
	 * appends them to mData.
	 */
	private void parseJsonService(String data) {
		JSONObject object = null;
		try {
			object = new JSONObject(data);
			JSONArray dataArray = object.optJSONArray("data");

			// An empty first page hides both views and shows a toast; an empty later page adds
			// nothing and the rows already shown stay.
			if (page == 1 && (dataArray == null || dataArray.length() == 0)) {
				mGridView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				MyToast.show(context, "暂无数据");
			}

			for (int i = 0; dataArray != null && i < dataArray.length(); i++) {

				JSONObject object1 = dataArray.optJSONObject(i);

				ServiceHallBean bean = new ServiceHallBean();
				bean.setId(object1.optInt("id"));
				bean.setTitle(object1.optString("title"));
				bean.setAddress(object1.optString("address"));
				bean.setPrice(object1.optString("price"));
				bean.setImg(object1.optString("img"));
				ServiceHallBean.User user = new ServiceHallBean.User();
				JSONObject user2 = object1.optJSONObject("user");
				user.setImg(user2.optString("img"));
				user.setName(user2.optString("name"));
				user.setPhone(user2.optString("phone"));
				user.setAddress(user2.optString("address"));

				JSONObject level2 = user2.optJSONObject("level");
				ServiceHallBean.User.Level level = new ServiceHallBean.User.Level();

				level.setTitle(level2.optString("title"));
				level.setImg(level2.optString("img"));

				JSONObject store2 = user2.optJSONObject("store");
				ServiceHallBean.User.Store store = new ServiceHallBean.User.Store();

				store.setAddress(store2.optString("address"));
				store.setFinish_num(store2.optString("finish_num"));
				store.setFavourable_per(store2.optString("favourable_per"));

				user.setLevel(level);
				user.setStore(store);

				bean.setUser(user);

				JSONArray jsonArray1 = object1
						.optJSONArray("has_many_service_area");
				// Joins each service area as province plus city with a trailing "/", e.g. areas AB
				// and CD give "AB/CD/", then cut to "AB/CD". No areas give an empty string and the
				// fixed placeholder text. Either way this replaces the address set from "address"
				// above.
				String address = "";
				for (int j = 0; j < jsonArray1.length(); j++) {
					JSONObject object3 = jsonArray1.optJSONObject(j);
					String province = object3.optString("province_name");
					String city = object3.optString("city_name");
					address += province + city + "/";
				}

				if (address == null || address.equals("")
						|| address.length() == 0) {
					bean.setAddress("暂无数据");
				} else {
					address = address.substring(0, address.length() - 1);
					bean.setAddress(address);
				}
				mData.add(bean);

			}
		} catch (JSONException e) {
			// On a parse error the beans already appended before the failure stay in mData.
			e.printStackTrace();
		}
	}

	/**
	 * Builds HomePagerBean objects from the "data" array and appends them to data in the same way,
	 * with the same empty-first-page handling.
	 */
	private void parseJsonDemand(String data) {
		JSONObject object = null;
		try {
			object = new JSONObject(data);
			JSONArray jsonArray = object.optJSONArray("data");

			if (page == 1 && (jsonArray == null || jsonArray.length() == 0)) {
				mListView.setVisibility(View.GONE);
				mGridView.setVisibility(View.GONE);
				MyToast.show(context, "暂无数据");
			}

			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

				HomePagerBean bean = new HomePagerBean();
				JSONObject object1 = jsonArray.optJSONObject(i);

				bean.setId(object1.optInt("id"));
				bean.setTitle(object1.optString("title"));
				bean.setAddress(object1.optString("address"));
				bean.setCreated_at_format(object1
						.optString("created_at_format"));
				bean.setBook_num(object1.optInt("book_num"));
				bean.setPrice(object1.optInt("price"));
				bean.setIs_owner(object1.optBoolean("is_owner"));
				JSONArray jsonArray2 = object1.optJSONArray("book");
				// is_book is true only when a "book" array is present and has at least one entry.
				if (jsonArray2 == null || jsonArray2.length() == 0) {
					bean.setIs_book(false);
				} else {
					bean.setIs_book(true);
				}

				JSONObject object2 = object1.optJSONObject("user");
				HomePagerBean.User user = new HomePagerBean.User();
				user.setImg(object2.optString("img"));
				user.setName(object2.optString("name"));
				user.setPhone(object2.optString("phone"));
				bean.setUser(user);

				JSONArray jsonArray1 = object1
						.optJSONArray("has_many_demand_area");
				// Same joining of province and city as for services, here over
				// has_many_demand_area.
				String address = "";
				for (int j = 0; j < jsonArray1.length(); j++) {
					JSONObject object3 = jsonArray1.optJSONObject(j);
					String province = object3.optString("province_name");
					String city = object3.optString("city_name");
					address += province + city + "/";
				}

				if (address == null || address.equals("")
						|| address.length() == 0) {
					bean.setAddress("暂无数据");
				} else {
					address = address.substring(0, address.length() - 1);
					bean.setAddress(address);
				}
				this.data.add(bean);

			}
		} catch (JSONException e) {
			// Rows parsed before a JSON error remain in data.
			e.printStackTrace();
		}
	}

	@Override
	public void onApiError(String errors) {
		// Both refresh indicators are stopped whatever the type, then a failure toast is shown and
		// the error text is logged.
		mGridView.onRefreshComplete();
		mListView.onRefreshComplete();
		MyToast.show(context, "服务器连接失败!");
		Debug.e("--ServiceFragment-->" + errors);
	}

}
