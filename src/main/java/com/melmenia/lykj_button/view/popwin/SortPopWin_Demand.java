/*
 * Shows a full-screen popup with a fixed list of seven sort options and reports which one the user
 * taps. The constructor builds the list and adapter once through init. show() places the window
 * below the anchor view and, when a current position is set, highlights that row. A tap on a
 * different row goes to the OnSortListener and closes the popup, while a tap on the background
 * only closes it.
 */
package com.melmenia.lykj_button.view.popwin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.SortAdapter;
import com.melmenia.lykj_button.bean.FilterAreaLeftBean;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.util.MyUtil;

/**
 * 排序
 */

public class SortPopWin_Demand extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener{
    private View mRootView;
    private SortAdapter adapter;
    private List<FilterAreaLeftBean> list;
    private OnSortListener listener;
    /**
     * Index of the sort option currently applied, or -1 for none; show() highlights it and
     * onItemClick ignores taps on it.
     */
    private int pos = -1;
    private Context context;
    private View dropView;

    public SortPopWin_Demand(Context context, View dropView, int pos) {
        this.context=context;
        this.dropView=dropView;
        this.pos=pos;
        init();
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setListener(OnSortListener listener) {
        this.listener = listener;
    }

    private void init(){
        mRootView= LayoutInflater.from(context).inflate(R.layout.pop_win_sort,null);
        ListView listView= (ListView) mRootView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        mRootView.setOnClickListener(this);
        // init runs only from the constructor, so the seven options with ids "0" to "6" are built
        // here on first use.
        if(MyUtil.isEmpty(list)){
            list=new ArrayList<>();
            list.add(new FilterAreaLeftBean("智能排序","0",false));
            list.add(new FilterAreaLeftBean("价格最高","6",false));
            list.add(new FilterAreaLeftBean("价格最低","5",false));
            list.add(new FilterAreaLeftBean("人气最高","4",false));
            list.add(new FilterAreaLeftBean("人气最低","3",false));
            list.add(new FilterAreaLeftBean("时间最新","2",false));
            list.add(new FilterAreaLeftBean("时间最早","1",false));
        }
        if(adapter == null){
            adapter=new SortAdapter(context,list);
            listView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // Paired with the background drawable set just above so that touches outside the content
        // dismiss the popup.
        setOutsideTouchable(true);
        setContentView(mRootView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }
    public void show(){
        showAsDropDown(dropView);
        int[] location=new int[2];
        mRootView.getLocationOnScreen(location);
        showAtLocation(mRootView,0,location[0]+mRootView.getWidth()-20,location[1]);
        // pos must be a valid index into the seven entries. For pos = 2 every flag is cleared and
        // only the third entry is marked before the adapter redraws.
        if(pos != -1 && adapter != null){
            for (FilterAreaLeftBean bean : list) {
                bean.setSelect(false);
            }
            list.get(pos).setSelect(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // pos is not updated here, so the caller must pass the new index through setPos. With pos
        // = 0, tapping row 0 does nothing and leaves the popup open, while tapping row 3 reports
        // its name, its id and 3, then closes.
        if(pos != position && listener != null && MyUtil.isNoEmpty(list)){
            listener.onSortSelect(list.get(position).getName(),list.get(position).getId(),position);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public interface OnSortListener{
        void onSortSelect(String sortText,String sortID,int position);
    }
}
