/*
 * Shows demands with category_id 6 as a growing paged list, resizing the list view after each load
 * and reporting its height to a host listener. initData requests the first page and registers pull
 * handlers with HomeFragment that act only on index 2: pull-down restarts at page 1 with mData
 * cleared, and pull-up moves to the next page. Every request runs through filterAndUpdateData; on
 * success parseJson appends beans to mData, then the adapter bound to that same list is created
 * once or notified. On failure page is stepped back.
 */
package com.melmenia.lykj_button.ui.frame.homefrag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.HomePageListViewAdapter;
import com.melmenia.lykj_button.ben.HomePagerBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.util.ViewUtil;
import com.melmenia.lykj_button.ui.activity.demand.DemandDetailActivity;
import com.melmenia.lykj_button.ui.frame.HomeFragment;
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

/**
 * Suppresses lint for the argument constructor; a fragment re-created by Android goes through the
 * no-arg constructor, so listener stays null and heights are not sent.
 */
@SuppressLint("ValidFragment")
public class HomeFragScene extends BaseFragment implements AdapterView.OnItemClickListener {

    MyListView mListView;

    /**
     * Made on the first successful response around mData itself, so later responses just notify
     * it.
     */
    HomePageListViewAdapter adapter = null;

    List<HomePagerBean> mData = new ArrayList<>();

    /**
     * One-based page sent in the query; a failed pull-up request lowers it again, never below 1.
     */
    private int page = 1;

    /*-------------------高度回调接口---------------------*/
    public interface OnHeightClickListener {
        void setSceneHeight(int height);
    }

    private OnHeightClickListener listener;

    public HomeFragScene(OnHeightClickListener listener) {
        this.listener = listener;
    }

    public HomeFragScene() {
    }

    @Override
    public int initLayoutId() {
        return R.layout.fgt_home_page;
    }

    @Override
    public void initView() {
        hideHeader();
        mListView = (MyListView) getView(R.id.home_page_listView);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        requestData();

        // Only index 2 is handled; the other list fragments respond to 0 and 1.
        HomeFragment.setListener(new HomeFragment.OnConClickListener2() {
            @Override
            public void pullDown(int index) {
                if (index == 2) {
                    page = 1;
                    // Clearing and notifying before the reload keeps old rows from staying above
                    // the new page 1.
                    mData.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    requestData();
                }
            }

            @Override
            public void pullUp(int index) {
                if (index == 2) {
                    // Raised before requestData so the URL names the next page; onApiError reverts
                    // it on failure.
                    page += 1;
                    requestData();
                }
            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void requestData() {
        String url = "http://film.example/index.php/api/demand/index"
                + "?category_id=" + 6 + "&" + "token=" + ACache.get(context).getAsString("token") + "&" + "page=" + page;
        filterAndUpdateData(url);
    }

    @Override
    public void onViewClick(View v) {

    }

    private void filterAndUpdateData(String url) {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString(url, new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                // With a null result nothing is parsed, refreshed or reported.
                if (resultData != null) {
                    String json = resultData.toString();
                    parseJson(json);

                    if (adapter == null) {
                        adapter = new HomePageListViewAdapter(getActivity(), mData);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

					/* 动态设置高度 */
                    ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
                    // Recomputed after every load since each page adds rows; the listener receives
                    // the same value.
                    layoutParams.height = ViewUtil.setListViewHeightBasedOnChildren1(mListView);
                    mListView.setLayoutParams(layoutParams);

                    // 回调场景高度
                    if (listener != null) {
                        listener.setSceneHeight(layoutParams.height);
                    }
                }
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("--home_frag_scene-->" + errors);
                // Reverting the increment lets the next pull-up retry the failed page; page 1
                // stays put.
                if (page > 1) {
                    page -= 1;
                }
            }
        });
    }

    /**
     * Appends to mData without clearing it; only the JSONObject constructor can throw, since the
     * rest uses opt getters, and that failure leaves mData unchanged while the caller still
     * refreshes.
     */
    private void parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // 最外层
            JSONArray jsonArray = object.optJSONArray("data");
            // An empty or missing array hides the list only on page 1; an empty later page leaves
            // everything as it was.
            if (jsonArray == null || jsonArray.length() == 0) {
                if (page == 1) {
                    mListView.setVisibility(View.GONE);
                }
            } else {
                mListView.setVisibility(View.VISIBLE);
                for (int i = 0; i < jsonArray.length(); i++) {
                    HomePagerBean bean = new HomePagerBean();
                    JSONObject object1 = jsonArray.optJSONObject(i);
                    // 每条
                    bean.setId(object1.optInt("id"));
                    bean.setTitle(object1.optString("title"));
                    bean.setAddress(object1.optString("address"));
                    bean.setCreated_at_format(object1.optString("created_at_format"));
                    bean.setBook_num(object1.optInt("book_num"));
                    bean.setPrice(object1.optInt("price"));
                    bean.setStatus(object1.optInt("status"));
                    bean.setIs_prepare(object1.optInt("is_prepare"));
                    bean.setIs_owner(object1.optBoolean("is_owner"));
                    // A start of the form Y年M月D日 becomes Y-M-D 00:00:00; with no start only "
                    // 00:00:00" remains.
                    bean.setStartTime(object1.optString("start").replace("年", "-").replace("月", "-").replace("日", "")
                            + " 00:00:00");
                    // 是否报名
                    JSONArray jsonArray2 = object1.optJSONArray("book");
                    // is_book is true once the book array has any entry.
                    if (jsonArray2 == null || jsonArray2.length() == 0) {
                        bean.setIs_book(false);
                    } else {
                        bean.setIs_book(true);
                    }

                    JSONObject object2 = object1.optJSONObject("user");
                    HomePagerBean.User user = new HomePagerBean.User();
                    user.setAddress(object2.optString("address"));
                    user.setId(object2.optInt("id"));
                    user.setImg(object2.optString("img"));
                    user.setName(object2.optString("name"));
                    user.setPhone(object2.optString("phone"));
                    bean.setUser(user);
                    // 需求地址
                    JSONArray jsonArray1 = object1.optJSONArray("has_many_demand_area");
                    String address = "";
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject object3 = jsonArray1.optJSONObject(j);
                        // Null is returned only for an absent key; a present empty name stays ""
                        // and falls to the last branch, appending just "/".
                        String province = object3.optString("province_name", null);
                        String city = object3.optString("city_name", null);
                        // Example: areas {A,B} and {C, no city} build "AB/C/". An area missing
                        // both keys resets address to "/", discarding earlier parts.
                        if (province == null && city == null) {
                            address = "/";
                        } else if (province != null && city == null) {
                            address = address + province + "/";
                        } else if (province == null && city != null) {
                            address = address + city + "/";
                        } else {
                            address = address + province + city + "/";
                        }
                    }
                    // No areas, or an area missing both names as the last one, produce the
                    // placeholder 暂无数据; otherwise the trailing slash is dropped, so "AB/C/"
                    // becomes "AB/C". This replaces the top-level address set earlier.
                    if (address.equals("/") || address.equals("") || address.length() == 0) {
                        bean.setAddress("暂无数据");
                    } else {
                        bean.setAddress(address.substring(0, address.length() - 1));
                    }

                    mData.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes mData directly because the adapter displays that same list; the bean id
        // reaches DemandDetailActivity as the extra "id".
        intent.putExtra("id", mData.get(position).getId());
        startAct(intent, DemandDetailActivity.class);
    }

}
