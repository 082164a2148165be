/*
 * Exercises the order list screen against a server started fresh for each test and stopped after
 * it. Orders are placed directly on that server, the activity is opened, and each test waits for
 * the list to reach an expected row count. It then checks rows, paging, pull-to-refresh, item
 * clicks, the per-row cancel, pay and rate actions, and what the screen shows from cache when the
 * server is gone. Rows are built through the adapter rather than read from the screen, so their
 * content does not depend on layout.
 */
package obridor.obridor_1.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetro.TestOrders;
import com.tormetro.TestServer;
import com.tormetro.speed_city_client.R;

import java.text.SimpleDateFormat;
import java.util.Date;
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
public class DoHelpOrderManageUITest {

	private StubServer server;
	private DoHelpOrderManageUI ui;

	@Before
	public void setUp() {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open() {
		ui = Robolectric.buildActivity(DoHelpOrderManageUI.class).setup().get();
	}

	private ListView list() {
		return (ListView) ui.findViewById(R.id.lv_order_frament);
	}

	private int count() {
		return list().getAdapter().getCount();
	}

	private View row(int position) {
		// Passing no recycled view makes the adapter inflate and bind a new row from its current
		// data on each call.
		return list().getAdapter().getView(position, null, list());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 在刷新控件上从 fromY 拖到 toY 再松开 */
	private void drag(float fromY, float toY) {
		View refresh = ui.findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		// A start below the end (400 to 50) is an upward pull that loads the next page; 50 to 400
		// is a downward pull that refreshes.
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** 回答在后台线程里产生，再多等一会儿让它回到主线程 */
	private static void settle() throws Exception {
		// Runs a fixed 25 rounds of about 20 ms each, for cases where there is no visible change
		// to wait on.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void listsEveryStatePagedRefreshesOpensDetailAndShowsCacheOffline() throws Exception {
		// These fifteen orders plus the buy order below make 16, one more than the first page
		// shows.
		for (int i = 0; i < 15; i++) {
			TestOrders.place(server, "2", "4");
		}
		// Placed last, so it is the newest and lands in row 0.
		StubServer.Order buy = server.orders.get(TestOrders.place(server, "0", "1"));
		open();
		TestServer.waitFor(() -> count() == 15);
		View first = row(0);
		assertEquals("买", text(first, R.id.tv_item_type));
		assertEquals(buy.order_sn, text(first, R.id.tv_item_order_sn));
		// add_time is in seconds and is multiplied by 1000 because Date takes milliseconds.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(buy.add_time * 1000)),
				text(first, R.id.tv_item_time));
		assertEquals("￥" + String.format(Locale.ROOT, "%.2f", buy.total_price), text(first, R.id.tv_item_price));
		// The unpaid buy order shows its pay button, while row 1 hides its whole action bar.
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_item_pay).getVisibility());
		assertEquals("送", text(row(1), R.id.tv_item_type));
		assertEquals(View.GONE, row(1).findViewById(R.id.z_item_action).getVisibility());

		// The scrolling container is the list's grandparent; it must be at its bottom for the
		// upward pull to load more, and at its top for the downward pull to refresh.
		View scroll = (View) list().getParent().getParent();
		scroll.scrollTo(0, Integer.MAX_VALUE); // 滚到底再上拉，加载第 2 页
		drag(400, 50);
		// The second page holds the one order beyond the first 15, and it is appended after them.
		TestServer.waitFor(() -> count() == 16);
		String newest = server.orders.get(TestOrders.place(server, "1", "4")).order_sn;
		scroll.scrollTo(0, 0); // 回到顶再下拉刷新：第 1 页替换整个列表
		drag(50, 400);
		// Refreshing loads page 1 again and replaces all rows, so the count drops from 16 back to
		// 15 and the newly placed order is on top.
		TestServer.waitFor(() -> count() == 15 && newest.equals(text(row(0), R.id.tv_item_order_sn)));
		assertEquals("取", text(row(0), R.id.tv_item_type));

		// With the new order in row 0, row 1 is the buy order, whose order_id the detail screen
		// receives as "id".
		list().performItemClick(row(1), 1, 1);
		Intent detail = shadowOf(ui).getNextStartedActivity();
		assertEquals("privator.privator_1.code.DoHelpOrderDetailUI", detail.getComponent().getClassName());
		assertEquals(buy.order_id, detail.getStringExtra("id"));

		server.stop();
		open();
		// With the server stopped, the screen falls back to the last page-1 list it received:
		// still 15 rows, with the newest order first.
		settle();
		assertEquals(15, count());
		assertEquals(newest, text(row(0), R.id.tv_item_order_sn));
	}

	@Test
	public void loadMoreAfterAFailedFirstLoadShowsThatPage() throws Exception {
		server.stop();
		open(); // 没有缓存，第一次请求失败
		settle();
		server = TestServer.start();
		for (int i = 0; i < 16; i++) {
			TestOrders.place(server, "2", "4");
		}
		// Worked numbers: with 16 orders and 15 per page, the pull-up loads page 2, which holds a
		// single order, so the list shows exactly 1 row even though page 1 never loaded.
		drag(400, 50);
		TestServer.waitFor(() -> count() == 1);
	}

	private void pay(int payView) {
		row(0).findViewById(R.id.tv_item_pay).performClick();
		// The pay button opens a dialog; idling the main looper lets it show before its option is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(payView).performClick();
	}

	@Test
	public void rowCancelsAndPaysFromWalletWhileAlipayAndWeChatStayUnpaid() throws Exception {
		StubServer.Order older = server.orders.get(TestOrders.place(server, "1", "1"));
		StubServer.Order newer = server.orders.get(TestOrders.place(server, "1", "1"));
		double balance = server.me().balance;
		open();
		TestServer.waitFor(() -> count() == 2);

		row(0).findViewById(R.id.tv_item_cancel).performClick();
		// Cancelling the newer order removes its row and sets its server state to "-1".
		TestServer.waitFor(() -> count() == 1);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("-1", newer.state);

		// Clears earlier toasts so the null check below proves that neither Alipay nor WeChat
		// produced one.
		ShadowToast.reset();
		pay(R.id.z_pay_alipay);
		settle();
		pay(R.id.z_pay_wxpay);
		settle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(1, count());
		// Neither method paid the order: its state is still "0" and its row is still listed.
		assertEquals("0", older.state);

		pay(R.id.z_pay_wallet);
		// Paying from the wallet removes the row, sets the state to "1" and takes total_price off
		// the balance.
		TestServer.waitFor(() -> count() == 0);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", older.state);
		assertEquals(balance - older.total_price, server.me().balance, 0.001);
	}

	@Test
	public void deliveredRowOpensRating() throws Exception {
		String id = TestOrders.place(server, "1", "4");
		// Advancing three steps gives a delivered order, which hides pay and offers the rate
		// action.
		TestOrders.advance(server, id, 3);
		open();
		TestServer.waitFor(() -> count() == 1);
		View row = row(0);
		assertEquals(View.GONE, row.findViewById(R.id.tv_item_pay).getVisibility());
		row.findViewById(R.id.tv_item_comment).performClick();
		// Idled so that the start of the rating screen is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent rating = shadowOf(ui).getNextStartedActivity();
		assertEquals("synotro.synotro_1.code.ExaluationUI", rating.getComponent().getClassName());
		assertEquals(id, rating.getStringExtra("order_id"));
	}
}
