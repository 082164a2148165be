/*
 * Parses order-management replies into RequestReturnBean. analysis keeps only code and message.
 * getOrderList also turns the result array into DoHelpOrderBean entries when code is "1000" and
 * stores them as the bean's list. Both methods log the raw text and print any JSONException, then
 * return the bean with whatever fields were set before the error.
 */
package obridor.obridor_1.code;

import bean.DoHelpOrderBean;
import bean.RequestReturnBean;

import com.tormetro.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理
 */
public class DoHelpOrderManageJson {
	private static final String TAG = "DoHelpOrderManageJson";

	/***
	 * 解析返回码和提示信息↓
	 */
	public static RequestReturnBean analysis(String result) {
		LogUtils.i(TAG, result);
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Bad JSON or a missing key throws; if only message is missing, code is already set.
			returnBean.setCode(jsonObject.getString("code"));
			returnBean.setMessage(jsonObject.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/***
	 * 解析订单列表↓ (total_price 存为 payment_money，add_time 存为 time)
	 */
	public static RequestReturnBean getOrderList(String result) {
		LogUtils.i(TAG, result);
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			returnBean.setCode(code);
			returnBean.setMessage(jsonObject.getString("message"));
			// For any other code the list is not set.
			if ("1000".equals(code)) {
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				List<DoHelpOrderBean> listOrderBean = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					DoHelpOrderBean bean = new DoHelpOrderBean();
					// has() guards let a row that lacks a field leave that property unset instead
					// of throwing.
					if (object.has("order_id")) bean.setOrder_id(object.getString("order_id"));
					if (object.has("order_sn")) bean.setOrder_sn(object.getString("order_sn"));
					if (object.has("type")) bean.setType(object.getString("type"));
					if (object.has("state")) bean.setState(object.getString("state"));
					if (object.has("add_time")) bean.setTime(object.getString("add_time"));
					if (object.has("total_price")) bean.setPayment_money(object.getString("total_price"));
					listOrderBean.add(bean);
				}
				// A JSON error inside the loop skips this line, so a single bad row means no list
				// at all.
				returnBean.setListObject(listOrderBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}
}
