package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * 替身：百度地图检索 SDK 的建议检索结果；没有建议时 getAllSuggestions() 为 null。
 */
public class SuggestionResult {

    /**
     * The real SuggestionInfo also has a city field.
     */
    public static class SuggestionInfo {
        public String uid;
        public String key;
        public String district;
        public LatLng pt;
    }

    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
