/*
 * Shows one course's details, fetched from the server by the id passed in the intent, and lets the
 * user submit an enrollment form for that course. initData reads the id and calls requestData, and
 * the response returns through onSuccess or onError, which fill the views or report a failure.
 * Tapping the confirm button runs applyEnroll. It checks name, phone and the optional email in
 * that order, stops at the first failure, and otherwise posts the form. On success it sets result
 * code 101 and closes the screen.
 */
package com.melmenia.lykj_button.ui.activity.plus;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;

import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;

/**
 * 线上/线下 课程报名
 */
public class CourseEnrollActivity extends BaseActivity implements ApiCallback {

    /**
     * Form inputs. Name and tel are required, and email is optional but must be valid if filled
     * in.
     */
    private EditText name, tel, email, detail;
    /**
     * id comes from the intent extra "id" and is used twice: in the detail request, and as
     * education_id in the enrollment post.
     */
    private String is_online, id;
    private TextView title, sponsor, cost, location;
    private ImageView img;

    @Override
    public int initLayoutId() {
        return R.layout.activity_course_enroll;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.course_enroll, 0);
        title = (TextView) getView(R.id.course_enroll_title);
        sponsor = (TextView) getView(R.id.course_enroll_sponsor);
        cost = (TextView) getView(R.id.course_enroll_cost);
        location = (TextView) getView(R.id.course_enroll_location);
        img = (ImageView) getView(R.id.course_enroll_img);
        name = (EditText) getView(R.id.course_enroll_name);
        tel = (EditText) getView(R.id.course_enroll_tel);
        email = (EditText) getView(R.id.course_enroll_email);
        detail = (EditText) getView(R.id.course_enroll_detail);
        getViewAndClick(R.id.course_enroll_yes);
    }

    @Override
    public void initData() {
        // id must be set before requestData runs, because the request reads it.
        id = getIntent().getStringExtra("id");
        // The progress dialog is closed again in onSuccess or onError.
        showDialog();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id", id);
        // The response comes back to this activity's own onSuccess and onError.
        apiHttp.getToString("http://app-server.example/index.php/api/education/detail","0", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        try {
            // optJSONObject returns null when "data" is missing or is not an object, and that case
            // is handled below as a failure.
            JSONObject dataObj = new JSONObject(resultData.toString()).optJSONObject("data");
            if (dataObj == null) {
                dismissDialog();
                MyToast.show(context, "服务或网络异常！");
                return;
            }
            title.setText(dataObj.optString("title"));
            sponsor.setText("主办方："+dataObj.optString("sponsor"));
            // The fee is shown with a yuan sign appended, so a fee of "200" displays as "200 ¥".
            cost.setText(dataObj.optString("fee")+" ¥");
            is_online = dataObj.optString("is_online");
            // Only the exact string "1" hides the address. Any other value, including the empty
            // string that optString returns for a missing key, shows it.
            if (is_online.equals("1"))
                location.setVisibility(View.GONE);
            else {
                location.setVisibility(View.VISIBLE);
                location.setText(dataObj.optString("address"));
            }
            // img is a server-relative path joined onto the host. If the load fails, the
            // placeholder icon is shown.
            Glide.with(context).load("http://app-server.example" + dataObj.optString("img")).error(R.mipmap.icon_loadimage).into(img);
            dismissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errors) {
        dismissDialog();
        MyToast.show(context, "服务或网络异常！");
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.course_enroll_yes:
                applyEnroll();
                break;
            default:
                break;
        }
    }

    /**
     * 申请报名
     */
    private void applyEnroll() {

        // The value is trimmed, so a name made only of spaces counts as empty.
        String user = name.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            MyToast.show(context, "请输入姓名！");
        } else {
            String phone = tel.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                MyToast.show(context, "请输入电话号码！");
            } else {
                // The format check runs only after the phone number is known to be non-empty.
                if (!MyUtil.isMobile(phone)) {
                    MyToast.show(context, "请输入正确的手机号！");
                } else {
                    // The request object is created before the email check so a valid email can be
                    // added to it. An invalid email returns early and nothing is sent.
                    ApiHttp apiHttp = new ApiHttp(context);
                    String emailText = email.getText().toString().trim();
                    // An empty email is allowed and is simply left out of the request.
                    if (!TextUtils.isEmpty(emailText)) {
                        if (MyUtil.isEmail(emailText)) {
                            apiHttp.put("email", emailText);
                        } else {
                            MyToast.show(context, "请输入正确的邮箱账号！");
                            return;
                        }
                    }
                    apiHttp.put("education_id",id);
                    apiHttp.put("name", user);
                    apiHttp.put("phone", phone);
                    // An inline callback is used here, so the detail handlers (onSuccess and
                    // onError) of this activity are not triggered by the enrollment reply.
                    apiHttp.postToString("http://app-server.example/index.php/api/education/apply", "1", new ApiCallback() {
                        @Override
                        public void onSuccess(Object resultData) {
                            MyToast.show(context,"申请报名成功！");
                            // Result code 101 lets the launching screen tell that enrollment
                            // succeeded.
                            setResult(101);
                            finish();
                        }

                        @Override
                        public void onError(String errors) {
                            // On failure the form stays open with its input, so the user can
                            // retry.
                            Debug.e("----errors-----"+errors);
                            MyToast.show(context,"服务或网络异常！");
                        }
                    });
                }
            }
        }
    }

}
