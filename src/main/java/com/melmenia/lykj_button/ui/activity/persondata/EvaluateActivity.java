/*
 * Lets the user review one order with three star ratings, a text and an optional photo, and posts
 * the review to the book-comment endpoint. Listeners added in initData keep three rating strings
 * current. The camera click checks camera permission before opening a camera/gallery chooser. A
 * picked image is uploaded on a background thread, and its returned URL is kept in img and
 * previewed in imageView. Publishing from the header's right action validates the text, then sends
 * content, ratings, token and img (when set) through a one-off Volley queue.
 */
package com.melmenia.lykj_button.ui.activity.persondata;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.PersonDataBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.photo.image.DefaultCallback;
import com.melmenia.lykj_button.photo.image.EasyImage;
import com.melmenia.lykj_button.ui.MainActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallbackFiles;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

/**
 * 发表评论页面
 */

public class EvaluateActivity extends BaseActivity {

    private EditText etContent;
    private RatingBar overall_merit;
    private RatingBar credit_cooperation;
    private RatingBar trade_speed;
    /**
     * Order id from the intent, or -1 when the caller passed none; it is sent as book_id.
     */
    private int id;
    /**
     * Ratings are kept as strings and start at "5", so a bar the user never touches is sent as 5.
     */
    private String ratingOveral = "5";
    private String ratingCredit = "5";
    private String ratingTrade = "5";
    ImageView imageView;
    /**
     * Server URL of the uploaded photo. It stays null until an upload succeeds, and while null the
     * img parameter is left out.
     */
    private String img;
    @Override
    public int initLayoutId() {
        return R.layout.activity_evalue;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.evaluation,R.string.publish);
        imageView = (ImageView) getView(R.id.imageView);
        etContent = (EditText) getView(R.id.content);
        overall_merit = (RatingBar) getView(R.id.overall_merit);
        credit_cooperation = (RatingBar) getView(R.id.credit_cooperation);
        trade_speed = (RatingBar) getView(R.id.trade_speed);
        getViewAndClick(R.id.camera);
        id = getIntent().getIntExtra("id",-1);
        // EasyImage saves pictures in a "SmartTownImages" folder under the app's external files
        // dir and copies existing picked pictures to a public location; onDestroy clears this
        // configuration.
        EasyImage.configuration(this)
                .setImagesFolderName("SmartTownImages")
                .saveInAppExternalFilesDir()
                .setCopyExistingPicturesToPublicLocation(true);
    }

    @Override
    public void initData() {
        overall_merit.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float becomes text by concatenation, so 4.5 stars gives "4.5" and 3 stars
                // gives "3.0".
                ratingOveral = rating + "";
            }
        });
        credit_cooperation.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingCredit = rating + "";
            }
        });
        trade_speed.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingTrade = rating + "";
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

        // Only the camera button is handled here; other clicks do nothing.
        switch (v.getId()){

            case R.id.camera:
                //打开系统相机
                testPermission();
                break;
        }

    }


    /**
     * 发表
     */
    private void publish() {

        final String eContent = etContent.getText().toString().trim();

        // The content is trimmed before both checks, so whitespace alone counts as empty.
        if (TextUtils.isEmpty(eContent)){
            MyToast.show(context,"请输入评价内容!");
            return;
        }

        // Anything under 6 characters is refused, e.g. "great" (5 characters) shows this toast and
        // nothing is sent.
        if (eContent.length() < 6){
            MyToast.show(context,"评价内容不能少于6个字符！");
            return;
        }

        Debug.e("--id---"+id +"-----ratingTrade----"+ratingTrade +"-----ratingOveral----" +ratingOveral
        +"----ratingCredit-----"+ratingCredit);

        // A new queue is built for each publish and stopped in whichever listener runs, so every
        // publish has its own queue.
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "http://backend.example/index.php/api/order/book-comment",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        Debug.e("---------RequestQueue--------"+ response);

                        //解析Json数据
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            Debug.e(jsonObject.optString("msg"));
                            // Only this exact duplicate message counts as a refusal. Any other
                            // msg, including a missing one (optString then gives ""), is treated
                            // as success and returns to MainActivity.
                            if ("您已经发布过了,请不要重复提交".equals(jsonObject.optString("msg"))){
                                MyToast.show(context,"您已经发布过了,请不要重复提交");
                            }else {
                                MyToast.show(context,"发表成功");
                                Intent intent = new Intent();
                                intent.putExtra("flag", "personCenter");
                                EvaluateActivity.this.startActClear(intent, MainActivity.class);
                            }

                        } catch (JSONException e) {
                            // A reply that is not a JSON object ends up here and is reported to
                            // the user as a service or network error.
                            e.printStackTrace();
                            MyToast.show(context,"服务或网络异常!");
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();

                        MyToast.show(context,"服务或网络异常!");
                        Debug.e("--demand_EvaluateActivity-->"+ error);
                    }
                }
        ){
            /**
             * 添加数据
             * @return
             */
            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the body, so the ratings and img are read
                // at send time rather than when publish started.
                Map<String,String> map = new HashMap<>();
                map.put("book_id",id+"");
                map.put("content",eContent);
                map.put("honesty_star",ratingCredit);
                map.put("pleased_star",ratingOveral);
                map.put("cooperative_star",ratingTrade);
                // img is added only after a successful upload, so a review without a photo carries
                // no img key.
                if (img != null) map.put("img", img);
                map.put("token",ACache.get(context).getAsString("token"));

                return map;
            }
        };

        requestQueue.add(stringRequest);

    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The header's right action publishes after the base class handles the click.
        publish();
    }
    /**
     * 拍照生命周期
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // EasyImage checks whether this result belongs to its picker and reports through the
        // callback below; super still runs afterwards.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            /**
             * 在选择相机或者相册时出错调用
             *
             * @param e
             * @param source
             * @param type
             */
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            /**
             * 当图片挑选成功的时候调用
             *
             * @param imageFile
             * @param source
             * @param type
             */
            @Override
            public void onImagePicked(final File imageFile, EasyImage.ImageSource source, int type) {
                Log.e("info--->", "" + imageFile.getAbsolutePath());

                // The upload runs on a new thread marked daemon, so it does not keep the process
                // alive on its own.
                Thread mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ApiHttp apiHttp = new ApiHttp();
                        apiHttp.put("token", ACache.get(context).getAsString("token"));
                        apiHttp.PostFiles("http://backend.example/index.php/api/file/upload-temp", imageFile.getAbsolutePath(), new ApiCallbackFiles() {
                            @Override
                            public void onApiSuccess(Object resultData) {
                                Debug.e("---->>" + resultData);
                                Gson gson = new Gson();
                                PersonDataBean bean = gson.fromJson(resultData.toString(), PersonDataBean.class);
                                // img is set before the preview loads, so a later publish includes
                                // the URL even if Glide fails to show it.
                                img = bean.getUrl();
                                if (bean.getUrl().contains("http://backend.example")){
                                    Glide.with(context).load(bean.getUrl()).error(R.mipmap.icon_loadimage).into(imageView);
                                }else{
                                    Glide.with(context).load("http://backend.example" + bean.getUrl()).error(R.mipmap.icon_loadimage).into(imageView);
                                }


                            }

                            @Override
                            public void onApiError(String errors) {
                                MyToast.show(context, "图片获取失败！！");
                            }
                        });
                    }
                });

                mThread.setDaemon(true);
                mThread.setPriority(Thread.MAX_PRIORITY);
                mThread.start();


            }

            /**
             * 取消选取图片
             *
             * @param source
             * @param type
             */
            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                //Cancel handling, you might wanna remove taken photo if it was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    // A camera shot that was taken but then canceled is deleted so it does not
                    // stay in storage.
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(context);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    //请求拍照权限
    private static final int REQUEST_CAMERA = 100;

    private void testPermission() {

        // If camera permission is already granted, the chooser opens at once. Otherwise permission
        // is requested, and the chooser opens from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Debug.e("没有权限");
            // Both branches request the same permission; the rationale branch only shows a toast
            // first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.CAMERA)) {
                Debug.e("没有权限,用户上次已经拒绝该权限，解释为什么需要这个权限");
                MyToast.show(this, "我需要权限才能拍照");
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.CAMERA},
                        REQUEST_CAMERA);

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.CAMERA},
                        REQUEST_CAMERA);

            }

        } else {
            EasyImage.openChooserWithGallery(this, "添加照片", 0);
        }
    }

    /**
     * 申请权限回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults array, as from an interrupted request, is handled the same as
            // a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许
                EasyImage.openChooserWithGallery(this, "添加照片", 0);
            } else {
                //拒绝
                MyToast.show(this, "权限被拒绝");

            }
        }

    }

}
