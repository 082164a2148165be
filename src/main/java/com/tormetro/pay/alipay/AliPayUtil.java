/*
 * Builds an order string from the arguments and runs the blocking PayTask.payV2 on a new thread.
 * The outcome is posted back through a Handler on the main looper. The callback is read only when
 * the result arrives, so setCallBack may be called before or after pay; if no callback is set, the
 * result is dropped.
 */
package com.tormetro.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：把订单交给支付宝 SDK，支付结果在主线程交给 AliPayCallBack
 */
public class AliPayUtil {

	private Activity activity;
	private AliPayCallBack callBack;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AliPayUtil(Activity activity) {
		this.activity = activity;
	}

	public void setCallBack(AliPayCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * @param subject  商品名称
	 * @param order_sn 订单号
	 * @param money    金额(元)
	 * @param body     商品描述
	 */
	public void pay(String subject, String order_sn, String money, String body) {
		// Arguments are joined as given into key=value pairs separated by &. For example, order_sn
		// A1 and money 0.01 give out_trade_no=A1&subject=...&total_amount=0.01&body=...
		final String orderInfo = "out_trade_no=" + order_sn + "&subject=" + subject + "&total_amount=" + money
				+ "&body=" + body;
		// 支付宝的收银台会阻塞，要在子线程里调用
		new Thread(new Runnable() {
			@Override
			public void run() {
				// true asks the SDK to show its loading view. The returned map holds the SDK's
				// reply fields, resultStatus among them.
				final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							// 9000 支付成功
							callBack.alipayCallBack("9000".equals(result.get("resultStatus")));
						}
					}
				});
			}
		}).start();
	}

	public interface AliPayCallBack {
		void alipayCallBack(boolean isSuccess);
	}
}
