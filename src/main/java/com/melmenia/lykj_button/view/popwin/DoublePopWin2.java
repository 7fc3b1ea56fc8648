/*
 * Shows a full-screen popup with two linked wheel pickers, one for province and one for city,
 * filled from the "city.json" asset. That asset is read as a JSON array whose elements carry a
 * "name" and a "sub" array of objects that also have a "name". The province wheel is filled once
 * at construction. Each province selection rebuilds the city list from that element's "sub" and
 * clears the chosen city. Confirm needs a real province and city, passes both to the registered
 * listener and then slides the picker out. Only when that animation ends is the window dismissed
 * and the dismiss callback run.
 */
package com.melmenia.lykj_button.view.Popwin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.view.popwin.OnPopWindowDismiss;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.wheel.LoopScrollListener;
import ralnozo.apisdk.view.wheel.LoopView;

/**
 * 省市区双项滚动 弹窗
 *
 */
public class DoublePopWin2 extends PopupWindow implements View.OnClickListener{

    /**
     * The root view fills the window, while mPickerContainerV is the part that slides in and out.
     */
    private Context context;
    private View mRootView;
    private View mPickerContainerV;


    public LoopView mPickProvView;
    public LoopView mPickCityView;
    public Button mBtnConfirm;
    private Button mBtnCancel;


    /**
     * The raw asset text is read once and parsed again by getJsonData and on every province
     * selection.
     */
    private String json="";
    /**
     * Index 0 of both lists is a placeholder, so province index i maps to JSON element i-1.
     */
    private List<String> provData;
    private List<String> cityData;

    /**
     * The current wheel selections, checked on confirm; they stay null until a wheel reports a
     * selection.
     */
    private String provStr;
    private String cityStr;
    private OnPopWindowDismiss onPopWindowDismiss;

    public DoublePopWin2(final Builder builder){
        context = builder.context;
        onPopWindowDismiss = builder.onPopWindowDismiss;
        initView();
    }

    private void initView() {
        // Inflated with no parent, because the PopupWindow supplies the window it is shown in.
        mRootView = LayoutInflater.from(context).inflate(R.layout.demand_pick_pop_layout,null);
        mBtnCancel = (Button) mRootView.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) mRootView.findViewById(R.id.btn_confirm);
        mPickProvView = (LoopView) mRootView.findViewById(R.id.picker1);
        mPickCityView = (LoopView) mRootView.findViewById(R.id.picker2);
        mPickerContainerV = mRootView.findViewById(R.id.container_picker);

        /**
         * 解析获取的包位置的本地json数据
         */
        json = MyUtil.getJsonDataFromAssets(context,"city.json");
        //初始化事件监听
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mRootView.setOnClickListener(this);
        // This callback reads provData and cityData, which are assigned further down, so they must
        // exist before the wheel reports a selection.
        mPickProvView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                provStr = provData.get(item);
                // The city is reset so that a city of the previously chosen province cannot be
                // confirmed.
                cityStr = null;
                // The same list object is cleared and refilled in place, then handed back to the
                // city wheel by initCityView.
                if(!MyUtil.isEmpty(cityData)){
                    cityData.clear();
                }
                // 第0项为占位项，其后的省份对应json中第item-1个元素
                if(item == 0){
                    cityData.add("选择市区");
                }else {
                    cityData.add("选择市区");
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        // For example, wheel item 1 is the first province name, so it reads JSON
                        // element 0.
                        JSONObject jo = jsonArray.optJSONObject(item - 1);
                        JSONArray sub = jo.optJSONArray("sub");
                        // City names are appended after the placeholder, so city index k is entry
                        // k-1 of "sub".
                        for(int i = 0; i < sub.length(); i++){
                            JSONObject item2 = sub.optJSONObject(i);
                            cityData.add(item2.optString("name"));
                        }
                    } catch (JSONException e) {
                        // If the text fails to parse, the list keeps only the placeholder.
                        e.printStackTrace();
                    }
                }
                // This rebuilds the city wheel from the refilled list, starting at its
                // placeholder.
                initCityView();
            }
        });



        provData = new ArrayList<>();
        cityData = new ArrayList<>();
        //占位项
        provData.add("选择省份");
        cityData.add("选择市区");
        // This must run after the placeholder is added, so that the offset-by-one mapping used in
        // the province listener holds.
        getJsonData();
        initProvView();
        initCityView();

        //设置弹窗属性
        this.setTouchable(true);
        this.setFocusable(true);
        this.setContentView(mRootView);
        // Full width and height make the root view cover the screen, so a tap on it can dismiss
        // the popup.
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
    }

    /**
     * 解析获取json数据
     */
    private void getJsonData() {
        try {

            // getJSONObject throws on a non-object element; the provinces added before it are
            // kept.
            JSONArray jsonArray = new JSONArray(json);
            for(int i=0; i<jsonArray.length(); i++){
                JSONObject jo = jsonArray.getJSONObject(i);
                provData.add(jo.optString("name"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initCityView(){
        // Each rebuild starts at position 0 and installs a new listener that reads the current
        // cityData.
        mPickCityView.setInitPosition(0);
        mPickCityView.setDataList(cityData);
        mPickCityView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                cityStr = cityData.get(item);
            }
        });
    }

    private void initProvView(){
        mPickProvView.setInitPosition(0);
        mPickProvView.setDataList(provData);
    }
    @Override
    public void onClick(View v) {
        // Cancel and taps on the root view close the popup without notifying the listener.
        if(v == mRootView || v == mBtnCancel){
            dismissPopWin();
        }else if(v == mBtnConfirm){
            // Choosing item 0 sets provStr to the placeholder text, so that value is rejected as
            // well as null.
            if(TextUtils.isEmpty(provStr) || provStr.equals("选择省份")){
                MyToast.show(context,"请选择省份");
                return ;
            }
            if(TextUtils.isEmpty(cityStr) || cityStr.equals("选择市区")){
                MyToast.show(context,"请选择市区");
                return ;
            }
            // The listener is optional and is set through onCitySelectedListener.
            if(listener != null){
                listener.onCitySelectedListener(provStr,cityStr);
            }
            dismissPopWin();
        }
    }




    public void showPopWin(Activity activity){
        if(activity != null){
            // The container starts one of its own heights below its place (y 1 → 0), so it slides
            // up.
            final TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF,0);
            // The window is shown first so that the container is attached when its animation
            // starts.
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            mPickerContainerV.startAnimation(trans);
        }
    }

    public void dismissPopWin(){
        // This is the reverse of the show animation: it moves the container down by its own
        // height.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF,1);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        // The actual dismiss is deferred to AnimationImpl so that the slide-out is visible.
        trans.setAnimationListener(new AnimationImpl());
        mPickerContainerV.startAnimation(trans);
    }

    private class AnimationImpl implements Animation.AnimationListener{


        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // This closes the window first and then tells the caller through the optional dismiss
            // callback.
            DoublePopWin2.this.dismiss();
            if(onPopWindowDismiss != null){
                onPopWindowDismiss.onPopWindowDismiss();
            }
        }
    }

    /**
     * The builder takes the context and the dismiss callback; build() constructs the popup with
     * them.
     */
    public static class Builder{
        private Context context;
        private OnPopWindowDismiss onPopWindowDismiss;
        public Builder(Context context,final OnPopWindowDismiss onPopWindowDismiss){
            this.context = context;
            this.onPopWindowDismiss = onPopWindowDismiss;
        }


        public DoublePopWin2 build(){
            return new DoublePopWin2(this);
        }
    }

    /**
     * 省市监听
     */
    public interface OnCitySelectedListener{
        /**
         * Receives the selected province and city names, neither of which is a placeholder.
         */
        public void onCitySelectedListener(String proc, String city);
    }


    /**
     * 选中城市 回调接口变量
     */
    private OnCitySelectedListener listener;
    /**
     * Registers the receiver used by the confirm button.
     */
    public void onCitySelectedListener(OnCitySelectedListener listener){
      this.listener = listener;
    }

}
