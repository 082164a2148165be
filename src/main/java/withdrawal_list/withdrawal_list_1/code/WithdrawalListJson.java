/*
 * Parses the withdrawal list reply into a RequestReturnBean: code and message are copied, and when
 * code is "1000" each element of the result array becomes a WithdrawalBean, collected into a list
 * set as the bean's list object.
 */
package withdrawal_list.withdrawal_list_1.code;

import bean.RequestReturnBean;
import bean.WithdrawalBean;

import com.tormetro.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现列表
 */
public class WithdrawalListJson {

	public static RequestReturnBean getWithdrawalList(String result) {
		LogUtils.i("WithdrawalListJson", result);
		RequestReturnBean returnBean = new RequestReturnBean<>();
		try {
			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			returnBean.setCode(code);
			returnBean.setMessage(jsonObject.getString("message"));

			if ("1000".equals(code)) {
				JSONArray jsonArray = jsonObject.getJSONArray("result");

				List<WithdrawalBean> listWithdrawalBean = new ArrayList<>();
				// Each field is copied only when its key is present, so a missing key leaves that
				// bean field as WithdrawalBean starts it.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);

					WithdrawalBean withdrawalBean = new WithdrawalBean();

					if (object.has("id"))
						withdrawalBean.setId(object.getString("id"));

					if (object.has("bank"))
						withdrawalBean.setBank(object.getString("bank"));

					if (object.has("bankinfo")) {
						// bankinfo becomes a map holding only its id and name strings; any other
						// keys inside it are dropped.
						JSONObject jsonObject2 = object
								.getJSONObject("bankinfo");

						Map<String, String> bankinfoMap = new HashMap<>();
						if (jsonObject2.has("id"))
							bankinfoMap.put("id", jsonObject2.getString("id"));
						if (jsonObject2.has("name"))
							bankinfoMap.put("name",
									jsonObject2.getString("name"));

						withdrawalBean.setBankinfo(bankinfoMap);
					}

					if (object.has("type"))
						withdrawalBean.setType(object.getString("type"));

					if (object.has("amount"))
						withdrawalBean.setAmount(object.getString("amount"));

					if (object.has("true_amount"))
						withdrawalBean.setTrue_amount(object
								.getString("true_amount"));

					if (object.has("time"))
						withdrawalBean.setTime(object.getString("time"));

					if (object.has("status"))
						withdrawalBean.setStatus(object.getString("status"));

					listWithdrawalBean.add(withdrawalBean);
				}

				returnBean.setListObject(listWithdrawalBean);
			}
		} catch (JSONException e) {
			// Any JSON error, such as an element that is not an object, ends parsing; since the
			// list is set only after the loop, the bean then carries no list.
			e.printStackTrace();
		}
		return returnBean;
	}

}
