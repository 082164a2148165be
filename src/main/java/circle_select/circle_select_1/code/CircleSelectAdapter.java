/*
 * Binds a list of CircleBean rows to an item layout that shows each name and a checked state. Taps
 * are reported through the Handler given at construction, and the adapter never changes the data
 * itself. A row's checkmark therefore changes on screen only after the bean is updated and the
 * adapter is refreshed, either with setData or notifyDataSetChanged.
 */
package circle_select.circle_select_1.code;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.CircleBean;

import com.tormetro.speed_city_client.R;

import java.util.List;

/**
 * 圈子选择列表：名称和勾选状态，点一行发 what=1、arg1=行号给页面切换勾选
 */
public class CircleSelectAdapter extends BaseAdapter {
	private Context context;
	private List<CircleBean> list;
	private Handler handler;

	public CircleSelectAdapter(Context context, List<CircleBean> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	/**
	 * Replaces the list reference and redraws. A null list shows no rows, because getCount treats
	 * null as zero.
	 */
	public void setData(List<CircleBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so every bound value and the click listener below
		// are set again to clear the previous row's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_select_1_item, null);
		}
		ImageView iv_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_item_name);

		CircleBean circleBean = list.get(position);
		iv_select.setSelected(circleBean.isCheck());
		tv_name.setText(circleBean.getName());

		// A new listener is attached on each bind so the captured position matches the row now
		// shown; e.g. a view recycled from row 0 into row 5 sends arg1=5.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
