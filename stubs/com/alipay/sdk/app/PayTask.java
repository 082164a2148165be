/*
 * Returns at once with only resultStatus, whereas the real payV2 blocks.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 替身：支付宝 SDK 的 PayTask(收银台)。这里没有支付宝，payV2 总是回答“用户取消”(resultStatus 6001)；
 * 只有测试自己调用 answerPaid(true) 后才回答“支付成功”(9000)。它不通知后台，订单在后台仍是未支付。
 */
public class PayTask {

	private static boolean paid;

	public PayTask(Activity activity) {
	}

	/** 只给测试用 */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	/** 同真 SDK：阻塞到支付结束，须在子线程调用 */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", paid ? "9000" : "6001");
		return result;
	}
}
