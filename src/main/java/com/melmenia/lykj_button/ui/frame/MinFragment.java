/*
 * Builds the profile tab: it hides the header, binds the profile views and three grids, and on
 * every start rebuilds the application grid and fetches the user summary using the cached token.
 * The reply fills a shared list of order counts, demand side first and then service side, before
 * setUI builds the service and demand grids; those two grids appear only after a reply with data
 * or after an error. Profile fields from the reply, or from the profile editor started with
 * DATA_CODE, are shown and also written to the ACache store. A grid tap is routed by grid id plus
 * position to a target screen, with title and status extras.
 */
package com.melmenia.lykj_button.ui.frame;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.MineFragmentAdapter;
import com.melmenia.lykj_button.ben.MineDataBean;
import com.melmenia.lykj_button.bean.MineFragmentBean;
import com.melmenia.lykj_button.bean.MsgNum;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.dialog.PromptDialog;
import com.melmenia.lykj_button.ui.activity.UpdateSettingActivity;
import com.melmenia.lykj_button.ui.activity.persondata.SettingActivity;
import com.melmenia.lykj_button.ui.activity.persondata.demandside.DemRefundAfterSalesActivity;
import com.melmenia.lykj_button.ui.activity.persondata.demandside.DemandBiddingActivity;
import com.melmenia.lykj_button.ui.activity.persondata.demandside.DemandConsultPayActivity;
import com.melmenia.lykj_button.ui.activity.persondata.demandside.DemandGetOrderManageActivity;
import com.melmenia.lykj_button.ui.activity.persondata.demandside.DemandSideActivity;
import com.melmenia.lykj_button.ui.activity.persondata.mineapp.CollectionActivity;
import com.melmenia.lykj_button.ui.activity.persondata.mineapp.EvalueCenterActivity;
import com.melmenia.lykj_button.ui.activity.persondata.mineapp.FeedBackActivity;
import com.melmenia.lykj_button.ui.activity.persondata.mineapp.FollowActivity;
import com.melmenia.lykj_button.ui.activity.persondata.mineapp.NewsActivity;
import com.melmenia.lykj_button.ui.activity.persondata.minedata.PersonDataActivity;
import com.melmenia.lykj_button.ui.activity.persondata.serviceside.ServiceConsultPayActivity;
import com.melmenia.lykj_button.ui.activity.persondata.serviceside.ServiceSideActivity;
import com.melmenia.lykj_button.ui.activity.persondata.serviceside.ShopSettingActivity;
import com.melmenia.lykj_button.ui.activity.web.WebActivity;
import com.melmenia.lykj_button.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.view.CircleImageView;

@SuppressLint("ValidFragment")
public class MinFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        ApiCallback{
    CircleImageView head_portrait;
    MyGridView gridDemand,gridService,gridApp;
    TextView min_name,min_level,msg_number,frozen_funds,account_balance;
    ImageView min_sex,iv_grade,min_authentication;
    private TextView mAccountManage;
    private String tel;
    /**
     * Title arrays loaded from resources; index i of each lines up with index i of the matching
     * icon array, so each must be at least as long as its icon array.
     */
    private String[] mDSTitle,mSSTitle,mMyTitle;
    /**
     * Backing lists for the three grids; onStart clears them before they are refilled.
     */
    List<MineFragmentBean> demandList,serviceList,appList;
    //list要对应显示图片
    private int[] imgDemand = {R.mipmap.icon_bidding,R.mipmap.pay,R.mipmap.service,R.mipmap.acceptance,
            R.mipmap.success,R.mipmap.after_sales,R.mipmap.icon_consult,0,0};
    /**
     * Nine service-side icons; positions 0 to 8 here match the cases of the gridService switch in
     * onItemClick.
     */
    private int[] imgService = {R.mipmap.order_manage,R.mipmap.pay,R.mipmap.service,R.mipmap.acceptance,R.
            mipmap.success,R.mipmap.order_manage,R.mipmap.shop_setting,R.mipmap.after_sales,R.mipmap.icon_consult};
    /**
     * Six application icons; position 5 opens the contact dialog instead of a screen.
     */
    private int[] imgApp = {R.mipmap.evaluation,R.mipmap.collection,R.mipmap.attention,R.mipmap.icon_update_setting,
    R.mipmap.suggestion,R.mipmap.call_us};

    /**
     * One list instance is handed to every grid item bean; onStart clears it and onApiSuccess
     * fills it with up to two count entries.
     */
    private List<MsgNum> msg = new ArrayList<MsgNum>();
    /**
     * Local key-value store used both to read the token and the "real" flag and to save name, img,
     * sex and birth.
     */
    private ACache aCache;

    /**
     * Compared with the request code in onActivityResult, so only results from PersonDataActivity
     * update the header.
     */
    public static final int DATA_CODE = 100;//requetCode-startActivityForResult

    @Override
    public int initLayoutId() {
        return R.layout.fgt_min;
    }
    @Override
    public void initView() {
        hideHeader();
        aCache = ACache.get(getActivity());
        gridDemand = (MyGridView) getView(R.id.gridDemand);
        gridService = (MyGridView) getView(R.id.gridService);
        gridApp = (MyGridView) getView(R.id.gridApp);

        head_portrait = (CircleImageView) getViewAndClick(R.id.head_portrait);
        getViewAndClick(R.id.setting);
        getViewAndClick(R.id.news);
        getViewAndClick(R.id.min_issue_demand);
        min_name = (TextView) getView(R.id.min_name);
        min_level = (TextView) getView(R.id.min_level);
        msg_number = (TextView) getView(R.id.msg_number);
        frozen_funds = (TextView) getView(R.id.frozen_funds);
        account_balance = (TextView) getView(R.id.account_balance);
        min_sex = (ImageView) getView(R.id.min_sex);
        iv_grade = (ImageView) getView(R.id.iv_grade);
        min_authentication = (ImageView) getView(R.id.min_authentication);

        mAccountManage = (TextView) getViewAndClick(R.id.account_manage);
    }
    @Override
    public void initData() {
        mSSTitle = getResources().getStringArray(R.array.service_side);
        mDSTitle = getResources().getStringArray(R.array.demand_side);
        mMyTitle = getResources().getStringArray(R.array.my_application);

        demandList = new ArrayList<MineFragmentBean>();
        serviceList = new ArrayList<MineFragmentBean>();
        appList = new ArrayList<MineFragmentBean>();

        // The loop is bounded by the icon array, so mMyTitle needs at least six entries or
        // indexing throws.
        for(int i = 0;i<imgApp.length;i++){
            appList.add(new MineFragmentBean(imgApp[i],mMyTitle[i],msg));
        }
        // The last constructor argument differs per grid: 1 for demand, 2 for service and 3 for
        // application.
        MineFragmentAdapter appAdapter = new MineFragmentAdapter(getActivity(),appList,3);
        gridApp.setAdapter(appAdapter);
        gridApp.setOnItemClickListener(this);
    }

    /**
     * Appends to serviceList and demandList without clearing them, so it relies on onStart having
     * cleared both first; it is called from onApiSuccess when the reply has data, and from
     * onApiError.
     */
    private void setUI() {
        for(int i = 0;i<imgService.length;i++){
            serviceList.add(new MineFragmentBean(imgService[i],mSSTitle[i],msg));
        }
        MineFragmentAdapter serviceAdapter = new MineFragmentAdapter(getActivity(),serviceList,2);
        gridService.setAdapter(serviceAdapter);
        gridService.setOnItemClickListener(this);

        // The two trailing 0 entries in imgDemand still create items at positions 7 and 8, which
        // have no case in onItemClick, so tapping them does nothing.
        for(int i = 0;i<imgDemand.length;i++){
            demandList.add(new MineFragmentBean(imgDemand[i],mDSTitle[i],msg));
        }
        MineFragmentAdapter demandAdapter = new MineFragmentAdapter(getActivity(),demandList,1);
        gridDemand.setAdapter(demandAdapter);
        gridDemand.setOnItemClickListener(this);//点击选项事件监听

    }

    @Override
    public void onStart() {
        super.onStart();
        demandList.clear();
        serviceList.clear();
        appList.clear();
        msg.clear();
        for(int i = 0;i<imgApp.length;i++){
            appList.add(new MineFragmentBean(imgApp[i],mMyTitle[i],msg));
        }
        MineFragmentAdapter appAdapter = new MineFragmentAdapter(getActivity(),appList,3);
        gridApp.setAdapter(appAdapter);
        gridApp.setOnItemClickListener(this);

        // The loading view is replaced by showCView in both onApiSuccess and onApiError.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        // Sends a GET with the cached token as a query parameter and reports back through this
        // fragment's ApiCallback methods; by Java string concatenation a missing token becomes the
        // text "null".
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://media-site.example/index.php/api/user/" +
                "index?token=" + ACache.get(getActivity()).getAsString("token"),this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.news:
                startAct(NewsActivity.class);
                break;
            case R.id.setting://设置
                startAct(SettingActivity.class);
                break;
            case R.id.head_portrait:
                startActivityForResult(PersonDataActivity.class,DATA_CODE);
                break;
            case R.id.account_manage:
                startActivityForResult(PersonDataActivity.class,DATA_CODE);
                break;
            case R.id.min_issue_demand:
                startAct(WebActivity.class);
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on result code 1 with a non-null Intent, and then expects name, header and sex
        // extras; a missing header or sex would make the string calls below throw.
        if (requestCode == DATA_CODE && resultCode == 1&&null!=data){
            min_name.setText(data.getStringExtra("name"));
            aCache.put("name",data.getStringExtra("name"));
            // A header that already contains the site host is loaded as is, otherwise it is
            // treated as a path and the host is put in front; for example "/up/a.jpg" becomes host
            // plus "/up/a.jpg".
            if (data.getStringExtra("header").contains("http://media-site.example")){
                Glide.with(getActivity()).load(data.getStringExtra("header")).error(R.mipmap.icon_loadimage)
                        .into(head_portrait);
                // The cache keeps the header as received, without the host prefix, in both
                // branches.
                aCache.put("img",data.getStringExtra("header"));
            }else{
                Glide.with(getActivity()).load("http://media-site.example"+data.getStringExtra("header")).error(R.mipmap.icon_loadimage)
                        .into(head_portrait);
                aCache.put("img",data.getStringExtra("header"));
            }
            // The sex extra arrives as one of the same three strings that onApiSuccess writes to
            // the cache; any other value leaves the icon and the cache unchanged.
            if(data.getStringExtra("sex").equals("保密")){
                min_sex.setVisibility(View.GONE);
                aCache.put("sex","保密");
            }else if(data.getStringExtra("sex").equals("男")){
                min_sex.setVisibility(View.VISIBLE);
                min_sex.setImageResource(R.mipmap.nan);
                aCache.put("sex","男");
            }else if(data.getStringExtra("sex").equals("女")){
                min_sex.setVisibility(View.VISIBLE);
                min_sex.setImageResource(R.mipmap.nv);
                aCache.put("sex","女");
            }
        }
        // The base class runs after the header has been updated.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void sendMsg(int flag, Object obj) {
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("currentId",position);
        switch (parent.getId()){
            case R.id.gridDemand:
                switch (position){
                    case 0:
                        intent.putExtra("title",mDSTitle[0]);
                        startAct(intent,DemandBiddingActivity.class);
                        break;
                    case 1:
                        intent.putExtra("title",mDSTitle[1]);
                        // On the demand side, positions 1 to 4 reuse DemandSideActivity and differ
                        // only by status 3 to 6.
                        intent.putExtra("status",3);
                        startAct(intent,DemandSideActivity.class);
                        break;
                    case 2:
                        intent.putExtra("title",mDSTitle[2]);
                        intent.putExtra("status",4);
                        startAct(intent,DemandSideActivity.class);
                        break;
                    case 3:
                        intent.putExtra("title",mDSTitle[3]);
                        intent.putExtra("status",5);
                        startAct(intent,DemandSideActivity.class);
                        break;
                    case 4:
                        intent.putExtra("title",mDSTitle[4]);
                        intent.putExtra("status",6);
                        startAct(intent,DemandSideActivity.class);
                        break;
                    case 5:
                        intent.putExtra("title",mDSTitle[5]);
                        // The after-sales screen is shared; tag 0 with type 1 marks the demand
                        // side, and tag 1 with type 2 (position 7 of the service grid) marks the
                        // service side.
                        intent.putExtra("tag",0);
                        intent.putExtra("type",1);
                        startAct(intent,DemRefundAfterSalesActivity.class);
                        break;
                    case 6:
                        intent.putExtra("title",mDSTitle[6]);
                        intent.putExtra("status",9);
                        startAct(intent,DemandConsultPayActivity.class);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.gridService:
                switch (position){
                    case 0:
                        // On the service side, positions 0 to 4 reuse ServiceSideActivity with
                        // status 2 to 6, one lower than the demand grid's start at position 1.
                        intent.putExtra("status",2);
                        intent.putExtra("title",mSSTitle[0]);
                        startAct(intent,ServiceSideActivity.class);
                        break;
                    case 1:
                        intent.putExtra("status",3);
                        intent.putExtra("title",mSSTitle[1]);
                        startAct(intent,ServiceSideActivity.class);
                        break;
                    case 2:
                        intent.putExtra("status",4);
                        intent.putExtra("title",mSSTitle[2]);
                        startAct(intent,ServiceSideActivity.class);
                        break;
                    case 3:
                        intent.putExtra("status",5);
                        intent.putExtra("title",mSSTitle[3]);
                        startAct(intent,ServiceSideActivity.class);
                        break;
                    case 4:
                        intent.putExtra("status",6);
                        intent.putExtra("title",mSSTitle[4]);
                        startAct(intent,ServiceSideActivity.class);
                        break;
                    case 5:
                        intent.putExtra("title",mSSTitle[5]);
                        startAct(intent,DemandGetOrderManageActivity.class);
                        break;
                    case 6:
                        // Shop settings open only when the cached "real" value equals "1";
                        // otherwise a PromptDialog is built whose confirm listener dismisses it.
                        if (aCache.getAsString("real").equals("1")){
                            startAct(ShopSettingActivity.class);
                        }else{
                            final PromptDialog dialog = new PromptDialog(context,"您还没有开店,请访问\n" +
                                    "www.media-site.example开店并发布服务!");
                            dialog.setTvYesListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dialogDismiss();
                                }
                            });
                        }
                        break;
                    case 7:
                        intent.putExtra("title",mSSTitle[7]);
                        intent.putExtra("tag",1);
                        intent.putExtra("type",2);
                        startAct(intent,DemRefundAfterSalesActivity.class);
                        break;
                    case 8:
                        // Status 9 is used for the consult-pay screens on both sides.
                        intent.putExtra("status",9);
                        intent.putExtra("title",mSSTitle[8]);
                        startAct(intent,ServiceConsultPayActivity.class);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.gridApp:
                switch (position){
                    case 0:
                        startAct(EvalueCenterActivity.class);
                        break;
                    case 1:
                        startAct(CollectionActivity.class);
                        break;
                    case 2:
                        startAct(FollowActivity.class);
                        break;
                    case 3:

                        startAct(UpdateSettingActivity.class);//update setting

                        break;
                    case 4:
                        startAct(FeedBackActivity.class);
                        break;
                    case 5://呼叫我们
                        shootDialog();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * A new AlertDialog is built around the inflated contact layout on each tap; it adds no
     * buttons of its own.
     */
    private void shootDialog() {
        LayoutInflater inflate = LayoutInflater.from(getActivity());
       View view = inflate.inflate(R.layout.contact_us_layout, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(view);

        dialog.show();
    }

    @Override
    public void onApiSuccess(Object resultData) {
        showCView();
        Debug.e("----->>"+resultData);
        Gson gson = new Gson();
        MineDataBean bean = gson.fromJson(resultData.toString(), MineDataBean.class);
        if(bean.getData() != null){

            if(bean.getData().getDemand() != null){
                // Count arguments are passed in the order prepare, pay, service, accept,
                // negotiate; when demand data is absent, the service entry becomes the first
                // element of msg.
                msg.add(new MsgNum(bean.getData().getDemand().getPrepare_num(),
                        bean.getData().getDemand().getPay_num(),
                        bean.getData().getDemand().getService_num(),
                        bean.getData().getDemand().getAccept_num(),
                        bean.getData().getDemand().getNegotiate_num()));
            }
            if(bean.getData().getService() != null){
                msg.add(new MsgNum(bean.getData().getService().getPrepare_num(),
                        bean.getData().getService().getPay_num(),
                        bean.getData().getService().getService_num(),
                        bean.getData().getService().getAccept_num(),
                        bean.getData().getService().getNegotiate_num()));
            }
            // Called after msg has been filled, so every bean created here receives the list
            // already holding this reply's counts.
            setUI();
            // The unread badge shows the count only when it is above zero and is hidden otherwise.
            if (bean.getData().getUn_read_num()>0){
                msg_number.setVisibility(View.VISIBLE);
                msg_number.setText(""+bean.getData().getUn_read_num());
            }else{
                msg_number.setVisibility(View.GONE);
            }

            if (bean.getData().getBirth()!=null&&!bean.getData().getBirth().equals("")){
                // Only the text before the first space is kept, so a value of the form "x y" is
                // cached as "x".
                String[] data = bean.getData().getBirth().split(" ");
                aCache.put("birth",data[0]);
            }

            if (bean.getData().getName() != null&&!bean.getData().getName().equals("")){
                aCache.put("name",bean.getData().getName());
                min_name.setText(bean.getData().getName());
            }

            // The image value is cached unprefixed, while the view gets the same host-or-prefix
            // handling as in onActivityResult.
            if (bean.getData().getImg() != null&&!bean.getData().getImg().equals("")){
                aCache.put("img",bean.getData().getImg());
                if (bean.getData().getImg().contains("http://media-site.example")){
                    Glide.with(getActivity()).load(bean.getData().getImg()).error(R.mipmap.icon_loadimage)
                            .into(head_portrait);
                }else{
                    Glide.with(getActivity()).load("http://media-site.example"+bean.getData().getImg()).error(R.mipmap.icon_loadimage)
                            .into(head_portrait);
                }

            }

            // Funds and balance get a label on a second line under the amount; empty or null
            // values leave the previous text in place.
            if (bean.getData().getFreezing() != null&&!bean.getData().getFreezing().equals("")){
                frozen_funds.setText(bean.getData().getFreezing()+"\n冻结资金");
            }

            if(bean.getData().getBalance()!=null&&!bean.getData().getBalance().equals("")){
                account_balance.setText(bean.getData().getBalance()+"\n账户余额");
            }
            // Sex code 0 hides the icon, 1 and 2 choose an icon, and each writes the matching
            // string to the cache; any other code changes nothing.
            if (bean.getData().getSex()==0){
                min_sex.setVisibility(View.GONE);
                aCache.put("sex","保密");
            }else if(bean.getData().getSex()==1){
                min_sex.setVisibility(View.VISIBLE);
                min_sex.setImageResource(R.mipmap.nan);
                aCache.put("sex","男");
            }else if(bean.getData().getSex()==2){
                min_sex.setVisibility(View.VISIBLE);
                min_sex.setImageResource(R.mipmap.nv);
                aCache.put("sex","女");
            }
            // The level title is set without a null check on getLevel; only the level image is
            // checked for null.
            min_level.setText(bean.getData().getLevel().getTitle());
            if (bean.getData().getLevel().getImg()!=null){
                if (bean.getData().getLevel().getImg().contains("http://media-site.example")){
                    Glide.with(context).load(bean.getData().getLevel().getImg()).error(R.mipmap.icon_loadimage)
                            .into(iv_grade);
                }else{
                    Glide.with(context).load("http://media-site.example"+bean.getData().getLevel().getImg()).
                            error(R.mipmap.icon_loadimage).into(iv_grade);
                }
            }
            // Verification badge: 0 hides it, 1 shows it, and any other value keeps its current
            // visibility.
            if (bean.getData().getIs_real() == 0){
                min_authentication.setVisibility(View.GONE);
            }else if (bean.getData().getIs_real() == 1){
                min_authentication.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onApiError(String errors) {
        showCView();
        Debug.e("服务或网络异常！");
        MyToast.show(context,"服务或网络异常！");
        setUI();
    }
}
