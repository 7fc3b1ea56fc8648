/*
 * Lets the user rate a booking on three star bars and write a text review, then publish it. The
 * booking id comes from the "id" int extra. Each bar's listener writes its latest value, as a
 * string, into its own field. The publish action on the right of the header trims and checks the
 * text, then posts everything as form parameters. On success the activity stack is cleared and
 * MainActivity opens on the personal-center tab.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.MainActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class CommentAct extends BaseActivity {

    RatingBar overallMerit;
    RatingBar creditCooperation;
    RatingBar tradeSpeed;
    EditText content;
    /**
     * Each rating defaults to "5", which is sent if its bar is never moved; once moved, it holds
     * the float's string form, e.g. 4f becomes "4.0".
     */
    private String ratingOveral="5",ratingCredit="5",ratingTrade="5";
    /**
     * Booking id from the "id" extra; -1 when the extra is missing, and sent as book_id either
     * way.
     */
    private int id;

    @Override
    public int initLayoutId() {
        return R.layout.act_comment;
    }

    @Override
    public void initView() {
        // The right header text is the publish action, handled in onRightClick.
        initHeaderBackTxt(R.string.comment, R.string.publish);
        content = (EditText) getView(R.id.content);
        overallMerit = (RatingBar) getView(R.id.overall_merit);
        creditCooperation = (RatingBar) getView(R.id.credit_cooperation);
        tradeSpeed = (RatingBar) getView(R.id.trade_speed);
    }

    @Override
    public void initData() {
        id= getIntent().getIntExtra("id",-1);
        // Listeners are attached in initData, after initView has looked up the bars.
        overallMerit.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                ratingOveral=v+"";
            }
        });
        creditCooperation.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                ratingCredit=v+"";
            }
        });
        tradeSpeed.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                ratingTrade=v+"";
            }
        });
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        publish();
    }

    /**
     * 发表
     */
    private void publish() {
        // Trimming comes first, so "  good  " becomes "good" (4 characters) and is rejected by the
        // 6-character minimum.
        String eContent=content.getText().toString().trim();
        if (TextUtils.isEmpty(eContent)){
            MyToast.show(context,"请输入评价内容!");
        }else if (eContent.length()<6){
            MyToast.show(context,"评价内容不能少于6个字符！");
        }else {
            // The token goes in the query string and the rest as form fields: credit maps to
            // honesty_star, overall to pleased_star and trade speed to cooperative_star.
            OkGo.<String>post("http://app.example/index.php/api/order/book-comment"+"?token="+ ACache.get(context).getAsString("token"))
                    .params("book_id",id+"")
                    .params("content",eContent)
                    .params("honesty_star",ratingCredit)
                    .params("pleased_star",ratingOveral)
                    .params("cooperative_star",ratingTrade)
                    .tag("1")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Any successful HTTP response counts as published; the response body
                            // is not inspected.
                            MyToast.show(context,"发表成功");
                            Intent intent=new Intent();
                            intent.putExtra("flag","personCenter");
                            startActClear(intent,MainActivity.class);
                        }
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            MyToast.show(context,"服务或网络异常!");
                        }
                    });
        }
    }
}
