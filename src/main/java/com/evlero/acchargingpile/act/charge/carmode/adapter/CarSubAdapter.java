/*
 * Adapts a list of MCarSubType into rows of the item_car_sub layout, each showing the
 * dataDictValue of the item's getValue(). setData swaps the list and refreshes the list view, so
 * the row positions always match the caller's list.
 */
package com.evlero.acchargingpile.act.charge.carmode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.charge.model.MCarSubType;

import java.util.List;

/**
 * 车型子类列表适配器，行布局 item_car_sub
 */
public class CarSubAdapter extends BaseAdapter {

    /**
     * Null until setData is first called; getCount then reports 0, so no row is requested.
     */
    private List<MCarSubType> dataList;
    private LayoutInflater mInflater;

    public CarSubAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 保留调用者的列表本身，ACTCarSub 按位置从同一列表取所选车型
     */
    public void setData(List<MCarSubType> mList) {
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
        // The row's TextView is stored as the view tag, so a recycled convertView skips
        // findViewById; getTag is only read when convertView was made here.
        TextView tvTitle;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_car_sub, null);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(tvTitle);
        } else {
            tvTitle = (TextView) convertView.getTag();
        }
        tvTitle.setText(dataList.get(position).getValue().getDataDictValue());
        return convertView;
    }
}
