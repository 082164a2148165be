/*
 * Declares only onResp; the real SDK interface also declares onReq.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 替身：微信开放 SDK 的回答接收者
 */
public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
