/*
 * Wraps one content child between a header and a footer TextView and turns vertical drags into
 * refresh or load requests. onInterceptTouchEvent takes the gesture away from the content once
 * pullState sees a drag beyond touch slop while the content is at its top or bottom. onTouchEvent
 * then shows the matching hint, and on ACTION_UP past distance it enters STATE_LOADING and calls
 * the listener. While loading, the container neither intercepts moves nor handles touches, so
 * callers must call refreshFinish after each onRefresh or onLoad to hide both hints and reset the
 * state.
 */
package com.tormetro.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetro.speed_city_client.R;

/**
 * 下拉刷新、上拉加载的容器：布局里写的唯一子控件是内容，头部(refresh_head)和底部(refresh_load_more)由本控件加入。
 * 内容在顶部时下拉、松开超过一定距离则 onRefresh；内容在底部且允许加载更多时上拉、松开则 onLoad；
 * 结束时调用 refreshFinish()
 */
public class PullRefreshView extends LinearLayout {

	public interface OnPullListener {
		/** 下拉刷新 */
		void onRefresh();

		/** 上拉加载更多 */
		void onLoad();
	}

	/**
	 * STATE_LOADING blocks new pulls until refreshFinish sets STATE_NONE again.
	 */
	private static final int STATE_NONE = 0, STATE_PULL_DOWN = 1, STATE_PULL_UP = 2, STATE_LOADING = 3;

	/** 是否允许下拉刷新、上拉加载，由 PullRefreshUtil 设置 */
	boolean canRefresh = true, canLoadMore = true;

	private OnPullListener listener;
	private View content;
	private TextView headView, footView;
	private final int touchSlop, distance;
	private float startY;
	private int state = STATE_NONE;

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Release threshold in pixels, 60 dp, e.g. 180 px at density 3; dy must be strictly
		// greater on ACTION_UP.
		distance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after inflation, so the content must be the first and only child declared in XML;
		// zero height with weight 1 lets it fill whatever space the visible header and footer
		// leave.
		content = getChildAt(0);
		content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		headView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.refresh_head, this, false);
		footView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.refresh_load_more, this, false);
		// Index 0 puts the header above the content; the footer is appended below it.
		addView(headView, 0);
		addView(footView);
		// Both hints start hidden, with no pull in progress.
		refreshFinish();
	}

	public void setOnPullListener(OnPullListener listener) {
		this.listener = listener;
	}

	/** 刷新或加载结束，收起头部和底部 */
	public void refreshFinish() {
		state = STATE_NONE;
		headView.setVisibility(GONE);
		footView.setVisibility(GONE);
	}

	/** 按拖动方向和内容是否已到顶、到底，得出是下拉还是上拉 */
	private int pullState(float dy) {
		// canScrollVertically(-1) being false means the content is at its top. Example: with
		// touchSlop 24, a 30 px downward drag at the top gives STATE_PULL_DOWN, while a 20 px drag
		// gives STATE_NONE.
		if (dy > touchSlop && canRefresh && !content.canScrollVertically(-1)) {
			return STATE_PULL_DOWN;
		}
		if (dy < -touchSlop && canLoadMore && !content.canScrollVertically(1)) {
			return STATE_PULL_UP;
		}
		return STATE_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// ACTION_DOWN normally goes on to the child, so startY is recorded here; onTouchEvent
			// may never see that DOWN.
			startY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && state != STATE_LOADING) {
			state = pullState(ev.getY() - startY);
			// Returning true sends the rest of the gesture to this view's onTouchEvent.
			return state != STATE_NONE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state == STATE_LOADING) {
			return false;
		}
		// dy is measured from the gesture start, so it is the total drag and not the per-event
		// step.
		float dy = ev.getY() - startY;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Recomputed on each move, so reversing direction hides the hint again.
				state = pullState(dy);
				headView.setVisibility(state == STATE_PULL_DOWN ? VISIBLE : GONE);
				headView.setText(dy > distance ? "松开刷新" : "下拉刷新");
				footView.setVisibility(state == STATE_PULL_UP ? VISIBLE : GONE);
				footView.setText(-dy > distance ? "松开加载更多" : "上拉加载更多");
				break;
			case MotionEvent.ACTION_UP:
				// Example with distance 180: releasing a pull-down at dy 200 starts a refresh,
				// while dy 150 falls through to refreshFinish and hides the header.
				if (state == STATE_PULL_DOWN && dy > distance) {
					state = STATE_LOADING;
					headView.setText("正在刷新...");
					// setOnPullListener must have been called before a release can reach here.
					listener.onRefresh();
				} else if (state == STATE_PULL_UP && -dy > distance) {
					state = STATE_LOADING;
					footView.setText("正在加载...");
					listener.onLoad();
				} else {
					refreshFinish();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				refreshFinish();
				break;
		}
		return true;
	}
}
