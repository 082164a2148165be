/*
 * Matching is a substring test on names in the small table, so keyword 广州 with city 广州市 yields
 * just five suggestions, in table order.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身：百度地图检索 SDK 的 SuggestionSearch。查 PoiTable 里该城市中名称含关键字的 POI，
 * 结果像网络应答一样稍后在主线程送达，destroy() 之后不再送达；空关键字或没有匹配时结果里没有建议（null）。
 */
public class SuggestionSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public void requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
        if (option.keyword != null && option.keyword.length() > 0) {
            for (PoiTable.Poi poi : PoiTable.search(option.keyword, option.city)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.uid = poi.uid;
                info.key = poi.name;
                info.district = poi.district;
                info.pt = poi.location;
                list.add(info);
            }
        }
        final SuggestionResult result = new SuggestionResult(list.isEmpty() ? null : list);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
    }
}
