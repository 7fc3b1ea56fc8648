/*
 * Lists the user's saved services in a pull-to-refresh grid with paging. requestData fetches the
 * current page of the collect endpoint with type=2 and the cached token. onApiSuccess hands the
 * JSON to parseJson, which appends ServiceHallBean items with nested user, level and store data to
 * mData, and then either creates the adapter or notifies it. Pulling down resets page to 1 and
 * clears mData, and pulling up increments page, so mData holds the loaded pages in order. Tapping
 * a cell opens ServiceDetailActivity with that item's id. An empty first page or an error shows
 * the empty-state image in place of the grid.
 */
package com.melmenia.lykj_button.ui.activity.persondata.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.ServiceHallAdapter;
import com.melmenia.lykj_button.ben.ServiceHallBean;
import com.melmenia.lykj_button.common.BaseFragment;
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
 * 收藏的服务
 */

public class CollectionServiceFragment extends BaseFragment implements ApiCallback, AdapterView.OnItemClickListener{


    PullToRefreshGridView mGridView;

    /**
     * The page number starts at 1 and is sent with each request. Only the pull handlers change it.
     */
    private int page=1;

    /**
     * The adapter is created over this same list, so items parsed into it appear after
     * notifyDataSetChanged.
     */
    List<ServiceHallBean> mData=new ArrayList<>();

    ServiceHallAdapter adapter;
    ImageView textView;

    /**
     * Holds the "collect" array of the last item parsed, because each loop pass overwrites it.
     */
    private JSONArray collectArray;
    @Override
    public int initLayoutId() {
        return R.layout.fgt_collection_service;
    }

    @Override
    public void initView() {
        hideHeader();
        textView = (ImageView) getView(R.id.nothing_data);
        mGridView = (PullToRefreshGridView) getView(R.id.grid_view);

        mGridView.setMode(PullToRefreshBase.Mode.BOTH);

        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                page=1;
                // The list is cleared and the adapter notified before the request, so old cells
                // are not drawn while page 1 loads again.
                mData.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                page+=1;
                requestData();
            }
        });

        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp=new ApiHttp();
        apiHttp.GetByString("http://app-backend.example/index.php/api/user/collect?token="+ACache.get(getActivity()).getAsString("token")+"&type=2&page="+page,this);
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
    public void onApiSuccess(Object resultData) {

        // Stops the pull indicator before the result is handled, for both pull directions.
        mGridView.onRefreshComplete();
        showCView();
        // A null result shows the empty-state image in place of the grid.
        if (resultData == null) {
            mGridView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }else {

            String json = resultData.toString();

            parseJson(json);

            // The adapter is built once, on the first successful reply, and later pages only
            // notify it.
            if (adapter == null) {

                adapter = new ServiceHallAdapter(context,mData);

                mGridView.setAdapter(adapter);

            } else {

                adapter.notifyDataSetChanged();

            }

            mGridView.onRefreshComplete();
        }
    }

    @Override
    public void onApiError(String errors) {

        mGridView.onRefreshComplete();
        showCView();
        // Any error hides the grid and shows the empty-state image, even when earlier pages were
        // loaded.
        MyToast.show(getActivity(),"数据获取失败！！");
        mGridView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent();
        // The grid position is used directly as the index into mData.
        intent.putExtra("id",mData.get(position).getId());
        Debug.e("----id----"+mData.get(position).getId());
        startAct(intent, ServiceDetailActivity.class);

    }

    /**
     * Builds one ServiceHallBean per item of the "data" array and appends it to mData. On a
     * JSONException it shows an error toast, and items parsed before the failure stay in mData.
     */
    private void parseJson(String json) {

        try {

            JSONObject object=new JSONObject(json);

            JSONArray jsonArray=object.optJSONArray("data");

            // Only an empty first page is treated as no data, with a toast saying so.
            if(page==1&&(jsonArray==null||jsonArray.length()==0)){

                mGridView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                MyToast.show(context,"暂无数据");
                return;
            }

            for(int i=0;i<jsonArray.length();i++){

                JSONObject object1=jsonArray.optJSONObject(i);

                ServiceHallBean bean=new ServiceHallBean();

                bean.setId(object1.optInt("id"));
                bean.setTitle(object1.optString("title"));
                bean.setAddress(object1.optString("address"));
                bean.setPrice(object1.optString("price"));
                bean.setImg(object1.optString("img"));
                // optString returns the text "null" for a JSON null unit, so that value is stored
                // as an empty unit name.
                if(object1.optString("unit_name").equals("null")){
                    bean.setUnitName("");
                }else{
                    bean.setUnitName(object1.optString("unit_name"));
                }



                ServiceHallBean.User user=new ServiceHallBean.User();

                // The item's user object supplies the name, image and phone, and it also holds the
                // nested "level" and "store" objects read below.
                JSONObject object2=object1.optJSONObject("user");
                user.setImg(object2.optString("img"));
                user.setName(object2.optString("name"));
                user.setPhone(object2.optString("phone"));
                bean.setUser(user);


                JSONObject j_level=object2.optJSONObject("level");

                ServiceHallBean.User.Level level=new ServiceHallBean.User.Level();

                level.setTitle(j_level.optString("title"));
                level.setImg(j_level.optString("img"));
                ServiceHallBean.User.Store store=new ServiceHallBean.User.Store();


                JSONObject object3=object2.optJSONObject("store");

                store.setAddress(object3.optString("address"));
                store.setFinish_num(object3.optString("finish_num"));
                store.setFavourable_per(object3.optString("favourable_per"));

                // The level and store are attached through the user already set on the bean, so
                // both land on the same User instance.
                bean.getUser().setLevel(level);

                bean.getUser().setStore(store);

                // The service-area names are joined into an address that replaces the plain
                // "address" set above. For areas (P1, C1) and (P2, C2) it builds "P1C1/P2C2/", and
                // the last slash is cut to give "P1C1/P2C2".
                JSONArray jsonArray1 = object1.optJSONArray("has_many_service_area");
                // Declared inside the loop, so each item's address starts empty.
                String address = "";
                for (int j = 0; j < jsonArray1.length(); j++) {
                    JSONObject object4 = jsonArray1.optJSONObject(j);
                    String province_name = object4.optString("province_name");
                    String city_name = object4.optString("city_name");

                    if (province_name == null && city_name == null) {
                        address = "/";
                    } else if (province_name != null && city_name == null) {
                        address += province_name + "/";
                    } else if (province_name == null && city_name != null) {
                        address += city_name + "/";

                    } else {
                        address += province_name + city_name + "/";
                    }


                }

                // An address that is only "/" or empty is shown as the no-data text.
                if (address.equals("/") || address.equals("") || address.length() == 0) {
                    bean.setAddress("暂无数据");
                } else {
                    bean.setAddress(address.substring(0, address.length() - 1));
                }
                mData.add(bean);

                collectArray =
                        object1.optJSONArray("collect");



            }

        } catch (JSONException e) {
            e.printStackTrace();
            MyToast.show(context,"数据获取失败！！");
        }

    }

}
