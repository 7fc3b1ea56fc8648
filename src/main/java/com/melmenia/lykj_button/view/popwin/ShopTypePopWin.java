/*
 * Shows a bottom-sheet picker with two linked wheels: the first lists the names in mTypeMap (name
 * to id), and each first-level change fetches the matching second level from the server. The class
 * is its own ApiCallback, but getType2Data forwards a response only while its id still equals the
 * current id1, so late replies for an earlier choice are dropped. The current picks live in s1/id1
 * and s2/id2. The confirm button hands them to OnBtnConfirmListener once a second-level name is
 * set. Showing and dismissing slide the picker container in and out over 400 ms.
 */
package com.melmenia.lykj_button.view.popwin;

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
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.wheel.LoopScrollListener;
import ralnozo.apisdk.view.wheel.LoopView;

public class ShopTypePopWin extends PopupWindow implements View.OnClickListener, ApiCallback {
    private Context context;
    private Button mBtnConfirm, mBtnCancel;
    private LoopView mPickType1View;
    private LoopView mPickType2View;
    //滚轮数据集合
    private List<String> dataList;
    private View mRootView;
    private String s1, s2;
    private String id1, id2;
    /**
     * First-level name to id; it must hold at least one entry, since its first entry becomes the
     * default pick.
     */
    private HashMap<String, String> mTypeMap;
    /**
     * Second-level name to id for the rows in dataList; a repeated name keeps the id stored last.
     */
    private HashMap<String, String> idMap;
    private View mPickerContainerV;
    private OnBtnConfirmListener listener;
    /**
     * First-level names in mTypeMap's iteration order, which sets both the wheel order and the
     * default row.
     */
    private List<String> provData;

    public void setListener(OnBtnConfirmListener listener) {
        this.listener = listener;
    }

    public ShopTypePopWin(Context context, HashMap<String, String> mTypeMap) {
        this.context = context;
        this.mTypeMap = mTypeMap;
        initView();
    }

    private void initView() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.pop_shop_type, null);
        mBtnCancel = (Button) mRootView.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) mRootView.findViewById(R.id.btn_confirm);
        mPickType1View = (LoopView) mRootView.findViewById(R.id.picker1);
        mPickType2View = (LoopView) mRootView.findViewById(R.id.picker2);
        mPickerContainerV = mRootView.findViewById(R.id.container_picker);
        mBtnCancel.setOnClickListener(this);
        mRootView.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        // Both collections must exist before initType1View, which fills them and hands dataList to
        // the second wheel.
        dataList = new ArrayList<>();
        idMap = new HashMap<>();

        initType1View();

        setTouchable(true);
        setFocusable(true);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initType1View() {
        provData = new ArrayList<>();
        //一级类型数据准备
        Set<Map.Entry<String, String>> set = mTypeMap.entrySet();
        for (Map.Entry<String, String> en : set) {
            provData.add(en.getKey());
        }

        //一级默认值
        s1 = provData.get(0);
        // id1 is also what getType2Data compares replies against.
        id1 = mTypeMap.get(s1);
        mPickType1View.setInitPosition(0);
        mPickType1View.setDataList(provData);

        mPickType1View.setLoopListener(new LoopScrollListener() {

            @Override
            public void onItemSelect(int item) {
                s1 = provData.get(item);
                id1 = mTypeMap.get(s1);
                // Clearing s2 blocks confirm until the new second level arrives or the second
                // wheel reports a selection.
                s2 = null;
                id2 = null;

                // The old rows are swapped for the placeholder with id "-1" only when MyUtil
                // reports the list as non-empty.
                if (!MyUtil.isEmpty(dataList)) {
                    dataList.clear();
                    //一级滑动选择，二级数据清空提示选择 id=-1
                    idMap.clear();
                    dataList.add("请选择");
                    idMap.put("请选择", "-1");
                }

                getType2Data(id1);
            }
        });

        //初始化二级
        dataList.add("请选择");
        idMap.put("请选择", "-1");
        mPickType2View.setInitPosition(0);
        mPickType2View.setDataList(dataList);
        // Fetches the second level for the default first row, whose id equals id1.
        getType2Data(mTypeMap.get(provData.get(0)));
    }

    private void getType2Data(final String id) {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id", id);
        apiHttp.getToList("http://server.example/index.php/api/api-category", "2", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // A reply whose id no longer equals id1 is discarded, so only the latest
                // first-level choice fills the second wheel.
                if (TextUtils.equals(id, id1)) {
                    ShopTypePopWin.this.onSuccess(resultData);
                }
            }

            @Override
            public void onError(String errors) {
                if (TextUtils.equals(id, id1)) {
                    ShopTypePopWin.this.onError(errors);
                }
            }
        });
    }

    @Override
    public void onSuccess(Object resultData) {
        // Each row is a map with "name" and "id" keys; the wheel list and idMap are rebuilt from
        // scratch.
        List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
        dataList.clear();
        idMap.clear();

        for (int i = 0; i < data.size(); i++) {
            dataList.add(data.get(i).get("name"));
            idMap.put(data.get(i).get("name"), data.get(i).get("id"));
        }

        //二级默认值
        s2 = dataList.isEmpty() ? null : dataList.get(0);
        // With an empty response s2 is null, which keeps the confirm button from reporting.
        id2 = idMap.get(s2);
        mPickType2View.setInitPosition(0);
        mPickType2View.setDataList(dataList);

        // Set again on each load; it reads dataList and idMap at scroll time, so it sees the
        // latest rows.
        mPickType2View.setLoopListener(new LoopScrollListener() {

            @Override
            public void onItemSelect(int item) {
                s2 = dataList.get(item);
                id2 = idMap.get(s2);
            }
        });
    }

    @Override
    public void onError(String errors) {

    }

    @Override
    public void onClick(View v) {
        // Background taps and cancel both go through the animated dismissal.
        if (v == mRootView || v == mBtnCancel) {
            dismissPopWin();
        }

        if (v == mBtnConfirm) {
            // Rejects a null or empty s2 and also the literal text "null"; in those cases the
            // click is ignored and the window stays open.
            if (listener != null && !TextUtils.isEmpty(s2) && !s2.equals("null")) {
                listener.onBtnConfirm(id1, id2, s1, s2);
                dismissPopWin();
            }
        }
    }

    public interface OnBtnConfirmListener {
        void onBtnConfirm(String id1, String id2, String s1, String s2);
    }

    public void showPopWin(Activity activity) {
        if (null != activity) {
            // Slides the picker container up from one of its own heights below into place.
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            // Anchored to the bottom of the activity's decor view; nothing is shown when activity
            // is null.
            showAtLocation(
                    activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            mPickerContainerV.startAnimation(trans);
        }
    }

    public void dismissPopWin() {
        // Slides the container down by its own height before the window is removed.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window stays up until the slide-out ends, so the animation stays visible.
                dismiss();
            }
        });

        mPickerContainerV.startAnimation(trans);
    }
}
