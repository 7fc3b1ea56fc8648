/*
 * Lists attachments from DownloadBean items, one item_layout_download row each with a file name
 * and a download button. getView binds the name and attaches a click handler that captures that
 * row's path and name. A confirmation handler then hands both to DownloadService as intent extras.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.DownloadBean;
import com.melmenia.lykj_button.dialog.PromptDialog;
import com.melmenia.lykj_button.util.DownloadService;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;
import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.util.MyToast;

public class DownloadAdapter extends BaseAdapter {
    Context context;
    ViewHolder holder;
    List<DownloadBean>data;
    public DownloadAdapter(Context context, List<DownloadBean> data) {
        super(context);
        this.context=context;
        this.data=data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_layout_download,null);
            holder=new ViewHolder(convertView);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        final String path=data.get(position).getPath();
        final String fileName=data.get(position).getName();
        holder.fileName.setText(data.get(position).getName());

        // The listener is replaced on every bind, so a recycled row's button always refers to the
        // path and name of the position just bound, captured in the final locals above.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty path only shows the no-attachment toast. A non-empty one builds
                // a PromptDialog whose yes button starts the download.
                if(!TextUtils.isEmpty(path)) {
                    Debug.e("---------path------"+path);
                    PromptDialog dialog = new PromptDialog(context,"确认下载吗？");
                    dialog.setTvYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed first, then the service receives the path
                            // under "url" and the file name under "name" and is started on the
                            // adapter's context.
                            dialog.dialogDismiss();
                            MyToast.show(context,"正在下载，请稍后！！");
                            //启动下载服务
                            Intent intent=new Intent(context, DownloadService.class);
                            intent.putExtra("url",path);
                            intent.putExtra("name", fileName);
                            context.startService(intent);
                        }
                    });
                }else {
                    MyToast.show(context,"暂无附件数据！");
                }
            }
        });
        return convertView;
    }

    class ViewHolder{
        TextView fileName,download;
        private ViewHolder(View convertView){
            fileName=(TextView) getView(convertView,R.id.item_files_name);
            download=(TextView)getView(convertView,R.id.item_download);
            // Tags the row here, which is why getView does not call setTag itself.
            convertView.setTag(this);
        }
    }
}
