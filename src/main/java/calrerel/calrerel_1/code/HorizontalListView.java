/*
 * Shows a horizontally scrolling row with one inflated item per map: the "name" entry for type 1,
 * or "price" followed by 元 for type 2. The selected item is tracked by its index. Each tap
 * rebuilds every item through initView so that only that index is marked, then reports the map,
 * position and type to the listener. In type 2 rows, tapping the selected item again deselects it.
 */
package calrerel.calrerel_1.code;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetro.custom_style.StyleUtils;
import com.tormetro.speed_city_client.R;

import java.util.List;
import java.util.Map;

public class HorizontalListView extends HorizontalScrollView {
	private Context context;
	/**
	 * -1 means nothing is selected; setList keeps this value, so a reloaded list keeps marking the
	 * same position.
	 */
	private int index = -1;
	private int type = -1;
	private OnItemClickListener mOnItemClickListener;
	private List<Map<String, String>> listMap;

	// 自定义点击事件监听器
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	// 点击事件接口
	public static interface OnItemClickListener {
		public void onItemClick(View view, Map<String, String> map, int position, int type);
	}

	public HorizontalListView(Context context) {
		super(context);
		this.context = context;
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 接收list
	 * 
	 * @param listMap
	 * @param type
	 * @throws IllegalArgumentException
	 *             传null时抛出
	 */
	public void setList(List<Map<String, String>> listMap, int type) throws IllegalArgumentException {
		// A null list is rejected here, so initView's own null check is never reached through
		// setList.
		if (null == listMap) {
			throw new IllegalArgumentException("imageList is null...");
		}
		this.listMap = listMap;
		this.type = type;
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Clears the previous row so each rebuild replaces it rather than adding a second one.
		this.removeAllViews();
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(linearLayout);
		// 添加各项
		if (listMap != null) {
			int size = listMap.size();
			for (int i = 0; i < size; i++) {
				View imageView = createImageView(i);
				linearLayout.addView(imageView);
			}
		}
	}

	/**
	 * 创建条目
	 * 
	 * @param position
	 * @return
	 */
	private View createImageView(int position) {
		Map<String, String> map = listMap.get(position);
		View view = View.inflate(context, R.layout.calrerel_1_item, null);

		ImageView iv_item_select = (ImageView) view.findViewById(R.id.iv_item_select);
		StyleUtils.setTabBg(context, iv_item_select, new int[] { R.drawable.calrerel_1_icon_checkbox_down, R.drawable.calrerel_1_icon_checkbox_up });

		TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
		switch (type) {
		case 1:
			tv_item_name.setText(map.get("name"));
			break;
		case 2:
			tv_item_name.setText(map.get("price") + "元");
			break;
		}

		view.setOnClickListener(new ImageOnClickListener(map, position));
		// Only the item at index is marked as selected; with index -1, none is.
		if (index != position) {
			view.setSelected(false);
		} else {
			view.setSelected(true);
		}
		return view;
	}

	/**
	 * 
	 * 条目点击事件监听器
	 * 
	 */
	private class ImageOnClickListener implements OnClickListener {
		private int position;
		private Map<String, String> map;

		public ImageOnClickListener(Map<String, String> map, int position) {
			this.map = map;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Example for type 2: with index 1, tapping position 1 sets both to -1 and reports -1,
			// while tapping 0 selects 0. Type 1 rows never deselect.
			if (2 == type) {
				if (index == position) {
					index = -1;
					position = -1;
				} else {
					index = position;
				}
			} else {
				index = position;
			}
			// The row is rebuilt before the listener is called, so the listener sees the new
			// selection already drawn.
			initView();
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(view, map, position, type);
			}
		}
	}

}
