/*
 * Tests the circle discovery screen against an in-process StubServer. The screen has a pager of
 * GridView pages of joined circles, a recommended list, a search popup, and join/leave toggles.
 * Each test starts a fresh server and opens the screen, then runs the main looper until the
 * replies are applied before asserting. Server state is changed directly: join adds the stub user
 * to a circle's members, and the app sees this on its next fetch. Opening a circle's feed is
 * checked through the Intent's id, name and icon extras.
 */
package dranefen.dranefen_1.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.CircleBean;

import com.tormetro.TestServer;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.ACache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CircleFoundUITest {

	private static final String FEED = "circle_list.circle_list_1.code.CircleListUI";

	private StubServer server;
	private CircleFoundUI ui;

	@Before
	public void startServer() {
		server = TestServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void open() throws Exception {
		ui = Robolectric.buildActivity(CircleFoundUI.class).setup().get();
		// Both parts are needed. The pager's adapter is set when the joined circles arrive, but
		// the recommended ListView has child rows only after its data is set and layout has run.
		TestServer.waitFor(() -> pager().getAdapter() != null && recommend().getChildCount() > 0);
	}

	private ViewPager pager() {
		return (ViewPager) ui.findViewById(R.id.vp_circle);
	}

	private ListView recommend() {
		return (ListView) ui.findViewById(R.id.lv_circle);
	}

	private GridView page(int i) {
		// Pages are the pager's child views, so only pages the ViewPager has already created can
		// be reached.
		return (GridView) pager().getChildAt(i);
	}

	/** the row of a list (after layout) whose name TextView shows name */
	private static View row(ListView list, int nameId, String name) {
		// Only laid-out children are searched, so a row scrolled out of view is not found and the
		// helper throws.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(nameId)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String name(GridView page, int i) {
		return ((CircleBean) page.getAdapter().getItem(i)).getName();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void assertOpens(String id, String name, String icon) {
		// Pops the started Intent. It is null if nothing was started, and then getComponent
		// throws, so call this only after a click that should open the feed.
		Intent intent = shadowOf(ui).getNextStartedActivity();
		assertEquals(FEED, intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("id"));
		assertEquals(name, intent.getStringExtra("name"));
		assertEquals(icon, intent.getStringExtra("icon"));
	}

	private void join(String... ids) {
		for (String id : ids) {
			// Changes membership in the stub directly, without going through the app; the screen
			// shows the change only after it fetches again.
			server.circles.get(id).members.add(StubServer.USER_ID);
		}
	}

	@Test
	public void showsTheCachedCirclesUntilTheServerAnswers() throws Exception {
		ACache cache = ACache.get(RuntimeEnvironment.getApplication());
		cache.put("circle_join", "[{\"id\":\"7\",\"name\":\"缓存圈\"}]");
		cache.put("circle_recommend", "[{\"id\":\"8\",\"name\":\"缓存推荐\",\"is_focus\":\"0\"}]");
		// While this block holds the server's monitor, replies are held back, so the assertions
		// inside see only the data read from the ACache keys circle_join and circle_recommend.
		synchronized (server) { // the server answers only after this block
			ui = Robolectric.buildActivity(CircleFoundUI.class).setup().get();
			assertEquals("缓存圈", name(page(0), 0));
			assertEquals("加入", text(row(recommend(), R.id.tv_item_name, "缓存推荐"), R.id.tv_item_focus));
		}
		// Once the lock is released, server data replaces the cached lists: two joined circles and
		// three recommended rows.
		TestServer.waitFor(() -> "城南生活圈".equals(name(page(0), 0)) && recommend().getChildCount() == 3);
		assertEquals(2, page(0).getAdapter().getCount());
	}

	@Test
	public void showsJoinedCirclesInPagesOfEightAndTheRecommendedOnes() throws Exception {
		// Ids 10 to 17 add eight joined circles to the two the stub already has, 10 in all. Pages
		// of eight split them 8 on page 0 and 2 on page 1.
		for (int i = 10; i < 18; i++) {
			server.circles.put("" + i, new StubServer.Circle());
			server.circles.get("" + i).id = "" + i;
			server.circles.get("" + i).name = "圈" + i;
			join("" + i);
		}
		open();

		assertEquals(2, pager().getAdapter().getCount());
		assertEquals(8, page(0).getAdapter().getCount());
		assertEquals(2, page(1).getAdapter().getCount());
		assertEquals(3, recommend().getChildCount());
		View row = row(recommend(), R.id.tv_item_name, "美食探店");
		assertEquals("吃货聚集地", text(row, R.id.tv_item_reason));
		assertEquals("加入", text(row, R.id.tv_item_focus));
		// A successful load is written back to ACache under the same keys that the cached-start
		// test seeds.
		assertTrue(ACache.get(ui).getAsString("circle_join").contains("圈17"));
		assertTrue(ACache.get(ui).getAsString("circle_recommend").contains("美食探店"));
	}

	@Test
	public void pullingDownReloadsBothLists() throws Exception {
		open();
		assertEquals(2, page(0).getAdapter().getCount());
		join("3", "4");

		View refresh = ui.findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		// Down at y=100, moves to 120 and then 500, then up at 500: a 400-pixel drag that triggers
		// the reload.
		float[] ys = { 100, 120, 500 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 50, ys[i], 0));
		}
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 500, 0));

		// After circles 3 and 4 are joined, page 0 grows from 2 to 4 and those circles leave the
		// recommended list, leaving one row.
		TestServer.waitFor(() -> page(0).getAdapter().getCount() == 4 && recommend().getChildCount() == 1);
		assertEquals("二手闲置", text(recommend().getChildAt(0), R.id.tv_item_name));
	}

	@Test
	public void joinsAndLeavesARecommendedCircleAndOpensItOnlyWhenJoined() throws Exception {
		open();
		// Clicking a recommended circle that has not been joined only shows a toast; nothing is
		// started.
		recommend().performItemClick(row(recommend(), R.id.tv_item_name, "美食探店"), 0, 0);
		assertEquals("请先加入这个圈子", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ui).getNextStartedActivity());

		row(recommend(), R.id.tv_item_name, "美食探店").findViewById(R.id.tv_item_focus).performClick();
		// The label changes only after the server's reply is applied, so waiting for it makes the
		// membership check on the stub meaningful.
		TestServer.waitFor(() -> "已加入".equals(text(row(recommend(), R.id.tv_item_name, "美食探店"), R.id.tv_item_focus)));
		assertTrue(server.circles.get("3").members.contains(StubServer.USER_ID));
		recommend().performItemClick(row(recommend(), R.id.tv_item_name, "美食探店"), 0, 0);
		// The expected icon extra differs per circle: empty here, but null for circle 2 in the
		// grid test.
		assertOpens("3", "美食探店", "");

		row(recommend(), R.id.tv_item_name, "美食探店").findViewById(R.id.tv_item_focus).performClick();
		TestServer.waitFor(() -> "加入".equals(text(row(recommend(), R.id.tv_item_name, "美食探店"), R.id.tv_item_focus)));
		assertFalse(server.circles.get("3").members.contains(StubServer.USER_ID));
	}

	@Test
	public void searchesShowsResultsInThePopupAndJoinsFromIt() throws Exception {
		open();
		((EditText) ui.findViewById(R.id.et_search)).setText("美食");
		ui.findViewById(R.id.iv_search).performClick();
		// The result popup appears only after the search reply, so wait for it before reading its
		// ListView.
		TestServer.waitFor(() -> latestPopup() != null);
		PopupWindow pop = latestPopup();
		final ListView results = (ListView) pop.getContentView().findViewById(R.id.lv_found_circle_pop);
		TestServer.waitFor(() -> results.getChildCount() == 1);
		final int name = R.id.tv_found_circle_pop_item_name, focus = R.id.tv_found_circle_pop_item_focus;
		assertEquals("加入", text(row(results, name, "美食探店"), focus));

		// Before joining, clicking a result only shows a toast. After joining, the same click
		// opens the feed and dismisses the popup.
		results.performItemClick(results.getChildAt(0), 0, 0);
		assertEquals("请先加入这个圈子", ShadowToast.getTextOfLatestToast());

		row(results, name, "美食探店").findViewById(focus).performClick();
		TestServer.waitFor(() -> "已加入".equals(text(row(results, name, "美食探店"), focus)));
		assertTrue(server.circles.get("3").members.contains(StubServer.USER_ID));

		results.performItemClick(results.getChildAt(0), 0, 0);
		// Runs any work queued by the click before the popup's isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertOpens("3", "美食探店", "");
		assertFalse(pop.isShowing());
	}

	@Test
	public void theKeyboardsSearchActionSearchesToo() throws Exception {
		open();
		EditText et = (EditText) ui.findViewById(R.id.et_search);
		et.setText("宠物");
		// Gives the field focus before onEditorAction, as a keyboard action comes from the focused
		// field.
		shadowOf(ui).setCurrentFocus(et);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestServer.waitFor(() -> latestPopup() != null);
		ListView results = (ListView) latestPopup().getContentView()
				.findViewById(R.id.lv_found_circle_pop);
		assertEquals("宠物之家", ((CircleBean) results.getAdapter().getItem(0)).getName());
	}

	@Test
	public void tappingAJoinedCircleOpensItsFeed() throws Exception {
		open();
		GridView grid = page(0);
		// Grid children exist only after layout; waiting for two makes sure getChildAt(1) is not
		// null.
		TestServer.waitFor(() -> grid.getChildCount() == 2);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertOpens("2", "跑腿互助", null);

		// Clicking the inner z_item_all view of item 0 also opens that circle's feed.
		grid.getChildAt(0).findViewById(R.id.z_item_all).performClick();
		assertOpens("1", "城南生活圈", "");
	}
}
