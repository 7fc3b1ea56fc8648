/*
 * Lets the user choose one of three sex options, marking the chosen row with a tick image, and
 * returns its code on save. The incoming "sex" label sets the first mark and index. Each row click
 * moves the mark and sets index to 0, 1 or 2. The right header button returns index as the "sex"
 * extra with result code 2.
 */
package com.melmenia.lykj_button.ui.activity.persondata.minedata;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

public class SexActivity extends BaseActivity {
    ImageView seclet_secrecy,select_man,select_woman;
    /**
     * Defaults to 0, so the first option's code holds unless initData or a click sets another.
     */
    int index;
    @Override
    public int initLayoutId() {
        return R.layout.activity_sex;
    }


    @Override
    public void initView() {
        initHeaderBackTxt(R.string.sex,R.string.save);
        getViewAndClick(R.id.man);
        getViewAndClick(R.id.woman);
        getViewAndClick(R.id.secrecy);
        select_man = (ImageView) getView(R.id.seclet_man);
        select_woman = (ImageView) getView(R.id.seclet_woman);
        seclet_secrecy = (ImageView) getView(R.id.seclet_secrecy);
    }

    @Override
    public void initData() {
        String sex = getIntent().getStringExtra("sex");
        // Each branch shows the tick on one image and clears the other two with resource 0; an
        // unrecognised label shows no tick and leaves index at 0.
        if (sex.equals("保密")){
            seclet_secrecy.setImageResource(R.mipmap.icon_seclet);
            select_man.setImageResource(0);
            select_woman.setImageResource(0);
        }else if (sex.equals("男")){
            seclet_secrecy.setImageResource(0);
            select_man.setImageResource(R.mipmap.icon_seclet);
            select_woman.setImageResource(0);
            index = 1;
        }else if (sex.equals("女")){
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
        Intent intent = new Intent();
        intent.putExtra("sex",index);
        // Result code 2 with an int "sex" extra is what PersonDataActivity.onActivityResult maps
        // back to a label.
        setResult(2,intent);
        finish();
    }
}
