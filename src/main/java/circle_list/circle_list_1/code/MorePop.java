/*
 * Shows a small popup menu beside a tapped button in a list row and reports which of its two
 * entries was picked. Creating an instance builds, measures and shows the popup at once. A click
 * sends a Message to the given Handler, with what 100 for the like entry or 200 for the comment
 * entry and arg1 set to the row position, and then closes the popup.
 */
package circle_list.circle_list_1.code;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tormetro.speed_city_client.R;

/***
 *圈子列表更多
 */
public class MorePop implements View.OnClickListener{
	private Handler handler;
	private View view;
	private int position;
	/**
	 * Natural size of the popup content, measured in the constructor and used to work out the
	 * offset passed to showAsDropDown.
	 */
	private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    private PopupWindow popupWindow;//更多popupWindow  
    private PopupWindow.OnDismissListener dismissListener;
	@SuppressWarnings("deprecation")
	public MorePop(View view,Context context,int position,Handler handler,PopupWindow.OnDismissListener dismissListener) {
		this.handler = handler;
		this.view = view;
		this.position = position;
		this.handler = handler;
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) (context)
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View content = inflater.inflate(R.layout.circle_list_1_item_more, null,false);
			popupWindow = new PopupWindow(content, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// A non-null background lets the outside-touch setting take effect, so a tap outside
			// the popup closes it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true); // 点击外部关闭
			popupWindow.setTouchable(true); // 设置可点击
			// 测量布局大小
			content.measure(0, 0);
			// 获取布局的宽高
			mShowMorePopupWindowWidth = content.getMeasuredWidth();
			// measure(0, 0) passes unspecified specs, so these values are the content's
			// wrap-content size even though the popup has not been laid out yet.
			mShowMorePopupWindowHeight = content.getMeasuredHeight();
			// 获取布局实例
			View parent = popupWindow.getContentView();
			LinearLayout ll_land = (LinearLayout) parent.findViewById(R.id.ll_item_more_land);
			LinearLayout ll_comment = (LinearLayout) parent.findViewById(R.id.ll_item_more_comment);
			ll_land.setOnClickListener(this);
			ll_comment.setOnClickListener(this);
			popupWindow.setOnDismissListener(dismissListener);
		}
		// Example: a popup of 120x80 and a button 40 high give an x offset of -120, which puts the
		// popup's right edge at the button's left edge. The y offset is -(80+40)/2 = -60, which
		// centres the popup vertically on the button.
		int heightMoreBtnView = view.getHeight();//获取你所按按钮的高度  
		popupWindow.setAnimationStyle(R.style.MorePop);// 设置pop的动画  
		// 显示，以某个组件为参考，以提供偏移量
		popupWindow.showAsDropDown(view, -mShowMorePopupWindowWidth, -(mShowMorePopupWindowHeight + heightMoreBtnView) / 2);
	}
	public boolean isShowing(){
		if(popupWindow==null||!popupWindow.isShowing()){
			return false;
		}else{
			return true;
		}
	}
	
	public void dismiss(){
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		Message msg = new Message();
		switch (v.getId()) {
		case R.id.ll_item_more_land://点赞
			msg.what = 100; 
			msg.arg1 = position;
			handler.sendMessage(msg);
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.ll_item_more_comment://评论
			msg.what = 200; 
			msg.arg1 = position;
			handler.sendMessage(msg);
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
