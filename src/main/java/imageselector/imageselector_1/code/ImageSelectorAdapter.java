/*
 * Feeds the picker grid from the activity's image list and shifts each image one place when
 * showCamera reserves position 0 for the camera cell. getItem returns null for that cell, and
 * getItemViewType and getView both use that null to tell the two kinds of cell apart. In
 * multi-select mode each image shows a checked or unchecked mark according to listSelect, which
 * the activity edits.
 */
package imageselector.imageselector_1.code;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tormetro.speed_city_client.R;

import java.util.List;

/**
 * 图片网格：showCamera 时第一格为拍照；多选时每张图片显示是否已选
 */
public class ImageSelectorAdapter extends BaseAdapter {

	public class ViewHolder {
		private ImageView iv_item_img;
		private ImageView iv_item_select;
	}

	private Context context;
	private ImageConfig config;
	private List<String> listImage;
	private List<String> listSelect;

	public ImageSelectorAdapter(Context context, ImageConfig config, List<String> listImage, List<String> listSelect) {
		this.context = context;
		this.config = config;
		this.listImage = listImage;
		this.listSelect = listSelect;
	}

	@Override
	public int getCount() {
		// Example: 10 images with the camera cell give 11 cells, and position 3 maps to listImage
		// index 2.
		return config.showCamera ? listImage.size() + 1 : listImage.size();
	}

	/** 图片路径；拍照格为 null */
	@Override
	public String getItem(int position) {
		if (config.showCamera) {
			return position == 0 ? null : listImage.get(position - 1);
		}
		return listImage.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is the camera cell and type 1 an image; declaring both makes the grid recycle a
		// view only into a cell of the same kind, so the holder cast below holds.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) == null ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String path = getItem(position);
		if (path == null) {
			if (convertView == null) {
				// The camera cell has nothing to bind, so a recycled one is returned unchanged.
				convertView = LayoutInflater.from(context).inflate(R.layout.imageselector_item_camera, parent, false);
			}
			return convertView;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.imageselector_item_image, parent, false);
			holder = new ViewHolder();
			holder.iv_item_img = (ImageView) convertView.findViewById(R.id.iv_item_img);
			holder.iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
			// Storing the holder in the tag saves the findViewById lookups when the view is
			// reused.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		config.loader.displayImage(context, path, holder.iv_item_img);
		if (config.mutiSelect) {
			holder.iv_item_select.setVisibility(View.VISIBLE);
			// The mark is recomputed on every bind from listSelect, so a toggle shows after the
			// activity calls notifyDataSetChanged.
			holder.iv_item_select.setImageResource(listSelect.contains(path) ? R.drawable.imageselector_select_checked
					: R.drawable.imageselector_select_uncheck);
		} else {
			holder.iv_item_select.setVisibility(View.GONE);
		}
		return convertView;
	}
}
