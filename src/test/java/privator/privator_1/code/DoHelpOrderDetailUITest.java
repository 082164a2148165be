/*
 * Checks the single order screen, opened with an order id in the "id" extra, against a server
 * started per test. The tests follow an order through its states. Waiting for a rider shows two
 * map markers. Delivering adds a rider marker, follow, chat and call. Unpaid covers Alipay, wallet
 * payment and cancel. Delivered covers rating and an offline reopen from cache. Each check waits
 * on the state text first, because the screen fills in only after its request returns.
 */
package privator.privator_1.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.tormetro.TestOrders;
import com.tormetro.TestServer;
import com.tormetro.speed_city_client.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DoHelpOrderDetailUITest {

	private StubServer server;
	private DoHelpOrderDetailUI ui;

	@Before
	public void setUp() {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open(String id) {
		ui = Robolectric.buildActivity(DoHelpOrderDetailUI.class, new Intent().putExtra("id", id)).setup().get();
	}

	private String text(int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return ui.findViewById(id).getVisibility();
	}

	private List<OverlayOptions> markers() {
		// The map's overlay list, in the order the markers were added: pickup, consignee, then
		// rider.
		return ((MapView) ui.findViewById(R.id.mapView)).getMap().getOverlays();
	}

	private void assertMarker(int index, double lat, double lon, int icon) {
		MarkerOptions marker = (MarkerOptions) markers().get(index);
		// Coordinates must match within 1e-9 degrees, so the screen has to pass the server's
		// values through unchanged.
		assertEquals(lat, marker.getPosition().latitude, 1e-9);
		assertEquals(lon, marker.getPosition().longitude, 1e-9);
		// The icon is checked by drawable resource, which tells the start, end and rider markers
		// apart.
		assertEquals(icon, marker.getIcon().getResourceId());
	}

	private static void settle() throws Exception {
		// Runs a fixed 25 rounds of idling the main looper and sleeping 20 ms, for cases where
		// nothing visible changes.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void deliveringOrderShowsEveryFieldTracksRiderFollowsChatsAndCalls() throws Exception {
		String id = TestOrders.place(server, "1", "4");
		open(id); // 骑手接单前打开一次，缓存里是没有骑手的订单
		TestServer.waitFor(() -> "等待骑手接单".equals(text(R.id.tv_order_state)));
		// Before a rider takes the order, the rider row is hidden and only the pickup and
		// consignee markers exist.
		assertEquals(View.GONE, visibility(R.id.z_order_user_nick));
		assertEquals(2, markers().size());
		// Two steps move the order to delivering with a rider, whose details are then in the
		// server's order.
		TestOrders.advance(server, id, 2);
		StubServer.Order o = server.orders.get(id);

		// Reopened so the screen loads the delivering order; the wait below gets past the cached
		// copy, which has no rider.
		open(id);
		TestServer.waitFor(() -> "骑手配送中".equals(text(R.id.tv_order_state)));
		// Each pair is the expected text followed by the shown text, compared in the loop below;
		// the money has two decimals and the time is add_time seconds times 1000.
		String[][] shown = { { "取", text(R.id.tv_type) }, { "文件", text(R.id.tv_goods_cate) },
				{ "5-10斤", text(R.id.tv_goods_weight) }, { "张三", text(R.id.tv_pickup_name) },
				{ "13700000001", text(R.id.tv_pickup_phone) }, { "珠江新城", text(R.id.tv_pickup_address) },
				{ "李四", text(R.id.tv_consignee_name) }, { "13700000002", text(R.id.tv_consignee_phone) },
				{ "天河体育中心", text(R.id.tv_consignee_address) }, { "摩托车", text(R.id.tv_transport) },
				{ "0.00元", text(R.id.tv_urgent) }, { "轻拿轻放", text(R.id.tv_remark) },
				{ "￥" + String.format(Locale.ROOT, "%.2f", o.total_price), text(R.id.tv_order_money) },
				{ "现金支付", text(R.id.tv_payment_method) }, { o.order_sn, text(R.id.tv_order_num) },
				{ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(o.add_time * 1000)),
						text(R.id.tv_order_time) },
				{ "骑手老王", text(R.id.tv_order_user_nick) }, { "13900000001", text(R.id.tv_order_user_phone) } };
		for (String[] field : shown) {
			assertEquals(field[0], field[1]);
		}
		// The weight row is shown for this order, while pay and rate stay hidden during delivery.
		assertEquals(View.VISIBLE, visibility(R.id.z_goods_weight));
		assertEquals(View.GONE, visibility(R.id.tv_order_pay));
		assertEquals(View.GONE, visibility(R.id.tv_order_comment));

		// 2 秒后取骑手位置，作为第三个标注画上
		TestServer.waitFor(() -> markers().size() == 3);
		assertMarker(0, o.pickup_lat, o.pickup_lon, R.drawable.marker_start);
		assertMarker(1, o.consignee_lat, o.consignee_lon, R.drawable.marker_end);
		assertMarker(2, o.rider_lat, o.rider_lon, R.drawable.marker_rider);

		// Follow appears once the rider is known; tapping it hides follow, shows chat and records
		// the rider on the server.
		TestServer.waitFor(() -> visibility(R.id.tv_follow) == View.VISIBLE);
		assertEquals("+关注", text(R.id.tv_follow));
		ui.findViewById(R.id.tv_follow).performClick();
		TestServer.waitFor(() -> visibility(R.id.tv_chat) == View.VISIBLE);
		assertEquals(View.GONE, visibility(R.id.tv_follow));
		assertTrue(server.follows.contains(StubServer.RIDER_ID));
		ui.findViewById(R.id.tv_chat).performClick();
		Intent chat = shadowOf(ui).getNextStartedActivity();
		assertEquals("chat.chat_1.code.ChatUI", chat.getComponent().getClassName());
		// The chat id is the rider id with the "jingle_" prefix.
		assertEquals("jingle_" + StubServer.RIDER_ID, chat.getStringExtra("id"));

		ui.findViewById(R.id.z_order_user_nick).performClick();
		// Tapping the rider name opens a dialog whose call button dials the rider's phone with
		// ACTION_CALL.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(ui).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
	}

	private void pay(int payView) {
		ui.findViewById(R.id.tv_order_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(payView).performClick();
	}

	@Test
	public void unpaidOrderStaysUnpaidThroughAlipayPaysFromWalletAndCancels() throws Exception {
		StubServer.Order buy = server.orders.get(TestOrders.place(server, "0", "1"));
		double balance = server.me().balance;
		open(buy.order_id);
		TestServer.waitFor(() -> "等待订单支付".equals(text(R.id.tv_order_state)));
		assertEquals("买", text(R.id.tv_type));
		// A buy order has no goods category row, but it can still be cancelled while unpaid.
		assertEquals(View.GONE, visibility(R.id.z_goods_cate));
		assertEquals(View.VISIBLE, visibility(R.id.tv_order_cancle));

		pay(R.id.z_pay_alipay);
		settle();
		assertEquals("等待订单支付", text(R.id.tv_order_state));
		// The Alipay path leaves both the screen and the server order unpaid.
		assertEquals("0", buy.state);

		pay(R.id.z_pay_wallet);
		// Paying from the wallet moves the order on to waiting for a rider, hides pay and takes
		// total_price off the balance.
		TestServer.waitFor(() -> "等待骑手接单".equals(text(R.id.tv_order_state)));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, visibility(R.id.tv_order_pay));
		assertEquals("1", buy.state);
		assertEquals(balance - buy.total_price, server.me().balance, 0.001);

		StubServer.Order send = server.orders.get(TestOrders.place(server, "2", "1"));
		open(send.order_id);
		TestServer.waitFor(() -> visibility(R.id.tv_order_cancle) == View.VISIBLE);
		ui.findViewById(R.id.tv_order_cancle).performClick();
		// Cancelling from this screen closes it, whereas the list screen only drops the row.
		TestServer.waitFor(() -> ui.isFinishing());
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("-1", send.state);
	}

	@Test
	public void deliveredOrderOpensRatingShowsCacheOfflineAndTitleTurnsOpaque() throws Exception {
		String id = TestOrders.place(server, "2", "4");
		TestOrders.advance(server, id, 3);
		open(id);
		TestServer.waitFor(() -> "订单已送达".equals(text(R.id.tv_order_state)));
		ui.findViewById(R.id.tv_order_comment).performClick();
		// The rate action starts the rating screen with the order id in "order_id".
		Intent rating = shadowOf(ui).getNextStartedActivity();
		assertEquals("synotro.synotro_1.code.ExaluationUI", rating.getComponent().getClassName());
		assertEquals(id, rating.getStringExtra("order_id"));

		server.stop();
		open(id);
		// With the server stopped, the reopened screen still shows the delivered state and the
		// send type from its cached copy.
		settle();
		assertEquals("订单已送达", text(R.id.tv_order_state));
		assertEquals("送", text(R.id.tv_type));

		ui.findViewById(R.id.scrollView).scrollTo(0, 10000); // 滚过地图
		// Once the view is scrolled past the map, the title bar background is fully opaque, with
		// alpha 255 on this RGB.
		assertEquals(Color.argb(255, 0xf3, 0x98, 0x2f),
				((ColorDrawable) ui.findViewById(com.hyphenate.easeui.R.id.z_title).getBackground()).getColor());
	}
}
