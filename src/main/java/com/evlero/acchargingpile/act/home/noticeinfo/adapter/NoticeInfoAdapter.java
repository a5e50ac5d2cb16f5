/*
 * Adapts a list of MNoticeInfo into rows of the item_notice_info layout, each showing the title
 * and a release time formatted by TimeTools. setData replaces the list and refreshes the view; a
 * ViewHolder kept in the row's tag avoids repeated lookups.
 */
package com.evlero.acchargingpile.act.home.noticeinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.home.noticeinfo.model.MNoticeInfo;
import com.evlero.acchargingpile.frame.tools.TimeTools;

import java.util.ArrayList;

/**
 * 公告列表适配器，行布局 item_notice_info
 */
public class NoticeInfoAdapter extends BaseAdapter {

    /**
     * Null before the first setData; getCount then returns 0 so the list shows no rows.
     */
    private ArrayList<MNoticeInfo> dataList;
    private LayoutInflater mInflater;

    public NoticeInfoAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<MNoticeInfo> mList) {
        dataList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created only with a freshly inflated row; recycled rows reuse the one in
        // their tag, so every row of this layout carries one.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_notice_info, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MNoticeInfo item = dataList.get(position);
        holder.tvTitle.setText(item.getTitle());
        // time is in milliseconds, as MNoticeInfo documents; TimeTools turns it into the displayed
        // text.
        holder.tvTime.setText(TimeTools.formatReleaseTime(item.getTime()));
        return convertView;
    }

    /**
     * Caches the two TextViews of one row.
     */
    public final class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
    }
}
