/*
 * Binds a list of CircleBean circles into rows that show an icon and a name. Tapping a row puts
 * the circle's id, name and icon into an Intent and passes it to StyleUtils.gotoActity under the
 * key "z_item_all". setData replaces the list and redraws it.
 */
package dranefen.dranefen_1.code;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.CircleBean;

import com.tormetro.custom_style.StyleUtils;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.BitmapHelp;

import java.util.List;

public class CircleJoinAdapter extends BaseAdapter {

	private Context context;
	private List<CircleBean> listCircleBean;

	public CircleJoinAdapter(Context context,
			List<CircleBean> listCircleBean) {
		this.context = context;
		this.listCircleBean = listCircleBean;
	}

	public void setData(List<CircleBean> listCircleBean) {
		this.listCircleBean = listCircleBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows zero rows. getItem and getView are then never called with a position.
		return listCircleBean == null ? 0 : listCircleBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listCircleBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dranefen_1_hot_item, null);
			holder.z_item_all = (LinearLayout) convertView.findViewById(R.id.z_item_all);
			holder.iv_item_img = (ImageView) convertView
					.findViewById(R.id.iv_item_img);
			holder.tv_item_name = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			convertView.setTag(holder);
			// The layout style is applied only when a row is first inflated. Recycled rows keep it
			// from their first use.
			StyleUtils.setLayoutStyle(context, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The bean is final so the click listener captures this bind's circle. The listener is
		// replaced on every bind, so a recycled row opens the circle it currently shows.
		final CircleBean circleBean = listCircleBean.get(position);
		
		BitmapHelp.loadImg(context, holder.iv_item_img,
				circleBean.getIcon(), R.drawable.default_img);
		holder.tv_item_name.setText(circleBean.getName());
		holder.z_item_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", circleBean.getId());
				intent.putExtra("name", circleBean.getName());
				intent.putExtra("icon", circleBean.getIcon());
				StyleUtils.gotoActity(context, intent, "z_item_all");
			}
		});
		return convertView;
	}

	private class ViewHolder {
		LinearLayout z_item_all; 
		ImageView iv_item_img;
		TextView tv_item_name;
	}

}
