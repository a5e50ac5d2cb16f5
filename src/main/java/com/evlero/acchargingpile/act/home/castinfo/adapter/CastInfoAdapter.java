/*
 * Binds a list of charging order records (MCastInfo) to rows of the item_cast_info layout for a
 * list view. setData swaps in a new list and asks the view to redraw, and getCount sizes the list
 * from it. getView fills each row's seven text fields from the record at that position, reusing
 * recycled rows through a ViewHolder kept in the view's tag.
 */
package com.evlero.acchargingpile.act.home.castinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.home.castinfo.model.MCastInfo;

import java.util.ArrayList;

public class CastInfoAdapter extends BaseAdapter {

    /**
     * Holds the caller's own list from setData, not a copy. It stays null until setData is first
     * called, and until then getCount reports zero rows.
     */
    private ArrayList<MCastInfo> dataList;
    private LayoutInflater mInflater;
    private Context context;


    public CastInfoAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }


    public void setData(ArrayList<MCastInfo> mList) {
        dataList = mList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the parent's layout parameters are not applied to the
            // row's root.
            convertView = mInflater.inflate(R.layout.item_cast_info, null);

            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvBattery = (TextView) convertView.findViewById(R.id.tv_battery);
            holder.tvTimeStart = (TextView) convertView.findViewById(R.id.tv_time_start);
            holder.tvTimeEnd = (TextView) convertView.findViewById(R.id.tv_time_end);
            holder.tvAddress = convertView.findViewById(R.id.tv_address);
            holder.tvStatus = convertView.findViewById(R.id.tv_status);
            holder.tvPrice = convertView.findViewById(R.id.tv_price);

            // The tag carries the holder, so a recycled row skips the findViewById lookups in the
            // else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MCastInfo item = dataList.get(position);
        // A null entry leaves the row showing whatever text its recycled view last held.
        if (item != null) {
            holder.tvName.setText("服务点: " + item.getName());
            // Formats with two decimals in the default locale, so 7.5 shows as 7.50 before the
            // unit suffix.
            holder.tvBattery.setText(String.format("电量: %.2f度", item.getUsedElectricityKw()));
            holder.tvTimeStart.setText("开始时间: " + item.getStartChargeTimeDis());
            holder.tvTimeEnd.setText("结束时间: " + item.getEndChargeTimeDis());
            holder.tvAddress.setText("地址: " + item.getAddress());
            holder.tvStatus.setText("状态: " + item.getStatusDis());
            // Uses plain double-to-string concatenation, unlike the two-decimal battery line: 12.5
            // shows as 12.5, and 3 shows as 3.0.
            holder.tvPrice.setText(item.getCostYuan() + "元");
        }
        return convertView;
    }

    public final class ViewHolder {
        TextView tvName;
        TextView tvBattery;
        TextView tvTimeStart;
        TextView tvTimeEnd;
        TextView tvAddress;
        TextView tvStatus;
        TextView tvPrice;
    }
}
