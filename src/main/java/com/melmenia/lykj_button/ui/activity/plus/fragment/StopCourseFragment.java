/*
 * Lists the user's course applications fetched with is_over=1, paged through a pull-to-refresh
 * list. The refresh handlers set the shared page counter and data list and then call requestData.
 * The reply callbacks parse the "data" array into MyCourseBean rows and bind or refresh a
 * MyCourseAdapter in mode 1. That adapter calls back into onCheckedListener, which sends a delete
 * request and drops the row on success, while a row tap opens ClassDetailAct with that bean's id.
 */
package com.melmenia.lykj_button.ui.activity.plus.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.MyCourseAdapter;
import com.melmenia.lykj_button.bean.MyCourseBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.activity.plus.ClassDetailAct;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 类描述：我的课程
 */
public class StopCourseFragment extends BaseFragment implements ApiCallback, MyCourseAdapter.OnCheckedListener, AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;
    /**
     * Shared by the refresh handlers, the reply callbacks and the adapter; it is cleared or
     * appended in place so the adapter keeps seeing the same list.
     */
    private List<MyCourseBean> data = new ArrayList<>();
    private MyCourseAdapter adapter = null;
    /**
     * Pulling down resets it to 1 and pulling up increments it; onApiSuccess uses the value 1 to
     * choose between the empty layout and a no-more-data toast.
     */
    private int page = 1;

    @Override
    public int initLayoutId() {
        return R.layout.my_course_fragment;
    }

    @Override
    public void initView() {
        hideHeader();
        listView = (PullToRefreshListView) getView(R.id.myCourse_listView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Clearing and redrawing first means that during a reload the list shows nothing
                // old while page 1 is in flight.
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
        // Only this first load shows the progress dialog; every reply path dismisses it.
        showDialog();
        requestData();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // Differs from the enrolled list only in is_over=1; the token comes from ACache each time
        // and page is read at call time.
        apiHttp.GetByString("http://api.example/index.php/api/education/my-applies?is_over=1&token=" + ACache.get(context).getAsString("token") + "&page=" + page, this);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        // Done first so the refresh indicator stops on every success path, including the early
        // returns below.
        listView.onRefreshComplete();
        dismissDialog();
        try {
            JSONObject object = new JSONObject(resultData.toString());
            JSONArray jsonArray = object.optJSONArray("data");
            // Example: if page 3 comes back with an empty array, a toast appears, the rows from
            // pages 1 and 2 stay, and no adapter call is made.
            if (page == 1) {
                if (jsonArray == null || jsonArray.length() == 0) {
                    listView.setEmptyView(LayoutInflater.from(context).inflate(R.layout.activity_empty_layout, null));
                    return;
                }
            } else if (jsonArray == null || jsonArray.length() == 0) {
                MyToast.show(context, "暂无更多数据");
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object1 = jsonArray.optJSONObject(i);
                // Course fields come from the nested "education" object, while the first bean
                // argument is the outer application id.
                JSONObject object2 = object1.optJSONObject("education");
                MyCourseBean bean = new MyCourseBean(object1.optInt("id"), object2.optInt("id"), object2.optString("img"), object2.optString("title"), object2.optString("sponsor"), object2.optString("fee"), object2.optString("full_address"), object2.optInt("is_online"), false);
                data.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (adapter == null) {
            // Mode 1 is passed here, where EnrollCourseFragment passes 0; the adapter is built
            // once and later replies only notify it.
            adapter = new MyCourseAdapter(context, data, 1, this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onApiError(String errors) {
        listView.onRefreshComplete();
        dismissDialog();
        MyToast.show(context, "服务或网络异常！");
        // On failure with nothing loaded, the empty layout is attached so the screen is not left
        // blank; loaded rows are otherwise kept.
        if (data.isEmpty()) {
            listView.setEmptyView(LayoutInflater.from(context).inflate(R.layout.activity_empty_layout, null));
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onCheckedListener(final int position, int id) {
        showDialog();
        ApiHttp apiHttp = new ApiHttp();
        // id is the value the adapter passed back for the row, and the reply removes data at the
        // position captured here.
        apiHttp.GetByString("http://api.example/index.php/api/education/delete?id=" + id + "&token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                dismissDialog();
                MyToast.show(context, "删除成功！");
                data.remove(position);
                adapter.notifyDataSetChanged();
                // Deleting the final row hides the list entirely; onApiError here does not make it
                // visible again.
                if ((data.size() == 0) || data == null) {
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("-----errors------" + errors);
                dismissDialog();
                MyToast.show(context, "服务或网络异常！");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Rows are looked up at position minus one, so the first tappable row, position 1, maps to
        // data.get(0).
        intent.putExtra("id", data.get(position - 1).getId() + "");
        startAct(intent, ClassDetailAct.class);
    }
}
