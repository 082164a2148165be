/*
 * Collects a delivery order on one screen and prices it as it is filled in. Four
 * HorizontalListView rows supply the chosen category, vehicle, weight and urgency as maps, and the
 * pickup and consignee addresses come either from a started activity or from a saved-address
 * dialog; setMoney recomputes the shown price after each of these changes. The configuration that
 * feeds the rows is shown first from the ACache copy and then refreshed from the server, both
 * through setValue. The pay button validates the form and opens the payment dialog, whose choice
 * reaches callBack, which records pay_type and calls confirmOrder. On success, confirmOrder pays
 * from the wallet through orderPay, hands off to Alipay or WeChat Pay, or finishes at once.
 */
package talverix.talverix_1.code;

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
 * 帮我送
 */
public class DoHelpSendUI extends BaseUI implements HorizontalListView.OnItemClickListener,
        DialogUtil.DialogClickCallBack, AliPayUtil.AliPayCallBack, WXPayUtil.WXPayCallBack {
    private HorizontalListView lv_goods_info;

    private HorizontalListView lv_vehicle;

    private HorizontalListView lv_goods_weight;

    private HorizontalListView lv_urgent;

    private TextView tv_pickup_address;

    private EditText et_pickup_name;

    private EditText et_pickup_phone;

    private TextView tv_pickup_address_common;

    private TextView tv_consignee_address;

    private EditText et_consignee_name;

    private EditText et_consignee_phone;

    private TextView tv_consignee_address_common;

    private EditText et_remark;

    private TextView tv_money;

    /**
     * Map of the tapped category row, null until the user taps one; only its "id" is sent, as
     * cate_id.
     */
    private Map<String, String> mapInfo;

    /**
     * Map of the tapped vehicle; its "price" is added to money and its "id" is sent as
     * transport_id.
     */
    private Map<String, String> mapVehicle;

    /**
     * Map of the tapped weight range; its "price" is added to money and its "id" is sent as
     * weight_id.
     */
    private Map<String, String> mapWeight;

    /**
     * Null when no urgency option is chosen or the chosen one was tapped again; confirmOrder then
     * sends urgent_id "0".
     */
    private Map<String, String> mapUrgent;

    private String pickup_name;

    private String pickup_phone;

    /**
     * A latitude of 0 means the pickup point is not yet chosen, and setMoney skips the distance
     * charge while either latitude is 0.
     */
    private double pickup_lat;

    private double pickup_lon;

    private String pickup_address;

    private DoHelpConfBean confBean;

    private String consignee_name;

    private String consignee_phone;

    private double consignee_lat;

    private double consignee_lon;

    private String consignee_address;

    private DialogUtil dialogUtil;

    private String remark;

    /**
     * Taken from the "order_sn" of a successful confirmOrder and reused by orderPay and the Alipay
     * and WeChat calls.
     */
    private String order_no;

    /**
     * One of "1" to "5", set in callBack just before confirmOrder reads it.
     */
    private String pay_type;

    private AliPayUtil aliPayUtil;

    /**
     * Built at field initialisation with this activity as context, and handed to WXPayUtil in
     * prepareData.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    private WXPayUtil wxPayUtil;

    private Gson gson;

    /**
     * Holds the latest address dialog so that its close button and item handler can dismiss it.
     */
    private Dialog mDialog;

    /**
     * Total price, rebuilt from zero by setMoney; the Alipay and WeChat calls send it as a plain
     * string.
     */
    private double money;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.talverix_1);
    }

    @Override
    protected void findView_AddListener() {
        // All four rows report to onItemClick, which tells them apart by the type code given to
        // setList rather than by the view.
        lv_goods_info = (HorizontalListView) findViewById(R.id.lv_goods_info);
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

        tv_money = (TextView) findViewById(R.id.tv_money);

        // Kept only as a local, since only its click is needed.
        TextView tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);

    }

    @Override
    protected void prepareData() {
        setTitle("帮我送");

        // Clicks on the payment choices in the dialog come back to callBack.
        dialogUtil = new DialogUtil();
        dialogUtil.setCallBack(this);
        dialogUtil.setDialogWidth(Constants.width, true);
        aliPayUtil = new AliPayUtil(this);
        aliPayUtil.setCallBack(this);

        wxPayUtil = new WXPayUtil(this, msgApi);
        wxPayUtil.setWxPayCallBack(this);

        gson = new Gson();
        // Any config cached by an earlier getConf is shown at once. When nothing usable is cached,
        // confBean stays null and the rows stay empty until the server answers.
        Type confType = new TypeToken<DoHelpConfBean>() {
        }.getType();
        confBean = gson.fromJson(ACache.get(this)
                .getAsString("dohelp_conf"), confType);
        if (confBean != null) {
            setValue();
        }

        // 获取配置信息
        getConf();
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onMyClick(View v) {
        // Request codes 100 and 200 must match those tested in onActivityResult.
        switch (v.getId()) {
            case R.id.tv_pickup_address:
                // 取货地址
                StyleUtils.gotoActity(this, new Intent(),
                        "tv_pickup_address", 100);
                break;
            case R.id.tv_pickup_address_common:
                // 取货常用地址
                showAddressDialog(1);
                break;
            case R.id.tv_consignee_address:
                // 收货地址
                StyleUtils.gotoActity(this, new Intent(),
                        "tv_consignee_address", 200);
                break;
            case R.id.tv_consignee_address_common:
                // 收货常用地址
                showAddressDialog(2);
                break;
            case R.id.tv_pay:
                // 支付
                pickup_name = et_pickup_name.getText().toString();
                pickup_phone = et_pickup_phone.getText().toString();
                consignee_name = et_consignee_name.getText().toString();
                consignee_phone = et_consignee_phone.getText().toString();
                remark = et_remark.getText().toString();
                // Checks run in a fixed order and stop at the first gap with a single toast.
                // Urgency is not checked because it is optional.
                if (mapInfo == null) {
                    MyApplication.getInstance().showToast("请选择物品信息");
                    break;
                }

                if (mapWeight == null) {
                    MyApplication.getInstance().showToast("请选择物品重量");
                    break;
                }

                // pickup_address is set only by the picker result or the saved-address dialog,
                // never typed in.
                if (Utils.isEmity(pickup_address)) {
                    MyApplication.getInstance().showToast("请选择取货地址");
                    break;
                }

                if (Utils.isEmity(pickup_name)) {
                    MyApplication.getInstance().showToast("请输入取货人姓名");
                    break;
                }

                if (Utils.isEmity(pickup_phone)) {
                    MyApplication.getInstance().showToast("请输入取货人电话");
                    break;
                }

                if (Utils.isEmity(consignee_address)) {
                    MyApplication.getInstance().showToast("请选择收货地址");
                    break;
                }

                if (Utils.isEmity(consignee_name)) {
                    MyApplication.getInstance().showToast("请输入收货人姓名");
                    break;
                }

                if (Utils.isEmity(consignee_phone)) {
                    MyApplication.getInstance().showToast("请输入收货人电话");
                    break;
                }

                if (mapVehicle == null) {
                    MyApplication.getInstance().showToast("请选择交通工具");
                    break;
                }

                // Only the payment dialog opens here; the order itself is sent from callBack with
                // the chosen method.
                dialogUtil.showPayDialog(this);
                break;
            default:
                break;
        }
    }

    /**
     * 获取配置信息
     */
    private void getConf() {
        // On success the new config replaces confBean, refills the rows and is written back under
        // the same ACache key that prepareData reads. On failure the cached config stays on
        // screen.
        String url = HttpUtil.getUrl("/agency/getConf");
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", MyConfig.getToken(this));
        HttpUtil.post(this, url, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                RequestReturnBean returnBean = DoHelpSendJson
                        .getConf(response.toString());
                if (HttpUtil.isSuccess(DoHelpSendUI.this, returnBean.getCode())) {

                    confBean = (DoHelpConfBean) returnBean.getObject();

                    setValue();

                    String json = gson.toJson(confBean);

                    ACache.get(DoHelpSendUI.this).put("dohelp_conf", json);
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
     * 提交订单，生成单号
     */
    private void confirmOrder() {
        // Reads mapVehicle, mapInfo and mapWeight without null checks; onMyClick has confirmed all
        // three are non-null before the payment dialog that leads here could open.
        String url = HttpUtil.getUrl("/agency/confirmOrder");
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", MyConfig.getToken(this));
        map.put("type", "2");
        map.put("desc", remark);
        map.put("consignee_name", consignee_name);
        map.put("consignee_phone", consignee_phone);
        map.put("consignee_address", consignee_address);
        map.put("consignee_lat", String.valueOf(consignee_lat));
        map.put("consignee_lon", String.valueOf(consignee_lon));
        map.put("pickup_name", pickup_name);
        map.put("pickup_phone", pickup_phone);
        map.put("pickup_address", pickup_address);
        map.put("pickup_lat", String.valueOf(pickup_lat));
        map.put("pickup_lon", String.valueOf(pickup_lon));

        // DistanceUtil gives the straight-line distance in metres. Unlike setMoney, this value is
        // sent as returned, not divided by 1000.
        LatLng start_latLng = new LatLng(consignee_lat, consignee_lon);
        LatLng end_latLng = new LatLng(pickup_lat, pickup_lon);

        map.put("distance", String.valueOf(String
                .valueOf(DistanceUtil.getDistance(start_latLng, end_latLng))));

        map.put("transport_id", mapVehicle.get("id"));

        if (mapUrgent == null) {
            map.put("urgent_id", "0");
        } else {
            map.put("urgent_id", mapUrgent.get("id"));
        }

        map.put("cate_id", mapInfo.get("id"));
        map.put("weight_id", mapWeight.get("id"));
        map.put("pay_type", pay_type);
        HttpUtil.post(this, url, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                RequestReturnBean returnBean = DoHelpSendJson
                        .confirmOrder(response.toString());
                if (HttpUtil.isSuccess(DoHelpSendUI.this, returnBean.getCode())) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) returnBean
                            .getObject();
                    // Kept in a field for orderPay and the payment SDK calls below.
                    order_no = map.get("order_sn");
                    // 1钱包 2支付宝 3微信：下单后支付；4现金 5货到付款：下单即完成
                    if ("1".equals(pay_type)) {
                        orderPay();
                    } else if ("2".equals(pay_type)) {
                        // money is the total last shown by setMoney; for example, 12.5 is sent as
                        // "12.5".
                        aliPayUtil.pay("帮我送", order_no, String.valueOf(money), "");
                    } else if ("3".equals(pay_type)) {
                        wxPayUtil.pay("帮我送", order_no, String.valueOf(money), "");
                    } else {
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
     * 开始支付
     */
    private void orderPay() {
        // Reached only for pay_type "1", after confirmOrder has succeeded.
        String url = HttpUtil.getUrl("/agency/pay");
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", MyConfig.getToken(this));
        // order_no is set by the confirmOrder that has just succeeded.
        map.put("order_sn", order_no);
        HttpUtil.post(this, url, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                RequestReturnBean returnBean = DoHelpSendJson
                        .analysis(response.toString());
                // A successful reply closes the screen; a failed one leaves it open with the order
                // already created.
                if (HttpUtil.isSuccess(DoHelpSendUI.this, returnBean.getCode())) {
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
     * 加载信息
     */
    private void setValue() {
        // The type codes given here are the ones onItemClick switches on: 1 category, 2 vehicle, 3
        // weight, 4 urgency. setList throws IllegalArgumentException if any of these lists is
        // null.
        if (confBean != null) {
            lv_goods_info.setList(confBean.getCate(), 1);

            lv_goods_weight.setList(confBean.getWeight(), 3);

            lv_vehicle.setList(confBean.getTransport(), 2);

            lv_urgent.setList(confBean.getUrgent(), 4);

            // Called here so that the start price shows before any option is picked.
            setMoney();

        }
    }

    /**
     * 设置金额
     */
    private void setMoney() {
        // Starting from zero on each call keeps repeated calls from adding up. An empty price is
        // skipped, while a non-numeric one makes parseDouble throw NumberFormatException.
        money = 0;
        // 计算加急费用
        if (mapUrgent != null) {
            if (!Utils.isEmity(mapUrgent.get("price"))) {
                money += Double.parseDouble(mapUrgent.get("price"));
            }
        }

        // 重量费
        if (mapWeight != null) {
            if (!Utils.isEmity(mapWeight.get("price"))) {
                money += Double.parseDouble(mapWeight.get("price"));
            }
        }

        // 交通工具
        if (mapVehicle != null) {
            if (!Utils.isEmity(mapVehicle.get("price"))) {
                money += Double.parseDouble(mapVehicle.get("price"));
            }
        }

        // Without a config, the total holds only the option prices, not even the start price.
        if (confBean != null) {
            // 起步价
            money += confBean.getStart_price();

            if (pickup_lat != 0 && consignee_lat != 0) {
                // 两个点的坐标
                LatLng pickup = new LatLng(pickup_lat, pickup_lon);
                LatLng consignee = new LatLng(consignee_lat, consignee_lon);

                // 计算两点之间的距离
                double distance = (DistanceUtil.getDistance(pickup, consignee)) / 1000;

                // 起步的公里数
                if (distance > confBean.getStart_distance()) {
                    money += (distance - confBean.getStart_distance())
                            / confBean.getPer_distance()
                            * confBean.getPer_price();
                }
            }
        }

        // Shown with two decimals, so 17 appears as ￥17.00.
        tv_money.setText("￥" + String.format("%.2f", money));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any result that carries data updates the address. Missing
        // lat or lon extras default to 0, which setMoney treats as not chosen.
        super.onActivityResult(requestCode, resultCode, data);

        // 选择地址回调
        if (data != null) {

            if (100 == requestCode) {
                pickup_lat = data.getDoubleExtra("lat", 0);
                pickup_lon = data.getDoubleExtra("lon", 0);
                // The shown and sent address joins the "address" and "address_detail" extras with
                // no separator.
                pickup_address = data.getStringExtra("address")
                        + data.getStringExtra("address_detail");
                tv_pickup_address.setText(pickup_address);

                setMoney();
            } else if (200 == requestCode) {
                consignee_lat = data.getDoubleExtra("lat", 0);
                consignee_lon = data.getDoubleExtra("lon", 0);
                consignee_address = data.getStringExtra("address")
                        + data.getStringExtra("address_detail");
                tv_consignee_address.setText(consignee_address);

                setMoney();
            }

        }

    }

    /**
     * 菜单的回调
     */
    @Override
    public void onItemClick(View view, Map<String, String> map, int position,
                            int type) {
        // type is the code this row was given in setValue, not a position.
        switch (type) {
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
                //等于-1，表示第二次选中当前选项，取消选中
                if (-1 == position) {
                    mapUrgent = null;
                } else {
                    mapUrgent = map;
                }

                setMoney();
                break;
            default:
                break;
        }
    }

    /**
     * 显示地址对话框
     */
    public void showAddressDialog(final int type) {

        // A new dialog is built on each call and replaces the one held in mDialog.
        mDialog = new Dialog(this, R.style.custom_dialog_style);
        // 获得自定义的布局，并配置到dialog
        View view = View.inflate(this,
                R.layout.talverix_1_address_comm, null);

        // 初始化布局控件
        // 赋值布局控件
        view.findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });

        // 常用地址
        ListView lv_address = (ListView) view.findViewById(R.id.lv_address);

        // 查询常用地址
        final List<PoiAddressBean> listPois = DbHelper.getInstance(this)
                .search(PoiAddressBean.class);

        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The same list feeds the adapter, so a row position indexes straight into
                // listPois.
                PoiAddressBean poiAddressBean = listPois.get(position);
                if (1 == type) {
                    // A saved address supplies only its name as address text, unlike the picker,
                    // which joins two extras.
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

        DoHelpSendAdapter adapter = new DoHelpSendAdapter(this, listPois);
        lv_address.setAdapter(adapter);

        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        // The width is applied after show.
        WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
        attributes.width = Constants.width;
        mDialog.getWindow().setAttributes(attributes);
    }

    @Override
    public void callBack(View v) {
        // The payment dialog is closed before any branch runs. pay_type is set first so that
        // confirmOrder sends it and, on success, pays the order that way.
        dialogUtil.dismissDialog();
        switch (v.getId()) {
            case R.id.z_pay_wallet:
                pay_type = "1";
                // 钱包支付
                confirmOrder();
                break;
            case R.id.z_pay_alipay:
                pay_type = "2";
                // 支付宝支付
                confirmOrder();
                break;
            case R.id.z_pay_wxpay:
                pay_type = "3";
                // 微信支付
                confirmOrder();
                break;
            case R.id.z_pay_xianjin:
                pay_type = "4";
                // 现金支付
                confirmOrder();
                break;
            case R.id.z_pay_daofu:
                pay_type = "5";
                // 货到付款支付
                confirmOrder();
                break;
            // Any other view only closes the dialog, and no order is sent.
            default:
                break;
        }
    }

    @Override
    public void alipayCallBack(boolean isSuccess) {
        // A failed or cancelled payment only leaves the screen open.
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
}
