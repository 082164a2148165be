/*
 * Drives a form for ordering a pick-up-and-deliver errand and paying for it. Options for goods
 * category, weight, vehicle and urgency come from a config that is first read from the ACache
 * entry "dohelp_conf" and then refreshed from the server. Each selection strip reports back
 * through onItemClick, which stores the chosen map and reprices. Pickup and consignee addresses
 * arrive either from another screen via onActivityResult or from the saved-address dialog, and
 * both paths also reprice. Tapping pay validates the form and opens the pay dialog; callBack
 * records pay_type and calls confirmOrder, whose success response decides whether to pay by
 * wallet, hand off to Alipay or WeChat, or just close.
 */
package telvanor.telvanor_1.code;

import android.app.Dialog;
import android.content.Intent;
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
import com.tormetro.custom_style.StyleUtils;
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

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.WXPayUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements the strip item listener, the pay-dialog button callback and both third-party pay
 * results, so every selection, the pay-type choice and each payment outcome lands in this
 * activity.
 */
public class DoHelpTakeUI extends BaseUI implements HorizontalListView.OnItemClickListener,DialogUtil.DialogClickCallBack,AliPayUtil.AliPayCallBack,WXPayUtil.WXPayCallBack{
	//物品信息
	private HorizontalListView lv_goods_info;
	//物品重量
	private HorizontalListView lv_goods_weight;
	//交通工具
	private HorizontalListView lv_vehicle;
	//加急
	private HorizontalListView lv_urgent;
	//支付控件
	private DialogUtil dialogUtil;
	//微信支付
	private WXPayUtil wxPayUtil;
	//支付宝支付
	private AliPayUtil aliPayUtil;
	//发货人联系方式
	private EditText et_pickup_name,et_pickup_phone;
	//询价
	private DoHelpConfBean confBean;
	private Gson gson;
	//发货地址
	private TextView tv_pickup_address;
	//收货人联系方式和地址
	private TextView tv_consignee_address,tv_consignee_address_common,tv_pickup_address_common;
	private EditText et_consignee_name,et_consignee_phone,et_remark;
	//支付方式 1=余额支付，2=支付宝支付，3=微信支付，4=现金支付，5=货到付款
	private String pay_type;
	//费用
	private TextView tv_money;
	//选择的物品信息,物品重量,交通工具,加急
	private Map<String, String> mapInfo,mapWeight,mapVehicle,mapUrgent;
	//单号
	private String order_no;
	//dialog
	private Dialog mDialog;
	//发货和收货地址信息
	private String pickup_address,pickup_name,pickup_phone,consignee_address,consignee_name,consignee_phone,remark;
	/**
	 * Coordinates stay 0.0 until an address is chosen, and setMoney treats a latitude of 0.0 as
	 * "not chosen". money holds the last total computed by setMoney and is the amount handed to
	 * the Alipay and WeChat calls.
	 */
	private double pickup_lat,pickup_lon,consignee_lat,consignee_lon,money;
	//微信接口
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.telvanor_1);
	}

	@Override
	protected void findView_AddListener() {
		lv_goods_info = (HorizontalListView) findViewById(R.id.lv_goods_info);
		// All four strips share this listener; the type code each is given in setValue tells
		// onItemClick which strip fired.
		lv_goods_info.setOnItemClickListener(this);
		
		lv_goods_weight = (HorizontalListView) findViewById(R.id.lv_goods_weight);
		lv_goods_weight.setOnItemClickListener(this);
		
		lv_vehicle = (HorizontalListView) findViewById(R.id.lv_vehicle);
		lv_vehicle.setOnItemClickListener(this);
		
		lv_urgent = (HorizontalListView) findViewById(R.id.lv_urgent);
		lv_urgent.setOnItemClickListener(this);
		
		tv_pickup_address = (TextView) findViewById(R.id.tv_pickup_address);
		tv_pickup_address.setOnClickListener(this);
		
		et_pickup_name = (EditText) findViewById(R.id.et_pickup_name);
		et_pickup_phone = (EditText) findViewById(R.id.et_pickup_phone);
		
		tv_pickup_address_common = (TextView) findViewById(R.id.tv_pickup_address_common);
		tv_pickup_address_common.setOnClickListener(this);
		
		tv_consignee_address = (TextView) findViewById(R.id.tv_consignee_address);
		tv_consignee_address.setOnClickListener(this);
		
		et_consignee_name = (EditText) findViewById(R.id.et_consignee_name);
		et_consignee_phone = (EditText) findViewById(R.id.et_consignee_phone);
		
		tv_consignee_address_common = (TextView) findViewById(R.id.tv_consignee_address_common);
		tv_consignee_address_common.setOnClickListener(this);
		
		et_remark = (EditText) findViewById(R.id.et_remark);
		
		//金额
		tv_money = (TextView) findViewById(R.id.tv_money);
		
		//支付
		TextView tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("帮我取");
		
		dialogUtil = new DialogUtil();
		dialogUtil.setCallBack(this);
		dialogUtil.setDialogWidth(Constants.width,true);
		
		aliPayUtil = new AliPayUtil(this);
		aliPayUtil.setCallBack(this);
		
		wxPayUtil = new WXPayUtil(this, msgApi);
		wxPayUtil.setWxPayCallBack(this);
		
		gson = new Gson();
		Type listTeacher = new TypeToken<DoHelpConfBean>(){}.getType();
		// The cached config fills the strips at once so the form is usable before getConf answers.
		// If the cache yields no config, confBean stays null and the strips stay empty until
		// getConf succeeds.
		confBean = gson.fromJson(ACache.get(this).getAsString("dohelp_conf"), listTeacher);
		if(confBean != null){
			setValue();
		}
		getConf();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pickup_address://发货地址
			StyleUtils.gotoActity(this, new Intent(), "tv_pickup_address", 100);
			break;
		case R.id.tv_pickup_address_common:
			showAddressDialog(1);
			break;
		case R.id.tv_consignee_address:
			StyleUtils.gotoActity(this, new Intent(), "tv_consignee_address", 200);
			break;
		case R.id.tv_consignee_address_common:
			showAddressDialog(2);
			break;
		case R.id.tv_pay://下单
			// Fields are read into members here so that the values checked below are the same ones
			// confirmOrder later sends.
			pickup_name = et_pickup_name.getText().toString();
			pickup_phone = et_pickup_phone.getText().toString();
			
			consignee_name = et_consignee_name.getText().toString();
			consignee_phone = et_consignee_phone.getText().toString();
			remark = et_remark.getText().toString();
			// Checks stop at the first gap and show a toast for it. Urgency is the only optional
			// selection, and the remark may be empty.
			if(mapInfo == null){
				MyApplication.getInstance().showToast("请选择物品信息");
				return;
			}
			if(mapWeight == null){
				MyApplication.getInstance().showToast("请选择物品重量");
				return;
			}
			if(Utils.isEmity(pickup_address)){
				MyApplication.getInstance().showToast("请选择取货地址");
				return ;
			}
			if(Utils.isEmity(pickup_name)){
				MyApplication.getInstance().showToast("请输入取货人姓名");
				return ;
			}
			if(Utils.isEmity(pickup_phone)){
				MyApplication.getInstance().showToast("请输入取货人电话");
				return ;
			}
			
			if(Utils.isEmity(consignee_address)){
				MyApplication.getInstance().showToast("请选择收货地址");
				return ;
			}
			if(Utils.isEmity(consignee_name)){
				MyApplication.getInstance().showToast("请输入收货人姓名");
				return ;
			}
			if(Utils.isEmity(consignee_phone)){
				MyApplication.getInstance().showToast("请输入收货人电话");
				return ;
			}
			if(mapVehicle == null){
				MyApplication.getInstance().showToast("请选择交通工具");
				return;
			}
			// The order is not sent here; callBack places it with the chosen pay type.
			dialogUtil.showPayDialog(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取配置
	 */
	private void getConf(){
		// On success the parsed config replaces confBean, rebuilds the strips and is written back
		// under the same cache key prepareData reads. On failure the cached or empty state simply
		// remains.
		String url = HttpUtil.getUrl("/agency/getConf");
		Map<String, String> map = new HashMap<>();
		map.put("access_token", MyConfig.getToken(this));
		HttpUtil.post(this, url, map, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				RequestReturnBean returnBean = DoHelpTakeJson.getConf(response.toString());
				if(HttpUtil.isSuccess(DoHelpTakeUI.this, returnBean.getCode())){
					confBean = (DoHelpConfBean) returnBean.getObject();
					setValue();
					
					String json = gson.toJson(confBean);
					ACache.get(DoHelpTakeUI.this).put("dohelp_conf", json);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	
	/**
	 * 下单
	 */
	private void confirmOrder(){
		// Reads the fields captured in onMyClick plus pay_type set by callBack, so it must only
		// run after both have happened.
		String url = HttpUtil.getUrl("/agency/confirmOrder");
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", MyConfig.getToken(this));
		map.put("type", "1");
		map.put("desc", remark);//描述
		map.put("consignee_name", consignee_name);//收货人姓名
		map.put("consignee_phone", consignee_phone);//收货人号码
		map.put("consignee_address", consignee_address);//收货人地址
		map.put("consignee_lat", String.valueOf(consignee_lat));//收货人地址纬度
		map.put("consignee_lon", String.valueOf(consignee_lon));//收货人地址经度
		
		map.put("pickup_name", pickup_name);//发货人姓名
		map.put("pickup_phone", pickup_phone);//发货人号码
		map.put("pickup_address", pickup_address);//发货人地址
		map.put("pickup_lat", String.valueOf(pickup_lat));//发货人地址纬度
		map.put("pickup_lon", String.valueOf(pickup_lon));//发货人地址经度
		LatLng start_latLng = new LatLng(consignee_lat, consignee_lon);
		LatLng end_latLng = new LatLng(pickup_lat, pickup_lon);
		// The distance sent is the raw DistanceUtil value, not divided by 1000 as setMoney does
		// before pricing.
		map.put("distance", String.valueOf(String.valueOf(DistanceUtil.getDistance(start_latLng, end_latLng))));//距离
		map.put("transport_id", mapVehicle.get("id"));//交通工具id
		// No urgency selected, or a deselected one, is sent as urgent_id "0".
		if(mapUrgent == null){
			map.put("urgent_id", "0");
		}else{
			map.put("urgent_id", mapUrgent.get("id"));
		}
		
		map.put("cate_id", mapInfo.get("id"));//物品id
		map.put("weight_id", mapWeight.get("id"));//重量id
		
		map.put("pay_type", pay_type);
		HttpUtil.post(this, url, map, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				RequestReturnBean returnBean = DoHelpTakeJson.confirmOrder(response.toString());
				if(HttpUtil.isSuccess(DoHelpTakeUI.this, returnBean.getCode())){
					Map<String, String> map = (Map<String, String>) returnBean.getObject();
					// order_sn is kept in order_no because the wallet payment and both third-party
					// pay calls identify the order by it.
					order_no = map.get("order_sn");
					//1=余额支付,2=支付宝,3=微信：下单后支付；4=现金,5=货到付款：下单即完成
					if("1".equals(pay_type)){
						orderPay();
					}else if("2".equals(pay_type)){
						// The amount is the client-side total from setMoney, turned into text with
						// String.valueOf. It is not rounded to two decimals as it is on screen.
						aliPayUtil.pay("帮我取", order_no, String.valueOf(money), "");
					}else if("3".equals(pay_type)){
						wxPayUtil.pay("帮我取", order_no, String.valueOf(money), "");
					}else{
						MyApplication.getInstance().showToast("下单成功");
						back();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	
	
	/**
	 * 支付
	 */
	private void orderPay(){
		// Second request, used for wallet payments only: it pays the order created by confirmOrder
		// and closes the screen on success; on failure the screen stays open.
		String url = HttpUtil.getUrl("/agency/pay");
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", MyConfig.getToken(this));
		map.put("order_sn", order_no);//订单号
		HttpUtil.post(this, url, map, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				RequestReturnBean returnBean = DoHelpTakeJson.analysis(response.toString());
				if(HttpUtil.isSuccess(DoHelpTakeUI.this, returnBean.getCode())){
					MyApplication.getInstance().showToast("支付成功");
					back();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	
	/**
	 * Each strip gets its type code here (1 category, 3 weight, 2 vehicle, 4 urgency), which
	 * HorizontalListView uses for labels and passes back to onItemClick. Each list must be
	 * non-null, since setList throws IllegalArgumentException on null.
	 */
	private void setValue(){
		if(confBean != null){
			lv_goods_info.setList(confBean.getCate(),1);
			lv_goods_weight.setList(confBean.getWeight(),3);
			lv_vehicle.setList(confBean.getTransport(),2);
			lv_urgent.setList(confBean.getUrgent(),4);
			setMoney();
		}
	}
	
	/**
	 * Total = urgency + weight + vehicle prices + start_price + distance surcharge; the category's
	 * price never counts. Missing or empty prices add nothing. Example: start_price 10,
	 * start_distance 3, per_distance 1, per_price 2, weight price 3 and addresses 5.5 apart gives
	 * 10 + 3 + (5.5 - 3) / 1 * 2 = 18, shown as ￥18.00.
	 */
	private void setMoney(){
		money = 0;
		if(mapUrgent != null && !Utils.isEmity(mapUrgent.get("price"))){
			money += Double.parseDouble(mapUrgent.get("price"));
		}
		
		if(mapWeight != null && !Utils.isEmity(mapWeight.get("price"))){
			money += Double.parseDouble(mapWeight.get("price"));
		}
		
		if(mapVehicle != null && !Utils.isEmity(mapVehicle.get("price"))){
			money += Double.parseDouble(mapVehicle.get("price"));
		}
		
		if(confBean != null){
			money += confBean.getStart_price();

			// Only latitudes are tested: both addresses must be set before distance counts;
			// otherwise the total is the flat part alone.
			if(pickup_lat != 0.0 && consignee_lat != 0.0){
				LatLng pickup = new LatLng(pickup_lat, pickup_lon);
				LatLng consignee = new LatLng(consignee_lat, consignee_lon);
				double distance = DistanceUtil.getDistance(pickup, consignee)/1000;

				if(distance>confBean.getStart_distance()){
					// The surcharge is proportional, not rounded up to whole per_distance steps,
					// and applies only to the part beyond start_distance.
					money += ((distance-confBean.getStart_distance())/confBean.getPer_distance())*confBean.getPer_price();
				}
			}
		}
		tv_money.setText("￥"+String.format("%.2f",money));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is the pickup picker and 200 the consignee picker, both started in
		// onMyClick. The address shown and sent is address followed directly by address_detail,
		// with no separator.
		if(data != null){
			if(100 == requestCode){
				pickup_lat = data.getDoubleExtra("lat", 0.0);
				pickup_lon = data.getDoubleExtra("lon", 0.0);
				pickup_address = data.getStringExtra("address")+data.getStringExtra("address_detail");
				tv_pickup_address.setText(pickup_address);
				setMoney();
			}else if(200 == requestCode){
				consignee_lat = data.getDoubleExtra("lat", 0.0);
				consignee_lon = data.getDoubleExtra("lon", 0.0);
				consignee_address = data.getStringExtra("address")+data.getStringExtra("address_detail");
				tv_consignee_address.setText(consignee_address);
				setMoney();
			}
		}
	}

	@Override
	public void onItemClick(View view, Map<String, String> map, int position, int type) {
		switch(type){
			case 1:
				mapInfo = map;
				setMoney();
				break;
			case 2:
				mapVehicle = map;
				setMoney();
				break;
			case 3:
				mapWeight = map;
				setMoney();
				break;
			case 4:
				if(-1 == position){
					mapUrgent = null;
				}else{
					mapUrgent = map;
				}
				setMoney();
				break;
		}
	}

	/**
	 * type 1 fills the pickup fields and 2 the consignee fields from a saved address; only its
	 * name becomes the address text. The list shows every PoiAddressBean row from the local
	 * database, and the tapped position indexes that same list.
	 */
	public void showAddressDialog(final int type) {
		mDialog = new Dialog(this, R.style.custom_dialog_style);
		View view = View.inflate(this, R.layout.telvanor_1_address_comm, null);
		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
		
		ListView lv_address = (ListView) view.findViewById(R.id.lv_address);
		
		final List<PoiAddressBean> listPois = DbHelper.getInstance(this).search(PoiAddressBean.class);
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				PoiAddressBean poiAddressBean = listPois.get(position);
				if(1 == type){
					pickup_address = poiAddressBean.getName();
					pickup_lat = poiAddressBean.getLat();
					pickup_lon = poiAddressBean.getLon();
					tv_pickup_address.setText(pickup_address);
				}else if(2 == type){
					consignee_address = poiAddressBean.getName();
					consignee_lat = poiAddressBean.getLat();
					consignee_lon = poiAddressBean.getLon();
					tv_consignee_address.setText(consignee_address);
				}
				setMoney();
				mDialog.dismiss();
			}
		});
		
		DoHelpTakeAdapter adapter = new DoHelpTakeAdapter(this, listPois);
		lv_address.setAdapter(adapter);
		
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		
		WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
		attributes.width = Constants.width;
		mDialog.getWindow().setAttributes(attributes);
	}

	@Override
	public void callBack(View v) {
		// The pay dialog is closed before any request starts.
		dialogUtil.dismissDialog();
		switch (v.getId()) {
		// Every pay type places the order with pay_type sent to the server; confirmOrder then pays
		// it by wallet, Alipay or WeChat, or for cash and cash-on-delivery leaves.
		case R.id.z_pay_wallet://余额
			pay_type = "1";
			confirmOrder();
			break;
		case R.id.z_pay_alipay://支付宝
			pay_type = "2";
			confirmOrder();
			break;
		case R.id.z_pay_wxpay://微信
			pay_type = "3";
			confirmOrder();
			break;
		case R.id.z_pay_xianjin://现金
			pay_type = "4";
			confirmOrder();
			break;
		case R.id.z_pay_daofu://货到付款
			pay_type = "5";
			confirmOrder();
			break;
		}
	}

	@Override
	public void alipayCallBack(boolean isSuccess) {
		// On a failed or cancelled payment the screen stays open, and tapping pay again sends a
		// fresh confirmOrder request.
		if(isSuccess){
			MyApplication.getInstance().showToast("支付成功");
			back();
		}
	}

	@Override
	public void wxPayCallBack(boolean isSuccess) {
		// Same handling as the Alipay result: only success closes the screen.
		if(isSuccess){
			MyApplication.getInstance().showToast("支付成功");
			back();
		}
	}
	
	
	@Override
	protected void back() {
		finish();
	}
}
