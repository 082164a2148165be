package com.umeng.socialize.media;

import android.app.Activity;

/**
 * 替身：友盟分享 SDK 的新浪微博分享回调页面。这里没有微博，页面什么也不做。
 */
public class WBShareCallBackActivity extends Activity {
}
