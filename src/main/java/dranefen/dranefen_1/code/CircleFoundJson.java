/*
 * Turns the JSON reply text from the circle endpoints into a RequestReturnBean that holds the
 * reply's code and message. analysisBbsCircles also builds a list of CircleBean when the code is
 * "1000"; analysis reads only the code and message, which is all a join or leave reply is used
 * for. Both log the raw text first and return a bean even when parsing fails.
 */
package dranefen.dranefen_1.code;

import bean.CircleBean;
import bean.RequestReturnBean;

import com.tormetro.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleFoundJson {

	/**
	 * 加入/退出圈子
	 * */
	public static RequestReturnBean analysis(String result) {
		LogUtils.i("CircleFoundJson", result);
		RequestReturnBean returnBean = new RequestReturnBean();
		
		try {
			// Non-JSON text or a missing "code" or "message" throws here and is only printed, so
			// the bean comes back with just the fields set before the failure.
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			returnBean.setCode(code);
			
			returnBean.setMessage(jsonObject.getString("message"));
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return returnBean;
	}
	
	/**我加入的圈子、推荐圈子、搜索*/
	public static RequestReturnBean analysisBbsCircles(String result) {
		LogUtils.i("CircleFoundJson", result);
		RequestReturnBean returnBean = new RequestReturnBean();
		
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			returnBean.setCode(code);
			
			returnBean.setMessage(jsonObject.getString("message"));
			
			// Only "1000" leads to a list; any other code returns the code and message with no
			// list set.
			if("1000".equals(code)) {
				JSONArray jsonArray = jsonObject.getJSONArray("result");
							
				List<CircleBean> listCircleBean = new ArrayList<CircleBean>();
				
				for(int i = 0; i < jsonArray.length(); i++) {
					CircleBean circleBean = new CircleBean();
					
					JSONObject object = jsonArray.getJSONObject(i);
					
					// Each field is copied only when its key is present, so an absent key leaves
					// that field of the bean untouched.
					if(object.has("id")) {
						circleBean.setId(object.getString("id"));
					}
					
					if(object.has("name")) {
						circleBean.setName(object.getString("name"));
					}
					
					if(object.has("icon")) {
						circleBean.setIcon(object.getString("icon"));
					}
					
					if(object.has("reason")) {
						circleBean.setReason(object.getString("reason"));
					}
					
					if(object.has("is_focus")) {
						circleBean.setIs_focus(object.getString("is_focus"));
					}
					
					// Items keep the server's array order, which the index-based click handlers of
					// the adapters rely on.
					listCircleBean.add(circleBean);
				}
				
				returnBean.setListObject(listCircleBean);
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
			// 没解析完就不算成功，调用方不会去读缺了的数据
			returnBean.setCode(null);
		}
		
		return returnBean;
	}
}
