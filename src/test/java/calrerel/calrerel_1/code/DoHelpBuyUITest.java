/*
 * Robolectric tests for the buy-order screen, run against a local stub server. Each test starts
 * the server, opens the screen and waits for its options. It then drives address picking, option
 * rows and text fields through pick, fill and items. The tests check the live price shown in
 * tv_money and the order the server records after a cash payment. They also check the validation
 * toast on pay, and that the options survive a server outage through the cache written by the
 * first screen.
 */
package calrerel.calrerel_1.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
public class DoHelpBuyUITest {

	private StubServer server;
	private DoHelpBuyUI ui;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		ui = Robolectric.buildActivity(DoHelpBuyUI.class).setup().get();
		// lv_vehicle holds one inner group whose children are the option rows, so waiting for that
		// group means the configuration reply has been applied and later taps hit real rows.
		TestServer.waitFor(() -> ((ViewGroup) ui.findViewById(R.id.lv_vehicle)).getChildCount() == 1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ViewGroup items(int id) {
		return (ViewGroup) ((ViewGroup) ui.findViewById(id)).getChildAt(0);
	}

	private String text(int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	/** 点地址打开选址页，选址页的结果填回 */
	private void pick(int id, int requestCode, double lat, double lon, String address) {
		ui.findViewById(id).performClick();
		ShadowActivity.IntentForResult started = shadowOf(ui).getNextStartedActivityForResult();
		assertEquals(DoHelpSearchAddressUI.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		// The chooser's result goes back with RESULT_OK, and the screen joins address and
		// address_detail, so "超市" becomes the order's "超市1号".
		shadowOf(ui).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("lat", lat)
				.putExtra("lon", lon).putExtra("address", address).putExtra("address_detail", "1号"));
	}

	private void fill(String goodsPrice) {
		pick(R.id.tv_pickup_address, 100, 30.25, 120.15, "超市");
		pick(R.id.tv_consignee_address, 200, 30.30, 120.20, "小区");
		// Third vehicle row and first urgent row; the order below records them as transport_id "3"
		// and urgent_id "1".
		items(R.id.lv_vehicle).getChildAt(2).performClick();
		items(R.id.lv_urgent).getChildAt(0).performClick();
		((EditText) ui.findViewById(R.id.et_consignee_name)).setText("张三");
		((EditText) ui.findViewById(R.id.et_consignee_phone)).setText("13800000009");
		((EditText) ui.findViewById(R.id.et_goods_price)).setText(goodsPrice);
	}

	@Test
	public void placesCashOrderAtTheShownPrice() throws Exception {
		fill("25.5");
		String shown = text(R.id.tv_money);
		ui.findViewById(R.id.tv_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.z_pay_xianjin).performClick();
		TestServer.waitFor(() -> ui.isFinishing());

		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		StubServer.Order o = server.orders.values().iterator().next();
		assertEquals("0", o.type);
		assertEquals("超市1号", o.pickup_address);
		assertEquals("小区1号", o.consignee_address);
		assertEquals(30.30, o.consignee_lat, 1e-9);
		assertEquals(120.20, o.consignee_lon, 1e-9);
		assertEquals("3", o.transport_id);
		assertEquals("1", o.urgent_id);
		assertEquals("4", o.pay_type);
		// The order total, formatted to two decimals behind the yuan sign, must equal the text
		// shown before paying.
		assertEquals(shown, "￥" + String.format("%.2f", o.total_price));
	}

	@Test
	public void priceFollowsOptionsGoodsPriceAndDistance() {
		// Worked trace: the base is 8.00. The third vehicle adds 10 for 18.00, and the second
		// urgent row adds 5 for 23.00. Tapping it again drops back to 18.00, and a goods price of
		// 2.5 is added as-is for 20.50.
		assertEquals("￥8.00", text(R.id.tv_money));
		items(R.id.lv_vehicle).getChildAt(2).performClick();
		assertEquals("￥18.00", text(R.id.tv_money));
		items(R.id.lv_urgent).getChildAt(1).performClick();
		assertEquals("￥23.00", text(R.id.tv_money));
		// 再点一次取消加急
		items(R.id.lv_urgent).getChildAt(1).performClick();
		assertEquals("￥18.00", text(R.id.tv_money));
		((EditText) ui.findViewById(R.id.et_goods_price)).setText("2.5");
		assertEquals("￥20.50", text(R.id.tv_money));
		// 两地相距约 0.1 度纬度(11.1 公里)：超出起步 3 公里的部分每公里 2 元
		pick(R.id.tv_pickup_address, 100, 30.0, 120.0, "A");
		pick(R.id.tv_consignee_address, 200, 30.1, 120.0, "B");
		// Only the distance part changes here, so subtracting 20.50 isolates it: (11.12 − 3) × 2 ≈
		// 16.24, checked within 0.1.
		double extra = Double.parseDouble(text(R.id.tv_money).substring(1)) - 20.50;
		assertEquals((11.12 - 3) * 2, extra, 0.1);
	}

	@Test
	public void aLoneDecimalPointInTheGoodsPriceAddsNothing() {
		((EditText) ui.findViewById(R.id.et_goods_price)).setText(".");
		// A lone "." must not break the price parsing and leaves the base price of 8.00.
		assertEquals("￥8.00", text(R.id.tv_money));
	}

	@Test
	public void payChecksFieldsInOrder() {
		// Every other field is filled, so the empty goods price is the check that fires and no
		// payment dialog opens.
		fill("");
		ui.findViewById(R.id.tv_pay).performClick();
		assertEquals("请输入商品价格", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void showsTheCachedConfigurationWhenTheServerIsAway() {
		// setUp 的第一个页面已把配置缓存下来
		server.stop();
		// With the server stopped, this second screen can only get its three vehicle rows and
		// three urgent rows from the cached configuration.
		ui = Robolectric.buildActivity(DoHelpBuyUI.class).setup().get();
		assertEquals(3, items(R.id.lv_vehicle).getChildCount());
		assertEquals(3, items(R.id.lv_urgent).getChildCount());
	}
}
