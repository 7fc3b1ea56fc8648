/*
 * Shows the user's cached profile (avatar, nickname, birthday, sex) and submits edits to the
 * server. initData fills the views from ACache. The nickname row opens an editor for result, and
 * the birthday and sex rows only show a prompt dialog. Tapping the avatar goes through a camera
 * permission check to an EasyImage chooser, and the picked file is uploaded on a background
 * thread. Two fields carry state into the save request: header holds the uploaded image's uri and
 * index holds the sex code; the header's right button posts everything, and success returns name,
 * sex label and image to the caller with result code 1.
 */
package com.melmenia.lykj_button.ui.activity.persondata.minedata;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.PersonDataBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.PromptDialog;
import com.melmenia.lykj_button.ui.activity.mine.NickNameActivity;
import com.melmenia.lykj_button.photo.image.DefaultCallback;
import com.melmenia.lykj_button.photo.image.EasyImage;

import java.io.File;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiCallbackFiles;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.view.CircleImageView;

public class PersonDataActivity extends BaseActivity implements ApiCallback{
    CircleImageView person_header;
    TextView nickName,birthday,sex;
    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 100;
    /**
     * Request code for the editor activities; the result code tells which field came back: 0
     * nickname, 1 birthday, 2 sex.
     */
    public static final int INDEX = 102;
    /**
     * Sex code sent to the server: 0, 1 or 2 following the order in which initData tests the
     * cached labels, and -1 if none matched.
     */
    private int index = -1;
    /**
     * Uri of an avatar uploaded on this screen; it stays null until an upload succeeds, and both
     * save paths then fall back to the cached "img".
     */
    String header;
    @Override
    public int initLayoutId() {
        return R.layout.activity_person_data;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.mydata,R.string.supply);
        getViewAndClick(R.id.nickname);
        getViewAndClick(R.id.birthday);
        getViewAndClick(R.id.sex);
        nickName = (TextView) getView(R.id.person_data_nickname);
        birthday = (TextView) getView(R.id.person_data_birthday);
        sex = (TextView) getView(R.id.person_data_sex);
        person_header = (CircleImageView) getViewAndClick(R.id.person_header);
        // The configuration applied here is cleared again in onDestroy.
        EasyImage.configuration(this)
                .setImagesFolderName("SmartTownImages")
                .saveInAppExternalFilesDir()
                .setCopyExistingPicturesToPublicLocation(true);
    }
    @Override
    public void initData() {
        // Maps the cached sex label to the same 0, 1, 2 codes SexActivity returns.
        if (ACache.get(this).getAsString("sex").equals("保密")){
            index = 0;
        }else if (ACache.get(this).getAsString("sex").equals("男")){
            index = 1;
        }else if (ACache.get(this).getAsString("sex").equals("女")){
            index = 2;
        }
        sex.setText(ACache.get(this).getAsString("sex"));
        nickName.setText(ACache.get(this).getAsString("name"));
        // An empty or missing birthday leaves the layout's own text in place, and that text is
        // what requestData later sends.
        if (ACache.get(this).getAsString("birth") == null || ACache.get(this).getAsString("birth").equals("")){
        }else{
            birthday.setText(ACache.get(this).getAsString("birth"));
        }
        // No cached image loads nothing; a value already containing the portal host is loaded as
        // is, and anything else is treated as a relative path and prefixed with the host. A failed
        // load shows icon_loadimage.
        if (ACache.get(this).getAsString("img") == null || ACache.get(this).getAsString("img").equals("")){

        }else if (ACache.get(this).getAsString("img").contains("http://portal.example")){
            Glide.with(this).load(ACache.get(this).getAsString("img")).error(R.mipmap.icon_loadimage).into(person_header);
        }else{
            Glide.with(this).load("http://portal.example"+ACache.get(this).getAsString("img")).error(R.mipmap.icon_loadimage).into(person_header);
        }
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // Without an upload this session, the cached image is resubmitted so the save does not
        // clear it.
        if (header == null){
            header = ACache.get(context).getAsString("img");
        }
        apiHttp.put("img",header);
        apiHttp.put("name",nickName.getText().toString().trim());
        // Sent as text, so an unmatched sex goes out as "-1".
        apiHttp.put("sex",""+index);
        apiHttp.put("birth",birthday.getText().toString().trim());
        apiHttp.put("token",ACache.get(this).getAsString("token"));
        // This activity is the callback, so the response lands in onApiSuccess or onApiError
        // below.
        apiHttp.PostByString("http://portal.example/index.php/api/user/profile",this);

    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
        // Assigned in each branch before use; being final lets the click listeners close over it
        // to dismiss it.
        final PromptDialog dialog ;
        switch (v.getId()){
            case R.id.person_header:
                testPermission();
                break;
            case R.id.nickname:
                Intent intent1 = new Intent(this,NickNameActivity.class);
                intent1.putExtra("name",nickName.getText().toString().trim());
                startActivityForResult(intent1,INDEX);
                break;
            case R.id.birthday:
                // When "real" equals "1" the dialog says the field is locked; otherwise it sends
                // the user to the website to change it. Either way the birthday is not edited
                // here.
                if (ACache.get(context).getAsString("real").equals("1")){
                    dialog = new PromptDialog(context,"实名认证信息，不能修改！");
                    dialog.setTvYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dialogDismiss();
                        }
                    });
                }else{
                    dialog = new PromptDialog(context,"请访问www.portal.example修改!");
                    dialog.setTvYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dialogDismiss();
                        }
                    });
                }
                break;
            case R.id.sex:
                // Same two messages as the birthday row, so sex is not edited from this screen
                // either.
                if (ACache.get(context).getAsString("real").equals("1")) {
                    dialog = new PromptDialog(context, "实名认证信息，不能修改！");
                    dialog.setTvYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dialogDismiss();
                        }
                    });
                }else{
                    dialog = new PromptDialog(context,"请访问www.portal.example修改!");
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
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A null intent skips the editor results but still reaches EasyImage below, which handles
        // picker results.
        if (data != null){
            if (requestCode == INDEX && resultCode == 0){
                nickName.setText(data.getStringExtra("nickName"));
            }
            if (requestCode == INDEX && resultCode == 1){
                birthday.setText(data.getStringExtra("date"));
            }
            if (requestCode == INDEX && resultCode == 2){
                // A missing "sex" reads as -1 and leaves both the label and index unchanged.
                if (data.getIntExtra("sex",-1) == 0){
                    sex.setText("保密");
                    index = 0;
                }else if (data.getIntExtra("sex",-1) == 1){
                    sex.setText("男");
                    index = 1;
                }else if (data.getIntExtra("sex",-1) == 2){
                    sex.setText("女");
                    index = 2;
                }
            }
        }
        // Every result is also passed to EasyImage, which reports back through the three callbacks
        // here.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(final File imageFile, EasyImage.ImageSource source, int type) {
                Log.e("info--->",""+imageFile.getAbsolutePath());
                /**
                 * 上传头像网络请求
                 */
                Thread mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ApiHttp apiHttp = new ApiHttp();
                        apiHttp.put("token", ACache.get(context).getAsString("token"));
                        apiHttp.PostFiles("http://portal.example/index.php/api/file/upload-temp", imageFile.getAbsolutePath(), new ApiCallbackFiles() {
                            @Override
                            public void onApiSuccess(Object resultData) {
                                Debug.e("---->>"+resultData);
                                Gson gson = new Gson();
                                // The response carries two values: getUrl is displayed at once,
                                // and getUri is kept in header for the next save.
                                PersonDataBean bean = gson.fromJson(resultData.toString(),PersonDataBean.class);
                                Glide.with(PersonDataActivity.this.context).load(bean.getUrl()).error(R.mipmap.icon_loadimage).into(person_header);
                                header = bean.getUri();
                            }

                            @Override
                            public void onApiError(String errors) {
                                MyToast.show(context,"服务器异常，头像获取失败！");
                            }
                        });
                    }
                });
                mThread.setDaemon(true);
                mThread.setPriority(Thread.MAX_PRIORITY);
                mThread.start();
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // A cancelled camera shot may still have left a file behind; it is deleted so no
                // unused photo remains.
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
        // Pairs with the configuration set in initView.
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }
    @Override
    public void onRightClick() {
        super.onRightClick();
        // Saving is just the profile request; no field is validated here.
        requestData();
    }

    @Override
    public void onApiSuccess(Object resultData) {
        MyToast.show(this,"提交成功");
        Intent intent = new Intent();
        // Same fallback as requestData, so the caller gets the cached image when nothing was
        // uploaded.
        if (header == null){
            header = ACache.get(context).getAsString("img");
        }
        intent.putExtra("header",header);
        intent.putExtra("name",nickName.getText().toString().trim());
        // Returns the sex label text, not the index code.
        intent.putExtra("sex",sex.getText().toString().trim());
        setResult(1,intent);
        finish();
    }

    @Override
    public void onApiError(String errors) {
        MyToast.show(this,"提交失败");
    }


    /**
     * Opens the chooser straight away when the camera is granted. Otherwise it asks for the
     * permission, adding a toast first when the system says a rationale should be shown, and the
     * answer continues in onRequestPermissionsResult.
     */
    private void testPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Debug.e("没有权限");
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {

                // The user denied the permission before; explain why it is needed.
                Debug.e("没有权限,用户上次已经拒绝该权限，解释为什么需要这个权限");
                MyToast.show(this,"我需要权限才能拍照");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA);


            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA);
            }
        } else {
            EasyImage.openChooserWithGallery(this, "添加照片", 0);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Camera permission granted: open the picker.
                    EasyImage.openChooserWithGallery(this, "添加照片", 0);
                } else {
                    // Denied or cancelled leaves the avatar unchanged.
                    MyToast.show(this,"权限被拒绝");
                }
                return;
            }
        }

    }
}
