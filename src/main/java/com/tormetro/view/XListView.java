/*
 * Adds a pull-to-refresh header to a list: a hint TextView in a header row starts at zero height
 * and grows as the user drags down from the top. On a release past a fixed height the header stays
 * open and onRefresh runs, and it stays open until stopRefresh collapses it. Upward drags made
 * while the last row is visible are added up, and on release a total above that same height calls
 * onLoadMore. setHeaderHeight is the only method that resizes the hint and picks its text, so
 * onTouchEvent reads the hint's height as the drag state.
 */
package com.tormetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新头部的 ListView：头部总在第 0 行，数据行从位置 1 开始。
 * 在顶部下拉超过头部高度后松手，回调 IXListViewListener.onRefresh()，刷新完由 stopRefresh() 收起头部；
 * 打开上拉加载时，在底部上拉松手回调 onLoadMore()。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Divides finger travel by 1.8 before adding it to the header, so a 90 px drag opens the
	 * header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 下拉距离与头部伸出高度之比

	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	/**
	 * Set by the release that calls onRefresh and cleared only by stopRefresh; while set, drags do
	 * not resize the header and a release leaves it open.
	 */
	private boolean mPullRefreshing = false;

	private TextView mHintView;
	private int mHeaderHeight;
	private float mLastY = -1;
	/**
	 * Upward finger travel in raw pixels, counted only while the list end is visible and reset on
	 * each ACTION_DOWN.
	 */
	private float mPulledUp;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, e.g. 120 px at density 2.0; it is both the release-to-refresh height
		// and the upward-drag total that triggers load more.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHintView = new TextView(context);
		mHintView.setGravity(Gravity.CENTER);
		LinearLayout header = new LinearLayout(context);
		// Zero height keeps the header row invisible until the first downward pull.
		header.addView(mHintView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		mHintView.getLayoutParams().height = height;
		// The refreshing text wins over the others; otherwise reaching mHeaderHeight switches from
		// the pull hint to the release hint.
		mHintView.setText(mPullRefreshing ? "正在刷新..." : height >= mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		mHintView.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulledUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Change since the previous event in screen coordinates; positive means the finger
			// moved down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHintView.getLayoutParams().height;
			// Only while row 0 is showing and the header is already open or the finger moves down,
			// so an upward drag shrinks an open header before the list scrolls; returning true
			// keeps super from scrolling the list.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// Example: height 60 and deltaY -30 give 60 - 16.67, truncated to 43; a bigger
				// upward drag is clamped at 0 rather than going negative.
				setHeaderHeight(Math.max(0, (int) (height + deltaY / OFFSET_RADIO)));
				return true;
			}
			// Count upward movement only when the last item is on screen.
			if (deltaY < 0 && getLastVisiblePosition() >= getCount() - 1) {
				mPulledUp -= deltaY;
			}
			break;
		default:
			// Every other action, UP and CANCEL included, ends the gesture here.
			mLastY = -1;
			// The header is snapped to exactly mHeaderHeight so it stays fully open while the
			// listener refreshes.
			if (mEnablePullRefresh && !mPullRefreshing && mHintView.getLayoutParams().height >= mHeaderHeight) {
				mPullRefreshing = true;
				setHeaderHeight(mHeaderHeight);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			// Checked separately from the refresh branch. The total resets only on the next
			// ACTION_DOWN.
			if (mEnablePullLoad && mPulledUp > mHeaderHeight && mListener != null) {
				mListener.onLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
