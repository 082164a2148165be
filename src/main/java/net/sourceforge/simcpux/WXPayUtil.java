/*
 * Sends a payment request through the WeChat SDK and reports the outcome: pay builds a PayReq and
 * passes itself as the handler, and onResp turns the answer into a success flag for the callback
 * registered with setWxPayCallBack.
 */
package net.sourceforge.simcpux;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付：把订单交给微信 SDK，微信的回答在主线程交给 WXPayCallBack
 */
public class WXPayUtil implements IWXAPIEventHandler {

	private IWXAPI msgApi;
	private WXPayCallBack callBack;

	public WXPayUtil(Activity activity, IWXAPI msgApi) {
		this.msgApi = msgApi;
	}

	public void setWxPayCallBack(WXPayCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 商品名称和金额在后台下单时已定，微信只要订单号
	 *
	 * @param subject  商品名称
	 * @param order_sn 订单号
	 * @param money    金额(元)
	 * @param extra    附加数据，随回答带回
	 */
	public void pay(String subject, String order_sn, String money, String extra) {
		PayReq req = new PayReq();
		// The order number is sent as the prepay id, and extra as extData.
		req.prepayId = order_sn;
		req.extData = extra;
		msgApi.sendReq(req, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		if (callBack != null) {
			// Only ERR_OK counts as success, so cancel and every error arrive as false; with no
			// callback set the answer is dropped.
			callBack.wxPayCallBack(resp.errCode == BaseResp.ErrCode.ERR_OK);
		}
	}

	public interface WXPayCallBack {
		void wxPayCallBack(boolean isSuccess);
	}
}
