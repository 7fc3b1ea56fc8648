/*
 * Shows the "mine" profile tab: header, order badges, certification state and two shortcut grids
 * (demand and service). The profile request carries the cached token and is sent from `initData`
 * (with a progress dialog), from every `onStart`, and on pull-down refresh. `onApiSuccess` is the
 * single point where the response lands. It fills the grids through `setData`, the badges through
 * `showMsg`, the certification state through `setCer`, and the avatar, name, level and sex through
 * `setPersonalData`. These steps also write "img", "birth", "name", "sex", "store" and "storeId"
 * into `ACache`. The click handlers later read the cached "store" value, and grid clicks turn
 * positions into status codes for the list activities.
 */
package com.melmenia.lykj_button.ui.fgt;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.MineFragmentAdapter;
import com.melmenia.lykj_button.ben.MineDataBean;
import com.melmenia.lykj_button.bean.MineFragmentBean;
import com.melmenia.lykj_button.bean.MsgNum;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.dialog.RealPromptDialog;
import com.melmenia.lykj_button.ui.activity.mine.ActMineMessage;
import com.melmenia.lykj_button.ui.activity.mine.ActMinePersonalData;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Account;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Attention;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Colloge;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Contact_We;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Demand_List;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Demand_Set;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Evaluation;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_MyDemand;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_MyService;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Service_List;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Set;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Shop_Set;
import com.melmenia.lykj_button.ui.activity.mine.OpenShopAct;
import com.melmenia.lykj_button.util.GlideManager;
import com.melmenia.lykj_button.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.view.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class MineFgt extends BaseFragment implements ApiCallback, AdapterView.OnItemClickListener {
    private CircleImageView mImgHead;
    private ImageView mImgDegree;
    private TextView mNickName;
    private TextView mMsg;
    private MyGridView mGvDe;
    private MyGridView mGvSe;
    private ImageView mSex;
    /**
     * Titles loaded in `initData`. They are read by index alongside `mImgDe` and `mImgSe` in
     * `setData` and by grid position in `onItemClick`. Each array therefore needs at least as many
     * entries as its icon array.
     */
    private String[] mDeSide;
    private String[] mSeSide;
    private List<MineFragmentBean> demandList;
    private List<MineFragmentBean> serviceList;
    /**
     * Holds the demand counts and/or the service counts, rebuilt on each refresh. The same list
     * object is passed to every grid item bean.
     */
    private List<MsgNum> msg = new ArrayList<>();
    /**
     * Eight demand icons, matching positions 0–7 in the demand branch of `onItemClick`.
     */
    private int[] mImgDe = {
            R.mipmap.icon_d1, R.mipmap.icon_d2, R.mipmap.icon_d3, R.mipmap.icon_d4,
            R.mipmap.icon_d5, R.mipmap.icon_d6, R.mipmap.icon_d7, R.mipmap.icon_s3};
    /**
     * Nine service icons, matching positions 0–8 in the service branch of `onItemClick`.
     */
    private int[] mImgSe = {
            R.mipmap.icon_s1, R.mipmap.icon_d2, R.mipmap.icon_d3, R.mipmap.icon_d4,
            R.mipmap.icon_d5, R.mipmap.icon_s2, R.mipmap.icon_d7, R.mipmap.icon_d6, R.mipmap.icon_s3};
    private PullToRefreshScrollView mPtSv;
    private TextView mDeMsg;
    private TextView mSeMsg;
    private TextView mTvD;
    private TextView mTvS;
    /**
     * Whether each grid is expanded. Both start false and are flipped only by `showSub`.
     */
    private boolean flagDe = false;
    private boolean flagSe = false;
    private TextView tx_certification;
    /**
     * Assigned in `initData`. It is written by `setPersonalData` and `setCer`, and read by the
     * click handlers.
     */
    private ACache aCache;
    /**
     * Last wallet values from the profile, forwarded to the account screen. They stay empty
     * strings until the first successful response.
     */
    private String balance = "";
    private String freezing = "";
    private ImageView mImgCer;

    @Override
    public int initLayoutId() {
        return R.layout.fgt_mine;
    }

    @Override
    public void initView() {
        hideHeader();
        getViewAndClick(R.id.mine_setting);
        getViewAndClick(R.id.mine_ac);
        getViewAndClick(R.id.mine_com);
        getViewAndClick(R.id.mine_fo);
        getViewAndClick(R.id.mine_col);
        getViewAndClick(R.id.mine_demand);
        getViewAndClick(R.id.mine_service);
        getViewAndClick(R.id.mine_de_se);
        getViewAndClick(R.id.mine_connect);
        getViewAndClick(R.id.mine_msg);
        tx_certification = (TextView) getViewAndClick(R.id.mine_de_Certification);
        mImgHead = (CircleImageView) getViewAndClick(R.id.mine_head);
        mImgDegree = (ImageView) getViewAndClick(R.id.mine_degree);
        mImgCer = (ImageView) getView(R.id.mine_cer);
        mMsg = (TextView) getViewAndClick(R.id.mine_msg_num);
        mTvD = (TextView) getView(R.id.mine_de_ri);
        mTvS = (TextView) getView(R.id.mine_se_ri);
        mNickName = (TextView) getView(R.id.mine_nick_name);
        mGvDe = (MyGridView) getView(R.id.mine_gv_demand);
        mGvSe = (MyGridView) getView(R.id.mine_gv_service);
        mDeMsg = (TextView) getView(R.id.mine_de_msg);
        mSeMsg = (TextView) getView(R.id.mine_se_msg);
        mSex = (ImageView) getView(R.id.mine_sex);
        mPtSv = (PullToRefreshScrollView) getView(R.id.refreshView);
    }

    /**
     * Reloads the profile each time the fragment starts, so badges and certification state update
     * after returning from a sub-screen. Together with `initData`, the first display can send more
     * than one request.
     */
    @Override
    public void onStart() {
        super.onStart();
        requestData();
    }

    @Override
    public void initData() {
        mDeSide = getResources().getStringArray(R.array.demand_side);
        mSeSide = getResources().getStringArray(R.array.service_side);
        demandList = new ArrayList<>();
        serviceList = new ArrayList<>();
        aCache = ACache.get(context);
        // The progress dialog is used only for this first load. Later refreshes rely on the
        // pull-to-refresh header, and every response path dismisses both.
        showDialog();
        requestData();
        // Only pull-down refresh is enabled, so the pull-up handler below does nothing.
        mPtSv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // The token from `ACache` is appended as a query parameter. This fragment is the callback,
        // so results arrive in `onApiSuccess` or `onApiError`.
        apiHttp.GetByString(
                "http://media-api.example/index.php/api/user/index?token=" + ACache.get(context).getAsString("token"), this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onApiSuccess(Object resultData) {
        // The response may arrive after the fragment has been detached. Returning early avoids
        // using resources and the context at that point.
        if (!isAdded()) return;
        Gson gson = new Gson();
        MineDataBean bean = gson.fromJson(resultData.toString(), MineDataBean.class);
        // When `data` is missing nothing is updated, but the refresh header and dialog are still
        // closed below.
        if (bean.getData() != null) {
            setData(bean);
            showMsg(bean);
            setCer(bean);
            setPersonalData(bean);
            balance = bean.getData().getBalance();
            freezing = bean.getData().getFreezing();
        }
        mPtSv.onRefreshComplete();
        dismissDialog();
    }

    private void setPersonalData(MineDataBean bean) {

        // A non-empty avatar path is cached as received. Only the loaded URL gets the host prefix,
        // and only when the path does not already contain it.
        if (!TextUtils.isEmpty(bean.getData().getImg())) {
            aCache.put("img", bean.getData().getImg());
            if (bean.getData().getImg().contains("http://media-api.example")) {
                GlideManager.loadImage(context, bean.getData().getImg(), mImgHead);
            } else {
                GlideManager.loadImage(context, "http://media-api.example" + bean.getData().getImg(), mImgHead);
            }

        } else {
            // With no avatar, a default relative image path is cached instead.
            aCache.put("img", "/Index/images/2@2x.png");
        }
        if (!TextUtils.isEmpty(bean.getData().getBirth())) {
            // Only the text before the first space is kept. For example, "2000/05/06 12:00:00" is
            // cached as "2000/05/06".
            String[] data = bean.getData().getBirth().split(" ");
            aCache.put("birth", data[0]);
        } else {
            aCache.put("birth", "1990/01/01");
        }

        if (!TextUtils.isEmpty(bean.getData().getName())) {
            aCache.put("name", bean.getData().getName());
            mNickName.setText(bean.getData().getName());
        } else {
            // An empty name caches a default value but leaves the nickname view unchanged.
            aCache.put("name", "Six God");
        }

        // The level image path is always joined to the host prefix, without the containment check
        // used for the avatar.
        Glide.with(context).load("http://media-api.example" + bean.getData().getLevel().getImg()).into(mImgDegree);

        // Only 1 and 2 are handled. Any other value leaves the icon and the cached "sex" from
        // earlier.
        switch (bean.getData().getSex()) {
            case 1:
                mSex.setImageResource(R.mipmap.icon_mine_man);
                aCache.put("sex", "男");
                break;
            case 2:
                mSex.setImageResource(R.mipmap.icon_mine_woman);
                aCache.put("sex", "女");
                break;
        }
    }

    private void showMsg(MineDataBean bean) {
        // The badge shows whenever the five demand counts add up to more than zero. For example,
        // pay 2 with the rest 0 gives 2, so the badge is visible; a null demand block counts as 0,
        // so it is hidden.
        int num_demand = bean.getData().getDemand() == null ? 0 : bean.getData().getDemand().getPrepare_num() + bean.getData().getDemand().getPay_num() +
                bean.getData().getDemand().getService_num() + bean.getData().getDemand().getAccept_num() + bean.getData().getDemand().getNegotiate_num();
        if (num_demand == 0) {
            mDeMsg.setVisibility(View.GONE);
        } else {
            mDeMsg.setVisibility(View.VISIBLE);
        }

        int num_service = bean.getData().getService() == null ? 0 : bean.getData().getService().getPrepare_num() + bean.getData().getService().getPay_num() +
                bean.getData().getService().getService_num() + bean.getData().getService().getAccept_num() + bean.getData().getService().getNegotiate_num();
        if (num_service == 0) {
            mSeMsg.setVisibility(View.GONE);
        } else {
            mSeMsg.setVisibility(View.VISIBLE);
        }

        // The unread number is written as text only when it is positive; otherwise the view is
        // hidden.
        if (bean.getData().getUn_read_num() > 0) {
            mMsg.setVisibility(View.VISIBLE);
            mMsg.setText("" + bean.getData().getUn_read_num());
        } else {
            mMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the "store" code that the click handlers read: "0" leads to `OpenShopAct`, "1" shows an
     * under-review toast, and "2" counts as certified.
     */
    private void setCer(MineDataBean bean) {
        // `is_real` equal to 1 takes priority over any store status and marks the user as "2".
        if (bean.getData().getIs_real() == 1) {
            mImgCer.setImageResource(R.mipmap.icon_mine_cer);
            aCache.put("store", "2");
            tx_certification.setVisibility(View.GONE);
        } else {
            if (bean.getData().getStore() == null) {
                aCache.put("store", "0");
                mImgCer.setImageResource(R.mipmap.icon_mine_no_cer);
                tx_certification.setVisibility(View.VISIBLE);
            } else {
                // The store id is cached whenever a store object is present, whatever its status.
                aCache.put("storeId", "" + bean.getData().getStore().getId());
                // Status 0 maps to "0", 1 to "1" and 2 to "2". Any other status leaves the
                // previously cached "store" value.
                if (bean.getData().getStore().getStatus() == 0) {
                    aCache.put("store", "0");
                    tx_certification.setVisibility(View.VISIBLE);
                }

                if (bean.getData().getStore().getStatus() == 1) {
                    aCache.put("store", "1");
                    mImgCer.setImageResource(R.mipmap.icon_mine_no_cer);
                    tx_certification.setVisibility(View.VISIBLE);
                } else if (bean.getData().getStore().getStatus() == 2) {
                    aCache.put("store", "2");
                    mImgCer.setImageResource(R.mipmap.icon_mine_cer);
                }
            }
        }
    }

    private void setData(MineDataBean bean) {
        // All three lists are cleared before rebuilding, so repeated refreshes do not append
        // duplicate grid items.
        msg.clear();
        demandList.clear();
        serviceList.clear();
        // Demand counts are added first and service counts second. If the demand block is null,
        // the service entry becomes the first element.
        if (bean.getData().getDemand() != null) {
            msg.add(new MsgNum(bean.getData().getDemand().getPrepare_num(), bean.getData().getDemand().getPay_num(), bean.getData().getDemand().getService_num(),
                    bean.getData().getDemand().getAccept_num(), bean.getData().getDemand().getNegotiate_num()));
        }
        if (bean.getData().getService() != null) {
            msg.add(new MsgNum(bean.getData().getService().getPrepare_num(), bean.getData().getService().getPay_num(), bean.getData().getService().getService_num(),
                    bean.getData().getService().getAccept_num(), bean.getData().getService().getNegotiate_num()));
        }

        for (int i = 0; i < mImgDe.length; i++) {
            demandList.add(new MineFragmentBean(mImgDe[i], mDeSide[i], msg));
        }
        // Adapters are recreated on every refresh. The last argument is 1 for the demand grid and
        // 2 for the service grid.
        MineFragmentAdapter demand_adapter = new MineFragmentAdapter(getActivity(), demandList, 1);
        mGvDe.setAdapter(demand_adapter);
        mGvDe.setOnItemClickListener(this);

        for (int i = 0; i < mImgSe.length; i++) {
            serviceList.add(new MineFragmentBean(mImgSe[i], mSeSide[i], msg));
        }
        MineFragmentAdapter service_adapter = new MineFragmentAdapter(getActivity(), serviceList, 2);
        mGvSe.setAdapter(service_adapter);
        mGvSe.setOnItemClickListener(this);
    }

    @Override
    public void onApiError(String errors) {
        // A failure is only logged, but the refresh header and dialog are still closed.
        Debug.e("----失败----", "结果：" + errors);
        mPtSv.onRefreshComplete();
        dismissDialog();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // 个人设置界面
            case R.id.mine_setting:
                startAct(Act_Mine_Set.class);
                break;
            // 微资料界面
            case R.id.mine_head:
                startAct(ActMinePersonalData.class);
                break;
            // 钱包(财务)
            case R.id.mine_ac:
                // Wallet values go out as strings, which are empty before any successful load.
                Intent intent_money = new Intent();
                intent_money.putExtra("balance", "" + balance);
                intent_money.putExtra("freezing", "" + freezing);
                startAct(intent_money, Act_Mine_Account.class);
                break;
            // 我的评价
            case R.id.mine_com:
                startAct(Act_Mine_Evaluation.class);
                break;
            // 我的关注
            case R.id.mine_fo:
                startAct(Act_Mine_Attention.class);
                break;
            // 我的文集
            case R.id.mine_col:
                startAct(Act_Mine_Colloge.class);
                break;
            case R.id.mine_msg:
                startAct(ActMineMessage.class);
                break;
            // 需求
            case R.id.mine_demand:
                showSub(0);
                break;
            // 服务
            case R.id.mine_service:
                showSub(1);
                break;
            //认证
            case R.id.mine_de_Certification:
                // Nothing happens when "store" is missing or empty, or when it holds a value other
                // than "0", "1" or "2".
                String store = aCache.getAsString("store");
                if (!TextUtils.isEmpty(store)) {
                    switch (store) {
                        case "0":
                            startAct(OpenShopAct.class);
                            break;
                        case "1":
                            MyToast.show(context, "实名认证正在审核，请耐心等待！");
                            break;
                        case "2":
                            MyToast.show(context, "您已实名认证！");
                            break;
                    }
                }
                break;
            case R.id.mine_de_se:
                startAct(Act_Mine_Demand_Set.class);
                break;
            //联系我们
            case R.id.mine_connect:
                startAct(Act_Mine_Contact_We.class);
                break;
        }
    }

    /**
     * `t` is 0 for the demand grid and 1 for the service grid. `tvOpen` receives the flag before
     * it is flipped. Opening a closed grid (flag false) therefore shows the down arrow along with
     * the grid.
     */
    private void showSub(int t) {
        switch (t) {
            case 0:
                tvOpen(mTvD, flagDe);
                if (flagDe) {
                    mGvDe.setVisibility(View.GONE);
                    flagDe = false;
                } else {
                    mGvDe.setVisibility(View.VISIBLE);
                    flagDe = true;
                }
                break;
            case 1:
                tvOpen(mTvS, flagSe);
                if (flagSe) {
                    mGvSe.setVisibility(View.GONE);
                    flagSe = false;
                } else {
                    mGvSe.setVisibility(View.VISIBLE);
                    flagSe = true;
                }
                break;
        }
    }

    /**
     * `flag` true means the grid is about to close, so the right arrow is shown; otherwise the
     * down arrow is shown. `setCompoundDrawables` draws with the drawable's own bounds, which is
     * why the bounds are set first.
     */
    private void tvOpen(TextView tv, boolean flag) {
        if (flag) {
            Drawable dRight = getResources().getDrawable(R.mipmap.icon_right);
            dRight.setBounds(0, 0, dRight.getMinimumWidth(), dRight.getMinimumHeight());
            tv.setCompoundDrawables(null, null, dRight, null);
        } else {
            Drawable dRight = getResources().getDrawable(R.mipmap.icon_down);
            dRight.setBounds(0, 0, dRight.getMinimumWidth(), dRight.getMinimumHeight());
            tv.setCompoundDrawables(null, null, dRight, null);
        }
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The clicked grid position is sent to every target screen as `currentId`.
        intent.putExtra("currentId", position);
        switch (parent.getId()) {
            case R.id.mine_gv_demand:
                // The title comes from the demand title array at the clicked position.
                intent.putExtra("title", mDeSide[position]);
                // Positions map to status codes sent to the demand list: 0→2, 1→3, 2→4, 3→5, 4→6,
                // 5→9 and 6→7. Position 7 opens a separate screen.
                switch (position) {
                    // 准备中
                    case 0:
                        start(intent, 2, true);
                        break;
                    // 待付款
                    case 1:
                        start(intent, 3, true);
                        break;
                    // 待服务
                    case 2:
                        start(intent, 4, true);
                        break;
                    // 待验收
                    case 3:
                        start(intent, 5, true);
                        break;
                    // 协商中
                    case 4:
                        start(intent, 6, true);
                        break;
                    // 争议
                    case 5:
                        start(intent, 9, true);
                        break;
                    // 草稿
                    case 6:
                        start(intent, 7, true);
                        break;
                    // 我的需求
                    case 7:
                        startAct(Act_Mine_MyDemand.class);
                        break;
                }
                break;
            case R.id.mine_gv_service:
                // The title comes from the service title array at the clicked position.
                intent.putExtra("title", mSeSide[position]);
                // Positions 0–4 use the same status codes as the demand grid. Positions 6 and 7
                // set status 7 and 9 directly, and position 5 is gated on certification.
                switch (position) {
                    // 准备中
                    case 0:
                        start(intent, 2, false);
                        break;
                    // 待付款
                    case 1:
                        start(intent, 3, false);
                        break;
                    // 待服务
                    case 2:
                        start(intent, 4, false);
                        break;
                    // 待验收
                    case 3:
                        start(intent, 5, false);
                        break;
                    // 协商中
                    case 4:
                        start(intent, 6, false);
                        break;
                    // 我的店铺
                    case 5:
                        // A cached "real" value of "1" opens shop settings directly. Otherwise the
                        // cached "store" code decides: "2" opens, "1" shows the review toast, and
                        // anything else builds a prompt dialog.
                        if ("1".equals(aCache.getAsString("real"))) {
                            startAct(Act_Mine_Shop_Set.class);
                        } else {
                            if("2".equals(aCache.getAsString("store"))){
                                startAct(Act_Mine_Shop_Set.class);
                            }else if("1".equals(aCache.getAsString("store"))){
                                MyToast.show(context,"实名认证正在审核，请耐心等待！");
                            }else {
                                final RealPromptDialog dialog = new RealPromptDialog(context, "亲！您还没有实名认证哦！");
                                dialog.setTvYesListener(new View.OnClickListener() {
                                    // The confirm button leads to `OpenShopAct` and then closes
                                    // the prompt.
                                    @Override
                                    public void onClick(View v) {
                                        startAct(OpenShopAct.class);
                                        dialog.dialogDismiss();
                                    }
                                });
                            }
                        }
                        break;
                    // 草稿
                    case 6:
                        intent.putExtra("status", 7);
                        startAct(intent, Act_Mine_Service_List.class);
                        break;
                    //被拒绝
                    case 7:
                        intent.putExtra("status", 9);
                        startAct(intent, Act_Mine_Service_List.class);
                        break;
                    case 8:
                        startAct(Act_Mine_MyService.class);
                        break;
                }
                break;
        }
    }

    /**
     * Adds the status code to an intent that already carries `currentId` and `title`. `isDemand`
     * chooses between the demand and service list screens.
     */
    private void start(Intent intent, int status, boolean isDemand) {
        intent.putExtra("status", status);
        if (isDemand) {
            startAct(intent, Act_Mine_Demand_List.class);
        } else {
            startAct(intent, Act_Mine_Service_List.class);
        }

    }
}
