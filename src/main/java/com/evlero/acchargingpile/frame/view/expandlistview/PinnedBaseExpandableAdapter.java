/*
 * Abstract base for adapters of PinnedExpandableListView, which calls getHeaderView once in
 * setAdapter and draws that view itself; the same adapter must also implement
 * PinnedExpandableListView.PinnedExpandableHeaderAdapter.
 */
package com.evlero.acchargingpile.frame.view.expandlistview;

import android.content.Context;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

/**
 * Base adapter of PinnedExpandableListView: supplies the view pinned at the top.
 */
public abstract class PinnedBaseExpandableAdapter extends BaseExpandableListAdapter {
	protected Context context;
	/**
	 * Kept for subclasses; nothing in this base reads it.
	 */
	protected PinnedExpandableListView pinnedElv;

	public PinnedBaseExpandableAdapter(Context context,
			PinnedExpandableListView pinnedElv) {
		this.context = context;
		this.pinnedElv = pinnedElv;
	}

	/**
	 * 固定在列表顶部的分组头
	 */
	public abstract View getHeaderView();

	@Override
	public boolean hasStableIds() {
		// 子项id只在本组内唯一
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true makes every child row clickable.
		return true;
	}
}
