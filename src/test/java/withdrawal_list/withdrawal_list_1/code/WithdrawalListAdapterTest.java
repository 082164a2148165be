/*
 * Parses a three-record JSON reply, binds the beans through WithdrawalListAdapter to a ListView in
 * a bare Robolectric activity, and checks each row's bank, amount, fee, time and status text.
 */
package withdrawal_list.withdrawal_list_1.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bean.WithdrawalBean;

import com.tormetro.speed_city_client.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalListAdapterTest {

	/**
	 * Only amount, true_amount and status vary; every other field of the record is fixed.
	 */
	private static String row(String amount, String trueAmount, String status) {
		return "{\"id\":\"1\",\"bank\":\"3\",\"bankinfo\":{\"id\":\"3\",\"name\":\"中国银行\"},\"type\":\"1\","
				+ "\"amount\":\"" + amount + "\",\"true_amount\":\"" + trueAmount + "\","
				+ "\"time\":\"1500033600\",\"status\":\"" + status + "\"}";
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsEachWithdrawal() {
		// Expected fees are amount minus true_amount: 100.00 - 98.00 = 2.00, 50.00 - 49.50 = 0.50,
		// 20.00 - 20.00 = 0.00; statuses 0, 1 and 2 give the three labels asserted below.
		String reply = "{\"code\":\"1000\",\"message\":\"ok\",\"result\":[" + row("100.00", "98.00", "0") + ","
				+ row("50.00", "49.50", "1") + "," + row("20.00", "20.00", "2") + "]}";
		List<WithdrawalBean> list = WithdrawalListJson.getWithdrawalList(reply).getListObject();

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView listView = new ListView(activity);
		activity.setContentView(listView);
		listView.setAdapter(new WithdrawalListAdapter(activity, list));
		// Runs the main-looper work posted so far, including the layout pass that creates the row
		// views read below.
		shadowOf(Looper.getMainLooper()).idle();

		// Counts only laid-out rows, so all three rows must fit in the window.
		assertEquals(3, listView.getChildCount());
		View first = listView.getChildAt(0);
		assertEquals("中国银行", text(first, R.id.tv_item_bank_name));
		assertEquals("100.00", text(first, R.id.tv_item_money));
		assertEquals("2.00", text(first, R.id.tv_item_counter_fee));
		// Only the date prefix is compared, so the clock time is not checked.
		assertTrue(text(first, R.id.tv_item_time).startsWith("2017-07-14 "));
		assertEquals("未处理", text(first, R.id.tv_item_state));
		assertEquals("0.50", text(listView.getChildAt(1), R.id.tv_item_counter_fee));
		assertEquals("处理中", text(listView.getChildAt(1), R.id.tv_item_state));
		assertEquals("0.00", text(listView.getChildAt(2), R.id.tv_item_counter_fee));
		assertEquals("已处理", text(listView.getChildAt(2), R.id.tv_item_state));
	}
}
