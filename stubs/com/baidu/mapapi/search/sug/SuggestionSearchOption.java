/*
 * The real option's citylimit and location settings are absent.
 */
package com.baidu.mapapi.search.sug;

/**
 * 替身：百度地图检索 SDK 的建议检索参数：关键字和城市。
 */
public class SuggestionSearchOption {

    String keyword;
    String city;

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }
}
