/*
 * Turns raw server JSON strings into RequestReturnBean objects. Every method logs the input and
 * copies the "code" and "message" fields. Only when the code is "1000" does a method attach a
 * payload through setObject: a string, a map of coordinates, or a filled DoHelpOrderBean. A
 * JSONException is printed and swallowed, so callers always get a bean back. Such a bean may have
 * no code, no message or no object, depending on where parsing stopped.
 */
package privator.privator_1.code;

import bean.DoHelpOrderBean;
import bean.RequestReturnBean;

import com.tormetro.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoHelpOrderDetailJson {
	/**
	 * Log tag for the raw responses written by each parser.
	 */
	private static final String TAG="DoHelpOrderDetailJson";
	
	/***
	 * 解析返回码和提示信息↓
	 */
	public static RequestReturnBean analysis(String result) {
		LogUtils.i(TAG, result);
		RequestReturnBean returnBean = new RequestReturnBean();
		
		try {
			JSONObject jsonObject = new JSONObject(result);
			// getString throws when "code" is missing, which skips the message and any payload;
			// the bean then comes back empty.
			String code = jsonObject.getString("code");
			returnBean.setCode(code);
			returnBean.setMessage(jsonObject.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Callers must check the code themselves; a parse failure still returns a bean rather than
		// null.
		return returnBean;
	}

	/***
	 * 查看是否关注↓
	 */
	public static RequestReturnBean checkFollow(String result) {
		LogUtils.i(TAG, result);
		RequestReturnBean returnBean = new RequestReturnBean();
		
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			returnBean.setCode(code);
			returnBean.setMessage(jsonObject.getString("message"));
			// Only code "1000" counts as success here; for any other code, object stays unset even
			// if "result" is present.
			if("1000".equals(code))
			{
				// The result value is stored as a string, and a missing "result" simply leaves
				// object unset.
				if(jsonObject.has("result"))returnBean.setObject(jsonObject.getString("result"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/***
	 * 获取代办人经纬度↓
	 */
	public static RequestReturnBean getOrderGps(String result) {
		LogUtils.i(TAG, result);
		RequestReturnBean returnBean = new RequestReturnBean();
		
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			returnBean.setCode(code);
			returnBean.setMessage(jsonObject.getString("message"));
			if("1000".equals(code))
			{
				// getJSONObject throws if "result" is absent or not an object. The bean then keeps
				// code and message but has no map.
				JSONObject object=jsonObject.getJSONObject("result");
				// Keys appear only when the server sent them. For example, a result with lat and
				// log but no addr yields a two-entry map, and every value is kept as a string.
				Map<String,String> map=new HashMap<String,String>();
				if(object.has("lat"))map.put("lat", object.getString("lat"));
				if(object.has("log"))map.put("log", object.getString("log"));
				if(object.has("addr"))map.put("addr", object.getString("addr"));
				returnBean.setObject(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/***
	 * 解析订单详情↓
	 */
	public static RequestReturnBean getOrderDetail(String result) {
		LogUtils.i(TAG, result);
		RequestReturnBean returnBean = new RequestReturnBean();
		
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			returnBean.setCode(code);
			returnBean.setMessage(jsonObject.getString("message"));
			
			if("1000".equals(code))
			{
				// Same success gate as above; a missing or non-object "result" ends parsing here
				// without a payload.
				JSONObject object=jsonObject.getJSONObject("result");
				DoHelpOrderBean bean=new DoHelpOrderBean();
				// Each field is copied only if present, so absent keys leave the bean's defaults
				// untouched.
				if(object.has("order_id"))bean.setOrder_id(object.getString("order_id"));
				if(object.has("order_sn"))bean.setOrder_sn(object.getString("order_sn"));
				if(object.has("state"))bean.setState(object.getString("state"));
				if(object.has("type"))bean.setType(object.getString("type"));
				if(object.has("order_user_id"))bean.setOrder_user_id(object.getString("order_user_id"));
				if(object.has("order_user_nick"))bean.setOrder_user_nick(object.getString("order_user_nick"));
				if(object.has("order_user_phone"))bean.setOrder_user_phone(object.getString("order_user_phone"));
				// The server's total_price and add_time go into the payment money and time fields.
				// The list adapter shows these as the price and the order time.
				if(object.has("total_price"))bean.setPayment_money(object.getString("total_price"));
				if(object.has("add_time"))bean.setTime(object.getString("add_time"));
				
				if(object.has("desc"))bean.setDesc(object.getString("desc"));
				if(object.has("consignee_name"))bean.setConsignee_name(object.getString("consignee_name"));
				if(object.has("consignee_phone"))bean.setConsignee_phone(object.getString("consignee_phone"));
				if(object.has("consignee_address"))bean.setConsignee_address(object.getString("consignee_address"));
				
				// Coordinates are read as doubles; an empty or non-numeric value reads as 0 rather
				// than dropping the whole bean.
				if(object.has("consignee_lat"))bean.setConsignee_lat(object.optDouble("consignee_lat", 0));
				if(object.has("consignee_lon"))bean.setConsignee_lon(object.optDouble("consignee_lon", 0));
				if(object.has("pickup_name"))bean.setPickup_name(object.getString("pickup_name"));
				if(object.has("pickup_phone"))bean.setPickup_phone(object.getString("pickup_phone"));
				if(object.has("pickup_address"))bean.setPickup_address(object.getString("pickup_address"));
				if(object.has("pickup_lat"))bean.setPickup_lat(object.optDouble("pickup_lat", 0));
				if(object.has("pickup_lon"))bean.setPickup_lon(object.optDouble("pickup_lon", 0));
				if(object.has("transport_name"))bean.setTransport_name(object.getString("transport_name"));
				if(object.has("transport_price"))bean.setTransport_price(object.getString("transport_price"));
				if(object.has("urgent_price"))bean.setUrgent_price(object.getString("urgent_price"));
				
				if(object.has("cate_name"))bean.setCate_name(object.getString("cate_name"));
				if(object.has("goods_price"))bean.setGoods_price(object.getString("goods_price"));
				if(object.has("weight_start"))bean.setWeight_start(object.getString("weight_start"));
				if(object.has("weight_end"))bean.setWeight_end(object.getString("weight_end"));
				if(object.has("weight_price"))bean.setWeight_price(object.getString("weight_price"));
				if(object.has("pay_type"))bean.setPay_type(object.getString("pay_type"));
				
				// The bean is attached only after every field is read; a JSONException on any
				// getString above leaves object unset.
				returnBean.setObject(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}
}
