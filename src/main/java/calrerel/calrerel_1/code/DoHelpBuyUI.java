/*
 * Builds and places a "buy for me" errand order. The user picks a purchase address and a delivery
 * address, either from the search screen (request codes 100 and 200) or from addresses saved in
 * the local database. They also pick a vehicle and an optional urgency option from two
 * HorizontalListView rows and type the consignee details and the goods price. Every change reruns
 * setMoney, which totals prices from the config bean. The config bean is read first from ACache
 * and then refreshed from the server. Pay validates the form and opens the pay dialog. callBack
 * stores pay_type and calls confirmOrder, and its returned order_sn drives the wallet, Alipay or
 * WeChat payment.
 */
package calrerel.calrerel_1.code;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bean.DoHelpConfBean;
import bean.PoiAddressBean;
import bean.RequestReturnBean;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tormetro.BaseUI;
import com.tormetro.MyApplication;
import com.tormetro.db.DbHelper;
import com.tormetro.http.HttpUtil;
import com.tormetro.pay.alipay.AliPayUtil;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.ACache;
import com.tormetro.utils.Constants;
import com.tormetro.utils.DialogUtil;
import com.tormetro.utils.MyConfig;
import com.tormetro.utils.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import evvenix.evvenix_1.code.DoHelpSearchAddressUI;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.WXPayUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 帮我买
 */

public class DoHelpBuyUI extends BaseUI implements HorizontalListView.OnItemClickListener, TextWatcher, DialogUtil.DialogClickCallBack, AliPayUtil.AliPayCallBack, WXPayUtil.WXPayCallBack {

	private HorizontalListView lv_vehicle, lv_urgent;
	private TextView tv_pickup_address, tv_consignee_address, tv_money;
	private EditText et_consignee_name, et_consignee_phone, et_remark, et_goods_price;

	private Gson gson;
	private DialogUtil dialogUtil;
	private AliPayUtil aliPayUtil;
	private WXPayUtil wxPayUtil;
	/**
	 * Created with this activity as context when the field is initialised; prepareData hands it to
	 * WXPayUtil.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * Each holds the map of the item currently selected in its row, or null when none is selected;
	 * a vehicle is required to pay, while urgency is optional and is sent as "0" when absent.
	 */
	private Map<String, String> mapVehicle;
	private Map<String, String> mapUrgent;
	private DoHelpConfBean confBean;
	/**
	 * Last total from setMoney; the same value is passed as the amount to Alipay and WeChat.
	 */
	private double money;
	private String pickup_address, consignee_address;
	/**
	 * Coordinates start at 0, and setMoney treats a latitude of 0 as an address not yet chosen.
	 */
	private double pickup_lat, pickup_lon, consignee_lat, consignee_lon;
	private String remark, consignee_name, consignee_phone, goods_price;
	/**
	 * pay_type is set in callBack before confirmOrder reads it; order_no comes from the
	 * confirmOrder response.
	 */
	private String order_no, pay_type;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.calrerel_1);
	}

	@Override
	protected void findView_AddListener() {
		lv_vehicle = (HorizontalListView) findViewById(R.id.lv_vehicle);
		lv_vehicle.setOnItemClickListener(this);
		lv_urgent = (HorizontalListView) findViewById(R.id.lv_urgent);
		lv_urgent.setOnItemClickListener(this);

		tv_pickup_address = (TextView) findViewById(R.id.tv_pickup_address);
		tv_pickup_address.setOnClickListener(this);
		findViewById(R.id.tv_pickup_address_common).setOnClickListener(this);
		tv_consignee_address = (TextView) findViewById(R.id.tv_consignee_address);
		tv_consignee_address.setOnClickListener(this);
		findViewById(R.id.tv_consignee_address_common).setOnClickListener(this);
		et_consignee_name = (EditText) findViewById(R.id.et_consignee_name);
		et_consignee_phone = (EditText) findViewById(R.id.et_consignee_phone);
		et_remark = (EditText) findViewById(R.id.et_remark);
		et_goods_price = (EditText) findViewById(R.id.et_goods_price);
		et_goods_price.addTextChangedListener(this);
		tv_money = (TextView) findViewById(R.id.tv_money);
		findViewById(R.id.tv_pay).setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("帮我买");
		dialogUtil = new DialogUtil();
		dialogUtil.setCallBack(this);
		dialogUtil.setDialogWidth(Constants.width, true);
		aliPayUtil = new AliPayUtil(this);
		aliPayUtil.setCallBack(this);
		wxPayUtil = new WXPayUtil(this,msgApi);
		wxPayUtil.setWxPayCallBack(this);
		gson = new Gson();
		// Shows the cached config at once so both rows and the price appear before the network
		// answers; with nothing cached, Gson returns null and setValue is skipped.
		Type listType = new TypeToken<DoHelpConfBean>() {
		}.getType();
		confBean = gson.fromJson(ACache.get(this).getAsString("dohelp_conf"), listType);
		if (confBean != null) {
			setValue();
		}
		// Always refreshes, so a cached config is replaced once the server replies.
		getConf();
	}

	@Override
	protected void onMyClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.tv_pickup_address:
			intent = new Intent(this, DoHelpSearchAddressUI.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.tv_pickup_address_common:
			showAddressDialog(1);
			break;
		case R.id.tv_consignee_address:
			intent = new Intent(this, DoHelpSearchAddressUI.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.tv_consignee_address_common:
			showAddressDialog(2);
			break;
		case R.id.tv_pay:
			// Fields are read only at pay time, except goods_price, which afterTextChanged also
			// keeps current.
			consignee_name = et_consignee_name.getText().toString();
			consignee_phone = et_consignee_phone.getText().toString();
			remark = et_remark.getText().toString();
			goods_price = et_goods_price.getText().toString();

			// Checks run in this order, and the first failure shows its toast and stops; urgency
			// is never required.
			if (Utils.isEmity(pickup_address)) {
				MyApplication.getInstance().showToast("请选择购买地址");
				return;
			}
			if (Utils.isEmity(consignee_address)) {
				MyApplication.getInstance().showToast("请选择收货地址");
				return;
			}
			if (Utils.isEmity(consignee_name)) {
				MyApplication.getInstance().showToast("请输入收货人姓名");
				return;
			}
			if (Utils.isEmity(consignee_phone)) {
				MyApplication.getInstance().showToast("请输入收货人电话");
				return;
			}
			if (mapVehicle == null) {
				MyApplication.getInstance().showToast("请选择交通工具");
				return;
			}
			if (Utils.isEmity(goods_price)) {
				MyApplication.getInstance().showToast("请输入商品价格");
				return;
			}
			// The order is not created here: callBack places it with the chosen pay type, and
			// wallet, Alipay and WeChat then pay it.
			dialogUtil.showPayDialog(this);
			break;
		}
	}

	/**
	 * 获取配置
	 */
	private void getConf() {
		String url = HttpUtil.getUrl("/agency/getConf");
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", MyConfig.getToken(this));

		HttpUtil.post(this, url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// On success the new config replaces confBean, both rows are rebuilt, and the JSON
				// is stored under the key prepareData reads.
				RequestReturnBean returnBean = DoHelpBuyJson.getConf(response.toString());
				if (HttpUtil.isSuccess(DoHelpBuyUI.this, returnBean.getCode())) {
					confBean = (DoHelpConfBean) returnBean.getObject();
					setValue();
					String json = gson.toJson(confBean);
					ACache.get(DoHelpBuyUI.this).put("dohelp_conf", json);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 下单
	 */
	private void confirmOrder() {
		String url = HttpUtil.getUrl("/agency/confirmOrder");
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", MyConfig.getToken(this));
		// 类型：0帮我买
		map.put("type", "0");
		map.put("desc", remark);
		map.put("consignee_name", consignee_name);
		map.put("consignee_phone", consignee_phone);
		map.put("consignee_address", consignee_address);
		map.put("consignee_lat", String.valueOf(consignee_lat));
		map.put("consignee_lon", String.valueOf(consignee_lon));
		map.put("pickup_address", pickup_address);
		map.put("pickup_lat", String.valueOf(pickup_lat));
		map.put("pickup_lon", String.valueOf(pickup_lon));
		LatLng start_latLng = new LatLng(consignee_lat, consignee_lon);
		LatLng end_latLng = new LatLng(pickup_lat, pickup_lon);
		// Sends the straight-line distance in metres between the two points; swapping the
		// endpoints gives the same value.
		map.put("distance", String.valueOf(String.valueOf(DistanceUtil.getDistance(start_latLng, end_latLng))));
		map.put("transport_id", mapVehicle.get("id"));
		if (mapUrgent == null) {
			map.put("urgent_id", "0");
		} else {
			map.put("urgent_id", mapUrgent.get("id"));
		}
		map.put("goods_price", goods_price);
		// 支付方式 1钱包 2支付宝 3微信 4现金支付 5送货到付
		map.put("pay_type", pay_type);

		HttpUtil.post(this, url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				RequestReturnBean returnBean = DoHelpBuyJson.confirmOrder(response.toString());
				if (HttpUtil.isSuccess(DoHelpBuyUI.this, returnBean.getCode())) {
					// The order number is kept in a field because orderPay and both SDK payments
					// need it after this handler returns.
					Map<String, String> map = (Map<String, String>) returnBean.getObject();
					order_no = map.get("order_sn");
					// 1钱包 2支付宝 3微信：下单后支付；4现金 5送货到付：下单即完成
					if ("1".equals(pay_type)) {
						orderPay();
					} else if ("2".equals(pay_type)) {
						// The amount is String.valueOf(money), e.g. 23.5 becomes "23.5", not the
						// two-decimal display text.
						aliPayUtil.pay("帮我买", order_no, String.valueOf(money), "");
					} else if ("3".equals(pay_type)) {
						wxPayUtil.pay("帮我买", order_no, String.valueOf(money), "");
					} else {
						MyApplication.getInstance().showToast("下单成功");
						back();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 支付
	 */
	private void orderPay() {
		// Wallet payment sends only the token and order_sn; a successful reply closes the screen.
		String url = HttpUtil.getUrl("/agency/pay");
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", MyConfig.getToken(this));
		map.put("order_sn", order_no);

		HttpUtil.post(this, url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				RequestReturnBean returnBean = DoHelpBuyJson.analysis(response.toString());
				if (HttpUtil.isSuccess(DoHelpBuyUI.this, returnBean.getCode())) {
					MyApplication.getInstance().showToast("支付成功");
					back();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * Row type 1 is vehicles and type 2 is urgency; onItemClick uses the same numbers to tell the
	 * rows apart.
	 */
	private void setValue() {
		if (confBean != null) {
			lv_vehicle.setList(confBean.getTransport(), 1);
			lv_urgent.setList(confBean.getUrgent(), 2);
			setMoney();
		}
	}

	/**
	 * 设置费用
	 */
	private void setMoney() {
		// Total = urgency price + vehicle price + start_price + fee beyond start_distance + goods
		// price. Example: vehicle 5, no urgency, start_price 10, start_distance 3, per_distance 1,
		// per_price 2, 5.5 km, goods 20 gives 5 + 10 + (2.5 / 1 × 2 = 5) + 20 = 40, shown as
		// ￥40.00.
		money = 0;
		if (mapUrgent != null && !Utils.isEmity(mapUrgent.get("price"))) {
			money += Double.parseDouble(mapUrgent.get("price"));
		}
		if (mapVehicle != null && !Utils.isEmity(mapVehicle.get("price"))) {
			money += Double.parseDouble(mapVehicle.get("price"));
		}
		
		if (confBean != null) {
			money += confBean.getStart_price();
			// The distance fee applies only once both addresses have a non-zero latitude, and it
			// is prorated, not rounded up to whole steps.
			if (pickup_lat != 0 && consignee_lat != 0) {
				LatLng start_latLng = new LatLng(pickup_lat, pickup_lon);
				LatLng end_latLng = new LatLng(consignee_lat, consignee_lon);
				final double distance = DistanceUtil.getDistance(start_latLng, end_latLng) / 1000; // 距离：公里
				if (distance > confBean.getStart_distance()) {
					money += ((distance - confBean.getStart_distance()) / confBean.getPer_distance() * confBean.getPer_price());
				}
			}
		}
		// Goods price is typed freely; text that is not yet a number, such as a lone ".", adds
		// nothing.
		if (!Utils.isEmity(goods_price)) {
			try {
				money += Double.parseDouble(goods_price);
			} catch (NumberFormatException e) {
			}
		}
		tv_money.setText("￥" + String.format("%.2f", money));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent leaves the earlier address and price as they were.
		if (data != null) {
			if (100 == requestCode) {
				pickup_lat = data.getDoubleExtra("lat", 0);
				pickup_lon = data.getDoubleExtra("lon", 0);
				pickup_address = data.getStringExtra("address") + data.getStringExtra("address_detail");
				tv_pickup_address.setText(pickup_address);
				setMoney();
			} else if (200 == requestCode) {
				consignee_lat = data.getDoubleExtra("lat", 0);
				consignee_lon = data.getDoubleExtra("lon", 0);
				consignee_address = data.getStringExtra("address") + data.getStringExtra("address_detail");
				tv_consignee_address.setText(consignee_address);
				setMoney();
			}
		}
	}

	@Override
	public void onItemClick(View view, Map<String, String> map, int position, int type) {
		switch (type) {
		case 1:
			mapVehicle = map;
			setMoney();
			break;
		case 2:
			if (-1 == position) {
				mapUrgent = null;
			} else {
				mapUrgent = map;
			}
			setMoney();
			break;
		}
	}

	/**
	 * Kept as a field so the item click reads the same list the adapter shows.
	 */
	private List<PoiAddressBean> listPois;
	private Dialog mDialog;

	public void showAddressDialog(final int type) {
		mDialog = new Dialog(this, R.style.custom_dialog_style);
		View view = View.inflate(this, R.layout.calrerel_1_address_comm, null);
		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		ListView lv_address = (ListView) view.findViewById(R.id.lv_address);
		// The saved addresses are reloaded from the database each time the dialog opens.
		listPois = DbHelper.getInstance(DoHelpBuyUI.this).search(PoiAddressBean.class);
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoiAddressBean poiAddressBean = listPois.get(position);
				// A saved address supplies only its name and coordinates, with no detail text, and
				// then the price is recomputed.
				if (1 == type) {
					pickup_address = poiAddressBean.getName();
					pickup_lat = poiAddressBean.getLat();
					pickup_lon = poiAddressBean.getLon();
					tv_pickup_address.setText(pickup_address);
				} else if (2 == type) {
					consignee_address = poiAddressBean.getName();
					consignee_lat = poiAddressBean.getLat();
					consignee_lon = poiAddressBean.getLon();
					tv_consignee_address.setText(consignee_address);
				}
				setMoney();
				mDialog.dismiss();
			}
		});
		DoHelpBuyAdapter adapter = new DoHelpBuyAdapter(this, listPois);
		lv_address.setAdapter(adapter);

		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();

		// The width is applied after show(), once the dialog window exists.
		WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
		attributes.width = Constants.width;
		mDialog.getWindow().setAttributes(attributes);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit updates the total, so the shown price follows the typed goods price.
		goods_price = et_goods_price.getText().toString();
		setMoney();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void callBack(View v) {
		// Closes the pay dialog first; each of the five buttons sets its pay_type code and places
		// the order, and any other id does nothing.
		dialogUtil.dismissDialog();
		switch (v.getId()) {
		case R.id.z_pay_wallet:
			pay_type = "1";
			confirmOrder();
			break;
		case R.id.z_pay_alipay:
			pay_type = "2";
			confirmOrder();
			break;
		case R.id.z_pay_wxpay:
			pay_type = "3";
			confirmOrder();
			break;
		case R.id.z_pay_xianjin:
			pay_type = "4";
			confirmOrder();
			break;
		case R.id.z_pay_daofu:
			pay_type = "5";
			confirmOrder();
			break;
		}
	}

	@Override
	public void alipayCallBack(boolean isSuccess) {
		// A failed payment leaves the screen open, with the order already created on the server.
		if (isSuccess) {
			MyApplication.getInstance().showToast("支付成功");
			back();
		}
	}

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
