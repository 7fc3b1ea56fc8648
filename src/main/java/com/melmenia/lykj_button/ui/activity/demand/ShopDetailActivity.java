/*
 * Shows a shop's detail screen: header facts about the shop and owner, a list of services and a
 * grid of cases, all filled from one GET response. initData shows the loading view and calls
 * requestData, and that response returns to this activity's own onApiSuccess or onApiError because
 * the activity is passed as the callback. onApiSuccess stores the shop owner's id in mUserId,
 * which onRightClick later compares with the logged-in userId before it schedules a friend request
 * and goes through the audio permission check to open ChatActivity. The follow button and each
 * service's collect toggle post to separate endpoints and update the button text or listData from
 * the returned boolean.
 */
package com.melmenia.lykj_button.ui.activity.demand;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.ShopDetailGridAdapter;
import com.melmenia.lykj_button.adapter.ShopDetailListAdapter;
import com.melmenia.lykj_button.ben.AttentionStatusBean;
import com.melmenia.lykj_button.bean.ShopDetailBean;
import com.melmenia.lykj_button.ben.ShopDetailGridBean;
import com.melmenia.lykj_button.ben.ShopDetailListBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.PromptDialog;
import com.melmenia.lykj_button.im.ChatActivity;
import com.melmenia.lykj_button.util.ViewUtil;
import com.melmenia.lykj_button.ui.activity.persondata.mineapp.SSCaseDetailActivity;
import com.melmenia.lykj_button.ui.activity.service.ServiceDetailActivity;
import com.melmenia.lykj_button.view.MyGridView;
import ralnozo.apisdk.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.view.CircleImageView;

/**
 * 店铺详情
 */
public class ShopDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, ShopDetailListAdapter.OnConClickListener, ApiCallback {
    /**
     * Request code sent with the audio permission request; onRequestPermissionsResult matches it
     * to decide whether to open the chat.
     */
    private static final int REQUEST_AUDIO = 99; //语音权限
    /**
     * Request code sent by CameraPermission; onRequestPermissionsResult has no case for it, so its
     * result falls to the default branch.
     */
    private static final int REQUEST_CAMERA = 100;//相机权限

    @Override
    public int initLayoutId() {
        return R.layout.activity_shop_detail;
    }

    /**
     * 店铺详情头部
     */
    TextView shop_name, shop_address, shop_goodEvalue, shop_dealNum, shop_serviceProject, shop_caseNum, shop_level;//店铺名称、店铺地址、好评等


    //联系人头像、牛口标记图标
    CircleImageView shop_header;
    ImageView shop_niukou;
    /**
     * Rows follow listData order, so onItemClick reads the tapped entry as listData.get(position).
     */
    MyListView listView;
    /**
     * Rows follow gridData order, indexed by position in the same way.
     */
    MyGridView gridView;

    /**
     * Text is set from the detail response's attention list and then from each follow request's
     * result.
     */
    Button button;//关注按钮
    /**
     * Scratch value overwritten for each service in the onApiSuccess loop before being copied into
     * that service's row bean.
     */
    boolean collectionFlag;//是否收藏


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed friend request runs on that thread.
     */
    Handler handler = new Handler();

    /**
     * Null until the first detail response arrives; collect taps come from rows this adapter
     * draws, so setCollected only runs once it is set.
     */
    ShopDetailListAdapter listAdapter = null;//列表适配器
    ShopDetailGridAdapter gridAdapter = null;//九宫格适配器

    /**
     * Entries are appended on each successful detail response and never cleared.
     */
    List<ShopDetailListBean> listData = new ArrayList<>();
    List<ShopDetailGridBean> gridData = new ArrayList<>();

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.shop_detail, R.string.shop_news);
        //店铺详情头部
        shop_name = (TextView) getView(R.id.shop_name);
        shop_address = (TextView) getView(R.id.shop_address);
        shop_goodEvalue = (TextView) getView(R.id.shop_goodEvalue);
        shop_dealNum = (TextView) getView(R.id.shop_dealNum);
        shop_serviceProject = (TextView) getView(R.id.shop_serviceProject);
        shop_caseNum = (TextView) getView(R.id.shop_caseNum);
        shop_header = (CircleImageView) getView(R.id.shop_header);
        shop_niukou = (ImageView) getView(R.id.shop_niukou);
        shop_level = (TextView) getView(R.id.shop_level);
        listView = (MyListView) getView(R.id.shop_listview);
        gridView = (MyGridView) getView(R.id.shop_gridview);
        listView.setOnItemClickListener(this);
        gridView.setOnItemClickListener(this);
        button = (Button) getViewAndClick(R.id.shop_follow);

        //以下代码使得首行默认不获取焦点
        shop_header.setFocusable(true);
        shop_header.setFocusableInTouchMode(true);
        shop_header.requestFocus();
    }

    @Override
    public void initData() {
        // The loading view shown here is replaced by showCView in both onApiSuccess and
        // onApiError.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        Debug.e("id===>>>" + getIntent().getStringExtra("id"));
        ApiHttp apiHttp = new ApiHttp();
        // Shop id and cached token are concatenated unencoded into the query; a missing extra or
        // token becomes the text "null" in the URL.
        apiHttp.GetByString("http://shop-api.example/index.php/api/store/detail?id=" + getIntent().getStringExtra("id") + "&token=" + ACache.get(this).getAsString("token"), this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.shop_follow:
                //关注
                requestFollowState();
                break;
        }
    }

    /**
     * 请求关注状态信息
     */
    private void requestFollowState() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("id", getIntent().getStringExtra("id"));
        apiHttp.put("token", ACache.get(this).getAsString("token"));
        apiHttp.PostByString("http://shop-api.example/index.php/api/store/attention", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("------>>>" + resultData);
                Gson gson = new Gson();
                // The response text must parse as AttentionStatusBean; its url object carries the
                // boolean result read below.
                AttentionStatusBean bean = gson.fromJson(resultData.toString(), AttentionStatusBean.class);
                // The result flag is taken as the new follow state: true shows 已关注, false shows 关注
                // and a toast that following was cancelled.
                if (bean.getUrl().isResult()) {
                    button.setText("已关注");
                } else {
                    button.setText("关注");
                    MyToast.show(ShopDetailActivity.this, "取消关注");
                }
            }

            @Override
            public void onApiError(String errors) {
                // On error the button text is left as it was.
                MyToast.show(ShopDetailActivity.this, "数据请求失败！！");
            }
        });
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        //聊天
        if (mUserId != Integer.parseInt(ACache.get(context).getAsString("userId"))) {
            // The owner id as a string serves both as the friend id for addFriend and as the
            // userId extra for ChatActivity.
            easeUiID = mUserId + "";
            //添加到好友里
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addFriend(easeUiID, ACache.get(context).getAsString("userId"));
                }
            }, 5000);
            // The chat opens here only if permission is already granted; otherwise it waits for
            // onRequestPermissionsResult.
            AudioPermission();
        } else {
            // Same user: the dialog's yes button only dismisses it, and no chat or friend request
            // happens.
            final PromptDialog dialog = new PromptDialog(context, "亲！您不能和自己聊天哦！");
            dialog.setTvYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dialogDismiss();
                }
            });
        }
    }

    private void addFriend(String friendId, String userId) {
        ApiHttp apiHttp = new ApiHttp();
        //请求路径后面跟上用户id、好友id和当前登录者token
        apiHttp.GetByString("http://shop-api.example/index.php/api/im/add-friend/" + userId + "/" + friendId + "?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("------addFriend------" + resultData);
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("-------errors------" + errors);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (parent.getId()) {
            case R.id.shop_listview://服务列表点击事件
                // The list id is forwarded with the type getId returns.
                intent.putExtra("id", listData.get(position).getId());
                startAct(intent, ServiceDetailActivity.class);
                break;
            case R.id.shop_gridview://案例列表点击事件
                // The grid id is an int, turned into a String with + "" before being put in the
                // extra.
                intent.putExtra("id", gridData.get(position).getId() + "");
                Debug.e("----id---id------>" + gridData.get(position).getId());
                startAct(intent, SSCaseDetailActivity.class);
                break;
        }
    }


    /**
     * 收藏
     *
     * @param position
     * @param isChose
     * @param id
     */
    @Override
    public void onConfirmClickListener(int position, boolean isChose, int id) {
        // position and isChose are not used; the new state comes from the server's reply, not from
        // the tapped control.
        requestCollectionState(id);
    }

    private void setCollected(int id, boolean chose) {
        for (ShopDetailListBean item : listData) {
            // Ids are compared through String.valueOf, so the match works whatever numeric type
            // getId returns; every entry with that id is updated.
            if (String.valueOf(item.getId()).equals(String.valueOf(id))) {
                item.setChose(chose);
            }
        }
        // Redraws the list so the changed chose flags show.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 请求收藏状态信息
     */
    private void requestCollectionState(final int id) {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("id", "" + id);
        apiHttp.put("token", ACache.get(this).getAsString("token"));
        apiHttp.PostByString("http://shop-api.example/index.php/api/service/collect", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("------>>>" + resultData);
                Gson gson = new Gson();
                AttentionStatusBean bean = gson.fromJson(resultData.toString(), AttentionStatusBean.class);
                // Updates the row before the toast; the boolean is both the stored state and the
                // choice between the two messages.
                setCollected(id, bean.getUrl().isResult());
                if (bean.getUrl().isResult()) {
                    MyToast.show(context, "收藏成功！！");
                } else {
                    MyToast.show(context, "取消成功！！");
                }
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(ShopDetailActivity.this, "数据请求失败");
            }
        });
    }


    //获取userId&easeUiId
    private int mUserId;
    private String easeUiID;

    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e("----resultData-----" + resultData);//这里面填充了店铺头部信息及listview
        // Swaps the loading view for the content before the response is parsed.
        showCView();
        Gson gson = new Gson();
        ShopDetailBean bean = gson.fromJson(resultData.toString(), ShopDetailBean.class);
        shop_name.setText(bean.getData().getRecord().getName());//店铺名称
        shop_address.setText(bean.getData().getRecord().getAddress());//店铺地址
        // favourable_per is shown directly as a percentage, e.g. 96 becomes "96%".
        shop_goodEvalue.setText(bean.getData().getRecord().getFavourable_per() + "%");//好评率
        shop_dealNum.setText(bean.getData().getRecord().getFinish_num() + "");//成交数量
        shop_serviceProject.setText(bean.getData().getRecord().getService_num() + "");//服务项目
        shop_caseNum.setText(bean.getData().getRecord().getExample_num() + "");//案例数量

        // A path already containing the host is loaded as is; otherwise the host is prefixed, e.g.
        // "/upload/a.png" becomes the host followed by "/upload/a.png". Failures show
        // icon_loadimage.
        if (bean.getData().getRecord().getUser().getImg().contains("http://shop-api.example")) {
            Glide.with(this).load(bean.getData().getRecord().getUser().getImg()).error(R.mipmap.icon_loadimage).into(shop_header);
        } else {
            //图片拼接地址
            Glide.with(this).load("http://shop-api.example" + bean.getData().getRecord().getUser().getImg()).error(R.mipmap.icon_loadimage).into(shop_header);
        }
        shop_level.setText(bean.getData().getRecord().getUser().getLevel().getTitle());//级别

        // Same host check and prefixing for the owner's level badge image.
        if (bean.getData().getRecord().getUser().getLevel().getImg().contains("http://shop-api.example")) {
            Glide.with(this).load(bean.getData().getRecord().getUser().getLevel().getImg()).error(R.mipmap.icon_loadimage).into(shop_niukou);
        } else {
            Glide.with(this).load("http://shop-api.example" + bean.getData().getRecord().getUser().getLevel().getImg()).error(R.mipmap.icon_loadimage).into(shop_niukou);
        }

        //获取店主的userId
        mUserId = bean.getData().getRecord().getUser().getId();
        Debug.e("mUserId====>>>>" + mUserId);

        // A non-empty attention list means the current user already follows this shop; null or
        // empty shows 关注.
        if (bean.getData().getRecord().getAttention() != null && bean.getData().getRecord().getAttention().size() != 0) {
            button.setText("已关注");
        } else {
            button.setText("关注");
        }


        for (int i = 0; i < bean.getData().getServices().size(); i++) {
            //是否收藏填充
            if (bean.getData().getServices().get(i).getCollect() != null && bean.getData().getServices().get(i).getCollect().size() != 0) {
                collectionFlag = true;

            } else {
                collectionFlag = false;
            }

            // Maps the service owner's store rating from 0–100 onto 0–5 stars, e.g. 90 / 20.0 =
            // 4.5.
            float star = (float) (bean.getData().getServices().get(i).getUser().getStore().getFavourable_per() / 20.0);

            DecimalFormat df = new DecimalFormat("###.0");
            // The "###.0" pattern keeps one decimal and has no required integer digit, so 90 gives
            // "4.5", 100 gives "5.0" and 10 gives ".5".
            String score = df.format((bean.getData().getServices().get(i).getUser().getStore().getFavourable_per() / 20.0));

            listData.add(new ShopDetailListBean(bean.getData().getServices().get(i).getId(), bean.getData().getServices().get(i).getImg(), star, bean.getData().getServices().get(i).getTitle(), bean.getData().getServices().get(i).getPrice(), bean.getData().getServices().get(i).getUser().getName(), bean.getData().getServices().get(i).getUser().getLevel().getTitle(), bean.getData().getServices().get(i).getUser().getStore().getFinish_num(), score + "",collectionFlag ,bean.getData().getServices().get(i).getUser().getImg(),bean.getData().getServices().get(i).getUser().getLevel().getImg()));

        }

        // Passing this as the third argument routes collect taps into onConfirmClickListener.
        listAdapter = new ShopDetailListAdapter(this, listData, this);
        listView.setAdapter(listAdapter);

        //动态加载listview高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The list's height is replaced with the value ViewUtil computes from the list, so it is
        // laid out with that fixed height.
        params.height = ViewUtil.setListViewHeightBasedOnChildren1(listView);
        listView.setLayoutParams(params);


        //9宫格
        for (int i = 0; bean.getData().getExamples() != null && i < bean.getData().getExamples().size(); i++) {
            String img = "";
            String title = "";
            String name = "";
            String header = "";
            String niukou = "";
            String num = "";//浏览数
            String level_img = "";
            // Defaults stay in place when a field is missing: empty strings, and -1 as the id.
            int id = -1;
            if (bean.getData().getExamples() == null || bean.getData().getExamples().size() == 0) {

            } else {
                id = bean.getData().getExamples().get(i).getId();
                img = bean.getData().getExamples().get(i).getImg();
                title = bean.getData().getExamples().get(i).getTitle();

                num = bean.getData().getExamples().get(i).getView_num();
                // Without a user, name, header and the level fields stay empty; without a level,
                // only niukou and level_img stay empty.
                if (bean.getData().getExamples().get(i).getUser() != null) {
                    name = bean.getData().getExamples().get(i).getUser().getName();
                    header = bean.getData().getExamples().get(i).getUser().getImg();
                    if(bean.getData().getExamples().get(i).getUser().getLevel()!=null){
                        niukou=bean.getData().getExamples().get(i).getUser().getLevel().getTitle();
                        level_img=bean.getData().getExamples().get(i).getUser().getLevel().getImg();
                    }
                }
            }

            // Argument order differs from the declarations: niukou comes before num, and header
            // follows num.
            gridData.add(new ShopDetailGridBean(img, title, name, niukou, num, header,id,level_img));

        }

        gridAdapter = new ShopDetailGridAdapter(this, gridData);
        gridView.setAdapter(gridAdapter);

        ViewGroup.LayoutParams params1 = gridView.getLayoutParams();
        // Grid height comes from ViewUtil with 2 as the first argument and is set on the layout
        // params.
        params1.height = ViewUtil.calGridViewWidthAndHeigh(2, gridView);
        gridView.setLayoutParams(params1);


    }

    @Override
    public void onApiError(String errors) {
        showCView();
        Debug.e("-------errors--------" + errors);
        // Only the exact message "该店铺不存在" is shown as is; any other error shows a generic service
        // or network message.
        if (errors.equals("该店铺不存在")) {
            MyToast.show(context, errors);
        } else {
            MyToast.show(context, "服务或网络异常！");
        }

    }

    /**
     * 语音权限
     */
    private void AudioPermission() {
        // When permission is held the chat opens immediately with easeUiID as userId; otherwise a
        // request is made and the chat opens from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Debug.e("没有语音权限");

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {
                Debug.e("没有权限,用户上次已经拒绝该权限，解释为什么需要这个权限");
                MyToast.show(context, "我需要权限才能录音");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
                Debug.e("-------申请权限------");
            }
        } else {
            Debug.e("获取语音权限成功------");
            startAct(new Intent().putExtra("userId",easeUiID),ChatActivity.class);
        }
    }


    /**
     * 特殊权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_AUDIO: {
                //  在这个回调方法中判断返回的结果，进行相关操作
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Debug.e("获取语音权限成功");
                    startAct(new Intent().putExtra("userId",easeUiID),ChatActivity.class);
                } else {
                    Debug.e("权限被拒绝");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 相机权限
     */

    private void CameraPermission() {
        // Same flow as AudioPermission for the camera, but the granted branch only logs.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Debug.e("没有相机权限");

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                Debug.e("没有权限,用户上次已经拒绝该权限，解释为什么需要这个权限");
                MyToast.show(context, "我需要权限才能拍照");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        } else {
            Debug.e("获取相机权限成功");
        }


    }

}
