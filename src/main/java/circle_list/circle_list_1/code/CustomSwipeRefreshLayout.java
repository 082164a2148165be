/*
 * Extends SwipeRefreshLayout to take its own listener type and to swap the spinner image.
 * setOnRefreshListener wraps that listener in the base class's callback; setProgressView puts a
 * CustomProgressDrawable into the first ImageView child.
 */
package circle_list.circle_list_1.code;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 下拉刷新：拖动、转圈和 setRefreshing 由 support-v4 的 SwipeRefreshLayout 完成，
 * 转圈的图换成 CustomProgressDrawable
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// listener is captured as final; a null one fails only when a refresh fires.
				listener.onRefresh();
			}
		});
	}

	/** SwipeRefreshLayout 的转圈控件是它自己加的那个 ImageView */
	public void setProgressView(CustomProgressDrawable drawable) {
		// If no child is an ImageView the drawable is not installed, and nothing signals it.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ImageView) {
				((ImageView) child).setImageDrawable(drawable);
				// Stops at the first match, so only one ImageView is changed.
				return;
			}
		}
	}
}
