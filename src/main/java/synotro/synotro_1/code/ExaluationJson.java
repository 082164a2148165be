/*
 * Parses a server reply into a RequestReturnBean that holds only its code and message; unparsable
 * text or a missing key is printed, and the bean comes back with the remaining fields unset.
 */
package synotro.synotro_1.code;

import bean.RequestReturnBean;

import com.tormetro.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价
 */
public class ExaluationJson {

	/***
	 * 解析返回码和提示信息↓
	 */
	public static RequestReturnBean analysis(String result) {
		LogUtils.i("ExaluationJson", result);
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			JSONObject jsonObject = new JSONObject(result);
			returnBean.setCode(jsonObject.getString("code"));
			returnBean.setMessage(jsonObject.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}
}
