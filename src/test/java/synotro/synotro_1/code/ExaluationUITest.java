/*
 * Rates a delivered order. Setup places an order, advances it to delivered and opens the rating
 * screen with its id. One test taps a star, writes text, submits, and checks the saved rating and
 * the order state. The other checks that a missing star count or empty text stops the submit with
 * a toast.
 */
package synotro.synotro_1.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tormetro.TestOrders;
import com.tormetro.TestServer;
import com.tormetro.speed_city_client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExaluationUITest {

	private StubServer server;
	private ExaluationUI ui;
	private String id;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		id = TestOrders.place(server, "1", "4");
		TestOrders.advance(server, id, 3); // 已送达
		ui = Robolectric.buildActivity(ExaluationUI.class, new Intent().putExtra("order_id", id)).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 点第 n 颗星(每颗 30dp，间隔 8dp) */
	private void tapStar(int n) {
		View star = ui.findViewById(R.id.iv_star);
		// Worked numbers: a 30dp star plus an 8dp gap gives a 38dp stride, and 15 is the middle of
		// a star, so star 4 sits at (3 * 38 + 15) = 129dp before scaling by density into pixels.
		float x = ((n - 1) * 38 + 15) * ui.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		star.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// A down and an up at the same x count as a tap on that star.
		star.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 10, 0));
	}

	private void submit(String content) {
		((EditText) ui.findViewById(R.id.et_content)).setText(content);
		ui.findViewById(R.id.tv_submit).performClick();
	}

	@Test
	public void ratesDeliveredOrderThanksAndLeaves() throws Exception {
		tapStar(4);
		submit("准时送达，态度很好");
		TestServer.waitFor(() -> ui.isFinishing());
		assertEquals("感谢您的评价", ShadowToast.getTextOfLatestToast());
		StubServer.Rating rating = server.ratings.get(0);
		assertEquals(4, rating.star);
		assertEquals("准时送达，态度很好", rating.content);
		assertEquals(StubServer.RIDER_ID, rating.rider_id);
		// Submitting saves the star count, the text and the rider id, and moves the order state to
		// "5".
		assertEquals("5", server.orders.get(id).state);
	}

	@Test
	public void noStarsOrEmptyTextToastsAndSendsNothing() throws Exception {
		submit("准时送达");
		// With no star chosen, the rating prompt appears even though text is filled in.
		assertEquals("请给宝贝评分！", ShadowToast.getTextOfLatestToast());
		tapStar(5);
		submit("");
		assertEquals("请输入评价内容！", ShadowToast.getTextOfLatestToast());
		// Fixed wait so that any late request would have reached the server before the check
		// below.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(server.ratings.isEmpty());
		assertFalse(ui.isFinishing());
	}
}
