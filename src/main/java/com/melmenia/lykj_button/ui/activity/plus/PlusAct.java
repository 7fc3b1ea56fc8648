/*
 * Full-screen menu with six entries that slide in; the dismiss button appears once the last entry
 * settles. On open it fetches the user's profile, and setCer stores the shop state under "store"
 * in ACache. openShop reads that value to route the publish-service, publish-case and open-shop
 * entries. Dismissing slides the entries out, and the activity finishes when the last one ends.
 */
package com.melmenia.lykj_button.ui.activity.plus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.MineDataBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.RealPromptDialog;
import com.melmenia.lykj_button.ui.activity.mine.OpenShopAct;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;

/**
 * 加号的  Act
 */
public class PlusAct extends BaseActivity {
    /**
     * The six entries, indexes 0 to 5, match tv1 to tv6. Both animation loops rely on exactly six
     * entries.
     */
    private TextView[] tv = new TextView[6];
    private ImageView dismiss;
    /**
     * A shared cache: setCer writes "store" and "storeId" into it, and openShop reads "store"
     * back.
     */
    private ACache aCache ;

    @Override
    public int initLayoutId() {
        return R.layout.act_plus;
    }

    @Override
    public void initView() {
        hideHeader();
        tv[0] = (TextView) getViewAndClick(R.id.tv1);
        tv[1] = (TextView) getViewAndClick(R.id.tv2);
        tv[2] = (TextView) getViewAndClick(R.id.tv3);
        tv[3] = (TextView) getViewAndClick(R.id.tv4);
        tv[4] = (TextView) getViewAndClick(R.id.tv5);
        tv[5] = (TextView) getViewAndClick(R.id.tv6);
        dismiss = (ImageView) getViewAndClick(R.id.tv_dismiss);
        aCache = ACache.get(context);
    }

    @Override
    public void initData() {
        // The entries animate in while the request is still running. Until its reply is written,
        // openShop acts on whatever "store" value is already cached.
        starAnim(true);
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://app-server.example/index.php/api/user/index?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Gson gson = new Gson();
                MineDataBean bean = gson.fromJson(resultData.toString(), MineDataBean.class);
                // A failed request is ignored, so the cached values stay as they were.
                setCer(bean);
                Debug.e("------" + resultData.toString());
            }

            @Override
            public void onApiError(String errors) {
            }
        });
    }

    /* 设置实名认证   店铺状态          1审核中  2已开店 0未开店或审核失败*/
    private void setCer(MineDataBean bean) {
        // is_real equal to 1 takes precedence: it stores "2" whatever the store object holds.
        if (bean.getData().getIs_real() == 1) {
            aCache.put("store", "2");       //已认证  显示发布案例 和发布服务
        } else {
            if (bean.getData().getStore() == null) {
                aCache.put("store", "0");   //未开店  点击发布  去开店页面
            } else {
                // storeId is saved whenever a store object exists, whatever its status.
                aCache.put("storeId", "" + bean.getData().getStore().getId());              //存 storeId
                // Status 0, 1 and 2 map to "0", "1" and "2". Any other status leaves "store"
                // unchanged.
                if (bean.getData().getStore().getStatus() == 0) {           //审核拒绝
                    aCache.put("store", "0");
                } else if (bean.getData().getStore().getStatus() == 1) {    //审核中
                    aCache.put("store", "1");
                } else if (bean.getData().getStore().getStatus() == 2) {
                    aCache.put("store", "2");
                }
            }
        }
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv1:
                startAct(PublishDemandAct.class);
                break;
            case R.id.tv2:
                openShop(2);
                break;
            case R.id.tv3:
                openShop(3);
                break;
            case R.id.tv4:
                openShop(4);
                break;
            case R.id.tv5:
                startAct(TrainTypeActivity.class);
                break;
            case R.id.tv6:
                startAct(New_Activity.class);
                break;
            case R.id.tv_dismiss:
                // The dismiss button is hidden so it cannot be tapped again during the exit
                // animation.
                dismiss.setVisibility(View.GONE);
                starAnim(false);
                break;
            default:
                break;
        }
    }

    /* 发布服务或发布案例  开店 */
    private void openShop(int type) {
        // If no status is cached yet, tapping these entries does nothing.
        String store = ACache.get(context).getAsString("store");
        if (!TextUtils.isEmpty(store)) {
            switch (store) {
                case "0":           //未开店  点击发布  去开店页面
                    // Type 4, open shop, goes straight to OpenShopAct. Types 2 and 3 get a prompt
                    // whose confirm button also leads to OpenShopAct.
                    if (type == 4) {        //开店页面
                        startAct(OpenShopAct.class);
                    } else {
                        final RealPromptDialog dialog = new RealPromptDialog(context, "亲！您还没有实名认证哦！");
                        dialog.setTvYesListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startAct(OpenShopAct.class);
                                dialog.dialogDismiss();
                            }
                        });
                    }
                    break;
                case "1":       //开店认证正在审核
                    MyToast.show(context,"开店认证正在审核，请耐心等待！");
                    break;
                case "2":       //已开店
                    // Type 4 with a shop already open only shows a toast.
                    if (type == 4){
                        MyToast.show(context,"您已开店！");
                    }else{
                        if (type == 2) {        //发布服务
                            startAct(PublishServiceAct.class);
                        } else if (type == 3) {     //发布案例
                            startAct(PublishCaseAct.class);
                        }
                    }
                    break;
            }
        }
    }

    // =============================================  动画  ==============================================

    /* 启动动画 */
    private void starAnim(boolean isEnter) {
        if (isEnter) {
            for (int i = 0; i < 6; i++) {
                animIn(tv[i], i);
            }
        } else {
            for (int i = 0; i < 6; i++) {
                animOut(tv[i], i);
            }
        }
    }

    private void animIn(View view, int index) {
        // Each entry slides up from 400dp below into place.
        ObjectAnimator in = ObjectAnimator.ofFloat(view, "translationY", MyUtil.dip2px(context, 400), 0);
        // All entries start together, but the duration grows with the index. Entry 0 takes 0 ms
        // and entry 5 takes 1250 ms, so the entries settle one after another.
        in.setDuration(index * 250);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(in);
        in.setInterpolator(new AnticipateOvershootInterpolator());
        animSet.start();
        // Entry 5 has the longest duration and ends last, so the dismiss button is shown when it
        // finishes.
        if (index == 5) {
            in.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    dismiss.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    private void animOut(View view, int index) {
        // Disabled so an entry cannot be tapped while it slides away.
        view.setEnabled(false);
        ObjectAnimator out = ObjectAnimator.ofFloat(view, "translationY", 0, MyUtil.dip2px(context, 400));
        out.setDuration(1000);
        // The delay grows by 120 ms per index. For example, entry 5 waits 480 ms before moving.
        out.setStartDelay((index - 1) * 120);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(out);
        out.setInterpolator(new AnticipateOvershootInterpolator());
        animSet.start();
        // Entry 5 has the largest delay and the same 1000 ms duration as the others, so its end
        // marks the last entry leaving.
        if (index == 5) {
            out.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finish();
                    // Set right after finish so the custom transition plays as the screen closes.
                    overridePendingTransition(R.anim.anim_enter, R.anim.anim_out);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

}
