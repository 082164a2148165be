/*
 * Fills one grid of the expression panel: each item string is looked up as a drawable name in this
 * package and shown in the row's ImageView.
 */
package circle_list.circle_list_1.code;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.tormetro.speed_city_client.R;

import java.util.List;

/**
 * 表情面板的一格：按名字(ee_N 或 delete_expression)显示同名图片；getItem 返回列表里原来的字符串
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout root's own layout params are not applied.
			convertView = View.inflate(getContext(), R.layout.chat_row_expression, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
		// getIdentifier returns 0 when no drawable has that name, and setImageResource(0) clears
		// the image, so an unknown name leaves an empty cell.
		int resId = getContext().getResources().getIdentifier(getItem(position), "drawable",
				getContext().getPackageName());
		imageView.setImageResource(resId);
		return convertView;
	}
}
