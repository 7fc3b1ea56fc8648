/*
 * Lists the user's saved demands in a pull-to-refresh list with paging. requestData fetches the
 * current page of the collect endpoint with type=1 and the cached token. onApiSuccess passes the
 * JSON to parseJson, which appends HomePagerBean rows to mData, and then either creates the
 * adapter or notifies it. Pulling down resets page to 1 and clears mData before fetching, and
 * pulling up increments page, so mData collects the pages in order. Tapping a row opens
 * DemandDetailActivity with that row's id. An empty first page or an error hides the list and
 * shows the empty-state image.
 */
package com.melmenia.lykj_button.ui.activity.persondata.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.HomePageListViewAdapter;
import com.melmenia.lykj_button.ben.HomePagerBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.activity.demand.DemandDetailActivity;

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
 * 收藏的需求
 */

public class CollectionDemandFragment extends BaseFragment implements AdapterView.OnItemClickListener,ApiCallback{

    private PullToRefreshListView mListView;
    /**
     * The page number starts at 1 and is sent with each request. Only the two pull handlers change
     * it.
     */
    private int page=1;
    /**
     * The adapter is built over this same list, so rows added here show up after
     * notifyDataSetChanged.
     */
    private List<HomePagerBean> mData=new ArrayList<>();
    HomePageListViewAdapter adapter =null;
    ImageView textView;
    @Override
    public int initLayoutId() {
        return R.layout.fgt_collection_demand;
    }

    @Override
    public void initView() {
        hideHeader();
        textView = (ImageView) getView(R.id.nothing_data);
        mListView = (PullToRefreshListView) getView(R.id.demand_listView);
        mListView.setOnItemClickListener(this);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=1;
                // Clearing and notifying before the request keeps the adapter from drawing rows
                // that are no longer in mData.
                mData.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page+=1;
                requestData();
            }
        });
    }

    @Override
    public void initData() {

        showLoading();
        requestData();

    }

    @Override
    public void requestData() {

        ApiHttp apiHttp=new ApiHttp();

        apiHttp.GetByString("http://app-backend.example/index.php/api/user/collect?token="+ACache.get(getActivity()).getAsString("token")+"&type=1&page="+page,this);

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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        // the pull-to-refresh header takes position 0
        intent.putExtra("id",mData.get(position-1).getId());
        startAct(intent, DemandDetailActivity.class);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e("--------resultData----------"+resultData);
        // Stops the pull indicator, whichever direction started it, before the result is handled.
        mListView.onRefreshComplete();
        showCView();
        // A null result shows the empty-state image in place of the list.
        if(resultData ==null){
            mListView.setVisibility(View.GONE);

            textView.setVisibility(View.VISIBLE);
        }else {

            String json = resultData.toString();

            parseJson(json);

            // The adapter is built on the first successful reply only, and later pages reuse it.
            if (adapter == null) {

                adapter = new HomePageListViewAdapter(getActivity(), mData);

                mListView.setAdapter(adapter);

            } else {

                adapter.notifyDataSetChanged();

            }
        }
    }
    @Override
    public void onApiError(String errors) {
        mListView.onRefreshComplete();
        showCView();
        MyToast.show(getActivity(), "服务器异常，数据获取失败！");

        mListView.setVisibility(View.GONE);

        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Turns each item of the "data" array into a HomePagerBean and appends it to mData. On a
     * JSONException it shows an error toast, and rows parsed before the failure stay in mData.
     */
    private void parseJson(String json) {

        try {

            JSONObject object=new JSONObject(json);

            JSONArray jsonArray=object.optJSONArray("data");

            // Only an empty first page counts as having no data. Later empty pages add nothing.
            if(page==1&&(jsonArray==null||jsonArray.length()==0)){

                mListView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                MyToast.show(context,"暂无数据");
                return;
            }

            String address="";

            for(int i=0;i<jsonArray.length();i++){

                HomePagerBean bean=new HomePagerBean();

                JSONObject object1=jsonArray.optJSONObject(i);

                bean.setId(object1.optInt("id"));
                bean.setTitle(object1.optString("title"));
                bean.setAddress(object1.optString("address"));
                bean.setCreated_at_format(object1.optString("created_at_format"));
                bean.setBook_num(object1.optInt("book_num"));
                bean.setPrice(object1.optInt("price"));
                bean.setStatus(object1.optInt("status"));
                bean.setIs_prepare(object1.optInt("is_prepare"));
                bean.setIs_owner(object1.optBoolean("is_owner"));

                // The year and month markers in the start text become hyphens and the day marker
                // is removed, then a midnight time is appended.
                bean.setStartTime(object1.optString("start").replace("年","-").replace("月","-").replace("日","")+" 00:00:00");


                JSONArray jsonArray2=object1.optJSONArray("book");
                // The bean is marked as booked when the "book" array has at least one entry.
                if(jsonArray2!=null&&jsonArray2.length()!=0){
                    bean.setIs_book(true);
                }else {
                    bean.setIs_book(false);
                }
                if(object1.optJSONObject("user")!=null){

                    JSONObject object2=object1.optJSONObject("user");

                    HomePagerBean.User user=new HomePagerBean.User();

                    user.setAddress(object2.optString("address"));
                    user.setId(object2.optInt("id"));
                    user.setImg(object2.optString("img"));
                    user.setName(object2.optString("name"));
                    user.setPhone(object2.optString("phone"));

                    bean.setUser(user);
                }

                // The area names are joined into one address that replaces the "address" value set
                // above. For areas (P1, C1) and (P2, C2) it builds "P1C1/P2C2/", and the trailing
                // slash is then cut to give "P1C1/P2C2".
                JSONArray jsonArray1= object1.optJSONArray("has_many_demand_area");
                for (int j=0;j<jsonArray1.length();j++){
                    JSONObject object3=jsonArray1.optJSONObject(j);
                    String province_name=object3.optString("province_name");
                    String city_name=object3.optString("city_name");

                    if(province_name==null&&city_name==null){
                        address="/";
                    }else if(province_name!=null&&city_name==null){
                        address+=province_name+"/";
                    }else if (province_name==null&&city_name!=null){
                        address+=city_name+"/";

                    }else{
                        address+=province_name+city_name+"/";
                    }


                }

                // An address that is only "/" or empty becomes the no-data text.
                if(address.equals("/")||address.equals("")||address.length()==0){

                    bean.setAddress("暂无数据");

                }else{

                    bean.setAddress(address.substring(0,address.length()-1));

                }

                mData.add(bean);

                // Resets the address so the next item starts from empty.
                address="";

            }

        } catch (JSONException e) {
            e.printStackTrace();
            MyToast.show(context, "服务器异常，数据获取失败！");
        }

    }
}
