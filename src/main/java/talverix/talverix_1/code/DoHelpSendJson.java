/*
 * Turns JSON reply strings into RequestReturnBean objects. Each of the three static methods copies
 * the reply's "code" and "message" into a new bean. getConf and confirmOrder also read the
 * "result" object when the code is "1000", building a DoHelpConfBean or a string map that is
 * stored as the bean's object. The methods share no state and can be called in any order. JSON
 * errors are caught and printed, so the caller gets a bean filled only up to the point where
 * parsing stopped.
 */
package talverix.talverix_1.code;

import bean.DoHelpConfBean;
import bean.RequestReturnBean;

import com.loopj.android.http.Base64;
import com.tormetro.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JAVA解析JSON辅助类
 */
public class DoHelpSendJson
{
    /***************************************************************************
     * JSON解析参数
     * 
     * @param msg JSON字符串
     * @return RequestReturnBean 请求返回类
     ***************************************************************************/
    public static RequestReturnBean getConf(String msg)
    {
        // The raw reply is logged before parsing, so it shows up even when parsing fails.
        LogUtils.i("DoHelpSendJson", msg);
        // 创建返回类
        RequestReturnBean rrb = new RequestReturnBean();
        // 解析Json
        try
        {
            // Malformed text throws JSONException here, and the bean is returned with nothing set.
            JSONObject jo = new JSONObject(msg);
            // getString throws if "code" is missing, so neither code nor message gets set in that
            // case.
            String code = jo.getString("code");
            rrb.setCode(code);
            rrb.setMessage(jo.getString("message"));
            // Only code "1000" leads to reading "result"; any other code returns just code and
            // message, with no object attached.
            if ("1000".equals(code))
            {
                // jo is reused to point at the nested "result" object; if it is missing or not an
                // object, the exception leaves code and message set but no object.
                jo = jo.getJSONObject("result");
                DoHelpConfBean dhcb = new DoHelpConfBean();
                // Each price setting is optional, and an absent key leaves the bean's default
                // value; a value that getInt cannot read as a number throws and ends parsing.
                if (jo.has("start_distance"))
                {
                    dhcb.setStart_distance(jo.getInt("start_distance"));
                }
                if (jo.has("start_price"))
                {
                    dhcb.setStart_price(jo.getInt("start_price"));
                }
                if (jo.has("per_distance"))
                {
                    dhcb.setPer_distance(jo.getInt("per_distance"));
                }
                if (jo.has("per_price"))
                {
                    dhcb.setPer_price(jo.getInt("per_price"));
                }
                // These three locals are reused by the four list blocks below, and each block
                // assigns fresh instances, so every setter receives its own list.
                JSONArray ja = null;
                List<Map<String, String>> listmap = null;
                Map<String, String> map = null;
                if (jo.has("transport"))
                {
                    String str = jo.getString("transport");
                    // The "transport" value is a Base64 string whose decoded bytes are turned into
                    // text with the platform default charset and then parsed as a JSON array.
                    String s = new String(Base64.decode(str, Base64.DEFAULT));
                    ja = new JSONArray(s);
                    listmap = new ArrayList<Map<String, String>>();
                    // Each array element becomes one map holding only the keys that are present,
                    // so readers of these maps must allow for missing keys; an empty array still
                    // sets an empty list.
                    for (int i = 0; i < ja.length(); i++)
                    {
                        JSONObject jo1 = ja.getJSONObject(i);
                        map = new HashMap<String, String>();
                        if (jo1.has("id"))
                        {
                            map.put("id", jo1.getString("id"));
                        }
                        if (jo1.has("name"))
                        {
                            map.put("name", jo1.getString("name"));
                        }
                        if (jo1.has("price"))
                        {
                            map.put("price", jo1.getString("price"));
                        }
                        listmap.add(map);
                    }
                    dhcb.setTransport(listmap);
                }
                // Weight entries carry "start" and "end" besides "id" and "price", giving one
                // price per weight band.
                if (jo.has("weight"))
                {
                    String str = jo.getString("weight");
                    String s = new String(Base64.decode(str, Base64.DEFAULT));
                    ja = new JSONArray(s);
                    listmap = new ArrayList<Map<String, String>>();
                    for (int i = 0; i < ja.length(); i++)
                    {
                        JSONObject jo1 = ja.getJSONObject(i);
                        map = new HashMap<String, String>();
                        if (jo1.has("id"))
                        {
                            map.put("id", jo1.getString("id"));
                        }
                        if (jo1.has("start"))
                        {
                            map.put("start", jo1.getString("start"));
                        }
                        if (jo1.has("end"))
                        {
                            map.put("end", jo1.getString("end"));
                        }
                        if (jo1.has("price"))
                        {
                            map.put("price", jo1.getString("price"));
                        }
                        listmap.add(map);
                    }
                    dhcb.setWeight(listmap);
                }
                // Urgent entries keep only "id" and "price".
                if (jo.has("urgent"))
                {
                    String str = jo.getString("urgent");
                    String s = new String(Base64.decode(str, Base64.DEFAULT));
                    ja = new JSONArray(s);
                    listmap = new ArrayList<Map<String, String>>();
                    for (int i = 0; i < ja.length(); i++)
                    {
                        JSONObject jo1 = ja.getJSONObject(i);
                        map = new HashMap<String, String>();
                        if (jo1.has("id"))
                        {
                            map.put("id", jo1.getString("id"));
                        }
                        if (jo1.has("price"))
                        {
                            map.put("price", jo1.getString("price"));
                        }
                        listmap.add(map);
                    }
                    dhcb.setUrgent(listmap);
                }
                if (jo.has("cate"))
                {
                    String str = jo.getString("cate");
                    String s = new String(Base64.decode(str, Base64.DEFAULT));
                    ja = new JSONArray(s);
                    listmap = new ArrayList<Map<String, String>>();
                    for (int i = 0; i < ja.length(); i++)
                    {
                        JSONObject jo1 = ja.getJSONObject(i);
                        map = new HashMap<String, String>();
                        // Category keys are renamed from "cate_id" and "cate_name" to "id" and
                        // "name", so these maps use the same keys as the transport entries.
                        if (jo1.has("cate_id"))
                        {
                            map.put("id", jo1.getString("cate_id"));
                        }
                        if (jo1.has("cate_name"))
                        {
                            map.put("name", jo1.getString("cate_name"));
                        }
                        listmap.add(map);
                    }
                    dhcb.setCate(listmap);
                }
                // The config bean is attached only after every section parsed; an exception in any
                // section leaves the returned bean without an object.
                rrb.setObject(dhcb);
            }
        }
        catch (JSONException e)
        {
            // The exception is printed, not rethrown, so callers must check the code and object
            // rather than expect a failure signal.
            e.printStackTrace();
        }
        // 返回数据
        return rrb;
    }
    
    /**
     * 解析订单ID
     * 
     * @param msg
     * @return
     */
    public static RequestReturnBean confirmOrder(String msg)
    {
        LogUtils.i("DoHelpSendJson", msg);
        // 创建返回类
        RequestReturnBean rrb = new RequestReturnBean();
        // 解析Json
        try
        {
            JSONObject jo = new JSONObject(msg);
            String code = jo.getString("code");
            rrb.setCode(code);
            rrb.setMessage(jo.getString("message"));
            if ("1000".equals(code))
            {
                // Success replies carry the new order's identifiers inside "result"; a missing
                // "result" throws and no map is set.
                jo = jo.getJSONObject("result");
                Map<String, String> map = new HashMap<String, String>();
                // Both identifiers are optional and stored as strings, so an absent key is simply
                // left out of the map.
                if (jo.has("order_id"))
                {
                    map.put("order_id", jo.getString("order_id"));
                }
                if (jo.has("order_sn"))
                {
                    map.put("order_sn", jo.getString("order_sn"));
                }
                // The object is stored as a plain Map, so callers must cast it back to Map<String,
                // String>.
                rrb.setObject(map);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // 返回数据
        return rrb;
    }
    
    /***************************************************************************
     * JSON解析类
     * 
     * @param msg JSON字符串
     * @return RequestReturnBean 请求返回类
     ***************************************************************************/
    public static RequestReturnBean analysis(String msg)
    {
        LogUtils.i("DoHelpSendJson", msg);
        // 创建返回类
        RequestReturnBean rrb = new RequestReturnBean();
        // 解析Json
        try
        {
            // Only the code and message are read here, for replies whose result the caller does
            // not need.
            JSONObject jo = new JSONObject(msg);
            String code = jo.getString("code");
            rrb.setCode(code);
            rrb.setMessage(jo.getString("message"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // 返回数据
        return rrb;
    }
}
