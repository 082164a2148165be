/*
 * A list row layout that owns a "more" button and a lazily built popup offering two actions, laud
 * and comment. setPosition and setMoreListener are meant to be called when the row is bound; the
 * row then reports the chosen action together with that stored position. The popup is built once
 * per row and reused on later taps. It is shown to the left of the button and closed after either
 * action.
 */
package circle_list.circle_list_1.code;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tormetro.speed_city_client.R;

/**
 * ListView的Item，点击更多按钮后弹出点赞/评论菜单
 */
public class ItemView extends LinearLayout implements View.OnClickListener {
    /**
     * Row index passed to the listener; it stays 0 until setPosition is called.
     */
    private int mPosition;
    private OnMoreListener onMoreListener;
    /**
     * Position for which the popup was last opened, or -1 when none; it decides whether a tap on
     * the more button opens the popup.
     */
    private int lastPosition = -1;
    private View mMoreView;
    private PopupWindow mMorePopupWindow;
    /**
     * Popup size, measured once when the popup is built and reused for every placement.
     */
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;

    public interface OnMoreListener {
        void onLaud(int position);
        void onComment(int position);
    }

    public ItemView(Context context) {
        super(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated children must include iv_item_extend, or setOnClickListener below is called
        // on a null view and throws.
        mMoreView = findViewById(R.id.iv_item_extend);
        mMoreView.setOnClickListener(this);
    }
    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setMoreListener(OnMoreListener onMoreListener) {
        this.onMoreListener = onMoreListener;
    }

    private void showMore(View moreBtnView) {
        if (mMorePopupWindow == null) {
            LayoutInflater moreLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View content = moreLayoutInflater.inflate(R.layout.circle_list_1_item_more, null, false);
            mMorePopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background together with setOutsideTouchable(true) lets a touch outside the popup
            // dismiss it.
            mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mMorePopupWindow.setOutsideTouchable(true);
            mMorePopupWindow.setTouchable(true);
            // However the popup closes, the next tap on the more button opens it again.
            mMorePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lastPosition = -1;
                }
            });
            // Measuring with UNSPECIFIED gives the content's natural size before it is ever shown,
            // which the placement offsets need.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mShowMorePopupWindowWidth = content.getMeasuredWidth();
            mShowMorePopupWindowHeight = content.getMeasuredHeight();
            View parent = mMorePopupWindow.getContentView();
            LinearLayout ll_land = (LinearLayout) parent.findViewById(R.id.ll_item_more_land);
            LinearLayout ll_comment = (LinearLayout) parent.findViewById(R.id.ll_item_more_comment);
            // Both entries report to this same onClick, which tells them apart by view id.
            ll_land.setOnClickListener(this);
            ll_comment.setOnClickListener(this);
        }
        int heightMoreBtnView = moreBtnView.getHeight();
        mMorePopupWindow.setAnimationStyle(R.style.MorePop);
        // 弹窗显示在按钮左侧，与按钮垂直居中
        mMorePopupWindow.showAsDropDown(moreBtnView, -mShowMorePopupWindowWidth, -(mShowMorePopupWindowHeight+heightMoreBtnView)/2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_item_extend:
                // Toggles by position: a tap on another position opens the popup, and a tap on the
                // same one while it is open only clears the marker; the dismiss listener clears it
                // whenever the popup closes.
                if (lastPosition != mPosition) {
                    showMore(v);
                    lastPosition = mPosition;
                } else {
                    lastPosition = -1;
                }
                break;
            case R.id.ll_item_more_land:
                // Without a listener the tap does nothing and the popup stays open.
                if (onMoreListener != null){
                    onMoreListener.onLaud(mPosition);
                    if (mMorePopupWindow != null && mMorePopupWindow.isShowing()){
                        // Dismissing also runs the dismiss listener, which resets lastPosition so
                        // the next tap on the more button reopens the popup.
                        mMorePopupWindow.dismiss();
                    }
                }
                break;
            case R.id.ll_item_more_comment:
                if (onMoreListener != null){
                    onMoreListener.onComment(mPosition);
                    if (mMorePopupWindow != null && mMorePopupWindow.isShowing()){
                        mMorePopupWindow.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }
}
