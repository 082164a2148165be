package com.tencent.mm.opensdk.modelbase;

/**
 * 替身：微信开放 SDK 的请求基类
 */
public abstract class BaseReq {
}
