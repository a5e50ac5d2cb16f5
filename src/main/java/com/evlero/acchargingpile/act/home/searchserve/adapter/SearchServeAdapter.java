/*
 * Renders each service-point entry as a row showing its name, introduction, address and photo,
 * plus an action bar that is visible only when the entry's expand flag is set. Tapping a row
 * expands that entry, collapses every other one, and redraws the list. The map and guide buttons
 * pass the row position to OnSearchServeAdapterListener. Rows are recycled through a ViewHolder
 * stored as the view's tag. setData keeps the caller's list by reference, so the positions sent to
 * the listener index the caller's own list.
 */
package com.evlero.acchargingpile.act.home.searchserve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.home.searchserve.model.MSearchServe;
import com.evlero.acchargingpile.frame.net.IonTools;

import java.util.ArrayList;

public class SearchServeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Null until setData is called; getCount reports 0 until then.
     */
    private ArrayList<MSearchServe> dataList;

    /**
     * May be null; each button handler checks it before calling.
     */
    private OnSearchServeAdapterListener onSearchServeAdapterListener;

    public SearchServeAdapter(Context context, OnSearchServeAdapterListener onSearchServeAdapterListener)
    {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.onSearchServeAdapterListener = onSearchServeAdapterListener;
    }

    public void setData(ArrayList<MSearchServe> dataList)
    {
        // Stored by reference, not copied, so later changes the caller makes to the list appear at
        // the next redraw.
        this.dataList = dataList;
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
        // The position doubles as the id, so ids do not stay fixed when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchServeAdapter.ViewHolder holder;
        // A new row inflates the layout and caches each child lookup in a ViewHolder; a recycled
        // row reads the holder back from its tag.
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.item_search_serve,null);
            holder = new ViewHolder();
            holder.rlItemRoot = (RelativeLayout)convertView.findViewById(R.id.rl_item_root);
            holder.ivPhoto = (ImageView)convertView.findViewById(R.id.iv_photo);
            holder.ivPhotoFlag = (ImageView)convertView.findViewById(R.id.iv_photo_flag);
            holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
            holder.tvAC = (TextView)convertView.findViewById(R.id.tv_ac);
            holder.tvACCount = (TextView)convertView.findViewById(R.id.tv_ac_count);
            holder.tvDC = (TextView)convertView.findViewById(R.id.tv_dc);
            holder.tvDCCount = (TextView)convertView.findViewById(R.id.tv_dc_count);
            holder.tvIntroduce = (TextView)convertView.findViewById(R.id.tv_introduce);
            holder.tvAddress = (TextView)convertView.findViewById(R.id.tv_address);
            holder.tvDistance = (TextView)convertView.findViewById(R.id.tv_distance);
            holder.llActionRoot = (LinearLayout)convertView.findViewById(R.id.ll_action_root);
            holder.ibtnActionMap = (ImageButton)convertView.findViewById(R.id.ibtn_action_map);
            holder.ibtnActionGuide = (ImageButton)convertView.findViewById(R.id.ibtn_action_guide);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }


        MSearchServe info =  dataList.get(position);
        // For a null entry nothing is rebound, so a recycled row keeps the content and listeners
        // of the row it showed before.
        if(info != null)
        {
            holder.tvTitle.setText(info.getName());
            holder.tvIntroduce.setText(info.getIntroduction());
            holder.tvAddress.setText(info.getAddress());
            // Listeners are set on every bind because a recycled view still carries handlers for
            // the row it showed before. Capturing the final position here ties clicks to this row.
            holder.rlItemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Accordion behaviour: tapping row 2 of 4 sets the flags to false, false,
                    // true, false, so the row that was open before collapses.
                    for(int i = 0; i < dataList.size(); i++)
                    {
                        if(i == position)
                        {
                            dataList.get(i).setIsExpand(true);
                        }
                        else
                        {
                            dataList.get(i).setIsExpand(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            // Visibility is set in both branches because a recycled row may still show the action
            // bar from another entry.
            if(info.isExpand())
            {
                holder.llActionRoot.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.llActionRoot.setVisibility(View.GONE);
            }
            IonTools.setHttpPhoto(holder.ivPhoto, info.getPhotoUrl());
            holder.ibtnActionMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onSearchServeAdapterListener != null)
                    {
                        onSearchServeAdapterListener.onGotoMapClick(position);
                    }
                }
            });
            holder.ibtnActionGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onSearchServeAdapterListener != null)
                    {
                        onSearchServeAdapterListener.onGotoNavi(position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Holds references to one row's child views, looked up once when the row is inflated.
     */
    public final class ViewHolder
    {
        RelativeLayout rlItemRoot;
        ImageView ivPhoto;
        ImageView ivPhotoFlag;
        TextView tvTitle;
        TextView tvAC;
        TextView tvACCount;
        TextView tvDC;
        TextView tvDCCount;
        TextView tvIntroduce;
        TextView tvAddress;
        TextView tvDistance;
        LinearLayout llActionRoot;
        ImageButton ibtnActionMap;
        ImageButton ibtnActionGuide;

    }

    /**
     * Callbacks for a row's map and guide buttons. The int is the adapter position, which is an
     * index into the list passed to setData.
     */
    public interface OnSearchServeAdapterListener{
        public void onGotoMapClick(int item);
        public void onGotoNavi(int item);
    }

}
