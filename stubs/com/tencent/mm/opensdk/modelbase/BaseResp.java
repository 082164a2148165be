package com.tencent.mm.opensdk.modelbase;

/**
 * 替身：微信开放 SDK 的回答基类，errCode 0 成功，-2 用户取消
 */
public class BaseResp {

	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}
}
