package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * 替身：微信开放 SDK 的 IWXAPI。真 SDK 把微信的回答交给应用的 wxapi.WXPayEntryActivity，
 * 本应用没有那个页面，所以这里把回答直接交给随请求给出的 handler(主线程)。
 */
public interface IWXAPI {

	/**
	 * Unlike the SDK's sendReq(BaseReq), this takes the handler that receives the answer.
	 */
	boolean sendReq(BaseReq req, IWXAPIEventHandler handler);
}
