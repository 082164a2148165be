/*
 * Checks the top-up screen against a per-test server: the amount field, the choice between Alipay
 * and WeChat, and what the server records. Each test sets the payment answer through answerPaid.
 * The balance is read before the screen opens, so any change can be seen.
 */
package recharge.recharge_1.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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
public class RechargeUITest {

	private StubServer server;
	private RechargeUI ui;
	private double balance;

	@Before
	public void setUp() {
		server = TestServer.start();
		balance = server.me().balance;
		ui = Robolectric.buildActivity(RechargeUI.class).setup().get();
	}

	@After
	public void tearDown() {
		// answerPaid is a static call, so both answers are set back to false here; a true set in
		// one test then does not carry into the next.
		PayTask.answerPaid(false);
		WXAPIFactory.answerPaid(false);
		server.stop();
	}

	private void recharge(String money) {
		((EditText) ui.findViewById(R.id.et_money)).setText(money);
		ui.findViewById(R.id.tv_recharge).performClick();
	}

	/** 回答在后台线程里产生，再多等一会儿让它回到主线程 */
	private static void settle() throws Exception {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void emptyAmountSendsNothingAndAlipayTopUpStaysUnpaid() throws Exception {
		recharge("");
		settle();
		// An empty amount is caught before any request is sent: a prompt toast appears and no
		// recharge is recorded.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		assertTrue(server.recharges.isEmpty());

		ShadowToast.reset();
		// Alipay is the method selected by default.
		assertTrue(ui.findViewById(R.id.z_alipay).isSelected());
		recharge("50");
		TestServer.waitFor(() -> !server.recharges.isEmpty());
		settle();
		StubServer.Recharge top_up = server.recharges.values().iterator().next();
		// The Alipay choice is recorded as type "2"; an unpaid answer leaves state "0", no toast,
		// the screen open and the balance unchanged.
		assertEquals("2", top_up.type);
		assertEquals("0", top_up.state);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(ui.isFinishing());
		assertEquals(balance, server.me().balance, 0);
	}

	@Test
	public void paidWeChatAnswerToastsAndClosesButServerBalanceStays() throws Exception {
		WXAPIFactory.answerPaid(true);
		// Choosing WeChat selects it and clears the Alipay selection.
		ui.findViewById(R.id.z_wxpay).performClick();
		assertTrue(ui.findViewById(R.id.z_wxpay).isSelected());
		assertFalse(ui.findViewById(R.id.z_alipay).isSelected());
		recharge("20");
		TestServer.waitFor(() -> ui.isFinishing());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		StubServer.Recharge top_up = server.recharges.values().iterator().next();
		assertEquals("3", top_up.type);
		assertEquals("0", top_up.state);
		// A paid answer makes the screen toast success and close, yet the record stays "0" with
		// type "3" and the balance does not move.
		assertEquals(balance, server.me().balance, 0);
	}
}
