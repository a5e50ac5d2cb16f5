/*
 * Extends ListView with a collapsible header above the rows and a footer below them, both driven
 * by raw touch events in onTouchEvent. Dragging down at the top opens the header, and releasing it
 * far enough open starts a refresh. A load starts from dragging up at the end past a threshold,
 * from tapping the footer hint, or, with auto-load on, from a scroll stopping at the end.
 * mPullRefreshing and mPullLoading stay set until the listener calls stopRefresh or stopLoadMore,
 * and while set they block a second start.
 */
package com.evlero.acchargingpile.frame.view.pulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlero.acchargingpile.R;

/**
 * ListView with a pull-to-refresh header (list position 0) and a load-more footer.
 */
public class XListView extends ListView {
	/**
	 * Display states shared by the header hint and the footer: NORMAL, READY (releasing would
	 * start) and LOADING.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	// 手指移动距离与头部拉开高度之比
	private static final float OFFSET_RADIO = 1.8f;

	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHintText;
	private TextView mHeaderHintTime;
	private View mFooterProgressBar;
	private TextView mFooterHintText;
	/**
	 * The header height held during a refresh, and also the opened height beyond which releasing
	 * starts one.
	 */
	private int mHeaderHeight;
	// 上拉超过此距离松开即加载更多
	private float mPullLoadDistance;
	private IXListViewListener mListener;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mEnableAutoLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	/**
	 * -1 marks that no gesture is in progress; release and cancel reset it to this.
	 */
	private float mLastY = -1;
	/**
	 * Upward drag summed over one gesture while the last row is visible; cleared on every release.
	 */
	private float mPullUpDistance = 0;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.vw_header, this, false);
		mHeaderContent = header.findViewById(R.id.header_content);
		mHeaderArrow = header.findViewById(R.id.header_arrow);
		mHeaderProgressBar = header.findViewById(R.id.header_progressbar);
		mHeaderHintText = (TextView) header.findViewById(R.id.header_hint_text);
		mHeaderHintTime = (TextView) header.findViewById(R.id.header_hint_time);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
		// 50 dp converted to pixels; at density 2 that is 100 pixels of upward drag.
		mPullLoadDistance = 50 * getResources().getDisplayMetrics().density;
		// The header starts collapsed, with zero content height.
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.vw_footer, this, false);
		mFooterProgressBar = footer.findViewById(R.id.footer_progressbar);
		mFooterHintText = (TextView) footer.findViewById(R.id.footer_hint_text);
		mFooterHintText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the hint loads more; startLoadMore ignores the tap while loading is
				// disabled or already running.
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Hides the footer hint until a caller enables loading.
		setPullLoadEnable(false);

		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动停在列表底部时自动加载更多
				if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad
						&& getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Also clears a running load, so switching loading on or off mid-load resets the footer.
		mPullLoading = false;
		mFooterProgressBar.setVisibility(GONE);
		mFooterHintText.setVisibility(enable ? VISIBLE : GONE);
		mFooterHintText.setText(R.string.footer_hint_load_normal);
	}

	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setRefreshTime(String time) {
		// The resource text is a prefix; the time string is appended as given.
		mHeaderHintTime.setText(getContext().getString(
				R.string.header_hint_refresh_time) + time);
	}

	/**
	 * 显示刷新中的头部并回调onRefresh
	 */
	public void autoRefresh() {
		if (!mPullRefreshing) {
			// Needs no drag; the listener is still called synchronously from here.
			startRefresh();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The flag is cleared first, so the collapsed header shows the normal hint.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the position when no ACTION_DOWN was seen for this gesture, so the first move
		// gives a delta of zero instead of one measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header content height serves as the current pull distance.
			int visibleHeight = mHeaderContent.getLayoutParams().height;
			// The list must be at the top, with the header already open or the finger moving down;
			// an upward move then shrinks the header, and setHeaderHeight clamps it at zero.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (visibleHeight > 0 || deltaY > 0)) {
				// 下拉：拉开头部，列表停在顶部
				setHeaderHeight((int) (visibleHeight + deltaY / OFFSET_RADIO));
				setSelection(0);
				// Consuming the move keeps ListView from also scrolling.
				return true;
			}
			if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// deltaY is negative when moving up, so subtracting adds distance. With a
				// threshold of 100, moves of 60 and 50 sum to 110 and show READY.
				mPullUpDistance -= deltaY;
				setFooterState(mPullUpDistance > mPullLoadDistance ? STATE_READY
						: STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ends the gesture, so the next event seeds mLastY again.
			mLastY = -1;
			if (mHeaderContent.getLayoutParams().height > 0) {
				if (mHeaderContent.getLayoutParams().height > mHeaderHeight
						&& !mPullRefreshing) {
					// Example: with mHeaderHeight 60, an opened height of 75 starts a refresh,
					// while 40 only collapses.
					startRefresh();
				}
				// 松开后头部回到刷新高度或收起
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			// A pull past the threshold triggers at most one load, on release; the distance is
			// then cleared for the next gesture.
			if (mPullUpDistance > mPullLoadDistance) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		// Events not consumed above reach ListView, so it still scrolls and handles clicks.
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		// Set before resizing, so setHeaderHeight shows the loading hint instead of READY.
		mPullRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		// Set before the listener runs, so a start made from inside onLoadMore is ignored.
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/**
	 * 设置头部可见高度，并按高度与刷新状态更新提示
	 */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
		// A running refresh wins over the height. Otherwise only an opening taller than
		// mHeaderHeight counts as READY; an opening equal to it does not.
		int state = mPullRefreshing ? STATE_LOADING
				: (lp.height > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		mHeaderArrow.setVisibility(state == STATE_LOADING ? INVISIBLE : VISIBLE);
		// The arrow background switches between two color resources: one for READY and one for the
		// other states.
		mHeaderArrow.setBackgroundColor(getResources().getColor(
				state == STATE_READY ? R.color.green : R.color.blue));
		mHeaderProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : INVISIBLE);
		mHeaderHintText.setText(state == STATE_LOADING ? R.string.header_hint_refresh_loading
				: (state == STATE_READY ? R.string.header_hint_refresh_ready
						: R.string.header_hint_refresh_normal));
	}

	private void setFooterState(int state) {
		// LOADING swaps the hint for the progress bar; READY and NORMAL differ only in the hint
		// text.
		mFooterProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
		mFooterHintText.setVisibility(state == STATE_LOADING ? GONE : VISIBLE);
		mFooterHintText.setText(state == STATE_READY ? R.string.footer_hint_load_ready
				: R.string.footer_hint_load_normal);
	}

	/**
	 * Both callbacks run on the UI thread, inside touch, click or scroll handling; the listener
	 * ends each one by calling stopRefresh or stopLoadMore.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
