/*
 * Lets the user type an amount, pick Alipay or WeChat Pay and recharge their balance. Tapping
 * recharge posts token, amount and type to /pay/recharge, RechargeJson parses the reply, and the
 * order_sn it returns goes to AliPayUtil or WXPayUtil, which answer through the two callbacks. The
 * chosen method lives in type, "2" for Alipay and "3" for WeChat Pay. prepareData needs
 * findView_AddListener to have run first, since it marks z_alipay selected. A successful payment
 * shows a toast and closes the screen.
 */
package recharge.recharge_1.code;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.RequestReturnBean;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.tormetro.BaseUI;
import com.tormetro.MyApplication;
import com.tormetro.http.HttpUtil;
import com.tormetro.pay.alipay.AliPayUtil;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.MyConfig;
import com.tormetro.utils.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.simcpux.WXPayUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeUI extends BaseUI implements
	AliPayUtil.AliPayCallBack, WXPayUtil.WXPayCallBack {

	private EditText et_money;
	private RelativeLayout z_wxpay, z_alipay;
	
	private String money, type;
	private String order_no;
	private AliPayUtil aliPayUtil;
	private WXPayUtil wxPayUtil;

	/**
	 * Created with the activity as context when the instance is built, then handed to WXPayUtil in
	 * prepareData.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.recharge_1);
	}

	@Override
	protected void findView_AddListener() {
		et_money = (EditText) findViewById(R.id.et_money);
		
		z_wxpay = (RelativeLayout) findViewById(R.id.z_wxpay);
		z_wxpay.setOnClickListener(this);
		z_alipay = (RelativeLayout) findViewById(R.id.z_alipay);
		z_alipay.setOnClickListener(this);

		TextView tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		tv_recharge.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("余额充值");

		aliPayUtil = new AliPayUtil(this);
		aliPayUtil.setCallBack(this);

		wxPayUtil = new WXPayUtil(this, msgApi);
		wxPayUtil.setWxPayCallBack(this);
		
		//默认为支付宝
		type = "2";
		// The selected state of the two rows mirrors type, so the highlighted row is the method
		// that will be used.
		z_alipay.setSelected(true);
		z_wxpay.setSelected(false);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.z_wxpay:// 微信支付
			type = "3";
			z_alipay.setSelected(false);
			z_wxpay.setSelected(true);
			break;
		case R.id.z_alipay:// 支付宝支付
			type = "2";
			z_alipay.setSelected(true);
			z_wxpay.setSelected(false);
			break;
		case R.id.tv_recharge:
			// 去充值
			money = et_money.getText().toString();
			// The amount text is sent unchanged; this block only stops the request when
			// Utils.isEmity reports the amount or type empty.
			if (Utils.isEmity(money)) {
				MyApplication.getInstance().showToast("请输入充值金额");
			} else if (Utils.isEmity(type)) {
				MyApplication.getInstance().showToast("请选择支付方式");
			} else {
				recharge();
			}
			break;
		}
	}

	/**
	 * 充值
	 */
	private void recharge() {
		String url = HttpUtil.getUrl("/pay/recharge");
		Map<String, String> map = new HashMap<>();
		map.put("access_token", MyConfig.getToken(RechargeUI.this));
		map.put("money", money);
		map.put("type", type);
		// The order is paid through the method and with the amount it was created for, even if
		// the other method is tapped or the amount changed before the reply.
		final String pay_type = type, pay_money = money;

		HttpUtil.post(this, url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				RequestReturnBean returnBean = RechargeJson.recharge(response
						.toString());

				// RechargeJson sets the map only when code is "1000", so without it no payment
				// starts.
				if (HttpUtil.isSuccess(RechargeUI.this, returnBean.getCode())) {
					Map<String, String> map = (Map<String, String>) returnBean
							.getObject();
					if (map != null) {
						// order_no keeps the latest order number, and the pay call gets it with
						// the type and amount captured when the request was sent.
						order_no = map.get("order_sn");
						if ("2".equals(pay_type)) {
							aliPayUtil.pay("账户充值", order_no, pay_money, "");
						} else if ("3".equals(pay_type)) {
							wxPayUtil.pay("账户充值", order_no, pay_money, "");
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// A network or HTTP failure only runs the superclass handler, so the screen stays
				// open with no order.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	// 支付回调
	@Override
	public void alipayCallBack(boolean isSuccess) {
		// When isSuccess is false nothing happens and the screen stays open for another try.
		if (isSuccess) {
			MyApplication.getInstance().showToast("支付成功");
			back();
		}
	}

	// 支付回调
	@Override
	public void wxPayCallBack(boolean isSuccess) {
		if (isSuccess) {
			MyApplication.getInstance().showToast("支付成功");
			back();
		}
	}

	@Override
	protected void back() {
		finish();
	}

}
