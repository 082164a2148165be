/*
 * Backs the post composer's grid of chosen images: each cell is an ImageView filled from one local
 * file path.
 */
package circle_launch.circle_launch_1.code;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tormetro.speed_city_client.R;
import com.tormetro.utils.BitmapHelp;

import java.util.List;

/**
 * 发帖页已选图片的缩略图
 */
public class CircleLaunchImgAdapter extends BaseAdapter {
	private Context context;
	private List<String> pathList;

	public CircleLaunchImgAdapter(Context context, List<String> pathList) {
		this.context = context;
		this.pathList = pathList;
	}

	/**
	 * Stores the given reference rather than a copy, so the caller's list is what the grid shows
	 * from now on.
	 */
	public void setData(List<String> pathList) {
		this.pathList = pathList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// pathList must not be null; the constructor and setData store whatever they receive.
		return pathList.size();
	}

	@Override
	public Object getItem(int position) {
		return pathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row layout's root must itself be an ImageView, because it is cast directly just
			// below.
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_launch_1_img_item, parent, false);
		}
		BitmapHelp.loadImg(context, (ImageView) convertView, pathList.get(position));
		return convertView;
	}
}
