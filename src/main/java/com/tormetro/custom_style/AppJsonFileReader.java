/*
 * Builds per-module layout settings from the assets file config.json. getLayoutConfig is the entry
 * point: it loads the file text through getJson into the static JSON string, parses the array
 * stored under the module name, and turns each object into an SrgBean through analysis. The
 * resulting map, keyed by res_id, is cached in MAP_ALL. These two static fields are shared by
 * every call, so the file is read once and a module's map is built once.
 */
package com.tormetro.custom_style;

import android.content.Context;
import android.content.res.AssetManager;

import com.tormetro.utils.LogUtils;
import com.tormetro.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * assets 下面
 * 读JSON文件 转对象
 */

public class AppJsonFileReader {

    /**
     * Raw config.json text. It is loaded only when Utils.isEmity reports it empty, then reused by
     * later calls.
     */
    private static String JSON = "";
    /**
     * Cache from module name to its res_id map. Empty maps are stored too, but they fail the size
     * check in getLayoutConfig, so those modules are parsed again on every call.
     */
    private static Map<String, Map<String, SrgBean>> MAP_ALL = new HashMap<>();

    /**
     * @param context  上下文
     * @param fileName 文件名（只读Assets文件夹内的）
     * @return string
     */
    private static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            try {
                String line;
                while ((line = bf.readLine()) != null) {
                    // Lines are joined with no separator, so line breaks in the file are dropped.
                    stringBuilder.append(line);
                }
            } finally {
                bf.close();
            }
        } catch (IOException e) {
            // On a read failure, whatever was read so far is returned, possibly an empty string.
            // Parsing that then throws JSONException, which getLayoutConfig catches.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 根据模块名 取不同的模块
     *
     * @param context  上下文
     * @param moduler  模块名
     * @return map
     */
    public static Map<String, SrgBean> getLayoutConfig(Context context, String moduler) {
        Map<String, SrgBean> mapRes = new HashMap<>();
        try {

            mapRes = MAP_ALL.get(moduler);
            // Only a non-empty cached map counts as a hit.
            if (mapRes != null && mapRes.size() > 0) {
                return mapRes;
            } else {
                mapRes = new HashMap<>();
            }

            if (Utils.isEmity(JSON)) {
                JSON = getJson(context, "config.json");
            }
            // The whole file is re-parsed on each cache miss, not only the first one.
            JSONObject jsonObject = new JSONObject(JSON);
            if (jsonObject.has(moduler)) {// 取到对应的模块
                JSONArray jsonArray = jsonObject.getJSONArray(moduler);
                LogUtils.i("moduler:json", jsonArray.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    SrgBean srgBean = new SrgBean();
                    // An object with "value" yields a bean that holds only the list of state
                    // beans. Its own fields stay unset, and analysis is not applied to the outer
                    // object.
                    if (object.has("value")) { //resid对应的value是一个数组值
                        JSONArray jsonArray2 = object.getJSONArray("value");
                        List<SrgBean> listMoreS_State = new ArrayList<>();
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                            SrgBean tempBean = analysis(jsonObject2);
                            listMoreS_State.add(tempBean);
                        }
                        srgBean.setListMoreState(listMoreS_State);
                        // getString throws if res_id is missing. That aborts the loop, so entries
                        // added so far are returned but MAP_ALL is not updated.
                        mapRes.put(object.getString("res_id"), srgBean);
                    } else {
                        // The bean's fields come from the object itself, and "list" children are
                        // attached afterwards.
                        srgBean = analysis(object);

                        if (object.has("list")) { //resid对应的list是一个子项数组
                            JSONArray jsonArray2 = object.getJSONArray("list");
                            List<SrgBean> listChild = new ArrayList<>();
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                                SrgBean childBean = analysis(jsonObject2);
                                listChild.add(childBean);
                            }
                            srgBean.setListChild(listChild);
                        }
                        mapRes.put(object.getString("res_id"), srgBean);
                    }
                }
                MAP_ALL.put(moduler, mapRes);
            } else {
                // A module absent from the file is cached as an empty map, which the size check
                // still treats as a miss.
                MAP_ALL.put(moduler, mapRes);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mapRes;
    }

    /**
     * Copies the known keys into a fresh bean. Any exception is swallowed and the bean is returned
     * partly filled. For example, {"res_id":"a","x":"abc"} throws at getInt("x"), so y, width,
     * height and widget_type are skipped, and hide is left unset instead of "0".
     */
    private static SrgBean analysis(JSONObject object) {
        SrgBean srgBean = new SrgBean();
        try {
            String type = "";
            if (object.has("type")) {
                type = object.getString("type");
            }
            srgBean.setType(type);

            // A missing res_id throws here, leaving only type set.
            srgBean.setRes_id(object.getString("res_id"));

            if (object.has("text")) {
                srgBean.setText(object.getString("text"));
            }
            if (object.has("color")) {
                srgBean.setText_color(object.getString("color"));
            }
            if (object.has("bg")) {
                srgBean.setBg(object.getString("bg"));
            }
            if (object.has("bgc")) {
                srgBean.setBg_color(object.getString("bgc"));
            }
            if (object.has("corner")) {
                srgBean.setCorner(object.getString("corner"));
            }
            if (object.has("img")) {
                srgBean.setImg(object.getString("img"));
            }
            if (object.has("goto")) {
                srgBean.setGotoActivity(object.getString("goto"));
            }
            if (object.has("is_login")) {
                srgBean.setIs_login(object.getString("is_login"));
            } else {
                // is_login and hide default to "0" when absent. Other string fields stay unset.
                srgBean.setIs_login("0");
            }

            if (object.has("x")) {
                srgBean.setX(object.getInt("x"));
            }
            if (object.has("y")) {
                srgBean.setY(object.getInt("y"));
            }
            if (object.has("width")) {
                srgBean.setWidth(object.getInt("width"));
            }
            if (object.has("height")) {
                srgBean.setHeight(object.getInt("height"));
            }
            if (object.has("hide")) {
                srgBean.setHide(object.getString("hide"));
            } else {
                srgBean.setHide("0");
            }
            if (object.has("widget_type")) {
                srgBean.setWidget_type(object.getInt("widget_type"));
            }

        } catch (Exception e) {
        }
        return srgBean;
    }
}
