/*
 * Shows one errand order as a map above a scrolling detail list, with actions for paying,
 * cancelling, rating, following and chatting with the order user. prepareData sets up the pay
 * helpers and the map, paints any order cached under "order_detail_<id>" at once, then always asks
 * the server for the current order; each successful answer repaints through setValue and rewrites
 * that cache entry. setValue picks the status text and visible buttons from the order state, and
 * in state "3" with an order user it schedules a TimerTask whose messages make the handler call
 * getOrderGps to redraw the start, end and rider markers. Payment starts in the pay dialog's
 * callBack and goes either to a wallet request or to the Alipay and WeChat helpers, whose
 * callbacks update the status row. onDestroy stops the polling, the pending handler messages and
 * the location client before the map is destroyed.
 */
package privator.privator_1.code;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.DoHelpOrderBean;
import bean.RequestReturnBean;

import chat.chat_1.code.ChatUI;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tormetro.BaseUI;
import com.tormetro.MyApplication;
import com.tormetro.http.HttpUtil;
import com.tormetro.pay.alipay.AliPayUtil;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.ACache;
import com.tormetro.utils.Constants;
import com.tormetro.utils.DialogUtil;
import com.tormetro.utils.MyConfig;
import com.tormetro.utils.TimeUtil;
import com.tormetro.utils.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import synotro.synotro_1.code.ExaluationUI;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.sourceforge.simcpux.WXPayUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 帮我办  订单详情
 *
 */
public class DoHelpOrderDetailUI extends BaseUI implements BDLocationListener,ObservableScrollView.ScrollViewListener, DialogUtil.DialogClickCallBack, AliPayUtil.AliPayCallBack,WXPayUtil.WXPayCallBack {
    /**
     * Created in prepareData before the first request, because the success handler of
     * getOrderDetail uses it to write the cache.
     */
    private Gson gson;
	private ObservableScrollView scrollView;
    private RelativeLayout z_title;
    private TextView tv_title;
    // 定位相关
    private LocationClient mLocClient;
    /**
     * Only the first location fix recenters and zooms the map; later fixes only update the
     * location data.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    private MapView mMapView;//地图视图
    private BaiduMap mBaiduMap;//百度地图
    /**
     * Measured once after the first layout pass and used as the scroll distance over which the
     * title bar fades in; the scroll listener is attached only after it is set.
     */
    private int mapHeight;// 地图高度
    private LatLng locationLatLng;//地址LatLng
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private TextView tv_order_state, tv_type, tv_order_cancle, tv_order_pay, tv_order_comment, tv_goods_cate, tv_goods_weight;// 订单状态，类型，取消，支付，点击跳转订单评价，商品分类，商品重量
    private LinearLayout z_goods_cate,z_goods_weight;//商品分类，商品重量
    private TextView tv_pickup_name, tv_pickup_phone, tv_pickup_address;//取货人信息
    private TextView tv_consignee_name, tv_consignee_phone, tv_consignee_address;//收货人信息
    private TextView tv_transport, tv_urgent, tv_remark;//运输，緊急，备注
    private TextView tv_order_money;//金额
    private TextView tv_payment_method;//支付方式
    private TextView tv_order_num, tv_order_time;//订单编号，创建订单时间
    private RelativeLayout z_order_user_nick;//客户信息
    private TextView tv_order_user_nick, tv_order_user_phone, tv_follow, tv_chat;// 昵称，电话，关注，聊天
    private Dialog mDialog;
    /**
     * Copied from the loaded order when the order-user row is tapped, and read again by callPhone
     * after the dialog is confirmed.
     */
    private String phone;
    private DialogUtil dialogUtil;
    private AliPayUtil aliPayUtil;
    private WXPayUtil wxPayUtil;
    /**
     * Comes from the intent extra "id"; it keys the cache entry and is sent with the detail, GPS
     * and cancel requests.
     */
    private String order_id;
    /**
     * Null until the cache or the server supplies an order; each successful fetch replaces it
     * completely.
     */
    private DoHelpOrderBean orderBean;
    private String money;
    private String type;
    /**
     * The three marker icons are built once and reused on every redraw by setValue and
     * getOrderGps.
     */
    private BitmapDescriptor marker_start = BitmapDescriptorFactory.fromResource(R.drawable.marker_start); // 定义Maker坐标点图标
    private BitmapDescriptor marker_end = BitmapDescriptorFactory.fromResource(R.drawable.marker_end); // 定义Maker坐标点图标
    private BitmapDescriptor marker_rider = BitmapDescriptorFactory.fromResource(R.drawable.marker_rider); // 定义Maker坐标点图标
    /**
     * Handed to WXPayUtil in prepareData.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * One timer for the whole activity; setValue cancels single tasks rather than the timer, so it
     * can still schedule new ones until onDestroy cancels it.
     */
    private final Timer timer = new Timer();
	/**
	 * The current GPS polling task; setValue reassigns it and cancels it when the order has no
	 * order user.
	 */
	private TimerTask task;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.privator_1);
    }
    
    @Override
    protected void findView_AddListener() {
    	// The title bar views are looked up with the easeui library's R ids; initListener runs
    	// last because it needs mMapView and scrollView already bound.
    	scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
    	z_title = (RelativeLayout) findViewById(com.hyphenate.easeui.R.id.z_title);
    	tv_title = (TextView)findViewById(com.hyphenate.easeui.R.id.tv_title);
    	mMapView = (MapView) findViewById(R.id.mapView);
        tv_order_state = (TextView)findViewById(R.id.tv_order_state);
        tv_type = (TextView)findViewById(R.id.tv_type);
        tv_order_cancle = (TextView)findViewById(R.id.tv_order_cancle);
        tv_order_cancle.setOnClickListener(this);
        tv_order_pay = (TextView)findViewById(R.id.tv_order_pay);
        tv_order_pay.setOnClickListener(this);
        tv_order_comment = (TextView)findViewById(R.id.tv_order_comment);
        tv_order_comment.setOnClickListener(this);
        z_goods_cate = (LinearLayout)findViewById(R.id.z_goods_cate);
        tv_goods_cate = (TextView)findViewById(R.id.tv_goods_cate);
        z_goods_weight = (LinearLayout)findViewById(R.id.z_goods_weight);
        tv_goods_weight = (TextView)findViewById(R.id.tv_goods_weight);
        tv_pickup_name = (TextView)findViewById(R.id.tv_pickup_name);
        tv_pickup_phone = (TextView)findViewById(R.id.tv_pickup_phone);
        tv_pickup_address = (TextView)findViewById(R.id.tv_pickup_address);
        tv_consignee_name = (TextView)findViewById(R.id.tv_consignee_name);
        tv_consignee_phone = (TextView)findViewById(R.id.tv_consignee_phone);
        tv_consignee_address = (TextView)findViewById(R.id.tv_consignee_address);
        tv_transport = (TextView)findViewById(R.id.tv_transport);
        tv_urgent = (TextView)findViewById(R.id.tv_urgent);
        tv_remark = (TextView)findViewById(R.id.tv_remark);
        tv_order_money = (TextView)findViewById(R.id.tv_order_money);
        tv_payment_method = (TextView)findViewById(R.id.tv_payment_method);
        tv_order_num = (TextView)findViewById(R.id.tv_order_num);
        tv_order_time = (TextView)findViewById(R.id.tv_order_time);
        z_order_user_nick = (RelativeLayout)findViewById(R.id.z_order_user_nick);
        z_order_user_nick.setOnClickListener(this);
        tv_order_user_nick = (TextView)findViewById(R.id.tv_order_user_nick);
        tv_order_user_phone = (TextView)findViewById(R.id.tv_order_user_phone);
        tv_follow = (TextView)findViewById(R.id.tv_follow);
        tv_follow.setOnClickListener(this);
        tv_chat = (TextView)findViewById(R.id.tv_chat);
        tv_chat.setOnClickListener(this);
        initListener();
    }

    @Override
    protected void prepareData() {
        // Order matters: initBaiduMap must run before the cached order is painted, because
        // setValue clears and draws on mBaiduMap.
        setTitle("订单详情");

        // The pay dialog reports the chosen method back through callBack.
        dialogUtil = new DialogUtil();//支付弹窗
        dialogUtil.setCallBack(this);
        dialogUtil.setDialogWidth(Constants.width,true);

        aliPayUtil = new AliPayUtil(this);//初始化支付宝工具
        aliPayUtil.setCallBack(this);

        wxPayUtil = new WXPayUtil(this,msgApi);//初始化微信工具
        wxPayUtil.setWxPayCallBack(this);

        // If the extra is missing this is null, and the cache key below becomes
        // "order_detail_null".
        order_id = getIntent().getStringExtra("id");

        initBaiduMap();

        gson = new Gson();
        // The TypeToken gives Gson the full bean type to build from the cached JSON text.
        Type orderBeanType = new TypeToken<DoHelpOrderBean>() {}.getType();
        // A cache miss gives a null string, which Gson turns into a null bean, so nothing is
        // painted until the server answers.
        orderBean = gson.fromJson(ACache.get(DoHelpOrderDetailUI.this).getAsString("order_detail_" + order_id),orderBeanType);
        if(orderBean != null){
            setValue();
        }

        // Runs even after a cache hit, so cached data is shown only until the fresh order arrives.
        getOrderDetail();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must get the activity's resume and pause calls to manage its rendering.
        mMapView.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    
    @Override
    protected void onMyClick(View v) {
        switch (v.getId()) {
            // other_view is the area around the phone dialog's panel, so tapping there closes the
            // dialog like the cancel button does.
            case R.id.other_view:
            case R.id.btn_cancle://关闭拨号dialog
                mDialog.dismiss();
                break;
            case R.id.btn_call://拨号
                // The dialog is closed before the call intent starts.
                mDialog.dismiss();
                callPhone();
                break;
            case R.id.tv_order_cancle://订单取消
                orderCancle();
                break;
            case R.id.tv_order_pay://订单支付
                // The dialog only collects a choice; the payment itself starts in callBack.
                dialogUtil.showPayDialog(this);
                break;
            case R.id.tv_order_comment://订单评价
                // The rating screen receives only the order id.
                Intent intent = new Intent(this,ExaluationUI.class);
                intent.putExtra("order_id",order_id);
                startActivity(intent);
                break;
            case R.id.z_order_user_nick:
                // The number is stored in the field so callPhone can use it after the user
                // confirms in the dialog.
                phone = orderBean.getOrder_user_phone();
                if(!Utils.isEmity(phone)){
                    showPhoneCallDialog();
                }
                break;
            case R.id.tv_follow://关注
                // Following needs the order user id from the loaded order.
                if(orderBean != null){
                    followUser();
                }
                break;
            case R.id.tv_chat://聊天
                String order_user_id = orderBean.getOrder_user_id();
                if(!Utils.isEmity(order_user_id)){
                    // The chat target id is "jingle_" followed by the order user id, for example
                    // "jingle_42" for user id "42".
                    Intent jumpToChatIntent=new Intent(this,ChatUI.class);
                    jumpToChatIntent.putExtra("id","jingle_"+order_user_id);
                    startActivity(jumpToChatIntent);
                }
                break;
        }
    }

    private void getOrderDetail(){
        // Posts the token and order id; on success it replaces orderBean, repaints, and stores the
        // bean as JSON under the same key prepareData reads.
        String url = HttpUtil.getUrl("/agency/getOrderInfo");
        Map<String,String> map = new HashMap<>();
        map.put("access_token", MyConfig.getToken(this));
        map.put("order_id",order_id);

        HttpUtil.post(this, url, map, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // DoHelpOrderDetailJson turns the raw response into a code plus the parsed bean,
                // and HttpUtil.isSuccess decides from the code.
                RequestReturnBean returnBean = DoHelpOrderDetailJson.getOrderDetail(response.toString());
                if(HttpUtil.isSuccess(DoHelpOrderDetailUI.this,returnBean.getCode())){
                    orderBean = (DoHelpOrderBean) returnBean.getObject();
                    setValue();
                    // The cache is written after setValue, so the next opening of this order
                    // paints this version first.
                    String json = gson.toJson(orderBean);
                    ACache.get(DoHelpOrderDetailUI.this).put("order_detail_" + order_id, json);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
                // On failure the screen keeps whatever was painted from the cache.
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }
        });
    }

    private void getOrderGps(){
        // Fetches the rider position and redraws all markers; it is called only from the handler
        // while polling runs.
        String url = HttpUtil.getUrl("/agency/getOrderGps");
        Map<String,String> map = new HashMap<>();
        map.put("access_token", MyConfig.getToken(this));
        map.put("order_id", order_id);

        HttpUtil.post(this, url, map, new JsonHttpResponseHandler(){
            @SuppressWarnings("unchecked")
			@Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                RequestReturnBean returnBean = DoHelpOrderDetailJson.getOrderGps(response.toString());
                if(HttpUtil.isSuccess(DoHelpOrderDetailUI.this,returnBean.getCode())){
                	// The rider coordinates arrive under the keys "lat" and "log".
                	Map<String,String> loctionMap = (Map<String, String>) returnBean.getObject();
                	
                	// clear removes every overlay, so the start and end markers must be drawn
                	// again with the rider marker.
                	mBaiduMap.clear(); 
                	initMapMarker(String.valueOf(orderBean.getPickup_lat()),String.valueOf(orderBean.getPickup_lon()),marker_start);
                	initMapMarker(String.valueOf(orderBean.getConsignee_lat()),String.valueOf(orderBean.getConsignee_lon()),marker_end);
                	// If either rider value is empty, initMapMarker draws nothing and only the
                	// start and end markers remain.
                	initMapMarker(loctionMap.get("lat"),loctionMap.get("log"),marker_rider);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }
        });
    }
    
    private void followUser(){
        // On success the follow button is swapped for the chat button, matching what checkFollow
        // shows for a user already followed.
        String url = HttpUtil.getUrl("/agency/follow");
        Map<String,String> map = new HashMap<>();
        map.put("access_token", MyConfig.getToken(this));
        map.put("user_id", orderBean.getOrder_user_id());

        HttpUtil.post(this, url, map, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                RequestReturnBean returnBean = DoHelpOrderDetailJson.analysis(response.toString());
                if(HttpUtil.isSuccess(DoHelpOrderDetailUI.this,returnBean.getCode())){
                	tv_follow.setVisibility(View.GONE);
                	tv_chat.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }
        });
    }
    
    private void orderCancle(){
        // Sends the cancel request without asking for confirmation; the cancel button is visible
        // only in state "0".
        String url = HttpUtil.getUrl("/agency/cancelOrder");
        Map<String,String> map = new HashMap<>();
        map.put("access_token", MyConfig.getToken(this));
        map.put("order_id", order_id);

        HttpUtil.post(this, url, map, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                RequestReturnBean returnBean = DoHelpOrderDetailJson.analysis(response.toString());
                if(HttpUtil.isSuccess(DoHelpOrderDetailUI.this,returnBean.getCode())){
                    MyApplication.getInstance().showToast("订单取消成功");
                    // back finishes the activity, so the user returns to the previous screen after
                    // a successful cancel.
                    back();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }
        });
    }

    /*
     * 设置订单信息
     * 状态：0待支付   1待接单   2已接单   3配送中   4已送达  5已完成
     */
    private void setValue() {

        // Called with the cached bean and again with each server bean, so every field is
        // overwritten on each call.
        if(orderBean != null){
            String state = orderBean.getState();
            // Only state "0" shows cancel and pay, and only state "4" shows the rating button; an
            // unknown state leaves the text and buttons as they were.
            if ("0".equals(state)) {
                tv_order_state.setText("等待订单支付");
                tv_order_cancle.setVisibility(View.VISIBLE);
                tv_order_pay.setVisibility(View.VISIBLE);
                tv_order_comment.setVisibility(View.GONE);
            } else if ("1".equals(state)) {
                tv_order_state.setText("等待骑手接单");
                tv_order_cancle.setVisibility(View.GONE);
                tv_order_pay.setVisibility(View.GONE);
                tv_order_comment.setVisibility(View.GONE);
            } else if ("2".equals(state)) {
                tv_order_state.setText("骑手已接单");
                tv_order_cancle.setVisibility(View.GONE);
                tv_order_pay.setVisibility(View.GONE);
                tv_order_comment.setVisibility(View.GONE);
            } else if ("3".equals(state)) {
                tv_order_state.setText("骑手配送中");
                tv_order_cancle.setVisibility(View.GONE);
                tv_order_pay.setVisibility(View.GONE);
                tv_order_comment.setVisibility(View.GONE);
            } else if ("4".equals(state)) {
                tv_order_state.setText("订单已送达");
                tv_order_cancle.setVisibility(View.GONE);
                tv_order_pay.setVisibility(View.GONE);
                tv_order_comment.setVisibility(View.VISIBLE);
            } else if ("5".equals(state)) {
                tv_order_state.setText("订单已完成");
                tv_order_cancle.setVisibility(View.GONE);
                tv_order_pay.setVisibility(View.GONE);
                tv_order_comment.setVisibility(View.GONE);
            }
            
            // This local variable hides the field of the same name, which keeps the last chosen
            // pay method.
            String type = orderBean.getType();
            // Type "0" hides the category and weight rows, while "1" and "2" show them.
            if ("0".equals(type)) {
            	tv_type.setText("买");
            	z_goods_cate.setVisibility(View.GONE);
            	z_goods_weight.setVisibility(View.GONE);
            } else if ("1".equals(type)) {
            	tv_type.setText("取");
            	z_goods_cate.setVisibility(View.VISIBLE);
            	z_goods_weight.setVisibility(View.VISIBLE);
            } else if ("2".equals(type)) {
            	tv_type.setText("送");
            	z_goods_cate.setVisibility(View.VISIBLE);
            	z_goods_weight.setVisibility(View.VISIBLE);
            }
            // The texts are set even when their rows are hidden.
            tv_goods_cate.setText(orderBean.getCate_name());
            // Built from the two weight bounds, for example 1 and 5 give "1-5斤".
            tv_goods_weight.setText(orderBean.getWeight_start()+"-"+orderBean.getWeight_end()+"斤");
            tv_pickup_name.setText(orderBean.getPickup_name());
            tv_pickup_phone.setText(orderBean.getPickup_phone());
            tv_pickup_address.setText(orderBean.getPickup_address());
            tv_consignee_name.setText(orderBean.getConsignee_name());
            tv_consignee_phone.setText(orderBean.getConsignee_phone());
            tv_consignee_address.setText(orderBean.getConsignee_address());
            tv_transport.setText(orderBean.getTransport_name());
            // The urgent price gets "元" appended, and the payment money below gets a "￥" prefix.
            tv_urgent.setText(orderBean.getUrgent_price()+"元");
            tv_remark.setText(orderBean.getDesc());
            tv_order_money.setText("￥"  + orderBean.getPayment_money());
            
            // Pay types "1" to "5" map to wallet, Alipay, WeChat, cash and pay on delivery; any
            // other value keeps the previous text.
            String pay_type = orderBean.getPay_type();
			if ("1".equals(pay_type)) {
				tv_payment_method.setText("余额支付");
			} else if ("2".equals(pay_type)) {
				tv_payment_method.setText("支付宝支付");
			} else if ("3".equals(pay_type)) {
				tv_payment_method.setText("微信支付");
			} else if ("4".equals(pay_type)) {
				tv_payment_method.setText("现金支付");
			} else if ("5".equals(pay_type)) {
				tv_payment_method.setText("到付");
			}
            
            tv_order_num.setText(orderBean.getOrder_sn());
            // The order time is formatted with TimeUtil and this date-time pattern.
            String time = TimeUtil.getData("yyyy-MM-dd HH:mm:ss", orderBean.getTime());
            tv_order_time.setText(time);
            
            String order_user_id = orderBean.getOrder_user_id();
            // An empty order_user_id or "0" is treated as having no order user, so the contact row
            // is hidden and any rider polling task is cancelled; the timer stays usable for a
            // later call.
            if(Utils.isEmity(order_user_id) || "0".equals(order_user_id)){
            	if(task != null){
            		task.cancel();
            	}
            	z_order_user_nick.setVisibility(View.GONE);
            }else{
            	// Each repaint with an order user shows the contact row and sends a new
            	// follow-status request.
            	z_order_user_nick.setVisibility(View.VISIBLE);
            	tv_order_user_nick.setText(orderBean.getOrder_user_nick());
            	tv_order_user_phone.setText(orderBean.getOrder_user_phone());
            	checkFollow(order_user_id);
            	
            	// Only state "3" starts GPS polling.
            	if("3".equals(state)){//隻有骑手配送中定时刷新gps
            		// The task runs on the timer's background thread, so it only posts a Message
            		// and the handler does the request and map work on the main thread.
            		task = new TimerTask() {
						@Override
						public void run() {
							 Message message = new Message();
		                     message.what = 1;
		                     handler.sendMessage(message);
						}
					};
					// The first poll comes 2000 ms after scheduling, then one every 300000 ms,
					// that is every five minutes.
					timer.schedule(task, 2000, 300000);
            	}
            }

            // Only the start and end markers are drawn here; the rider marker comes only from
            // getOrderGps.
            mBaiduMap.clear(); 
            initMapMarker(String.valueOf(orderBean.getPickup_lat()),String.valueOf(orderBean.getPickup_lon()),marker_start);
            initMapMarker(String.valueOf(orderBean.getConsignee_lat()),String.valueOf(orderBean.getConsignee_lon()),marker_end);
        }
    }

    /**
     * 显示确认拨打电话dialog
     */
    public void showPhoneCallDialog() {
        // A new dialog is built on every call; its button clicks go to onMyClick through this
        // activity.
        mDialog = new Dialog(this, R.style.custom_dialog_style);
        View view = View.inflate(this,R.layout.privator_1_phone_call_dialog,null);
        view.findViewById(R.id.other_view).setOnClickListener(this);
        view.findViewById(R.id.btn_cancle).setOnClickListener(this);
        view.findViewById(R.id.btn_call).setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        // The width is applied after show, using the screen width from Constants.
        WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
        attributes.width = Constants.width;
        mDialog.getWindow().setAttributes(attributes);
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        if (!Utils.isEmity(phone)) {
            // ACTION_CALL dials straight away instead of opening the dialer, which Android allows
            // only with the CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }
    
    private void checkFollow(String user_id){
        // Asks whether the current user follows this order user and sets the follow and chat
        // buttons to match.
        String url = HttpUtil.getUrl("/agency/checkFollow");
        Map<String,String> map = new HashMap<>();
        map.put("access_token", MyConfig.getToken(this));
        map.put("user_id", user_id);

        HttpUtil.post(this, url, map, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                RequestReturnBean returnBean = DoHelpOrderDetailJson.checkFollow(response.toString());
                if(HttpUtil.isSuccess(DoHelpOrderDetailUI.this,returnBean.getCode())){
                    // The result is read as text; "0" means not followed, and any other value
                    // shows the chat button.
                    String type = returnBean.getObject().toString();
                    if("0".equals(type)){
                    	tv_follow.setText("+关注");
                    	tv_follow.setVisibility(View.VISIBLE);
                    	tv_chat.setVisibility(View.GONE);
                    }else{
                    	tv_follow.setVisibility(View.GONE);
                    	tv_chat.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }
        });
    }
    
    private void orderPay(){
        // Wallet payment is requested by order number; the server answers with success or failure
        // only.
        String url = HttpUtil.getUrl("/agency/pay");
        Map<String,String> map = new HashMap<>();
        map.put("access_token", MyConfig.getToken(this));
        map.put("order_sn",orderBean.getOrder_sn());

        HttpUtil.post(this, url, map, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                RequestReturnBean returnBean = DoHelpOrderDetailJson.analysis(response.toString());
                if(HttpUtil.isSuccess(DoHelpOrderDetailUI.this,returnBean.getCode())){
                    // On success the status row is set to look like state "1" without fetching the
                    // order again.
                    tv_order_state.setText("等待骑手接单");
                    tv_order_cancle.setVisibility(View.GONE);
                    tv_order_pay.setVisibility(View.GONE);
                    tv_order_comment.setVisibility(View.GONE);
                    MyApplication.getInstance().showToast("支付成功");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }
        });
    }

    @Override
    public void callBack(View v) {
        // The dialog is closed first; wallet payment goes to the server, while Alipay and WeChat
        // go to their helpers with a title, the order number, the payment amount and an empty last
        // argument.
        dialogUtil.dismissDialog();

        switch (v.getId()) {
            case R.id.z_pay_wallet://余额支付
                type = "1";
                orderPay();
                break;
            case R.id.z_pay_alipay://支付宝支付
                type = "2";
                aliPayUtil.pay("订单支付", orderBean.getOrder_sn(), orderBean.getPayment_money(), "");
                break;
            case R.id.z_pay_wxpay://微信支付
                type = "3";
                wxPayUtil.pay("订单支付",orderBean.getOrder_sn(), orderBean.getPayment_money(),"");
                break;
        }
    }

    @Override
    public void alipayCallBack(boolean isSuccess) {
        // A failed payment changes nothing, so the pay button stays visible for another try.
        if (isSuccess) {
            tv_order_state.setText("等待骑手接单");
            tv_order_cancle.setVisibility(View.GONE);
            tv_order_pay.setVisibility(View.GONE);
            tv_order_comment.setVisibility(View.GONE);
            MyApplication.getInstance().showToast("支付成功");
        }
    }

    @Override
    public void wxPayCallBack(boolean isSuccess) {
        // Same local update as the Alipay and wallet success paths.
        if (isSuccess) {
            tv_order_state.setText("等待骑手接单");
            tv_order_cancle.setVisibility(View.GONE);
            tv_order_pay.setVisibility(View.GONE);
            tv_order_comment.setVisibility(View.GONE);
            MyApplication.getInstance().showToast("支付成功");
        }
    }
    
    private void initListener() {
    	// Touches on the map's first child stop the scroll view from taking the gesture until
    	// ACTION_UP, so dragging pans the map instead of scrolling the page.
    	View v = mMapView.getChildAt(0);
    	v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                	scrollView.requestDisallowInterceptTouchEvent(false);
                }else{
                	scrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false lets the map still receive and handle the touch.
                return false;
            }
        });
    	
    	ViewTreeObserver vto2 = mMapView.getViewTreeObserver();
        // The layout listener removes itself on the first pass, so the height is measured once and
        // the scroll listener is attached only after mapHeight holds a real value.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                @SuppressWarnings("deprecation")
                public void onGlobalLayout() {
                	mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mapHeight = mMapView.getHeight();
                    scrollView.setScrollViewListener(DoHelpOrderDetailUI.this);
                }
            });
    }

    /**
	 * ScrollView的滚动监听，按滚动距离改变标题栏透明度
	 */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
    	// Alpha rises linearly with scroll offset; for example mapHeight 600 and y 150 give scale
    	// 0.25 and alpha 63, and any y beyond mapHeight gives full 255.
    	if(y <= 0){
    		z_title.setBackgroundColor(Color.argb(0, 0xf3, 0x98, 0x2f));
    		tv_title.setTextColor(Color.argb(0, 0xff, 0xff, 0xff));
    	}else if(y > 0 && y <= mapHeight){
    		float scale =(float) y /mapHeight;
            float alpha = (255 * scale);
            z_title.setBackgroundColor(Color.argb((int) alpha, 0xf3, 0x98, 0x2f));
            tv_title.setTextColor(Color.argb((int) alpha, 0xff, 0xff, 0xff));
            
    	}else{
    		z_title.setBackgroundColor(Color.argb(255, 0xf3, 0x98, 0x2f));
    		tv_title.setTextColor(Color.argb(255, 0xff, 0xff, 0xff));
    	}
    }
    
    private void initBaiduMap(){
    	// Sets zoom level 16, turns the my-location layer off, and starts the location client with
    	// this activity as listener, which begins the onReceiveLocation calls.
    	mMapView.showZoomControls(false); // 隐藏缩放按钮
        mMapView.removeViewAt(1); // 隐藏百度logo
        mMapView.showScaleControl(false); // 隐藏比例尺

        // 地图初始化
        mBaiduMap = mMapView.getMap();
        // 缩放地图
        MapStatus mMapStatus = new MapStatus.Builder().zoom(16).build();
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // 定位初始化
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
        // The application context is passed so the location client does not hold the activity
        // itself.
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(this);
        
        setLocationOption();
        mLocClient.start();
    }
    
    /*
     * 設置百度地圖marker 
     */
    private void initMapMarker(String lat,String lon,BitmapDescriptor bitmap){
    	// Draws nothing when either coordinate is empty; otherwise both strings must be numeric
    	// text, or parseDouble throws NumberFormatException.
    	if(!Utils.isEmity(lat) && !Utils.isEmity(lon)){
	    	LatLng point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
	    	OverlayOptions option = new MarkerOptions()
	    	    .position(point)
	    	    .icon(bitmap)
	    	    .draggable(true);
	    	mBaiduMap.addOverlay(option);
    	}
    }
    
    /*
     * 設置百度地圖定位參數
     */
    private void setLocationOption() {
        // The "bd09ll" coordinate type is the one the map uses, and a scan span of 5000 ms means a
        // new fix about every five seconds.
        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setOpenGps(true);
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 设置扫描间隔，单位毫秒，大于等于1000时，是定时定位模式
        option.setScanSpan(5000);
        // 设置是否需要地址，默认不需要
        option.setIsNeedAddress(true);
        // 设置定位结果包含手机机头方向
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // map view 销毁后不在处理新接收的位置
        if (bdLocation == null || mBaiduMap == null)
            return;
        // The fix's radius, heading and coordinates are packed into one location data object for
        // the map.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(bdLocation.getDirection())
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        if (isFirstLoc) {
            isFirstLoc = false;
            // On the first fix only, the camera animates to that point at zoom 16, the same level
            // as the initial map status.
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
                    new LatLng(bdLocation.getLatitude(), bdLocation
                            .getLongitude()), 16.0f);
            mBaiduMap.animateMapStatus(msu);
            locationLatLng = new LatLng(bdLocation.getLatitude(),
                    bdLocation.getLongitude());
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The polling task and the timer's thread are ended and queued polls dropped before the
        // map is torn down, so no new GPS fetch runs from this activity.
        if(task != null){
        	task.cancel();
        }
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        // The location client is stopped before the map is destroyed, and the map field is nulled
        // last.
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }
    
    @Override
    protected void back() {
        // Closing this screen only finishes the activity; the order cancel flow also uses it.
        finish();
    }
    
    /**
     * Created during activity construction, so it runs on the main thread; it ignores the message
     * code and fetches GPS for every message.
     */
    Handler handler = new Handler() {
        @Override
            public void handleMessage(Message msg) {
        	getOrderGps();
            super.handleMessage(msg);
    }};
}
