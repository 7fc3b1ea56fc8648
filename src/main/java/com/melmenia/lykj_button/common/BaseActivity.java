package com.melmenia.lykj_button.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.melmenia.lykj_button.R;

import pl.tajchert.nammu.Nammu;

/**
 * Template of every screen: initLayoutId gives the content, which sits below a header bar (back on
 * the left, title, an icon or a text on the right); then initView and initData run. Clicks on views
 * taken with getViewAndClick arrive in onViewClick.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public Context context;
    private Frame frame;
    private final View.OnClickListener viewClick = v -> onViewClick(v);

    public abstract int initLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void requestData();

    public abstract void updateUI();

    public abstract void onViewClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        frame = new Frame(this, null, initLayoutId(), v -> onLeftClick(), v -> onRightClick());
        setContentView(frame.root);
        initView();
        initData();
    }

    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    public <T extends View> T getView(View parent, int id) {
        return parent.findViewById(id);
    }

    /** The view with this id, whose clicks go to onViewClick. */
    public <T extends View> T getViewAndClick(int id) {
        T view = getView(id);
        view.setOnClickListener(viewClick);
        return view;
    }

    public void hideHeader() {
        frame.showHeader(false);
    }

    public void showHeader() {
        frame.showHeader(true);
    }

    public void setHeader(String title) {
        frame.setTitle(title);
    }

    /** Back, the title, and on the right an icon (0 for none). */
    public void initHeaderBack(int titleId, int rightIconId) {
        frame.setTitle(titleId);
        frame.setRightIcon(rightIconId);
    }

    /** Back, the title, and on the right a text. */
    public void initHeaderBackTxt(int titleId, int rightTxtId) {
        frame.setTitle(titleId);
        frame.setRightTxt(rightTxtId);
    }

    /** Back, the title, and on the right a text. */
    public void setHeaderAndRight(String title, int rightTxtId) {
        frame.setTitle(title);
        frame.setRightTxt(rightTxtId);
    }

    /** The title and on the right a text, with no way back. */
    public void setHeaderAndRight_t(String title, int rightTxtId) {
        setHeaderAndRight(title, rightTxtId);
        frame.hideBack();
    }

    public void setHeaderRightTxt(int rightTxtId) {
        frame.setRightTxt(rightTxtId);
    }

    public void onLeftClick() {
        finish();
    }

    public void onRightClick() {
    }

    /** Hides the content behind a progress view until showCView. */
    public void showLoading() {
        frame.showLoading();
    }

    public void showCView() {
        frame.showContent();
    }

    public void showDialog() {
        showDialog(getString(R.string.loading));
    }

    public void showDialog(String message) {
        frame.showDialog(message);
    }

    public void dismissDialog() {
        frame.dismissDialog();
    }

    public void startAct(Class<?> cls) {
        startAct(new Intent(), cls);
    }

    public void startAct(Intent intent, Class<?> cls) {
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /** Starts the screen above all others: one already open gets the intent in onNewIntent. */
    public void startActClear(Class<?> cls) {
        startActClear(new Intent(), cls);
    }

    public void startActClear(Intent intent, Class<?> cls) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startAct(intent, cls);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /** Answers to permissions asked through Nammu go back to it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }
}
