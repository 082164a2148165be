package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * 替身：微信开放 SDK 的支付请求
 */
public class PayReq extends BaseReq {

	/** 预支付单号 */
	public String prepayId;
	/** 商户自带的数据 */
	public String extData;
}
