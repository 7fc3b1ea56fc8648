/*
 * Edits a nickname passed in as the "name" extra, with a delete button that empties the field, and
 * returns it on save unless it contains one of the listed symbols.
 */
package com.melmenia.lykj_button.ui.activity.persondata.minedata;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

import ralnozo.apisdk.util.MyToast;

public class NickNameActivity extends BaseActivity  {
    EditText nick_name;
    @Override
    public int initLayoutId() {
        return R.layout.activity_nick_name;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.nick_name,R.string.save);
        getViewAndClick(R.id.delete);
        nick_name = (EditText) getView(R.id.nick_name);
    }

    @Override
    public void initData() {
        nick_name.setText(getIntent().getStringExtra("name"));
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
            case R.id.delete:
                nick_name.setText("");
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        String nick = nick_name.getText().toString().trim();
        // The trimmed text is checked first; a hit shows a toast and keeps the screen open so the
        // user can correct it.
        if (isNick(nick)){
            MyToast.show(context,"昵称不能包含特殊字符！");
        }else{
            Intent intent = new Intent();
            intent.putExtra("nickName",nick);
            // Result code 0 with the "nickName" extra is what PersonDataActivity.onActivityResult
            // treats as a new nickname; an empty name passes the check and is returned too.
            setResult(0,intent);
            finish();
        }
    }
    /**
     * Returns true when the name contains any string from the table; the loop keeps scanning after
     * a match, which does not change the result.
     */
    public boolean isNick(String nick){
        String str[]={"~" ,"`" ,"!","@","#","$","%","^","&","*","(",")","_","-","+","=","|","\\","{","}",":" ,";","'","“","“",",","<",".",">","?","/","*","+"};
        boolean b = false;
        for (int i=0;i<str.length;i++) {
            if (nick.contains(str[i])) {
                b =true;
            }
        }
        return b;
    }
}
