/*
 * Lists saved addresses for the buy flow by reusing DoHelpSendAdapter with its own row layout.
 */
package calrerel.calrerel_1.code;

import android.content.Context;

import bean.PoiAddressBean;

import com.tormetro.speed_city_client.R;

import java.util.List;

import talverix.talverix_1.code.DoHelpSendAdapter;

/**
 * 帮我买的常用地址列表，与帮我送相同
 */
public class DoHelpBuyAdapter extends DoHelpSendAdapter {

	/**
	 * Only the row layout differs, since nothing is overridden here.
	 */
	public DoHelpBuyAdapter(Context context, List<PoiAddressBean> listPois) {
		super(context, listPois, R.layout.calrerel_1_address_comm_item);
	}
}
