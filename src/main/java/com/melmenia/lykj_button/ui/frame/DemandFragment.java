/*
 * Shows a paged list of demand entries fetched as JSON, with pull-down to reload, pull-up to load
 * the next page, and three header selectors for area, sort and category. The `refresh` flag picks
 * the request path. At 0, refreshes call requestData, which asks for a fixed sort of 2. At 1, they
 * call OnlyRequestData, which sends the chosen province, city, sort and category. Both paths feed
 * parseJson, which appends beans to mData, the list the adapter also displays. onStart fills the
 * province and category pickers from name-to-id maps, and the popups turn picked labels back into
 * ids through those maps.
 */
package com.melmenia.lykj_button.ui.frame;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.HomePageListViewAdapter;
import com.melmenia.lykj_button.ben.HomePagerBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.activity.comm.SearchActivity;
import com.melmenia.lykj_button.ui.activity.demand.DemandDetailActivity;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;
import com.melmenia.lykj_button.view.popwin.OnPopWindowDismiss;
import com.melmenia.lykj_button.view.popwin.SinglePopWin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.wheel.LoopScrollListener;

/**
 * The fragment is its own ApiCallback, so onApiSuccess and onApiError below handle only the plain
 * list request; the filtered request uses an anonymous callback.
 */
public class DemandFragment extends BaseFragment implements AdapterView.OnItemClickListener,ApiCallback {

	private RadioButton mDemandNation;
	private RadioButton mDemandSort;
	private RadioButton mDemandFilter;
	private PullToRefreshListView mListView;
	/**
	 * This 1-based page number goes into every list request. Pull-up increments it before the
	 * request and an error decrements it again, so the next pull asks for the same page. Page 1
	 * means results replace the list.
	 */
	private int page=1;
	ImageView imageView;

	private String mProvStr;
	private String mCityStr;
	// 0: plain list request, 1: filtered list request
	private int refresh=0;
	/**
	 * Picker label lists keep a placeholder at index 0, so picker index i greater than 0 is a real
	 * entry.
	 */
	private List<String> mProvData = new ArrayList<>();
	private List<String> mCityData = new ArrayList<>();
	/**
	 * A position of -1 means the picker was not scrolled since the popup opened, and 0 means the
	 * placeholder is selected; the confirm handler treats both as no choice.
	 */
	private int provPos = -1;
	private int cityPos = -1;
	/**
	 * Holds the sort popup position as a string; filterAndUpdateData replaces "0" with "2", the
	 * same sort the plain request uses.
	 */
	private String idSort;
	private String idFiter;

	/**
	 * The adapter is built over this same list, so code mutates it in place and then calls
	 * notifyDataSetChanged rather than handing over a new list.
	 */
	private List<HomePagerBean> mData;
	private HomePageListViewAdapter adapter=null;
	/**
	 * These map a display name to its server id, the inverse of the id-to-name maps the server
	 * returns, so two entries with the same name collapse to the last id seen.
	 */
	private HashMap<String,String> mProvMap = new HashMap<>();
	private HashMap<String,String> mCityMap = new HashMap<>();
	private HashMap<String,String> mFilterMap = new HashMap<>();
	private List<String> mFilterData = new ArrayList<>();

	@Override
	public int initLayoutId() {
		return R.layout.fgt_common;
	}

	@Override
	public void initView() {
		initHeaderBack(R.string.demandTitle,R.mipmap.icon_white_search);
		hideHeader();
		imageView = (ImageView) getView(R.id.nothing_data);
		mListView = (PullToRefreshListView) getView(R.id.demand_listView);
		getViewAndClick(R.id.search);
		mListView.setOnItemClickListener(this);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mDemandNation = (RadioButton) getViewAndClick(R.id.demand_nation);
		mDemandSort = (RadioButton) getViewAndClick(R.id.demand_sort);
		mDemandFilter = (RadioButton) getViewAndClick(R.id.demand_filter);
	}

	@Override
	public void initData() {

		// Created before the refresh listener is attached, so the refresh handlers and API
		// callbacks always have a list to clear or append to.
		mData =new ArrayList<>();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 and empties the list before the request, using
				// whichever mode the last selector action set.
				if(refresh==0){
					page=1;
					mData.clear();
					requestData();
				}else if(refresh==1){
					page=1;
					mData.clear();
					OnlyRequestData();
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps existing rows and asks for the next page; parseJson appends the
				// new rows.
				if(refresh==0){
					page++;
					requestData();
				}else if(refresh==1){
					page++;
					OnlyRequestData();
				}

			}
		});
		showLoading();
		requestData();

	}

	@Override
	public void requestData() {
		// Hides the empty-state image that an earlier empty or failed response may have shown.
		mListView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		ApiHttp apiHttp=new ApiHttp();
		apiHttp.GetByString("http://demand-service.example/index.php/api/demand/index" + "?token=" + ACache.get(context).getAsString("token") + "&page=" + page + "&sort=" + 2, this);
	}

	@Override
	public void onApiSuccess(Object resultData) {
		// Stops the pull-to-refresh spinner; without it the list stays stuck in its refreshing
		// state.
		mListView.onRefreshComplete();
		showCView();
		if(resultData==null){
			mListView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		}else{
			String json=resultData.toString();
			parseJson(json);
			// The adapter is created on the first successful response and reused afterwards.
			if(adapter==null){
				adapter=new HomePageListViewAdapter(getActivity(),mData);
				mListView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}

	}

	private void parseJson(String json) {
		try {
			JSONObject object=new JSONObject(json);
			JSONArray jsonArray = object.optJSONArray("data");

            // Only an empty first page shows the empty-state image. An empty later page just adds
            // nothing, leaving the loaded rows in place.
            if (page==1 && (jsonArray == null || jsonArray.length() ==0)) {
                 mListView.setVisibility(View.GONE);
                 imageView.setVisibility(View.VISIBLE);
				MyToast.show(context,"暂无数据");
            } else if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    HomePagerBean bean=new HomePagerBean();
                    JSONObject object1 = jsonArray.optJSONObject(i);
                    bean.setId(object1.optInt("id"));
                    bean.setTitle(object1.optString("title"));
                    bean.setAddress(object1.optString("address"));
                    bean.setCreated_at_format(object1.optString("created_at_format"));
                    bean.setBook_num(object1.optInt("book_num"));
                    bean.setPrice(object1.optInt("price"));
                    bean.setStatus(object1.optInt("status"));
                    bean.setIs_prepare(object1.optInt("is_prepare"));
                    bean.setIs_owner(object1.optBoolean("is_owner"));
                    // Replaces the year and month markers with '-', drops the day marker and
                    // appends " 00:00:00", giving a date-time string.
                    bean.setStartTime(object1.optString("start").replace("年","-").replace("月","-").replace("日","")+" 00:00:00");
                    JSONArray jsonArray2 = object1.optJSONArray("book");
                    // An entry counts as booked when its "book" array has at least one element.
                    if(jsonArray2!=null && jsonArray2.length()!=0){
                        bean.setIs_book(true);
                    }else{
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
                    // join all demand areas as "provincecity/provincecity/..."
                    JSONArray jsonArray1 = object1.optJSONArray("has_many_demand_area");
                    // Builds "/"-separated area labels. For example, entries (A,B) and (C,none)
                    // give "AB/" then "AB/C/", and the trailing slash is cut below, leaving
                    // "AB/C". An entry with neither name resets the text to "/".
                    String address="";
                    for (int j=0;j<jsonArray1.length();j++){
                        JSONObject object3 = jsonArray1.optJSONObject(j);
                        String province = object3.optString("province_name", null);
                        String city = object3.optString("city_name", null);
                        if(province==null && city==null){
                            address="/";
                        }else if(province!=null && city==null){
                            address+=province+"/";
                        }else if(province==null && city!=null){
                            address+=city+"/";
                        }else {
                            address=address+province+city+"/";
                        }

                    }
                    // This overwrites the "address" value set earlier from the item itself; an
                    // empty result or a lone "/" becomes the no-data text.
                    if(address.equals("/") || address.equals("") || address.length()==0){
                        bean.setAddress("暂无数据");
                    }else{
                        bean.setAddress(address.substring(0,address.length()-1));
                    }
                    mData.add(bean);
                }
            }
		} catch (JSONException e) {
			// On a parse error, beans added before the failing item stay in mData.
			e.printStackTrace();
		}

	}


	@Override
	public void onApiError(String errors) {
		mListView.onRefreshComplete();
		showCView();
		// Rolls back the pull-up increment so a retry asks for the same page.
		if (page > 1) {
			page--;
		}
		// The empty-state image appears only when nothing has been loaded; otherwise earlier rows
		// stay visible.
		if (mData.isEmpty()) {
			mListView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		}
		MyToast.show(context, "服务或网络异常!");
		Debug.e("--demand-->"+errors);
	}



	@Override
	public void onStart() {
		super.onStart();
		// Reloads the province and category picker data every time the fragment starts.
		updateUI();
	}

	@Override
	public void updateUI() {
		ApiHttp apiHttp = new ApiHttp();
		apiHttp.GetByHashMap("http://demand-service.example/index.php/api/address?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
			@Override
			public void onApiSuccess(Object resultData) {
				if (resultData != null) {
					// Rebuilds the province labels with the placeholder first. Labels follow
					// HashMap iteration order, not the server's order.
					if (!MyUtil.isEmpty(mProvData)) {
						mProvData.clear();
					}
					mProvData.add("请选择省份");
					HashMap<String,String> data = (HashMap<String, String>) resultData;
					mProvMap.put("-1", "-1");
					Set<Map.Entry<String, String>> entrySet = data.entrySet();
					for (Map.Entry<String, String>map : entrySet){
						mProvMap.put(map.getValue(), map.getKey());
						mProvData.add(map.getValue());
					}
				}
			}

			@Override
			public void onApiError(String errors) {
				MyToast.show(context, "服务器请求数据失败!");
			}
		});

		ApiHttp apiHttp1 = new ApiHttp();
		apiHttp1.GetByHashMap("http://demand-service.example/index.php/api/category?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
			@Override
			public void onApiSuccess(Object resultData) {
				if (resultData != null) {
					HashMap<String, String> data = (HashMap<String, String>) resultData;
					if (mFilterMap != null) {
						mFilterMap.clear();
					}
					if (!MyUtil.isEmpty(mFilterData)) {
						mFilterData.clear();
					}
					// The "no limit" category sits at index 0, and showFilterPopWin maps position
					// 0 to an empty category id.
					mFilterMap.put("0","不限");
					mFilterData.add("不限");
					Set<Map.Entry<String, String>> entrySet = data.entrySet();
					for (Map.Entry<String, String>map : entrySet){
						mFilterMap.put(map.getValue(), map.getKey());
						mFilterData.add(map.getValue());
					}
				}
			}

			@Override
			public void onApiError(String errors) {
				MyToast.show(context, "服务器请求数据失败!");
			}
		});

	}

	@Override
	public void onViewClick(View v) {
		// Any header tap resets all filter values, labels and the page number. A new popup choice
		// therefore applies alone and does not combine with earlier ones.
		initValue();
		mDemandNation.setText("区域");
		mDemandFilter.setText("筛选");
		mDemandSort.setText("智能排序");

		switch (v.getId()) {
		case R.id.search:
			Intent intent = new Intent();
			intent.putExtra("type", "demand");
			startAct(intent, SearchActivity.class);
			break;
		case R.id.demand_nation:
			// Greys all three selectors first, then highlights only the tapped one.
			setDrawableDown();
			setDrawableUp(mDemandNation);
			showDoublePopWin();
			break;
		case R.id.demand_sort:
			setDrawableDown();
			setDrawableUp(mDemandSort);
			showSortPopWin();
			break;
		case R.id.demand_filter:
			setDrawableDown();
			setDrawableUp(mDemandFilter);
			showFilterPopWin();
			break;
		default :
			break;
		}

	}

	private void initValue() {
		mProvStr = "";
		mCityStr = "";
		idSort = "2";
		idFiter = "";
		page =  1;
	}

	private void showDoublePopWin() {
		// Resetting the positions means confirming without scrolling leaves both province and city
		// unset.
		cityPos = -1;
		provPos = -1;
		if (!MyUtil.isEmpty(mCityData)) {
			mCityData.clear();
		}
		mCityData.add("请选择城市");
		final DoublePopWin doublePopWin = new DoublePopWin.Builder(getContext())
				.provData(mProvData)
				.cityData(mCityData)
				.build();
		doublePopWin.showPopWin(getActivity());
		doublePopWin.mPickProvView.setLoopListener(new LoopScrollListener() {
			@Override
			public void onItemSelect(final int item) {
				// Choosing a province invalidates any city picked under the previous one.
				provPos = item;
				cityPos = -1;
				mProvStr = mProvMap.get(mProvData.get(item));
				if (!MyUtil.isEmpty(mCityData)) {
					mCityData.clear();
				}
				// The placeholder province gets only the placeholder city, without a server
				// request.
				if (item == 0) {
					mCityData.add("请选择城市");
					doublePopWin.mPickCityView.setInitPosition(0);
					doublePopWin.mPickCityView.setDataList(mCityData);
					doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
						@Override
						public void onItemSelect(int item) {
							mCityStr = mCityMap.get(mCityData.get(item));
						}
					});
				}else {
					// Fetches the chosen province's cities. The city picker is refilled in the
					// callback, so it updates after the response arrives.
					ApiHttp apiHttp1 = new ApiHttp();
					apiHttp1.GetByHashMap("http://demand-service.example/index.php/api/address?id=" + mProvMap.get(mProvData.get(item)) + "&token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
						@Override
						public void onApiSuccess(Object resultData) {
							if (resultData != null) {
								HashMap<String,String> data = (HashMap<String, String>) resultData;
								Set<Map.Entry<String, String>> entries1 = data.entrySet();
								if (!MyUtil.isEmpty(mCityData)) {
									mCityData.clear();
								}
								mCityData.add("请选择城市");
								for (Map.Entry<String, String>map1 : entries1){
									// mCityMap is never cleared, so names from earlier provinces
									// stay mapped alongside the current ones.
									mCityMap.put(map1.getValue(), map1.getKey());
									mCityData.add(map1.getValue());
								}
								doublePopWin.mPickCityView.setInitPosition(0);
								doublePopWin.mPickCityView.setDataList(mCityData);
								doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
									@Override
									public void onItemSelect(int item) {
										mCityStr = mCityMap.get(mCityData.get(item));
										cityPos = item;
									}
								});
							}
						}

						@Override
						public void onApiError(String errors) {
						}
					});
				}

			}
		});
		doublePopWin.mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unset or placeholder positions send empty province or city parameters.
				if (provPos == -1 || provPos == 0) {
					mProvStr = "";
				}if (cityPos == -1 || cityPos == 0) {
					mCityStr = "";
				}
                // The selector label prefers the picked city, then the province, then the default
                // text.
                if (cityPos != -1) {
					mDemandNation.setText(mCityData.get(cityPos));
				}else if (provPos !=  -1){
					mDemandNation.setText(mProvData.get(provPos));
                }else {
                	mDemandNation.setText("区域");
                }
               	doublePopWin.dismissPopWin();
				filterAndUpdateData();
			}
		});
		doublePopWin.setOnPopWindowDismiss(new OnPopWindowDismiss() {
			@Override
			public void onPopWindowDismiss() {
				setDrawableDown();
			}
		});

	}

	private void showSortPopWin() {
		List<String> data = new ArrayList<>();
		data.add("智能排序");
		data.add("时间最早");
		data.add("时间最新");
		data.add("人气最低");
		data.add("人气最高");
		data.add("价格最低");
		data.add("价格最高");
		SinglePopWin popWin = new SinglePopWin.Builder(getContext(), new SinglePopWin.OnPickedListener() {
			@Override
			public void onPickCompleted(int position, String desc) {
				// The position becomes the sort value, and filterAndUpdateData turns position 0
				// into "2".
				idSort = position+"";
				mDemandSort.setText(desc);
				filterAndUpdateData();
			}
		}).data(data)
				.build();
		popWin.showPopWin(getActivity());
		popWin.setOnPopWindowDismiss(new OnPopWindowDismiss() {
			@Override
			public void onPopWindowDismiss() {
				setDrawableDown();
			}
		});

	}

	private void showFilterPopWin() {
		SinglePopWin popWin = new SinglePopWin.Builder(getContext(), new SinglePopWin.OnPickedListener() {
			@Override
			public void onPickCompleted(int position, String desc) {
				mDemandFilter.setText(desc);
				// Position 0 is the "no limit" entry, so the category parameter is sent empty.
				if (position== 0){
					idFiter = "";
				}else {
					idFiter = mFilterMap.get(mFilterData.get(position));
				}
				filterAndUpdateData();
			}
		}).data(mFilterData).build();
		popWin.showPopWin(getActivity());
		popWin.setOnPopWindowDismiss(new OnPopWindowDismiss() {
			@Override
			public void onPopWindowDismiss() {
				setDrawableDown();
			}
		});
	}

	/**
	 * Switches to filtered mode. Nothing resets refresh to 0, so later pull refreshes also use the
	 * filtered request.
	 */
	private void filterAndUpdateData() {
		mListView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		showLoading();
		refresh=1;
		if (idSort.equals("0")||idSort.equals("")||idSort==null){
			idSort = "2";
		}
		OnlyRequestData();

	}

	private void OnlyRequestData() {
		// Unset filters are sent as empty parameter values.
		String url = "http://demand-service.example/index.php/api/demand/index?province_id=" + mProvStr + "&city_id=" + mCityStr + "&sort=" + idSort + "&category_id=" + idFiter + "&token=" + ACache.get(context).getAsString("token") + "&page=" + page;
		ApiHttp apiHttp=new ApiHttp();
		apiHttp.GetByString(url, new ApiCallback() {
			@Override
			public void onApiSuccess(Object resultData) {
				mListView.onRefreshComplete();
				showCView();
				if(resultData!=null){
					String json=resultData.toString();
					// Clears here because filterAndUpdateData does not empty mData itself; without
					// this, a new filter's first page would be appended after the old rows.
					if (page == 1 && !MyUtil.isEmpty(mData)) {
						mData.clear();
					}
					parseJson(json);
					if(adapter==null){
						adapter=new HomePageListViewAdapter(getActivity(),mData);
						mListView.setAdapter(adapter);
					}else  {
						adapter.notifyDataSetChanged();
					}

				}
			}

			@Override
			public void onApiError(String errors) {
				showCView();
				mListView.onRefreshComplete();
				if (page > 1) {
					page--;
				}
				MyToast.show(context, "服务或网络异常!");
				Debug.e("--demand_index-->" + errors);
			}
		});
	}

	private void setDrawableUp(RadioButton radioButton) {
		// Marks the tapped selector with red text and the selected icon.
		radioButton.setTextColor(Color.RED);
		Drawable filterDrawableUp = getResources().getDrawable(R.mipmap.icon_filter_selected);
		// setCompoundDrawables draws using the drawable's own bounds, so they must be set, here to
		// its minimum size.
		filterDrawableUp.setBounds(0, 0, filterDrawableUp.getMinimumWidth(), filterDrawableUp.getMinimumHeight());
		radioButton.setCompoundDrawables(null, null, filterDrawableUp, null);
	}

	private void setDrawableDown() {
		// Returns all three selectors to grey text and the normal icon; each popup calls this when
		// it is dismissed.
		mDemandNation.setTextColor(Color.GRAY);
		mDemandSort.setTextColor(Color.GRAY);
		mDemandFilter.setTextColor(Color.GRAY);
		Drawable filterDrawableDown = getResources().getDrawable(R.mipmap.icon_filter_nomal);
		filterDrawableDown.setBounds(0, 0, filterDrawableDown.getMinimumWidth(), filterDrawableDown.getMinimumHeight());
		mDemandNation.setCompoundDrawables(null, null, filterDrawableDown, null);
		mDemandSort.setCompoundDrawables(null, null, filterDrawableDown, null);
		mDemandFilter.setCompoundDrawables(null, null, filterDrawableDown, null);
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// The header's right button opens search without the "type" extra that the in-layout
		// search button sets.
		startAct(SearchActivity.class);
	}

	@Override
	public void sendMsg(int flag, Object obj) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The pull-to-refresh list counts its header row in the position, so position-1 is the
		// index into mData.
		intent.putExtra("id",mData.get(position-1).getId());
		Debug.e("------id-----"+mData.get(position-1).getId());
		startAct(intent, DemandDetailActivity.class);
	}
}
