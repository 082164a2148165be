/*
 * Places a send order. Setup opens the form and waits for the goods options that arrive from the
 * server. A helper then taps options, picks both addresses through the address search screen,
 * fills in names and phones, and chooses a payment method in the dialog. The tests check the order
 * the server received for cash and wallet payment, and that a saved address from the local
 * database fills the consignee from a dialog.
 */
package talverix.talverix_1.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bean.PoiAddressBean;

import com.tormetro.TestServer;
import com.tormetro.db.DbHelper;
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
public class DoHelpSendUITest {

	private StubServer server;
	private DoHelpSendUI ui;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		ui = Robolectric.buildActivity(DoHelpSendUI.class).setup().get();
		// The goods list is filled from a server reply; waiting for its one child ensures the
		// options exist before any test taps them.
		TestServer.waitFor(() -> ((ViewGroup) ui.findViewById(R.id.lv_goods_info)).getChildCount() == 1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ViewGroup items(int id) {
		// Each option list holds a single container whose children are the option views.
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
		// Pickup uses request code 100 and consignee 200; the picked address comes back as the
		// activity result with an empty detail line.
		assertEquals(requestCode, started.requestCode);
		shadowOf(ui).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("lat", lat)
				.putExtra("lon", lon).putExtra("address", address).putExtra("address_detail", ""));
	}

	private void fillAndPay(int payId) {
		// Here each stored id comes out one above the tapped index: goods 1 gives cate_id "2",
		// weight 2 gives "3" and vehicle 1 gives "2"; urgency is not tapped, so urgent_id stays
		// "0".
		items(R.id.lv_goods_info).getChildAt(1).performClick();
		items(R.id.lv_goods_weight).getChildAt(2).performClick();
		items(R.id.lv_vehicle).getChildAt(1).performClick();
		pick(R.id.tv_pickup_address, 100, 30.25, 120.15, "公司");
		type(R.id.et_pickup_name, "李四");
		type(R.id.et_pickup_phone, "13800000008");
		pick(R.id.tv_consignee_address, 200, 30.20, 120.10, "家");
		type(R.id.et_consignee_name, "张三");
		type(R.id.et_consignee_phone, "13800000009");
		ui.findViewById(R.id.tv_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(payId).performClick();
	}

	private String shown() {
		return ((TextView) ui.findViewById(R.id.tv_money)).getText().toString();
	}

	@Test
	public void placesCashOrder() throws Exception {
		fillAndPay(R.id.z_pay_daofu);
		// Read before the order completes; the shown price must equal the server total with two
		// decimals.
		String shown = shown();
		TestServer.waitFor(() -> ui.isFinishing());

		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		StubServer.Order o = server.orders.values().iterator().next();
		assertEquals("2", o.type);
		assertEquals("公司", o.pickup_address);
		assertEquals("李四", o.pickup_name);
		assertEquals("家", o.consignee_address);
		assertEquals("2", o.cate_id);
		assertEquals("3", o.weight_id);
		assertEquals("2", o.transport_id);
		assertEquals("0", o.urgent_id);
		// Cash on delivery records pay_type "5", and the order has type "2".
		assertEquals("5", o.pay_type);
		assertEquals(shown, "￥" + String.format("%.2f", o.total_price));
	}

	@Test
	public void walletPlacesTheOrderAndPaysIt() throws Exception {
		double before = server.me().balance;
		fillAndPay(R.id.z_pay_wallet);
		TestServer.waitFor(() -> ui.isFinishing());

		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		StubServer.Order o = server.orders.values().iterator().next();
		// Wallet payment both places and pays the order: paid is true, state is "1", and the
		// balance drops by total_price.
		assertEquals(true, o.paid);
		assertEquals("1", o.state);
		assertEquals(before - o.total_price, server.me().balance, 0.001);
		assertEquals(shown(), "￥" + String.format("%.2f", o.total_price));
	}

	@Test
	public void savedAddressFillsTheConsignee() {
		PoiAddressBean poi = new PoiAddressBean();
		poi.setUid("u1");
		poi.setName("人民广场");
		poi.setAddress("人民路1号");
		poi.setLat(30.26);
		poi.setLon(120.16);
		// Saved directly into the local database that the common address dialog reads from.
		DbHelper.getInstance(ui).save(poi);

		ui.findViewById(R.id.tv_consignee_address_common).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) dialog.findViewById(R.id.lv_address);
		View row = lv.getAdapter().getView(0, null, lv);
		// The row shows the saved address line, while the saved name is what fills the consignee
		// field.
		assertEquals("人民路1号", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
		lv.performItemClick(row, 0, 0);

		assertEquals("人民广场", ((TextView) ui.findViewById(R.id.tv_consignee_address)).getText().toString());
		// Picking a row fills the field and closes the dialog.
		assertFalse(dialog.isShowing());
	}
}
