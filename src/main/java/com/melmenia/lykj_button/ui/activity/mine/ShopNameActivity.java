/*
 * Lets the user edit a shop name in a field prefilled from the "name" extra and clear it with the
 * delete button. The header's right button saves the name by returning the trimmed text to the
 * caller in the "shopName" extra.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

import ralnozo.apisdk.util.MyToast;

/**
 * 店铺名称: edits the shop's name and hands it back to the shop settings, which save it.
 */
public class ShopNameActivity extends BaseActivity {

    private EditText shop_name;

    @Override
    public int initLayoutId() {
        // Reuses the nickname screen's layout, whose nick_name field holds the shop name.
        return R.layout.activity_nick_name;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.shop_name, R.string.save);
        getViewAndClick(R.id.delete);
        shop_name = (EditText) getView(R.id.nick_name);
    }

    @Override
    public void initData() {
        shop_name.setText(getIntent().getStringExtra("name"));
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.delete) {
            shop_name.setText("");
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        String name = shop_name.getText().toString().trim();
        // Blank or all-space input is refused with a toast and the screen stays open; for example
        // "  " trims to an empty string.
        if (TextUtils.isEmpty(name)) {
            MyToast.show(context, "请输入店铺名称");
        } else {
            Intent intent = new Intent();
            intent.putExtra("shopName", name);
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }
}
