/*
 * Extends ExpandableListView to draw one extra view over the top rows, showing the group of the
 * first visible row; the view is never added as a list child. setAdapter takes that view from the
 * adapter, which must extend PinnedBaseExpandableAdapter and implement
 * PinnedExpandableHeaderAdapter. Every scroll callback and every layout pass calls updateHeader,
 * which asks the adapter for a state and for content, then measures and places the view.
 * dispatchDraw paints it after the rows, so it lies on top. The list keeps the one scroll-listener
 * slot for itself and forwards events to the adapter when the adapter is also an OnScrollListener.
 */
package com.evlero.acchargingpile.frame.view.expandlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the header of the group at the top pinned while scrolling.
 */
public class PinnedExpandableListView extends ExpandableListView {
	private View mHeaderView;
	/**
	 * Set only at the end of an updateHeader that gets past every check; dispatchDraw skips the
	 * header while this is false.
	 */
	private boolean mHeaderVisible = false;
	private PinnedExpandableHeaderAdapter mHeaderAdapter;
	/**
	 * Receives each event after the header has been updated for it.
	 */
	private OnScrollListener mAdapterScrollListener;

	public PinnedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mAdapterScrollListener != null) {
					mAdapterScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				updateHeader(firstVisibleItem);
				if (mAdapterScrollListener != null) {
					mAdapterScrollListener.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Throws ClassCastException unless the adapter extends PinnedBaseExpandableAdapter; the
		// header view is fetched only here.
		mHeaderView = ((PinnedBaseExpandableAdapter) adapter).getHeaderView();
		// 固定头不加入列表，自己给它布局参数（TextView 改字时要读）
		mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mHeaderAdapter = (PinnedExpandableHeaderAdapter) adapter;
		// 适配器若监听滚动，由列表转给它
		mAdapterScrollListener = adapter instanceof OnScrollListener ? (OnScrollListener) adapter
				: null;
		// The layout pass this forces reaches onLayout, which places the header for the new data.
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Placing the header again after each layout keeps it right when rows change without a
		// scroll, such as after a group expands.
		updateHeader(getFirstVisiblePosition());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after super.dispatchDraw so it covers the top rows.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	/**
	 * 按顶部可见项所在分组设置并摆放固定头
	 */
	private void updateHeader(int firstVisiblePosition) {
		// Cleared first, so every early return leaves the header hidden.
		mHeaderVisible = false;
		if (mHeaderView == null || getChildCount() == 0) {
			return;
		}
		// For a group row the child index comes back as -1.
		long packed = getExpandableListPosition(firstVisiblePosition);
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		// A negative group means the top row belongs to no group; this is treated as state 0,
		// which hides the header.
		int state = group < 0 ? 0 : mHeaderAdapter
				.getPinnedExpandableHeaderState(group, child);
		if (state == 0) {
			return;
		}
		// Exact list width with unbounded height, so the header takes its natural height.
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderView.measure(widthSpec, heightSpec);
		int height = mHeaderView.getMeasuredHeight();
		int y = 0;
		// 2: 组的最后一项在顶部时，下一组的头把固定头往上推
		if (state == 2) {
			// Example: header height 40 with the top row's bottom at 30 gives y = -10, so the
			// header slides 10 pixels up; a bottom at 40 or below it leaves y at 0.
			y = Math.min(0, getChildAt(0).getBottom() - height);
		}
		// Fades with how much of the header stays visible: the example above gives 255 * 30 / 40 =
		// 191 after integer division. A zero-height header stays opaque.
		int alpha = height > 0 ? 255 * (height + y) / height : 255;
		mHeaderAdapter.configurePinnedExpandableHeader(mHeaderView, group, child, alpha);
		// Measured again because the adapter may have changed the content; the layout uses the new
		// height, while y and alpha came from the first measurement.
		mHeaderView.measure(widthSpec, heightSpec);
		mHeaderView.layout(0, y, getWidth(), y + mHeaderView.getMeasuredHeight());
		mHeaderVisible = true;
	}

	/**
	 * Implemented by the adapter set on the list; both methods run on every scroll and every
	 * layout.
	 */
	public interface PinnedExpandableHeaderAdapter {
		/**
		 * 0: 隐藏, 1: 固定在顶部, 2: 被下一组的头往上推
		 */
		public int getPinnedExpandableHeaderState(int groupPosition, int childPosition);

		public void configurePinnedExpandableHeader(View header, int groupPosition,
				int childPosition, int alpha);
	}
}
