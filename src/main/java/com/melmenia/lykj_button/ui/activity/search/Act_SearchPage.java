/*
 * Lets the user search by keyword and hands the chosen text back to the calling activity through
 * setResult. The "type" extra read in initView decides the behavior. With "demand", each non-empty
 * edit queries the demand index and refills mData. With "service", a confirm button is shown that
 * returns the typed text as "title". Results and the adapter are shared between the text watcher,
 * the request callbacks and the click handlers, and the adapter exists only after the first
 * successful reply.
 */
package com.melmenia.lykj_button.ui.activity.search;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;

/**
 * 类描述：搜索界面
 */
public class Act_SearchPage extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
    private EditText content;
    private ListView listView;
    private SearchAdapter adapter = null;
    /**
     * Filled only by request callbacks and emptied on each new keyword; since this is a plain
     * ListView, row positions index it directly.
     */
    private List<SearchBean> mData = new ArrayList<>();
    /**
     * Latest text from the field; getProduct's callback compares against it to drop replies sent
     * for older text.
     */
    private String keyWord = "";
    private String url = "";
    private String type;
    private Button bt_sure;

    @Override
    public int initLayoutId() {
        return R.layout.act_search_page;
    }

    @Override
    public void initView() {
        setHeader("搜索");
        content = (EditText) getView(R.id.search_content);
        content.addTextChangedListener(this);
        getViewAndClick(R.id.search_delete);
        listView = (ListView) getView(R.id.search_listview);
        listView.setOnItemClickListener(this);
        bt_sure = (Button) getViewAndClick(R.id.bt_sure);
        // Callers must supply this extra, because initData, afterTextChanged and onItemClick all
        // call equals on it.
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void initData() {
        // Only the two listed values change anything; any other type leaves url empty and the
        // confirm button as the layout defines it.
        if (type.equals("demand")) {
            url = "demand/index?";
        }
        if (type.equals("service")) {
            url = "store/index?";
            bt_sure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void requestData() {
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.search_delete:
                // Clearing the text fires afterTextChanged with an empty string, which does
                // nothing, so the results are cleared here instead.
                content.setText("");
                // mData can only be non-empty after a callback has built the adapter, so adapter
                // is set whenever this branch runs.
                if (MyUtil.isNoEmpty(mData)) {
                    mData.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.bt_sure:
                Intent intent = new Intent();
                // Because of the trim, input made only of spaces counts as empty and gets the
                // prompt toast instead of being returned.
                String trim = content.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    intent.putExtra("title", trim);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    MyToast.show(context, "请输入搜索内容");
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        keyWord = s.toString();
        // An empty field keeps the previous results; a non-empty one clears them at once and, for
        // demand, starts a request for the new text.
        if (!TextUtils.isEmpty(keyWord)) {
            mData.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (type.equals("demand")) {
                getProduct();
            }
            if (type.equals("service")) {
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Both branches put the same extras; for any other type the intent is built but nothing is
        // returned and the activity stays open.
        if (type.equals("demand")) {
            intent.putExtra("title", mData.get(position).getContent());
            intent.putExtra("id", mData.get(position).getId() + "");
            setResult(RESULT_OK, intent);
            finish();
        }
        if (type.equals("service")) {
            intent.putExtra("title", mData.get(position).getContent());
            intent.putExtra("id", mData.get(position).getId() + "");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    //产品
    private void getProduct() {
        // Captures the text this request was sent for. Example: typing "ab" then "abc" sends two
        // requests, and if the "ab" reply arrives after keyWord became "abc", the check below
        // discards it.
        final String requestKey = keyWord;
        ApiHttp apiHttp = new ApiHttp();
        // Uri.encode percent-escapes the keyword, so spaces or "&" in it cannot break the query
        // string.
        apiHttp.GetByString("http://api.example/index.php/api/demand/index?keyword=" + Uri.encode(keyWord) + "&token=" + ACache.get(context).getAsString("token"), new ApiCallback() {

            @Override
            public void onApiSuccess(Object resultData) {
                if (!requestKey.equals(keyWord)) {
                    return;
                }
                // Cleared again when the reply arrives, so two accepted replies for the same text
                // leave one copy of the rows instead of duplicates.
                mData.clear();
                String json = resultData.toString();
                try {
                    JSONArray data = new JSONObject(json).optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.optJSONObject(i);
                        // Each row keeps only the "title" field, with 0 as the second bean
                        // argument.
                        mData.add(new SearchBean(o.optString("title"), 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (adapter == null) {
                    adapter = new SearchAdapter(context, mData);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onApiError(String errors) {

            }
        });
    }

    //服务
    private void getStores() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://api.example/index.php/api/store/index?keyword=" + Uri.encode(keyWord) + "&token=" + ACache.get(context).getAsString("token"), new ApiCallback() {

            @Override
            public void onApiSuccess(Object resultData) {
                String json = resultData.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject data = object.optJSONObject("data");
                    // Expects the array nested under data.data and takes each "name"; getJSONArray
                    // throws JSONException if the inner key is absent, and that exception is
                    // caught and logged.
                    JSONArray jsonArray = data.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.optJSONObject(i);
                        // Appends without clearing mData and without comparing against keyWord, so
                        // these rows add to whatever mData already holds.
                        mData.add(new SearchBean(o.optString("name"), 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (adapter == null) {
                    adapter = new SearchAdapter(context, mData);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onApiError(String errors) {

            }
        });
    }
}
