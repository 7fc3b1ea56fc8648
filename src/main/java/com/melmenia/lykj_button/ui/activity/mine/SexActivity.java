/*
 * Lets the user choose one of three gender options and saves the choice to the profile endpoint.
 * initData reads the current label from the "sex" extra, shows the check mark next to the matching
 * row and sets index to 0 (secret), 1 (man) or 2 (woman). A row click moves the mark and updates
 * index. The save button in the header posts the whole profile: the cached image, name and birth
 * fields, the token, and the new index. On success the label is cached, the index is returned with
 * result code 2, and the screen finishes.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class SexActivity extends BaseActivity {

    private ImageView select_man;
    private ImageView select_woman;
    private ImageView seclet_secrecy;
    /**
     * Selected option, 0 to 2. It is sent to the server as a string and also indexes the label
     * array on save.
     */
    private int index;
    /**
     * Cache that supplies the unchanged profile fields and receives the new label.
     */
    private ACache aCache;

    @Override
    public int initLayoutId() {
        return R.layout.activity_sex;
    }

    @Override
    public void initView() {
        aCache = ACache.get(context);
        // The right header text is "save", handled by onRightClick.
        initHeaderBackTxt(R.string.sex,R.string.save);
        getViewAndClick(R.id.man);
        getViewAndClick(R.id.woman);
        getViewAndClick(R.id.secrecy);
        select_man = (ImageView)getView(R.id.seclet_man);
        select_woman = (ImageView)getView(R.id.seclet_woman);
        seclet_secrecy = (ImageView)getView(R.id.seclet_secrecy);
    }

    @Override
    public void initData() {
        String sex = getIntent().getStringExtra("sex");
        // A label outside the three known ones leaves every mark at its layout state and index at
        // its default of 0.
        if(sex.equals("保密")){
            seclet_secrecy.setImageResource(R.mipmap.icon_seclet);
            // A resource id of 0 clears the image, hiding the check mark.
            select_man.setImageResource(0);
            select_woman.setImageResource(0);
            index = 0;
        }else if(sex.equals("男")){
            seclet_secrecy.setImageResource(0);
            select_man.setImageResource(R.mipmap.icon_seclet);
            select_woman.setImageResource(0);
            index = 1;
        }else if(sex.equals("女")){
            seclet_secrecy.setImageResource(0);
            select_man.setImageResource(0);
            select_woman.setImageResource(R.mipmap.icon_seclet);
            index = 2;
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
        switch (v.getId()){
            case R.id.secrecy:
                // 点击保密
                seclet_secrecy.setImageResource(R.mipmap.icon_seclet);
                select_man.setImageResource(0);
                select_woman.setImageResource(0);
                index = 0;
                break;
            case R.id.man:
                seclet_secrecy.setImageResource(0);
                select_man.setImageResource(R.mipmap.icon_seclet);
                select_woman.setImageResource(0);
                index = 1;
                break;
            case R.id.woman:
                seclet_secrecy.setImageResource(0);
                select_man.setImageResource(0);
                select_woman.setImageResource(R.mipmap.icon_seclet);
                index = 2;
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        ApiHttp apiHttp = new ApiHttp();
        // The full profile is resent, so the other fields are taken from the cache to keep their
        // current values.
        apiHttp.put("img",aCache.getAsString("img"));
        apiHttp.put("name",aCache.getAsString("name"));
        // The index is sent as a string, for example "1" for man.
        apiHttp.put("sex",index+"");
        apiHttp.put("birth",aCache.getAsString("birth"));
        apiHttp.put("token",ACache.get(this).getAsString("token"));
        apiHttp.PostByString("http://backend.example/index.php/api/user/profile", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                MyToast.show(context,"修改成功");
                // The index maps back to the label form used by the incoming extra, so index 1
                // caches "男".
                aCache.put("sex", new String[]{"保密", "男", "女"}[index]);
                Intent intent=new Intent();
                intent.putExtra("sex",index);
                // Result code 2 carries the int index under the key "sex" for the calling screen.
                setResult(2,intent);
                finish();
            }

            @Override
            public void onApiError(String errors) {
                // On failure the screen stays open and nothing is cached, so the user can retry.
                MyToast.show(context,"服务或网络异常!");
            }
        });

    }
}
