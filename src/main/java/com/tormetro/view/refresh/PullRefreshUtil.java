/*
 * Switches a PullRefreshView's pull-down and pull-up gestures on or off through its package-level
 * fields.
 */
package com.tormetro.view.refresh;

/**
 * PullRefreshView 的设置
 */
public class PullRefreshUtil {

	/** 是否允许下拉刷新、上拉加载更多 */
	public static void setRefresh(PullRefreshView view, boolean canRefresh, boolean canLoadMore) {
		view.canRefresh = canRefresh;
		view.canLoadMore = canLoadMore;
	}
}
