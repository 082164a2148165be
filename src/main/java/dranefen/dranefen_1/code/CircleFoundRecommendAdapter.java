/*
 * Binds a list of CircleBean rows to recommendation items showing an icon, a name, a reason and a
 * join-state label. The join button does not act itself: it posts a Message to the page's Handler
 * that carries the row position. The page then looks up the circle in its own copy of the list.
 * setData swaps the list and redraws.
 */
package dranefen.dranefen_1.code;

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
import com.tormetro.utils.BitmapHelp;

import java.util.List;

/**
 * 推荐圈子：图标、名称、推荐理由，加入/已加入按钮发 what=2、arg1=行号给页面
 */
public class CircleFoundRecommendAdapter extends BaseAdapter {
	private Context context;
	private List<CircleBean> list;
	private Handler mHandler;

	public CircleFoundRecommendAdapter(Context context, List<CircleBean> list, Handler mHandler) {
		this.context = context;
		this.list = list;
		this.mHandler = mHandler;
	}

	public void setData(List<CircleBean> list) {
		this.list = list;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows an empty list instead of throwing.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflated without a parent, so the row root's layout_ attributes are not applied;
			// recycled rows skip inflation but look up their views again on every bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.dranefen_1_recommend_item, null);
		}

		ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_item_img);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_item_name);
		TextView tv_reason = (TextView) convertView.findViewById(R.id.tv_item_reason);
		TextView tv_focus = (TextView) convertView.findViewById(R.id.tv_item_focus);

		CircleBean circleBean = list.get(position);

		BitmapHelp.loadImg(context, iv_img, circleBean.getIcon(), R.drawable.default_img);

		tv_name.setText(circleBean.getName());
		tv_reason.setText(circleBean.getReason());

		// is_focus "0" means not joined and "1" means joined.
		if ("0".equals(circleBean.getIs_focus())) {
			tv_focus.setText("加入");
		} else if ("1".equals(circleBean.getIs_focus())) {
			tv_focus.setText("已加入");
		}

		// The listener is rebound on every bind, and the tag holds the row the recycled view now
		// shows, so a click reports the current position.
		tv_focus.setTag(position);
		tv_focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 2;
				// Unboxes the Integer tag stored by setTag(position).
				msg.arg1 = (Integer) v.getTag();

				mHandler.sendMessage(msg);
			}
		});

		return convertView;
	}
}
