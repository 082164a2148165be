/*
 * Shows withdrawal records as list rows, each filled from one WithdrawalBean with bank name,
 * amount, fee, formatted time and a status label. setData swaps the list and redraws. getView
 * inflates a row once, keeps its views in a ViewHolder stored as the tag, and refills them for
 * each position when the row is reused.
 */
package withdrawal_list.withdrawal_list_1.code;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.WithdrawalBean;

import com.tormetro.custom_style.StyleUtils;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.TimeUtil;

import java.util.List;

/**
 * 提现列表
 */
public class WithdrawalListAdapter extends BaseAdapter {

	private Context context;
	private List<WithdrawalBean> listWithdrawalBean;

	public WithdrawalListAdapter(Context context,
			List<WithdrawalBean> listWithdrawalBean) {
		this.context = context;
		this.listWithdrawalBean = listWithdrawalBean;
	}

	public void setData(List<WithdrawalBean> listWithdrawalBean) {
		this.listWithdrawalBean = listWithdrawalBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be built before data arrives.
		return listWithdrawalBean == null ? 0 : listWithdrawalBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listWithdrawalBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the item root's layout params are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.withdrawal_list_1_item, null);

			holder.z_item_all = (LinearLayout) convertView
					.findViewById(R.id.z_item_all);

			holder.tv_item_bank_name_desc = (TextView) convertView
					.findViewById(R.id.tv_item_bank_name_desc);
			holder.tv_item_bank_name = (TextView) convertView
					.findViewById(R.id.tv_item_bank_name);

			holder.tv_item_money_desc = (TextView) convertView
					.findViewById(R.id.tv_item_money_desc);
			holder.tv_item_money = (TextView) convertView
					.findViewById(R.id.tv_item_money);

			holder.tv_item_counter_fee_desc = (TextView) convertView
					.findViewById(R.id.tv_item_counter_fee_desc);
			holder.tv_item_counter_fee = (TextView) convertView
					.findViewById(R.id.tv_item_counter_fee);

			holder.tv_item_time = (TextView) convertView
					.findViewById(R.id.tv_item_time);
			holder.tv_item_state = (TextView) convertView
					.findViewById(R.id.tv_item_state);

			convertView.setTag(holder);
			// Styling runs only on newly inflated rows; reused rows keep the style given when they
			// were created.
			StyleUtils.setLayoutStyle(context, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		WithdrawalBean withdrawalBean = listWithdrawalBean.get(position);
		
		// Reads "name" from the bankinfo map that WithdrawalListJson builds from the bankinfo
		// object.
		holder.tv_item_bank_name.setText(withdrawalBean.getBankinfo().get("name"));
		holder.tv_item_money.setText(withdrawalBean.getAmount());
		
		// Fee is amount minus true_amount, shown with two decimals, e.g. "100.00" and "98.00" give
		// "2.00"; both must parse as numbers or this throws NumberFormatException.
		double counter_fee = Double.parseDouble(withdrawalBean.getAmount()) - Double.parseDouble(withdrawalBean.getTrue_amount());
		holder.tv_item_counter_fee.setText(String.format("%.2f", counter_fee));
		
		// TimeUtil.getData turns the server's time string into display text with this pattern.
		String time = TimeUtil.getData("yyy-MM-dd HH:mm:ss", withdrawalBean.getTime());
		holder.tv_item_time.setText(time);
		
		String status = withdrawalBean.getStatus();
		// "-1" and "0" both show the unprocessed label, "1" in progress and "2" processed; any
		// other value sets no text, so a reused row keeps its earlier label.
		if ("-1".equals(status)) {
			holder.tv_item_state.setText("未处理");
		} else if ("0".equals(status)) {
			holder.tv_item_state.setText("未处理");
		} else if ("1".equals(status)) {
			holder.tv_item_state.setText("处理中");
		} else if ("2".equals(status)) {
			holder.tv_item_state.setText("已处理");
		}

		return convertView;
	}

	/**
	 * Holds the row's views so reuse skips findViewById.
	 */
	private class ViewHolder {
		LinearLayout z_item_all;

		TextView tv_item_bank_name_desc, tv_item_bank_name;
		TextView tv_item_money_desc, tv_item_money;
		TextView tv_item_counter_fee_desc, tv_item_counter_fee;
		TextView tv_item_time, tv_item_state;
	}

}
