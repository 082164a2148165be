package com.baidu.mapapi.search.sug;

/**
 * 替身：百度地图检索 SDK 的建议检索结果回调。
 */
public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
