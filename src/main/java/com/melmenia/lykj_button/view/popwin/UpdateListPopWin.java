/*
 * Shows a full-screen popup for entering a revised price and a text content, with a live "n/200"
 * character count under the content field. The window requests the soft keyboard and resizes with
 * it. The confirm button checks that both fields are non-empty and passes them to the listener; a
 * failed check keeps the popup open. A tap on the root view, or a successful confirm, slides the
 * container down and dismisses the window when the animation ends.
 */
package com.melmenia.lykj_button.view.popwin;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmenia.lykj_button.R;

import ralnozo.apisdk.util.MyToast;

public class UpdateListPopWin extends PopupWindow implements View.OnClickListener,TextWatcher{

    private Context mContext;
    private View mRootView;
    private View mPickerContainerV;

    private EditText mInputPrice;
    private EditText mListContent;
    private TextView textView;
    private Button mBtnUpdateConfirm;

    /**
     * Registers the receiver of the confirmed price and content.
     */
    public void setListener(OnConfirmUpdateListener listener) {
        this.listener = listener;
    }

    private OnConfirmUpdateListener listener;


    public interface OnConfirmUpdateListener{
        void onConfirmUpdateListener(String price,String content);
    }
    /**
     * The builder carries only the context used to inflate the layout and show toasts.
     */
    public static class Builder{
        private Context mContext;
        public Builder(Context context){
            this.mContext = context;
        }

        public UpdateListPopWin build(){
            return new UpdateListPopWin(this);
        }
    }

    public UpdateListPopWin(Builder builder){
        mContext = builder.mContext;
        initView();
    }

    private void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.popwin_update_list,null);
        mPickerContainerV = mRootView.findViewById(R.id.container);
        mInputPrice = (EditText) mRootView.findViewById(R.id.input_price);
        mListContent =(EditText) mRootView.findViewById(R.id.list_content);
        textView = (TextView) mRootView.findViewById(R.id.mine_order_text_num);
        mBtnUpdateConfirm =(Button) mRootView.findViewById(R.id.btn_update_confirm);


        mBtnUpdateConfirm.setOnClickListener(this);
        // A tap on the root view also reaches onClick; since it is not the confirm button, it
        // skips validation and dismisses.
        mRootView.setOnClickListener(this);

        // Only the content field drives the character counter.
        mListContent.addTextChangedListener(this);
        // The window needs the input method and resizes with it, so the soft keyboard can open
        // over the full-screen popup.
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setContentView(mRootView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

    }

    @Override
    public void onClick(View v) {
        // The price is trimmed but the content is not: for example " 12 " becomes "12", while
        // spaces in the content count as text.
        String if_price = mInputPrice.getText().toString().trim();
        String list_content = mListContent.getText().toString();
        if(v == mBtnUpdateConfirm){
            // A failed check returns before dismissPopWin, so the user can correct the input.
            if(TextUtils.isEmpty(if_price)){
                MyToast.show(mContext,"请输入修改报价!");
                return ;
            }
            if(TextUtils.isEmpty(list_content)){
                MyToast.show(mContext,"请输入修改内容!");
                return ;
            }
            listener.onConfirmUpdateListener(if_price,list_content);
        }
        // This is reached after a successful confirm and on any tap on the root view.
        dismissPopWin();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the current length over 200, for example 35 characters gives "35/200".
        textView.setText(s.length()+"/200");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The window is shown at the bottom of the decor view, and then the container slides up by its
     * own height.
     */
    public void showPopWin(Activity activity){
        if(activity != null){
            final TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF,0);
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            mPickerContainerV.startAnimation(trans);
        }
    }

    /**
     * The container slides down by its own height, and the window is dismissed only when that
     * animation ends.
     */
    public void dismissPopWin(){
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF,1);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                UpdateListPopWin.this.dismiss();

            }
        });
        mPickerContainerV.startAnimation(trans);
    }
}
