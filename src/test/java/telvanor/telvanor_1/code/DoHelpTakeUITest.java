/*
 * Places a take order through a form flow. The test waits for the goods options, taps options
 * including urgency, picks both addresses, and fills in contacts and a remark. It then chooses
 * cash, wallet or Alipay. The tests compare the order the server stored with what was entered,
 * including the address detail joined onto each address and the payment type for each method.
 */
package telvanor.telvanor_1.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tormetro.TestServer;
import com.tormetro.speed_city_client.R;

import evvenix.evvenix_1.code.DoHelpSearchAddressUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DoHelpTakeUITest {

	private StubServer server;
	private DoHelpTakeUI ui;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		ui = Robolectric.buildActivity(DoHelpTakeUI.class).setup().get();
		// Waiting for the server-filled goods list keeps the option taps from running on an empty
		// container.
		TestServer.waitFor(() -> ((ViewGroup) ui.findViewById(R.id.lv_goods_info)).getChildCount() == 1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ViewGroup items(int id) {
		return (ViewGroup) ((ViewGroup) ui.findViewById(id)).getChildAt(0);
	}

	private void type(int id, String text) {
		((EditText) ui.findViewById(id)).setText(text);
	}

	/** 地址经 config.json 的配置打开选址页，选址页的结果填回 */
	private void pick(int id, int requestCode, double lat, double lon, String address) {
		ui.findViewById(id).performClick();
		ShadowActivity.IntentForResult started = shadowOf(ui).getNextStartedActivityForResult();
		assertEquals(DoHelpSearchAddressUI.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		// The detail "3楼" comes back with each address and is joined onto it in the stored order,
		// giving "快递站3楼" and "宿舍3楼".
		shadowOf(ui).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("lat", lat)
				.putExtra("lon", lon).putExtra("address", address).putExtra("address_detail", "3楼"));
	}

	private String fillAndPay(int payId) {
		items(R.id.lv_goods_info).getChildAt(0).performClick();
		items(R.id.lv_goods_weight).getChildAt(0).performClick();
		items(R.id.lv_vehicle).getChildAt(0).performClick();
		// The urgency option at index 2 is stored as urgent_id "3".
		items(R.id.lv_urgent).getChildAt(2).performClick();
		pick(R.id.tv_pickup_address, 100, 30.27, 120.16, "快递站");
		type(R.id.et_pickup_name, "王五");
		type(R.id.et_pickup_phone, "13800000007");
		pick(R.id.tv_consignee_address, 200, 30.31, 120.12, "宿舍");
		type(R.id.et_consignee_name, "张三");
		type(R.id.et_consignee_phone, "13800000009");
		type(R.id.et_remark, "轻放");
		ui.findViewById(R.id.tv_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(payId).performClick();
		// The price is read right after the payment choice, before the order finishes, and must
		// match the server total with two decimals.
		return ((TextView) ui.findViewById(R.id.tv_money)).getText().toString();
	}

	@Test
	public void placesCashOrder() throws Exception {
		String shown = fillAndPay(R.id.z_pay_xianjin);
		TestServer.waitFor(() -> ui.isFinishing());

		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		StubServer.Order o = server.orders.values().iterator().next();
		assertEquals("1", o.type);
		assertEquals("快递站3楼", o.pickup_address);
		assertEquals("宿舍3楼", o.consignee_address);
		assertEquals("轻放", o.desc);
		assertEquals("3", o.urgent_id);
		// Cash records pay_type "4" and type "1", and the remark arrives as desc.
		assertEquals("4", o.pay_type);
		assertEquals(shown, "￥" + String.format("%.2f", o.total_price));
	}

	@Test
	public void walletPlacesTheOrderAndPaysIt() throws Exception {
		fillAndPay(R.id.z_pay_wallet);
		TestServer.waitFor(() -> ui.isFinishing());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		StubServer.Order o = server.orders.values().iterator().next();
		// Wallet payment records pay_type "1", and the order is paid.
		assertEquals("1", o.pay_type);
		assertEquals(true, o.paid);
	}

	@Test
	public void alipayPlacesTheOrderWhichStaysUnpaid() throws Exception {
		fillAndPay(R.id.z_pay_alipay);
		// Alipay still places the order, so this waits for it to exist before checking the payment
		// answer.
		TestServer.waitFor(() -> !server.orders.isEmpty());
		// 支付宝替身在子线程回答“未支付”，回到主线程
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		StubServer.Order o = server.orders.values().iterator().next();
		assertEquals("2", o.pay_type);
		assertEquals("0", o.state);
		assertFalse(o.paid);
		// The order keeps pay_type "2" and state "0", stays unpaid, and the form stays open.
		assertFalse(ui.isFinishing());
	}
}
