/*
 * Robolectric tests for the circle chooser, run against a stub server. Each test opens the chooser
 * and waits for its two circles. A row counts as checked when its iv_item_select is selected, read
 * after idling the main looper. One test confirms a single tapped row and reads the result back.
 * The other toggles select-all twice and confirms with nothing checked.
 */
package circle_select.circle_select_1.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bean.CircleBean;

import com.tormetro.TestServer;
import com.tormetro.speed_city_client.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CircleSelectUITest {

	private StubServer server;
	private CircleSelectUI ui;
	private ListView list;

	@Before
	public void open() throws Exception {
		server = TestServer.start();
		ui = Robolectric.buildActivity(CircleSelectUI.class).setup().get();
		list = (ListView) ui.findViewById(R.id.lv_circle_select);
		// Two children means both circles from the server are on screen.
		TestServer.waitFor(() -> list.getChildCount() == 2);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private boolean checked(int row) {
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(row).findViewById(R.id.iv_item_select).isSelected();
	}

	@Test
	public void aTappedRowIsCheckedAndConfirmReturnsIt() throws Exception {
		assertEquals("跑腿互助", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_name)).getText().toString());
		list.getChildAt(1).performClick();
		assertTrue(checked(1));
		assertFalse(checked(0));

		ui.findViewById(R.id.z_right).performClick();
		// Confirm returns result code 100 with the checked circles as a serializable list under
		// "data", here only circle "2", and then finishes.
		assertEquals(100, shadowOf(ui).getResultCode());
		List<CircleBean> data = (List<CircleBean>) shadowOf(ui).getResultIntent().getSerializableExtra("data");
		assertEquals(1, data.size());
		assertEquals("2", data.get(0).getId());
		assertTrue(ui.isFinishing());
	}

	@Test
	public void selectAllTogglesEveryRowAndConfirmWithNoneCheckedToasts() throws Exception {
		View all = ui.findViewById(R.id.ll_select_all);
		all.performClick();
		assertTrue(checked(0) && checked(1));
		all.performClick();
		assertFalse(checked(0) || checked(1));

		ui.findViewById(R.id.z_right).performClick();
		// With nothing checked, confirm only shows a toast and the screen stays open.
		assertEquals("请选择圈子", ShadowToast.getTextOfLatestToast());
		assertFalse(ui.isFinishing());
	}
}
