/*
 * Shows a full-screen popup listing options supplied by the caller and reports the tapped one to
 * an OnSortListener. The constructor stores the list and anchor view and builds the adapter once.
 * show() places the window below the anchor. Each row tap reports the entry's name, id and
 * position before the popup closes, while a tap on the background only closes it.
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

import java.util.List;

import ralnozo.apisdk.util.MyUtil;

/**
 * 单位显示
 */

public class UnitPickPopWin extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener{
    private View mRootView;
    private SortAdapter adapter;
    private List<FilterAreaLeftBean> list;
    private OnSortListener listener;
    private Context context;
    private View dropView;

    public void setListener(OnSortListener listener) {
        this.listener = listener;
    }
    /**
     * The list has to be supplied at construction because init hands it straight to the adapter.
     */
    public UnitPickPopWin(Context context, View dropView, List<FilterAreaLeftBean> list) {
        this.context=context;
        this.dropView=dropView;
        this.list=list;
        init();
    }
    private void init(){
        mRootView= LayoutInflater.from(context).inflate(R.layout.pop_win_unit,null);
        ListView listView= (ListView) mRootView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        mRootView.setOnClickListener(this);
        // init runs only from the constructor, so adapter is still null here and is always created
        // in this branch.
        if(adapter == null){
            adapter=new SortAdapter(context,list);
            listView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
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
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // There is no current position, so tapping the row already chosen reports it again.
        // Without a listener, taps are ignored and the popup stays open.
        if( listener != null && MyUtil.isNoEmpty(list)){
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
