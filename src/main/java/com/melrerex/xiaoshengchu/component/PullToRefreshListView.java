/*
 * Drives a pull-to-refresh header by hand from touch events. The header's top padding is negative
 * while it is hidden and grows with the drag. A small state machine decides on release whether to
 * refresh. Load-more comes from the scroll listener instead, when scrolling stops at the last row.
 * onRefreshComplete must be called after a refresh, or the header stays open and further pulls are
 * ignored.
 */
package com.melrerex.xiaoshengchu.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull header: pulling the top of the list down past the header's height and
 * letting go calls OnRefreshListener until onRefreshComplete hides the header again. Coming to rest
 * with the last row shown calls OnLoadMoreListener; the callers guard against repeated loads.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	/**
	 * IDLE → PULLING ↔ RELEASE_TO_REFRESH while dragging. Release in RELEASE_TO_REFRESH goes to
	 * REFRESHING, and release in PULLING goes back to IDLE.
	 */
	private static final int IDLE = 0;
	private static final int PULLING = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private TextView header;
	private int headerHeight;
	private int state = IDLE;
	/**
	 * A negative value means no pull is being tracked: the touch began away from the top or has
	 * ended.
	 */
	private float startY = -1;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText("下拉刷新");
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		header.setPadding(0, padding, 0, padding);
		// Measuring with unspecified sizes gives the header's natural height, including the 15dp
		// padding above and below.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		// A top padding of minus its own height pulls the header fully out of sight.
		header.setPadding(0, -headerHeight, 0, 0);
		// Not selectable, so the header cannot be clicked or focused as a row.
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/** Hides the pull header and makes the list ready for the next pull. */
	public void onRefreshComplete() {
		state = IDLE;
		header.setText("下拉刷新");
		header.setPadding(0, -headerHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = isAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began mid-list starts tracking once the list reaches its top, so
			// scrolling up and continuing into a pull works.
			if (startY < 0 && isAtTop()) {
				startY = ev.getY();
			}
			// The header moves at half the finger's distance. With a 90px header, a 200px drag
			// gives pull 100, which is past 90, so the state becomes RELEASE_TO_REFRESH and the
			// top padding becomes 10.
			int pull = (int) ((ev.getY() - startY) / 2);
			// An upward drag (pull ≤ 0) and a refresh in progress leave the header as it is.
			if (startY >= 0 && state != REFRESHING && pull > 0) {
				state = pull > headerHeight ? RELEASE_TO_REFRESH : PULLING;
				header.setText(state == PULLING ? "下拉刷新" : "松开刷新");
				header.setPadding(0, pull - headerHeight, 0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				header.setText("正在刷新...");
				// The header shows at its full height while the listener works.
				header.setPadding(0, 0, 0, 0);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULLING) {
				// Let go before passing the header's height: the header hides again with no
				// refresh.
				onRefreshComplete();
			}
			break;
		}
		// The list still handles every event, so normal scrolling goes on alongside the pull.
		return super.onTouchEvent(ev);
	}

	/** The hidden pull header has no height, so the list is at its top when the row after it is. */
	private boolean isAtTop() {
		// Position 0 is the header, so the first real row is at position 1. At the top means that
		// row is visible with its top not above the list's top padding. An empty list also counts
		// as at the top.
		return getChildCount() == 0 || getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= getListPaddingTop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires each time scrolling comes to rest with the last position visible. getCount
		// includes the header row.
		if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
