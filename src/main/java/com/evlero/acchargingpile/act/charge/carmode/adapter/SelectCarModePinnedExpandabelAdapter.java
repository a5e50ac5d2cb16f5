/*
 * Supplies letter-grouped car brands to a PinnedExpandableListView. Each group row shows an
 * initial, and each child row shows a brand's dictionary value. setData copies the groups into the
 * adapter's own list, and every position lookup indexes that copy. Tapping a child's text reports
 * its group and child positions through OnSelectCarModePinnedExpandable. The header methods let
 * the list draw the current group's letter as a pinned header that the next group pushes away.
 */
package com.evlero.acchargingpile.act.charge.carmode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.charge.model.MCarTypeGroupPinyinSortable;
import com.evlero.acchargingpile.frame.utils.TextUtil;
import com.evlero.acchargingpile.frame.view.expandlistview.PinnedBaseExpandableAdapter;
import com.evlero.acchargingpile.frame.view.expandlistview.PinnedExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class SelectCarModePinnedExpandabelAdapter extends
		PinnedBaseExpandableAdapter implements PinnedExpandableListView.PinnedExpandableHeaderAdapter,
		AbsListView.OnScrollListener {
	private OnSelectCarModePinnedExpandable onSelectCarModePinnedExpandable;
	private List<MCarTypeGroupPinyinSortable> carModeGroupPinyinSortables = new ArrayList<MCarTypeGroupPinyinSortable>();
	private boolean isScrolling = false;
	private LayoutInflater inflater;

	public SelectCarModePinnedExpandabelAdapter(Context context,
			PinnedExpandableListView pinnedElv,
			OnSelectCarModePinnedExpandable onSelectCarModePinnedExpandable) {
		super(context, pinnedElv);
		this.inflater = LayoutInflater.from(context);
		this.onSelectCarModePinnedExpandable = onSelectCarModePinnedExpandable;
	}

	public void setData(
			List<MCarTypeGroupPinyinSortable> carModeGroupPinyinSortables) {
		// Clears and then copies, so null or empty input leaves zero groups. Later changes to the
		// caller's list do not show until setData is called again.
		this.carModeGroupPinyinSortables.clear();
		if (!TextUtil.isEmpty(carModeGroupPinyinSortables)) {
			this.carModeGroupPinyinSortables.addAll(carModeGroupPinyinSortables);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getHeaderView() {
		return LayoutInflater.from(context).inflate(
				R.layout.select_list_group_item, null);
	}

	@Override
	public int getGroupCount() {
		return carModeGroupPinyinSortables.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's child count is the size of its MCarTypes dictionary list.
		return carModeGroupPinyinSortables.get(groupPosition).getCarTypes()
				.getDatadict().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return carModeGroupPinyinSortables.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return carModeGroupPinyinSortables.get(groupPosition).getCarTypes()
				.getDatadict().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just positions, so the same id repeats across groups.
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_list_group_item,
					null);
			// A clickable row root consumes the tap itself, so group rows do not toggle expand or
			// collapse when tapped.
			convertView.setClickable(true);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.select_list_group_item_name_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(carModeGroupPinyinSortables.get(
				groupPosition).getKeyName());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.act_select_car_mode_list_view_item,null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.act_select_car_mode_list_view_item_tv_id);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(carModeGroupPinyinSortables
				.get(groupPosition).getCarTypes().getDatadict()
				.get(childPosition).getValue().getDataDictValue());
		// Clicks are handled on the text view, and the listener is replaced on every bind. A
		// recycled row therefore always reports the positions it currently shows.
		viewHolder.textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onSelectCarModePinnedExpandable != null) {
					onSelectCarModePinnedExpandable.onCarModeSelect(
							groupPosition, childPosition);
				}
			}
		});
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops, notifyDataSetChanged makes the visible rows bind again.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			isScrolling = false;
			notifyDataSetChanged();
		} else {
			isScrolling = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void configurePinnedExpandableHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		// getHeaderView inflates the same layout as the group rows, so the header holds the same
		// name TextView id.
		TextView textView = (TextView) header
				.findViewById(R.id.select_list_group_item_name_tv);
		textView.setText(carModeGroupPinyinSortables.get(groupPosition)
				.getKeyName());
	}

	// 2: pushed up by the next group, 0: hidden, 1: visible
	@Override
	public int getPinnedExpandableHeaderState(int groupPosition,
			int childPosition) {
		// Worked example for a group with 3 children: child 2 is the last one and returns 2, so
		// the next group pushes the header up. The group row itself (-1) of a collapsed group
		// returns 0. Any other position returns 1.
		int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1
				&& !pinnedElv.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Group rows and child rows both use this holder, since each of their layouts binds just one
	 * TextView.
	 */
	private class ViewHolder {
		TextView textView;
	}

	public interface OnSelectCarModePinnedExpandable {
		public void onCarModeSelect(int groupPosition, int childPosition);
	}
}
