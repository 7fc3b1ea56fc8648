/*
 * Full-screen filter sheet that slides up from the bottom, with three tabs (person, device, scene)
 * and grids for sex, age, tags and price. Each choice is kept as an index field, where -1 means
 * none. Grid taps write these indices, showPopWin clears every bean flag and re-marks the stored
 * indices for the active tab, and confirm turns the indices into ids for OnFilterConfirm. The
 * single tag grid adapter is swapped between the person, device and scene lists by showDetector,
 * which also sets topP, so tag taps are saved to the field of the active tab.
 */
package com.melmenia.lykj_button.view.popwin;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.FilterAgeAdapter;
import com.melmenia.lykj_button.adapter.FilterPriceAdapter;
import com.melmenia.lykj_button.adapter.FilterSexAdapter;
import com.melmenia.lykj_button.adapter.FilterTagAdapter;
import com.melmenia.lykj_button.bean.NewFilterBean;
import com.melmenia.lykj_button.view.MyGridView;

import java.util.List;

public class NewFilterPopWin extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;

    private View mContainerView;
    private View mRootView;
    /**
     * Active tab: 0 person, 1 device, 2 scene. showDetector keeps it in step with the visible tab
     * indicator.
     */
    private int topP = 0;

    private LinearLayout layout_sex;
    private LinearLayout layout_age;
    private LinearLayout layout_tag;

    private FilterSexAdapter sexAdapter;
    private FilterAgeAdapter ageAdapter;
    /**
     * Shared by the three tabs; refresh swaps in lvTag, lvDevice or lvScene.
     */
    private FilterTagAdapter tagAdapter;
    private FilterPriceAdapter priceAdapter;

    /**
     * Shared with the caller; selection flags are written directly into these beans.
     */
    private List<NewFilterBean> sexList;
    private List<NewFilterBean> lvAge;
    private List<NewFilterBean> lvTag;
    private List<NewFilterBean> priceList;
    private List<NewFilterBean> lvDevice;
    private List<NewFilterBean> lvScene;

    /**
     * Tab indicators; only the active tab's one is visible, and showDetector switches on their
     * view ids.
     */
    private TextView person;
    private TextView device;
    private TextView scene;
    /**
     * Header of the tag grid; showDetector sets its text per tab.
     */
    private TextView tag_tag_job;
    private OnFilterConfirm listener;

    /**
     * Chosen index per list, -1 for none. Grid taps change them at once, so they stay set after a
     * cancel unless the owner overwrites them through the setters before the next showPopWin.
     */
    private int sexP = -1;
    private int ageP = -1;
    private int tagP = -1;
    private int priceP = -1;
    private int deviceP = -1;
    private int sceneP = -1;

    /**
     * showPopWin iterates all six lists, so each must be non-null.
     */
    public NewFilterPopWin(Context context, List<NewFilterBean> lvAge, List<NewFilterBean> lvTag,
                           List<NewFilterBean> lvDevice, List<NewFilterBean> lvScene, List<NewFilterBean> sexList, List<NewFilterBean> priceList) {
        this.context = context;
        this.lvDevice = lvDevice;
        this.lvAge = lvAge;
        this.lvTag = lvTag;
        this.lvScene = lvScene;
        this.sexList = sexList;
        this.priceList = priceList;
        init();
    }

    public void setListener(OnFilterConfirm listener) {
        this.listener = listener;
    }

    /**
     * A value other than 0, 1 or 2 makes showPopWin open with no tab restored.
     */
    public void setTopP(int topP) {
        this.topP = topP;
    }

    public void setSexP(int sexP) {
        this.sexP = sexP;
    }

    public void setAgeP(int ageP) {
        this.ageP = ageP;
    }

    public void setTagP(int tagP) {
        this.tagP = tagP;
    }

    public void setPriceP(int priceP) {
        this.priceP = priceP;
    }

    public void setDeviceP(int deviceP) {
        this.deviceP = deviceP;
    }

    public void setSceneP(int sceneP) {
        this.sceneP = sceneP;
    }

    /**
     * The three tabs and the confirm and cancel buttons go to onClick, and the four grids go to
     * onItemClick. Adapters are bound to the caller's lists, not copies.
     */
    private void init() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.hall_new_filter, null);
        mContainerView = mRootView.findViewById(R.id.container_view);
        RadioButton mFilterPerson = (RadioButton) mRootView.findViewById(R.id.filter_person);
        RadioButton mFilterDevice = (RadioButton) mRootView.findViewById(R.id.filter_device);
        RadioButton mFilterScene = (RadioButton) mRootView.findViewById(R.id.filter_scene);

        person = (TextView) mRootView.findViewById(R.id.filter_person_driver);
        device = (TextView) mRootView.findViewById(R.id.filter_device_driver);
        scene = (TextView) mRootView.findViewById(R.id.filter_scene_driver);

        tag_tag_job = (TextView) mRootView.findViewById(R.id.tag_tag_job);
        Button mBtnConfirm = (Button) mRootView.findViewById(R.id.tag_btn_confirm);
        Button mBtnCancel = (Button) mRootView.findViewById(R.id.tag_btn_cancel);

        layout_sex = (LinearLayout) mRootView.findViewById(R.id.tag_sex_layout);
        layout_age = (LinearLayout) mRootView.findViewById(R.id.tag_age_layout);
        layout_tag = (LinearLayout) mRootView.findViewById(R.id.tag_tag_layout);

        MyGridView gv_sex = (MyGridView) mRootView.findViewById(R.id.tag_sex);
        MyGridView gv_age = (MyGridView) mRootView.findViewById(R.id.tag_age);
        MyGridView gv_tag = (MyGridView) mRootView.findViewById(R.id.tag_tag);
        MyGridView gv_price = (MyGridView) mRootView.findViewById(R.id.tag_price);

        mFilterPerson.setOnClickListener(this);
        mFilterDevice.setOnClickListener(this);
        mFilterScene.setOnClickListener(this);

        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        sexAdapter = new FilterSexAdapter(context, sexList);
        ageAdapter = new FilterAgeAdapter(context, lvAge);
        tagAdapter = new FilterTagAdapter(context, lvTag);
        priceAdapter = new FilterPriceAdapter(context, priceList);
        gv_sex.setAdapter(sexAdapter);
        gv_age.setAdapter(ageAdapter);
        gv_tag.setAdapter(tagAdapter);
        gv_price.setAdapter(priceAdapter);
        gv_sex.setOnItemClickListener(this);
        gv_age.setOnItemClickListener(this);
        gv_tag.setOnItemClickListener(this);
        gv_price.setOnItemClickListener(this);

        setTouchable(true);
        setFocusable(true);
        setContentView(mRootView);
        setWidth(RadioGroup.LayoutParams.MATCH_PARENT);
        setHeight(RadioGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * Shows the sheet at the bottom of the activity's decor view, then slides the container from
     * one container height below into place over 400 ms.
     */
    public void showPopWin(Activity context) {
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateDecelerateInterpolator());
        mContainerView.startAnimation(trans);

        // Every flag is cleared first so marks from earlier taps vanish. Only the stored indices
        // for the active tab, plus price, are marked again below.
        for (NewFilterBean bean : lvAge) {
            bean.setSelect(false);
        }
        for (NewFilterBean bean : sexList) {
            bean.setSelect(false);
        }
        for (NewFilterBean bean : lvTag) {
            bean.setSelect(false);
        }
        for (NewFilterBean bean : priceList) {
            bean.setSelect(false);
        }
        for (NewFilterBean bean : lvDevice) {
            bean.setSelect(false);
        }
        for (NewFilterBean bean : lvScene) {
            bean.setSelect(false);
        }

        // Restores the tab in topP. showDetector then swaps the tag grid to that tab's list and
        // sets topP again to the same value.
        switch (topP) {
            case 0:
                showPerson();
                showDetector(person);
                break;
            case 1:
                showDevice();
                showDetector(device);
                break;
            case 2:
                showScene();
                showDetector(scene);
                break;
        }
    }

    /**
     * Marks the stored scene and price choices; an index outside its list makes List.get throw.
     */
    private void showScene() {
        if (sceneP != -1) {
            lvScene.get(sceneP).setSelect(true);
            tagAdapter.refresh(lvScene);
        }
        if (priceP != -1) {
            priceList.get(priceP).setSelect(true);
            priceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as showScene, but for the device list.
     */
    private void showDevice() {
        if (deviceP != -1) {
            lvDevice.get(deviceP).setSelect(true);
            tagAdapter.refresh(lvDevice);
        }
        if (priceP != -1) {
            priceList.get(priceP).setSelect(true);
            priceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * lvTag is marked but tagAdapter only notified, since showDetector(person) refreshes it with
     * lvTag right after.
     */
    private void showPerson() {
        if (ageP != -1) {
            lvAge.get(ageP).setSelect(true);
            ageAdapter.notifyDataSetChanged();
        }
        if (sexP != -1) {
            sexList.get(sexP).setSelect(true);
            sexAdapter.notifyDataSetChanged();
        }
        if (tagP != -1) {
            lvTag.get(tagP).setSelect(true);
            tagAdapter.notifyDataSetChanged();
        }
        if (priceP != -1) {
            priceList.get(priceP).setSelect(true);
            priceAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Slides the container down by its own height over 400 ms and calls dismiss only when the
     * animation ends, so the window stays on screen until then.
     */
    public void dismissPopWin() {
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
                dismiss();
            }
        });
        mContainerView.startAnimation(trans);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag_btn_cancel:
                dismissPopWin();
                break;
            // Because dismiss waits for the slide to finish, the listener runs while the sheet is
            // still visible.
            case R.id.tag_btn_confirm:
                dismissPopWin();
                btnConfirm();
                break;
            // Any tab tap, even on the active tab, drops the price choice; the other indices are
            // kept.
            case R.id.filter_person:
                clearPrice();
                showDetector(person);
                break;
            case R.id.filter_device:
                clearPrice();
                showDetector(device);
                break;
            case R.id.filter_scene:
                clearPrice();
                showDetector(scene);
                break;
        }
    }

    /**
     * Clears every price mark and forgets the stored price index.
     */
    private void clearPrice() {
        for (NewFilterBean bean : priceList) {
            bean.setSelect(false);
        }
        priceAdapter.notifyDataSetChanged();
        priceP = -1;
    }

    /**
     * Maps each stored index to its bean's id, leaving the id empty for -1, and reports all six
     * pairs plus topP whatever the active tab. Without a listener nothing is reported. Example:
     * sexP 1 with all others -1 gives sexId from sexList row 1 and every other id empty.
     */
    private void btnConfirm() {
        String sexId = "", ageId = "", tagId = "",
                priceId = "", deviceId = "", sceneId = "";
        if (listener != null) {
            if (sexP != -1) {
                sexId = sexList.get(sexP).getId();
            }
            if (ageP != -1) {
                ageId = lvAge.get(ageP).getId();
            }
            if (tagP != -1) {
                tagId = lvTag.get(tagP).getId();
            }
            if (priceP != -1) {
                priceId = priceList.get(priceP).getId();
            }
            if (deviceP != -1) {
                deviceId = lvDevice.get(deviceP).getId();
            }
            if (sceneP != -1) {
                sceneId = lvScene.get(sceneP).getId();
            }
            listener.onConfirm(topP, sexP, ageP, tagP, priceP, deviceP, sceneP,
                    sexId, ageId, tagId, priceId, deviceId, sceneId);
        }
    }


    /**
     * Hides all three indicators, then, for the matching id, shows one, sets topP, shows or hides
     * the sex and age sections, refills the shared tag grid and renames its header. The tag
     * section is made visible only for the person tab and is never hidden here.
     */
    private void showDetector(TextView tv) {
        person.setVisibility(View.GONE);
        device.setVisibility(View.GONE);
        scene.setVisibility(View.GONE);
        switch (tv.getId()) {
            case R.id.filter_person_driver:
                topP = 0;
                person.setVisibility(View.VISIBLE);
                layout_age.setVisibility(View.VISIBLE);
                layout_sex.setVisibility(View.VISIBLE);
                layout_tag.setVisibility(View.VISIBLE);
                tagAdapter.refresh(lvTag);
                tag_tag_job.setText("标签");
                break;
            case R.id.filter_device_driver:
                topP = 1;
                device.setVisibility(View.VISIBLE);
                layout_age.setVisibility(View.GONE);
                layout_sex.setVisibility(View.GONE);
                tagAdapter.refresh(lvDevice);
                tag_tag_job.setText("设备标签");
                break;
            case R.id.filter_scene_driver:
                topP = 2;
                scene.setVisibility(View.VISIBLE);
                layout_age.setVisibility(View.GONE);
                layout_sex.setVisibility(View.GONE);
                tagAdapter.refresh(lvScene);
                tag_tag_job.setText("场景风格");
                break;
        }

    }

    /**
     * Each grid keeps a single selection: clear its list's flags, mark the tapped row, refresh,
     * then store the index.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {
            case R.id.tag_sex:
                for (NewFilterBean bean : sexList) {
                    bean.setSelect(false);
                }
                sexList.get(position).setSelect(true);
                sexAdapter.refresh(sexList);
                sexP = position;
                break;
            case R.id.tag_age:
                for (NewFilterBean bean : lvAge) {
                    bean.setSelect(false);
                }
                lvAge.get(position).setSelect(true);
                ageAdapter.refresh(lvAge);
                ageP = position;
                break;
            case R.id.tag_price:
                for (NewFilterBean bean : priceList) {
                    bean.setSelect(false);
                }
                priceList.get(position).setSelect(true);
                priceAdapter.refresh(priceList);
                priceP = position;
                break;
            // The tag grid shows the active tab's list, so topP picks which list and index field
            // the tap updates.
            case R.id.tag_tag:
                switch (topP) {
                    case 0:
                        for (NewFilterBean bean : lvTag) {
                            bean.setSelect(false);
                        }
                        lvTag.get(position).setSelect(true);
                        tagAdapter.refresh(lvTag);
                        tagP = position;
                        break;
                    case 1:
                        for (NewFilterBean bean : lvDevice) {
                            bean.setSelect(false);
                        }
                        lvDevice.get(position).setSelect(true);
                        tagAdapter.refresh(lvDevice);
                        deviceP = position;
                        break;
                    case 2:
                        for (NewFilterBean bean : lvScene) {
                            bean.setSelect(false);
                        }
                        lvScene.get(position).setSelect(true);
                        tagAdapter.refresh(lvScene);
                        sceneP = position;
                        break;
                }
                break;
        }
    }

    /**
     * Receives the active tab, every stored index and the matching ids, empty where an index is
     * -1.
     */
    public interface OnFilterConfirm {
        void onConfirm(int topP, int sexP, int ageP, int tagP, int priceP, int deviceP, int sceneP, String sexId,
                       String ageId, String tagId, String priceId, String deviceId, String sceneId);
    }


}
