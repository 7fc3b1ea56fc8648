/*
 * Edits the user's profile: avatar, nickname, birthday and sex. Values are first shown from the
 * ACache store. Nickname, birthday and sex are changed in separate screens that are all started
 * with one request code and told apart by their result code. Choosing an avatar, after a camera
 * permission check, uploads the file, posts the whole profile with the new image path, and pushes
 * the bitmap to the chat user profile via DemoHelper on a background thread. The index field
 * carries sex as 0, 1 or 2 between the displayed label and the profile post.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.hyphenate.easeui.RequestPermission;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.PersonDataBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.im.db.DemoHelper;
import com.melmenia.lykj_button.photo.image.DefaultCallback;
import com.melmenia.lykj_button.photo.image.EasyImage;
import com.melmenia.lykj_button.dialog.PromptDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiCallbackFiles;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.view.CircleImageView;

public class ActMinePersonalData extends BaseActivity {
    /**
     * Local key-value store read for token, name, sex, birth, img and real.
     */
    private ACache aCache;
    /**
     * Image path from the upload reply; it is written back to the cache only after the profile
     * post succeeds.
     */
    private String header;
    private TextView nickName;
    private TextView birthday;
    private TextView sex;
    private CircleImageView mHeaderImg;
    /**
     * Sex code sent to the server: 0, 1 or 2, following the order of the three labels. initData
     * overwrites the starting value of 1.
     */
    private int index = 1;
    /**
     * One code for all three child screens; onActivityResult tells them apart by resultCode.
     */
    private static final int REQUEST_CODE = 10000;

    @Override
    public int initLayoutId() {
        return R.layout.act_mine_data;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.mydata,0);
        getViewAndClick(R.id.nickname);
        getViewAndClick(R.id.birthday);
        getViewAndClick(R.id.sex);
        nickName = getView(R.id.person_data_nickname);
        birthday = getView(R.id.person_data_birthday);
        sex = getView(R.id.person_data_sex);
        mHeaderImg = getViewAndClick(R.id.person_header);
        // Picked or captured images go into the app's external files folder under the given name
        // and are also copied to a public location; onDestroy clears this configuration.
        EasyImage.configuration(this)
                .setImagesFolderName("NKImages")
                .saveInAppExternalFilesDir()
                .setCopyExistingPicturesToPublicLocation(true);
    }

    @Override
    public void initData() {
        aCache = ACache.get(this);
        sex.setText(aCache.getAsString( "sex"));
        // Maps the cached label to its position, so "女" gives 2. Any other text, including an
        // empty or missing cache value, gives -1, and that value is what the avatar flow later
        // posts as "sex".
        index = java.util.Arrays.asList("保密", "男", "女").indexOf(sex.getText().toString());
        nickName.setText(aCache.getAsString( "name"));
        if (!TextUtils.isEmpty(aCache.getAsString( "birth"))) {
            birthday.setText(ACache.get(this).getAsString( "birth"));
        }
        if (!TextUtils.isEmpty(aCache.getAsString( "img"))) {
            // The cached image may be a full address or a host-relative path; a path gets the host
            // prefix, so "/a.png" becomes the host followed by "/a.png".
            if (aCache.getAsString( "img").contains("http://media-app.example")) {
                Glide.with(this).load(aCache.getAsString( "img")).error(R.mipmap.icon_app_logo).into(mHeaderImg);
            } else {
                Glide.with(this).load("http://media-app.example" + aCache.getAsString( "img")).error(R.mipmap.icon_app_logo).into(mHeaderImg);
            }
        }
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.person_header:
                // If the permission check returns false, onRequestPermissionsResult opens the
                // chooser later, when request code 100 reports a grant.
                testPermission();
                break;
            case R.id.nickname:
                Intent intent1 = new Intent(this, NickNameActivity.class);
                intent1.putExtra("name", nickName.getText().toString().trim());
                startActivityForResult(intent1, REQUEST_CODE);
                break;
            case R.id.birthday:
                // When the cached "real" value is "1", birthday and sex are locked and a prompt is
                // shown instead; its yes button only dismisses it.
                if (!ACache.get(context).getAsString("real").equals("1")) {
                    Intent intent2 = new Intent(this, DateActivity.class);
                    intent2.putExtra("birth", birthday.getText().toString().trim());
                    startActivityForResult(intent2, REQUEST_CODE);
                } else {
                    PromptDialog dialog = new PromptDialog(context, "实名认证信息，不能修改！");
                    dialog.setTvYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dialogDismiss();
                        }
                    });
                }
                break;
            case R.id.sex:
                if (!ACache.get(context).getAsString("real").equals("1")) {
                    Intent intent3 = new Intent(this, SexActivity.class);
                    intent3.putExtra("sex", sex.getText().toString().trim());
                    startActivityForResult(intent3, REQUEST_CODE);
                } else {
                    PromptDialog dialog = new PromptDialog(context, "实名认证信息，不能修改！");
                    dialog.setTvYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dialogDismiss();
                        }
                    });
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A child screen that finishes without an intent changes no field. Result code 0 carries
        // the nickname, 1 the date and 2 the sex code.
        if (data != null) {
            if (requestCode == REQUEST_CODE && resultCode == 0) {
                nickName.setText(data.getStringExtra("nickName"));
            }
            if (requestCode == REQUEST_CODE && resultCode == 1) {
                birthday.setText(data.getStringExtra("date"));
            }
            if (requestCode == REQUEST_CODE && resultCode == 2) {
                // A missing "sex" extra defaults to 1, the second label; a value outside 0 to 2
                // leaves both the text and index unchanged.
                if (data.getIntExtra("sex", 1) == 0) {
                    sex.setText("保密");
                    index = 0;
                } else if (data.getIntExtra("sex", 1) == 1) {
                    sex.setText("男");
                    index = 1;
                } else if (data.getIntExtra("sex", 1) == 2) {
                    sex.setText("女");
                    index = 2;
                }
            }
        }
        // Every result is also passed to the image helper, whether or not data is null, so image
        // picks are handled in the same method.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                //Handle the image
                showDialog("请稍等...");
                ApiHttp apiHttp = new ApiHttp();
                apiHttp.put("token", ACache.get(context).getAsString("token"));
                apiHttp.PostFiles("http://media-app.example/index.php/api/file/upload-temp", imageFile.getAbsolutePath(), new ApiCallbackFiles() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        Debug.e("---->>" + resultData);
                        Gson gson = new Gson();
                        // getUrl is the full address used for display and the chat avatar; getUri
                        // is the value saved as the profile "img".
                        PersonDataBean bean = gson.fromJson(resultData.toString(), PersonDataBean.class);
                        Glide.with(context).load(bean.getUrl()).error(R.mipmap.icon_app_logo).into(mHeaderImg);

                        //环信服务器
                        Glide.with(context).load(bean.getUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        uploadUserAvatar(bitmap2Bytes(bitmap));
                                    }
                                }
                        );

                        header = bean.getUri();
                        ApiHttp apiHttp = new ApiHttp();
                        // If the reply has no uri, the cached image is sent again, so the profile
                        // keeps its old avatar.
                        if (header == null) {
                            header = aCache.getAsString( "img");
                        }
                        // The post sends the whole profile from the current screen fields, so
                        // on-screen nickname, birthday and sex changes are saved along with the
                        // avatar.
                        apiHttp.put("img", header);
                        apiHttp.put("name", nickName.getText().toString().trim());
                        apiHttp.put("sex", index + "");
                        apiHttp.put("birth", birthday.getText().toString().trim());
                        apiHttp.put("token", ACache.get(context).getAsString("token"));
                        apiHttp.PostByString("http://media-app.example/index.php/api/user/profile", new ApiCallback() {
                            @Override
                            public void onApiSuccess(Object resultData) {
                                // Only the cache is updated here; the dialog is closed by the chat
                                // avatar path.
                                aCache.put("img", header);
                            }

                            @Override
                            public void onApiError(String errors) {
                                MyToast.show(context, "服务或网络异常！");
                                dismissDialog();
                            }
                        });
                    }

                    @Override
                    public void onApiError(String errors) {
                        MyToast.show(context, "服务器异常，头像获取失败！");
                        dismissDialog();
                    }
                });
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                //Remove the taken photo if the camera was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(context);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Undoes the configuration set in initView.
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }

    /**
     * 选择头像
     */
    private void testPermission() {
        if (RequestPermission.cameraPermission(context, 100))
            EasyImage.openChooserWithGallery(ActMinePersonalData.this, "添加照片", 0);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: { //返回 权限拒绝 或 同意 的状态
                // An empty result array, as from an interrupted request, is treated as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EasyImage.openChooserWithGallery(ActMinePersonalData.this, "添加照片", 0);
                } else {
                    //权限拒绝
                    MyToast.show(ActMinePersonalData.this, "权限被拒绝");
                }
                return;
            }
        }
    }

    /**
     * upload avatar
     */
    private void uploadUserAvatar(final byte[] data) {
        // The avatar upload call returns the new address directly, so it runs on a worker thread;
        // it then refreshes the current user info and posts feedback back with runOnUiThread. An
        // empty address counts as failure, and either outcome closes the dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String avatarUrl = DemoHelper.getInstance().getUserProfileManager().uploadUserAvatar(data);
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(avatarUrl)) {
                            Debug.e("-----环信头像更新失败--->");
                            MyToast.show(context, "修改失败");
                            dismissDialog();
                        } else {
                            Debug.e("-----环信头像更新成功--->");
                            MyToast.show(context, "修改成功");
                            dismissDialog();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 图片转换格式 Bitmap———>byte[]
     */
    private byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
