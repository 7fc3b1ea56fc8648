/*
 * Lets the user edit their nickname and submits it as part of a full profile update. The current
 * name arrives in the "name" intent extra. A text watcher shows or hides a clear icon. The
 * header's right button checks the trimmed text with isNick, rebuilds the profile from the cached
 * img, sex, birth and token values, and posts it. On success the new name is cached and handed
 * back to the caller under "nickName" before the screen closes.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class NickNameActivity extends BaseActivity {

    private ImageView delete;
    private EditText nick_name;

    /**
     * Numeric sex code sent to the server; onRightClick derives it from the cached "sex" string.
     */
    private int index;
    private ACache aCache;

    @Override
    public int initLayoutId() {
        return R.layout.activity_nick_name;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.nick_name, R.string.save);

        aCache = ACache.get(context);
        delete = (ImageView) getViewAndClick(R.id.delete);
        nick_name = (EditText) getView(R.id.nick_name);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The extra is set before the watcher below is attached, so this initial text does not
        // trigger onTextChanged; the clear icon's starting visibility comes from the layout.
        nick_name.setText(intent.getStringExtra("name"));

        nick_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the field holds at least one character, so
                // clearing the field with the icon also hides the icon.
                if (s.length() > 0) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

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
        switch (v.getId()) {
            case R.id.delete:
                nick_name.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Leading and trailing spaces are trimmed before validation and upload; an entry of only
        // spaces becomes the empty string, which isNick accepts.
        final String nick = nick_name.getText().toString().trim();
        if (isNick(nick)) {
            MyToast.show(context, "昵称不能包含特殊字符！");
        } else {

            // Maps the cached string to 0, 1 or 2; if none of the three values matches, index
            // keeps its previous value, which is 0 on first use.
            if (ACache.get(this).getAsString("sex").equals("保密")) {
                index = 0;
            } else if (ACache.get(this).getAsString("sex").equals("男")) {
                index = 1;
            } else if (ACache.get(this).getAsString("sex").equals("女")) {
                index = 2;
            }

            // The endpoint receives the whole profile, so the unchanged image, sex and birth
            // values are resent alongside the new name.
            ApiHttp apiHttp = new ApiHttp();
            apiHttp.put("img", aCache.getAsString("img"));
            apiHttp.put("name", nick);
            apiHttp.put("sex", "" + index);
            apiHttp.put("birth", aCache.getAsString("birth"));
            apiHttp.put("token", ACache.get(this).getAsString("token"));

            apiHttp.PostByString("http://api.example/index.php/api/user/profile", new ApiCallback() {
                @Override
                public void onApiSuccess(Object resultData) {
                    MyToast.show(context, "修改成功");
                    // Caching the name keeps other code that reads "name" from ACache in step with
                    // what was just saved on the server.
                    aCache.put("name", nick);
                    Intent intent = new Intent();
                    intent.putExtra("nickName", nick);
                    // The caller receives the new name in the "nickName" extra together with
                    // result code RESULT_CANCELED.
                    NickNameActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                    NickNameActivity.this.finish();
                }

                @Override
                public void onApiError(String errors) {
                    MyToast.show(context, "服务或网络异常!");
                    Debug.e("---errors--" + errors);
                }
            });
        }
    }

    /**
     * 包含特殊字符
     */
    public boolean isNick(String s) {
        // Returns true as soon as any listed character occurs in s. For example, "a.b" stops at
        // "." and returns true, while an empty string returns false.
        boolean ret = false;
        String str[] = new String[]{"~", "`", "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "_", "-", "+", "=", "|", "\\", "{", "}", ":", ";", "'", "“", "“", ",", "<", ".", ">", "?", "/", "*", "+"};
        for (int i = 0; i < str.length; i++) {
            if (s.contains(str[i])) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
