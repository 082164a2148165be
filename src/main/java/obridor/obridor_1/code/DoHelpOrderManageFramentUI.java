/*
 * Shows one category's help orders as a paged pull-to-refresh list, with actions to cancel, pay
 * for or rate an order. prepareData draws the list cached for the category, then fetches page 1;
 * onRefresh and onLoad fetch later pages through getOrderList, which the shared isRef and
 * currertPage fields steer. The adapter posts row actions to mHandler, which stores the chosen row
 * in orderBean. The pay dialog calls callBack, which pays from the wallet through the server or
 * hands off to Alipay or WeChat. prepareData needs z_empty and lv_order to be found already.
 */
package obridor.obridor_1.code;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import bean.DoHelpOrderBean;
import bean.RequestReturnBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tormetro.BaseFragmentUI;
import com.tormetro.MyApplication;
import com.tormetro.http.HttpUtil;
import com.tormetro.pay.alipay.AliPayUtil;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.ACache;
import com.tormetro.utils.Constants;
import com.tormetro.utils.DialogUtil;
import com.tormetro.utils.MyConfig;
import com.tormetro.view.MyListView;
import com.tormetro.view.refresh.PullRefreshUtil;
import com.tormetro.view.refresh.PullRefreshView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import synotro.synotro_1.code.ExaluationUI;

import privator.privator_1.code.DoHelpOrderDetailUI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.WXPayUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 订单管理 == 某个分类下的订单列表
 */

public class DoHelpOrderManageFramentUI extends BaseFragmentUI implements
		PullRefreshView.OnPullListener, AdapterView.OnItemClickListener, DialogUtil.DialogClickCallBack,
		AliPayUtil.AliPayCallBack ,WXPayUtil.WXPayCallBack{

	/**
	 * Shown when the list is null or empty, hidden otherwise; each place that changes the list
	 * recomputes it.
	 */
	private View z_empty;
	private PullRefreshView refresh_view;
	private MyListView lv_order;
	/*** 当前请求的页数 */
	private int currertPage = 1;
	/*** 是否为刷新操作 */
	private boolean isRef = true;

	private DoHelpOrderManageAdapter adapter;
	/**
	 * May be null until the first successful reply when nothing is cached, because Gson returns
	 * null for a null JSON string.
	 */
	private List<DoHelpOrderBean> listOrderBean;
	private Gson gson;

	private DialogUtil dialogUtil;
	/*** 点了按钮的那一行的position */
	private int position;
	/**
	 * Set by mHandler and onItemClick; orderPay and callBack read whichever row was set last.
	 */
	private DoHelpOrderBean orderBean;
	private AliPayUtil aliPayUtil;
	/**微信支付接口IWXAPI是第三方app和微信通信的openapi接口*/
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
	private WXPayUtil wxPayUtil;
	private String money;
	/*** 分类的ID */
	private String cate_id;
	/*** 指定支付方式 1：余额  2：支付宝  3：微信 */
	private String type;
	
	/*** 等待付款（支付） */
	public static final int ORDER_PAY = 1;
	/*** 取消订单 */
	public static final int ORDER_CANCLE = 2;
	/*** 评价 */
	public static final int ORDER_COMMENT = 3;

	@Override
	protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		// Inflated with no parent, so no parent layout params are applied.
		view = inflater.inflate(R.layout.obridor_1_frament, null);
	}

	@Override
	protected void findView_AddListener() {
		z_empty = view.findViewById(R.id.z_empty);
		refresh_view = (PullRefreshView) view.findViewById(R.id.refresh_view);
		refresh_view.setOnPullListener(this);
		PullRefreshUtil.setRefresh(refresh_view, true, true);
		lv_order = (MyListView) view.findViewById(R.id.lv_order_frament);
		lv_order.setOnItemClickListener(this);
	}

	@Override
	protected void prepareData() {
		dialogUtil = new DialogUtil();
		// Clicks on the dialog's pay buttons come back to callBack.
		dialogUtil.setCallBack(this);
		dialogUtil.setDialogWidth(Constants.width, true);
		aliPayUtil = new AliPayUtil(getActivity());
		// Alipay and WeChat results come back to alipayCallBack and wxPayCallBack.
		aliPayUtil.setCallBack(this);
		wxPayUtil = new WXPayUtil(getActivity(), msgApi);
		wxPayUtil.setWxPayCallBack(this);
		// The category id is sent as the "state" parameter and also forms the cache key.
		cate_id = getArguments().getString("id");
		gson = new Gson();
		Type listType = new TypeToken<List<DoHelpOrderBean>>() {
		}.getType();
		// Keyed "list_order_" plus cate_id, so each category keeps its own cached list.
		String cacheStr = ACache.get(getActivity())
				.getAsString("list_order_" + cate_id);
		listOrderBean = gson.fromJson(cacheStr, listType);
		if (null != listOrderBean && listOrderBean.size() > 0) {
			z_empty.setVisibility(View.GONE);
		} else {
			z_empty.setVisibility(View.VISIBLE);
		}
		adapter = new DoHelpOrderManageAdapter(getActivity(), listOrderBean,
				mHandler);
		lv_order.setAdapter(adapter);
		// isRef starts true, so this reply replaces the cached rows and rewrites the cache.
		getOrderList();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the row index the adapter was built against; it picks the order that the
			// cancel, pay and rate actions use.
			position = msg.arg1;
			// Expects listOrderBean to be non-null and arg1 to be in range.
			orderBean = listOrderBean.get(position);
			switch (msg.what) {
			case ORDER_PAY:
				// The chosen payment button goes to callBack, which reads orderBean.
				dialogUtil.showPayDialog(getActivity());
				break;
			case ORDER_CANCLE:
				orderCancle(orderBean.getOrder_id());
				break;
			case ORDER_COMMENT:
				Intent intent = new Intent(getActivity(), ExaluationUI.class);
				intent.putExtra("order_id", orderBean.getOrder_id());
				getActivity().startActivity(intent);
				break;
			}
		}
	};

	@Override
	protected void onMyClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			final long arg3) {
		// The parameter position shadows the field, so the field keeps the value from the last
		// handler message.
		orderBean = listOrderBean.get(position);
		Intent intent = new Intent(getActivity(), DoHelpOrderDetailUI.class);
		intent.putExtra("id", orderBean.getOrder_id());
		startActivity(intent);
	}

	/** 获取订单列表 **/
	private void getOrderList() {
		String url = HttpUtil.getUrl("/agency/getMyOrders");
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", MyConfig.getToken(getActivity()));
		map.put("state", cate_id);
		map.put("p", String.valueOf(currertPage));
		// Pages are 1-based with 15 orders each.
		map.put("num", "15");
		HttpUtil.post(getActivity(), url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				RequestReturnBean returnBean = DoHelpOrderManageJson
						.getOrderList(response.toString());
				if (HttpUtil.isSuccess(getActivity(), returnBean.getCode())) {
					List<DoHelpOrderBean> listTemp = (List<DoHelpOrderBean>) returnBean
							.getListObject();
					// A refresh replaces the whole list and caches only that first page. Rows
					// added by load-more stay in memory only, so after a restart just the first 15
					// show until more are loaded.
					if (isRef) {
						listOrderBean = new ArrayList<DoHelpOrderBean>();
						listOrderBean = listTemp;
						String cacheStr = gson.toJson(listOrderBean);
						ACache.get(getActivity()).put("list_order_" + cate_id,
								cacheStr);
					} else {
						if (null != listTemp && listTemp.size() > 0) {
							// No cache and no list from an earlier reply leave nothing to append to.
							if (null == listOrderBean) {
								listOrderBean = new ArrayList<DoHelpOrderBean>();
							}
							listOrderBean.addAll(listTemp);
						} else {
							// Example: onLoad moved the page from 1 to 2 and page 2 came back
							// empty, so it returns to 1 and the next onLoad asks for page 2 again.
							if (currertPage > 0) {
								currertPage--;
							}
						}
					}
					if (null != listOrderBean && listOrderBean.size() > 0) {
						z_empty.setVisibility(View.GONE);
					} else {
						z_empty.setVisibility(View.VISIBLE);
					}
					adapter.setData(listOrderBean);
				} else if (!isRef) {
					// A rejected load-more is asked for again by the next onLoad.
					currertPage--;
				}
				// Called whether or not the server accepted the request, so the pull indicator
				// always stops.
				if (null != refresh_view) {
					refresh_view.refreshFinish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Same page rollback as a rejected reply, so a failed load-more does not skip a
				// page.
				if (!isRef) {
					currertPage--;
				}
				// Without this the pull indicator would keep spinning after a network failure.
				if (null != refresh_view) {
					refresh_view.refreshFinish();
				}
			}
		});
	}

	/** 订单取消 **/
	private void orderCancle(final String order_id) {
		// On failure nothing changes and the order stays in the list.
		String url = HttpUtil.getUrl("/agency/cancelOrder");
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", MyConfig.getToken(getActivity()));
		map.put("order_id", order_id);
		HttpUtil.post(getActivity(), url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				RequestReturnBean returnBean = DoHelpOrderManageJson
						.analysis(response.toString());
				if (HttpUtil.isSuccess(getActivity(), returnBean.getCode())) {
					// The order is looked up by id, since a refresh that lands between the tap and
					// this reply replaces the list and its indexes.
					for (int i = 0; i < listOrderBean.size(); i++) {
						if (order_id.equals(listOrderBean.get(i).getOrder_id())) {
							listOrderBean.remove(i);
							break;
						}
					}
					// setData redraws the list without the cancelled row.
					adapter.setData(listOrderBean);
					MyApplication.getInstance().showToast("订单取消成功");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/** 订单支付 **/
	private void orderPay() {
		String url = HttpUtil.getUrl("/agency/pay");
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", MyConfig.getToken(getActivity()));
		// Captured at request time, so the reply removes the order that was paid even if orderBean
		// changes while the request is in flight.
		final String order_sn = orderBean.getOrder_sn();
		map.put("order_sn", order_sn);
		HttpUtil.post(getActivity(), url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				RequestReturnBean returnBean = DoHelpOrderManageJson
						.analysis(response.toString());
				if (HttpUtil.isSuccess(getActivity(), returnBean.getCode())) {
					// Only the wallet path removes the row here; the Alipay and WeChat callbacks
					// just show a toast and leave the order in the list until the next refresh. As
					// in orderCancle the row is found by its order, not by the tapped position.
					for (int i = 0; i < listOrderBean.size(); i++) {
						if (order_sn.equals(listOrderBean.get(i).getOrder_sn())) {
							listOrderBean.remove(i);
							break;
						}
					}
					adapter.setData(listOrderBean);
					MyApplication.getInstance().showToast("支付成功");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	@Override
	public void callBack(View v) {
		// The dialog closes before dispatch, whichever button was pressed.
		dialogUtil.dismissDialog();
		switch (v.getId()) {
		case R.id.z_pay_wallet:
			// The wallet path goes through the server's /agency/pay. The other two go straight to
			// the payment SDK with the order number and payment amount.
			type = "1";
			orderPay();
			break;
		case R.id.z_pay_alipay:
			type = "2";
			aliPayUtil.pay("订单支付", orderBean.getOrder_sn(), orderBean.getPayment_money(), "");
			break;
		case R.id.z_pay_wxpay:
			type = "3";
			wxPayUtil.pay("订单支付", orderBean.getOrder_sn(), orderBean.getPayment_money(), "");
			break;
		}
	}

	@Override
	public void alipayCallBack(boolean isSuccess) {
		// A failed payment shows nothing.
		if (isSuccess) {
			MyApplication.getInstance().showToast("支付成功");
		}
	}

	@Override
	public void wxPayCallBack(boolean isSuccess) {
		if (isSuccess) {
			MyApplication.getInstance().showToast("支付成功");
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1, whatever load-more reached.
		currertPage = 1;
		isRef = true;
		getOrderList();
	}

	@Override
	public void onLoad() {
		// The page is advanced before the request; on an empty, rejected or failed reply it is
		// stepped back.
		currertPage = currertPage + 1;
		isRef = false;
		getOrderList();
	}
}
