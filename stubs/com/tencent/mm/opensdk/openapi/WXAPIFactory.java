/*
 * Ignores context and appId and never opens WeChat; sendReq always returns true, unlike the real
 * SDK.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 替身：微信开放 SDK 的 WXAPIFactory。这里没有微信，每个请求都在主线程回答“用户取消”；
 * 只有测试自己调用 answerPaid(true) 后才回答成功。它不通知后台，订单在后台仍是未支付。
 */
public class WXAPIFactory {

	private static boolean paid;

	/** 只给测试用 */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req, final IWXAPIEventHandler handler) {
				final BaseResp resp = new BaseResp();
				resp.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.onResp(resp);
					}
				});
				return true;
			}
		};
	}
}
