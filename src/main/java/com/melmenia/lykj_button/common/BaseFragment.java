package com.melmenia.lykj_button.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmenia.lykj_button.R;

/**
 * Template of every fragment, as BaseActivity is of every screen: initLayoutId gives the content,
 * below a header bar; initView and initData run once the view is made. sendMsg takes what its
 * activity hands on.
 */
public abstract class BaseFragment extends Fragment {

    public Context context;
    private Frame frame;
    private final View.OnClickListener viewClick = v -> onViewClick(v);

    public abstract int initLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void requestData();

    public abstract void updateUI();

    public abstract void onViewClick(View v);

    public abstract void sendMsg(int what, Object obj);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        frame = new Frame(context, container, initLayoutId(), v -> getActivity().finish(), v -> onRightClick());
        return frame.root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    public <T extends View> T getView(int id) {
        return frame.root.findViewById(id);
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

    /** Back, the title, and on the right an icon (0 for none). */
    public void initHeaderBack(int titleId, int rightIconId) {
        frame.setTitle(titleId);
        frame.setRightIcon(rightIconId);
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
        frame.showDialog(getString(R.string.loading));
    }

    public void dismissDialog() {
        frame.dismissDialog();
    }

    public void startAct(Class<?> cls) {
        startAct(new Intent(), cls);
    }

    public void startAct(Intent intent, Class<?> cls) {
        intent.setClass(context, cls);
        startActivity(intent);
    }

    /** Starts the screen on a cleared stack: the screens open before it close. */
    public void startActClear(Intent intent, Class<?> cls) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startAct(intent, cls);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(context, cls), requestCode);
    }

    @Override
    public void onDestroyView() {
        frame.dismissDialog();
        super.onDestroyView();
    }
}
