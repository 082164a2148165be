/*
 * Parses the recharge reply into a RequestReturnBean, copying code and message and, only when code
 * is "1000", storing a map with the result's order_sn as the bean's object.
 */
package recharge.recharge_1.code;

import bean.RequestReturnBean;

import com.tormetro.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeJson {

	public static RequestReturnBean recharge(String result) {
		LogUtils.i("RechargeJson", result);
		RequestReturnBean returnBean = new RequestReturnBean<>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			returnBean.setCode(code);
			returnBean.setMessage(jsonObject.getString("message"));

			if ("1000".equals(code)) {
				JSONObject object = jsonObject.getJSONObject("result");
				Map<String, String> map = new HashMap<>();

				if (object.has("order_sn"))
					map.put("order_sn", object.getString("order_sn"));

				returnBean.setObject(map);
			}
		} catch (JSONException e) {
			// On malformed JSON the partly filled bean is still returned, so its code may stay
			// unset.
			e.printStackTrace();
		}
		return returnBean;
	}

}
