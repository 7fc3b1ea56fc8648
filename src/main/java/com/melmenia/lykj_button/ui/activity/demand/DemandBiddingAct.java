/*
 * Shows the bids on one demand order in a pull-to-refresh list, under a header with the order's
 * details, and lets the user preselect bidders, confirm service providers and then pay.
 * requestData loads one page for the "id" intent extra. onSuccess fills the header, appends the
 * bids to the shared list data and sets state from the record's is_prepare flag. The adapter's
 * select callback keeps posData, a list of positions in data. The right header button acts by
 * state, and each successful post narrows data to the chosen bids and moves state on. A chat click
 * adds a friend, checks audio permission and chat login, then opens the chat.
 */
package com.melmenia.lykj_button.ui.activity.demand;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hyphenate.easeui.RequestPermission;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.DBDetailAdapter;
import com.melmenia.lykj_button.bean.DemandBiddingBean;
import com.melmenia.lykj_button.bean.DemandBiddingDetailBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.CommonDialog;
import com.melmenia.lykj_button.im.ChatActivity;
import com.melmenia.lykj_button.im.db.DemoHelper;
import com.melmenia.lykj_button.ui.activity.PayAct;
import com.melmenia.lykj_button.ui.activity.service.ShopDetailAct;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class DemandBiddingAct extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback {
    private PullToRefreshListView mListView;
    private LinearLayout ll;
    //头部数据
    private View inflate;
    private CircleImageView mHeadImg;
    private TextView mOrderNum;
    private TextView mTitle;
    private TextView mDate;
    private TextView mPrice;
    /**
     * One-based page number. A pull-down resets it to 1 and a pull-up adds one; onError takes one
     * off again after a failed later page, so the next pull-up asks for the same page.
     */
    private int page = 1;
    /**
     * Taken from the record of each successful response and sent as "id" by both confirm posts,
     * while requestData sends the intent extra instead.
     */
    private int demandId;
    private String easeUiID;
    private String userName;
    private String img;
    private String title;
    private DBDetailAdapter adapter;
    /**
     * Every bid loaded so far, across pages, in list order; the adapter holds this same list until
     * a successful preselect or confirm replaces it with the chosen bids.
     */
    private List<DemandBiddingDetailBean> data = new ArrayList<>();
    /**
     * Positions in data of the bids the user has ticked, in the order they were ticked; cleared on
     * pull-down and after each successful post.
     */
    private List<Integer> posData = new ArrayList<>();
    /**
     * 0 means the right button preselects and back leaves at once; 1 means it confirms service
     * providers; 2 means it pays. In 1 and 2, back asks before leaving. It stays 0 until a
     * response sets it.
     */
    private int state;
    private String price;

    @Override
    public int initLayoutId() {
        return R.layout.act_demad_bidding;
    }

    @Override
    public void initView() {
        setHeader("需求竞价");
        mListView = getView(R.id.list_view);
        ll = getView(R.id.ll);
        // Inflated without a parent so the same view can become the list header or, when there are
        // no bids, be moved into ll.
        inflate = LayoutInflater.from(context).inflate(R.layout.head_demand_bidding, null);
        mHeadImg = getView(inflate, R.id.db_item_img);
        mOrderNum = getView(inflate, R.id.db_head_order_num);
        mTitle = getView(inflate, R.id.db_head_title);
        mDate = getView(inflate, R.id.db_item_content);
        mPrice = getView(inflate, R.id.db_head_price);
        mListView.getRefreshableView().addHeaderView(inflate);
        mListView.setOnItemClickListener(this);
        // BOTH lets a pull-down reload from page 1 and a pull-up fetch the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

    }

    @Override
    public void initData() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // The adapter is told right after clearing, so the old rows go away while the new
                // request is still in flight.
                data.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                posData.clear();
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; onError rolls it back if the request
                // fails.
                page += 1;
                requestData();
            }
        });
        // The first load shows a progress dialog, which onSuccess or onError hides.
        showDialog();
        requestData();
    }

    @Override
    public void requestData() {
        // Read on every call, so each page asks for the same order; gives -1 when the extra is
        // missing.
        int id = getIntent().getIntExtra("id", -1);
        Debug.e("----------->" + id);
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id", id);
        apiHttp.putUrl("page", page);
        apiHttp.getToString("http://backend.example/index.php/api/order/demand-prepare-detail", "0", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        DemandBiddingBean bean = new Gson().fromJson(resultData.toString(), DemandBiddingBean.class);
        // This is the empty case: first page, no adapter yet and no bids. The list is hidden and
        // the header moves into ll. state, demandId and the button text stay unset, so state stays
        // 0. An empty later page takes the else branch, adds nothing and still ends the refresh.
        if (MyUtil.isEmpty(bean.getData().getList()) && this.page == 1 && adapter == null) {
            mListView.setVisibility(View.GONE);
            dismissDialog();
            ll.addView(inflate);
            setHeadData(bean);
        } else {
            setHeadData(bean);
            setAdapterData(bean);
            demandId = bean.getData().getRecord().getId();
            int isPrepare = bean.getData().getRecord().getIs_prepare();
            // is_prepare 0 gives state 1, with a confirm button; any other value gives state 0,
            // with a preselect button.
            if (isPrepare == 0){
                this.initHeaderBackTxt(R.string.demand_bidding, R.string.comfirm);
                state = 1;
            }else {
                this.initHeaderBackTxt(R.string.demand_bidding, R.string.preselection);
                state = 0;
            }
            // Ends the refresh animation for either pull direction.
            mListView.onRefreshComplete();
            dismissDialog();
        }
    }

    /**
     * Copies each bid and its publisher into a DemandBiddingDetailBean and appends it to data,
     * with the selection flag false. The price goes into two constructor arguments, and the
     * publisher image into two.
     */
    private void setAdapterData(DemandBiddingBean bean) {
        for (int i = 0; i < bean.getData().getList().size(); i++) {
            int bidId = bean.getData().getList().get(i).getId();
            String title = bean.getData().getList().get(i).getTitle();
            String price = bean.getData().getList().get(i).getPrice();
            String detail = bean.getData().getList().get(i).getContent();
            int userId = bean.getData().getList().get(i).getPublisher().getId();
            String header = bean.getData().getList().get(i).getPublisher().getImg();
            String name = bean.getData().getList().get(i).getPublisher().getName();
            String niukou = bean.getData().getList().get(i).getPublisher().getLevel().getTitle();
            String level_img = bean.getData().getList().get(i).getPublisher().getLevel().getImg();
            int storeId = bean.getData().getList().get(i).getPublisher().getStore().getId();
            String img = bean.getData().getList().get(i).getPublisher().getImg();
            data.add((new DemandBiddingDetailBean(userId, storeId, img, title, name, niukou, price, price, detail, false, bidId, header, level_img)));
        }
        // The first page with bids creates the adapter on data with the select listener; later
        // pages only notify, since they were appended to the same list.
        if (adapter == null) {
            adapter = new DBDetailAdapter(context, data);
            adapter.setListener(listener);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void setHeadData(DemandBiddingBean bean) {
        // The cached "img" value is used as is when it already holds the host; otherwise the host
        // is put in front, so "/upload/a.jpg" becomes the host followed by "/upload/a.jpg".
        if (ACache.get(this).getAsString("img").contains("http://backend.example")) {
            Glide.with(this).load(ACache.get(this).getAsString("img")).error(R.mipmap.icon_app_logo).into(mHeadImg);
        } else {
            Glide.with(this).load("http://backend.example" + ACache.get(this).getAsString("img")).error(R.mipmap.icon_app_logo).into(mHeadImg);
        }
        mOrderNum.setText("订单编号：" + bean.getData().getRecord().getOrder_no());
        String title1 = bean.getData().getRecord().getTitle();
        mTitle.setText(title1);
        // Turns the year, month and day marks into dashes, so a value like YYYY年M月D日 shows as
        // YYYY-M-D, with "至" between start and end.
        mDate.setText("档期：" + bean.getData().getRecord().getStart().replace("年", "-").replace("月", "-").replace("日", "") + "至" + bean.getData().getRecord().getEnd().replace("年", "-").replace("月", "-").replace("日", ""));
        String price1 = bean.getData().getRecord().getPrice();
        mPrice.setText("￥" + price1);
        // Kept for startToChat, which passes image, title and price to the chat screen.
        img = ACache.get(this).getAsString("img");
        title = title1;
        price = price1;
    }

    @Override
    public void onError(String errors) {
        mListView.onRefreshComplete();
        // When page 3 fails, page goes back to 2, so the next pull-up asks for 3 again; when the
        // first page fails, the list is hidden.
        if (page > 1) {
            page -= 1;
        } else {
            mListView.setVisibility(View.GONE);
        }
        dismissDialog();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onLeftClick() {
        // Back from the header follows the same state rule as onBackPressed: leave at once only in
        // state 0, otherwise ask first.
        if(state == 0){
            super.onLeftClick();
        }else if(state == 1){
            showBackDialog();
        }else if (state ==2){
            showBackDialog();
        }
    }

    @Override
    public void onRightClick() {
        // The action for each state matches the button text set in onSuccess or after a successful
        // post.
        if(state ==0){
            confirmPreselection();
        }else if(state ==1){
            confirmSelection();
        }else if (state == 2){
            alipaySelection();
        }
    }

    @Override
    public void onBackPressed() {
        if(state == 0){
            finish();
        }else if(state == 1){
            showBackDialog();
        }else if (state ==2){
            showBackDialog();
        }
    }

    private void alipaySelection() {
        if (MyUtil.isEmpty(posData)) {
            MyToast.show(context, "请选择需要付款的服务方!");
        } else {
            final ArrayList<String> idData = new ArrayList<>();
            for (int i = 0; i < posData.size(); i++) {
                // Each entry of posData is an index into data; the bid ids are sent to PayAct as
                // strings under "ids".
                idData.add(data.get(posData.get(i)).getBidId() + "");
            }
            final CommonDialog dialog = new CommonDialog(this, "确认支付?");
            dialog.setTvYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dialogDismiss();
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("ids", idData);
                    startAct(intent, PayAct.class);
                }
            });
        }
    }

    private void confirmSelection() {
        if (MyUtil.isEmpty(posData)) {
            MyToast.show(context, "请选择服务方!");
        } else {
            // The chosen beans and ids are copied before the dialog opens, so ticking more bids
            // afterwards does not change what this request sends.
            final List<DemandBiddingDetailBean> yData = new ArrayList<>();
            final List<Integer> idData = new ArrayList<>();
            for (int i = 0; i < posData.size(); i++) {
                yData.add(data.get(posData.get(i)));
                idData.add(data.get(posData.get(i)).getBidId());
            }
            final CommonDialog dialog = new CommonDialog(this, "确认服务方?");
            dialog.setTvYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dialogDismiss();
                    showDialog();
                    requestConfirm(yData, idData);
                }
            });
        }
    }

    private void requestConfirm(final List<DemandBiddingDetailBean> yData, List<Integer> idData) {
        Gson gson = new Gson();
        // The ids go as a JSON array, for example [12,15], in the "bookIds" form field.
        String bookId = gson.toJson(idData);
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", "" + demandId);
        apiHttp.put("bookIds", bookId);
        apiHttp.postToString("http://backend.example/index.php/api/order/demand-sure-service", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                dismissDialog();
                MyToast.show(context, "确认服务方成功！");
                // On success, the ticks are cleared and data becomes only the chosen bids.
                // Positions picked from now on refer to this shorter list.
                for (DemandBiddingDetailBean bean : yData) {
                    bean.setVisible(false);
                }
                posData.clear();
                adapter.refresh(data = yData);
                // PULL_FROM_START turns off pull-up, so no further pages are added to the shorter
                // list.
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // Confirmed providers lead to the payment step.
                state = 2;
                initHeaderBackTxt(R.string.demand_bidding, R.string.pay_money);
            }

            @Override
            public void onError(String errors) {
                dismissDialog();
                MyToast.show(context, "服务或网络异常！");
            }
        });
    }

    /**
     * Works like confirmSelection but posts to the preselect endpoint; on success state becomes 1
     * and the button turns into confirm.
     */
    private void confirmPreselection() {
        if(MyUtil.isEmpty(posData)){
            MyToast.show(context, "请预选服务方!");
        }else {
            final List<DemandBiddingDetailBean> yData = new ArrayList<>();
            final List<Integer> idData = new ArrayList<>();
            for (int i = 0; i < posData.size(); i++) {
                yData.add(data.get(posData.get(i)));
                idData.add(data.get(posData.get(i)).getBidId());
            }
            final CommonDialog dialog = new CommonDialog(this, "确认预选?");
            dialog.setTvYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dialogDismiss();
                    showDialog();
                    requestPrepare(yData, idData);
                }
            });
        }
    }

    private void requestPrepare(final List<DemandBiddingDetailBean> yData, List<Integer> idData) {
        Gson gson = new Gson();
        String bookId = gson.toJson(idData);
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", "" + demandId);
        apiHttp.put("bookIds", bookId);
        apiHttp.postToString("http://backend.example/index.php/api/order/demand-sure-prepare", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                dismissDialog();
                MyToast.show(context, "预选成功！");
                for (DemandBiddingDetailBean bean : yData) {
                    bean.setVisible(false);
                }
                posData.clear();
                adapter.refresh(data = yData);
                // Pull-up is turned off here as well, so the list stays at the preselected bids.
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                state = 1;
                initHeaderBackTxt(R.string.demand_bidding, R.string.comfirm);
            }

            @Override
            public void onError(String errors) {
                Debug.e("---------errors---------" + errors);
                dismissDialog();
                MyToast.show(context, "服务或网络异常！");
            }
        });
    }

    /**
     * Leaving happens only through the dialog's yes button.
     */
    private void showBackDialog() {
        final CommonDialog dialog = new CommonDialog(this, "确认退出?");
        dialog.setTvYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dialogDismiss();
                finish();
            }
        });
    }

    private DBDetailAdapter.OnSelectListener listener = new DBDetailAdapter.OnSelectListener() {
        @Override
        public void onChatClick(String chatId, String chatName) {
            // Kept in fields because the chat may start later, from onRequestPermissionsResult.
            easeUiID = chatId;
            userName = chatName;
            // The friend request is not awaited and its result is only logged; the chat flow goes
            // on at once.
            addFriend(easeUiID, ACache.get(context).getAsString("userId"));
            AudioPermission();
        }

        @Override
        public void onShopClick(int shopId) {
            Intent intent = new Intent();
            intent.putExtra("id", shopId);
            startAct(intent, ShopDetailAct.class);
        }

        @Override
        public void onSelectListener(int pos, boolean isSelect) {
            // isSelect is the state before the tap: false adds pos, true removes it.
            // Integer.valueOf makes remove work by value, so with posData [5,3] and pos 3 the
            // result is [5], where remove(3) would use 3 as an index.
            if (!isSelect) {
                posData.add(pos);
            } else {
                if (MyUtil.isNoEmpty(posData)) {
                    posData.remove(Integer.valueOf(pos));
                }
            }
            // Flips the bean's flag so the adapter draws the new selection state.
            data.get(pos).setVisible(!isSelect);
            adapter.notifyDataSetChanged();
        }
    };

    private void addFriend(String friendId, String userId) {
        ralnozo.apisdk.base.http.ApiHttp apiHttp = new ralnozo.apisdk.base.http.ApiHttp();
        // The path holds the current user's id and then the friend's id, with the cached token as
        // a query parameter.
        apiHttp.GetByString("http://backend.example/index.php/api/im/add-friend/" + userId + "/" + friendId + "?token=" + ACache.get(context).getAsString("token"), new ralnozo.apisdk.base.http.ApiCallback() {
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

    private void AudioPermission() {
        // Must match the code checked in onRequestPermissionsResult.
        int REQUEST_CODE_RECORD_AUDIO = 99;
        // Chat opens here only when audioPermission returns true; the result handler below repeats
        // the login check and chat start for code 99.
        if (RequestPermission.audioPermission(context, REQUEST_CODE_RECORD_AUDIO)) {
            if (!DemoHelper.getInstance().isLoggedIn()) {
                MyToast.show(context, "聊天服务器登录失败，请重新登录！");
            } else {
                startToChat();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int REQUEST_CODE_RECORD_AUDIO = 99;
        if (requestCode == REQUEST_CODE_RECORD_AUDIO) {
            // Only the first grant result is checked; an empty array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!DemoHelper.getInstance().isLoggedIn()) {
                    MyToast.show(context, "聊天服务器登录失败，请重新登录！");
                } else {
                    startToChat();
                }
            } else {
                Debug.e("-----权限被拒绝");
            }
        }
    }

    /**
     * Sends the bidder picked in the listener along with the order image, title and price saved by
     * setHeadData; these are null if no response has arrived yet.
     */
    private void startToChat() {
        Intent intent = new Intent();
        intent.putExtra("userId", easeUiID);
        intent.putExtra("img", img);
        intent.putExtra("title", title);
        intent.putExtra("price", price);
        intent.putExtra("userName", userName);
        startAct(intent, ChatActivity.class);
    }
}
