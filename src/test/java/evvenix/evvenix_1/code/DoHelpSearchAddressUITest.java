/*
 * Tests the address picker. It locates the device and reverse-geocodes the map centre into a name
 * and address, lists nearby POIs, and offers keyword search. It also has history and collection
 * tabs backed by DbHelper, and returns the chosen place as the Activity result. Moving the map,
 * searching and locating take effect only after the main looper runs, so tests call idle() before
 * asserting. The XListView lists keep a pull-to-refresh header at adapter position 0, so data rows
 * start at 1 and counts include the header. The device location is set through a static call and
 * would outlive a test, so @After puts back the defaults.
 */
package evvenix.evvenix_1.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bean.PoiAddressBean;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.tormetro.db.DbHelper;
import com.tormetro.speed_city_client.R;
import com.tormetro.view.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoHelpSearchAddressUITest {

	private DoHelpSearchAddressUI ui;

	@After
	public void resetDevice() {
		LocationClient.setDeviceLocation(LocationClient.DEFAULT_LATITUDE, LocationClient.DEFAULT_LONGITUDE, LocationClient.DEFAULT_CITY);
	}

	/** 下单页这样打开选址页：startActivityForResult(new Intent(this, DoHelpSearchAddressUI.class), 100) */
	private void start() {
		// An explicit Intent with no extras, matching how the order screen opens the picker per
		// the note above.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoHelpSearchAddressUI.class);
		ui = Robolectric.buildActivity(DoHelpSearchAddressUI.class, intent).setup().get();
		// Locating and the first reverse-geocode finish only once the looper runs, so every test
		// begins with a filled screen.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return ui.findViewById(id).getVisibility();
	}

	private BaiduMap map() {
		return ((MapView) ui.findViewById(R.id.mapView)).getMap();
	}

	private void assertCentre(double lat, double lon, float zoom) {
		MapStatus status = map().getMapStatus();
		// Coordinates are compared to 1e-9 and zoom exactly; the first locate uses 18, while later
		// moves and relocating use 17.
		assertEquals(lat, status.target.latitude, 1e-9);
		assertEquals(lon, status.target.longitude, 1e-9);
		assertEquals(zoom, status.zoom, 0);
	}

	/** 页面（附近/历史/收藏）当前显示的列表 */
	private XListView page(Class<? extends Fragment> type) {
		// Only fragments that are added and have a view are accepted, and the first fragment of
		// the requested type wins.
		for (Fragment f : ui.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
				return (XListView) f.getView().findViewById(R.id.lv_result);
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/** 数据行从 1 开始（0 是下拉刷新头部） */
	private static String name(ListView list, int position) {
		return ((PoiAddressBean) list.getAdapter().getItem(position)).getName();
	}

	private static View star(ListView list, int position) {
		// Builds a fresh row through the adapter rather than using a laid-out child, so the star's
		// state comes from getView's binding alone.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.iv_item_near_colloction);
	}

	private List<PoiAddressBean> saved() {
		return DbHelper.getInstance(ui).search(PoiAddressBean.class);
	}

	private static void pullDown(XListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, move to 400, then up: a 390-pixel pull, enough for the XListView to
		// reload, as the counts after each pull show.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void startLocatesAndFillsThePlaceAndNearby() {
		start();
		assertEquals("发货地", text(R.id.tv_title));
		assertCentre(LocationClient.DEFAULT_LATITUDE, LocationClient.DEFAULT_LONGITUDE, 18);
		assertEquals("高德置地广场", text(R.id.tv_name));
		assertEquals("广州市天河区珠江东路13号", text(R.id.tv_address));
		assertEquals(View.VISIBLE, visibility(R.id.z_address_yes));
		assertEquals(View.GONE, visibility(R.id.z_address_no));
		XListView near = page(DoHelpNearFramentUI.class);
		// 设备 1 公里内的 6 个 POI，最近的在前
		assertEquals(1 + 6, near.getAdapter().getCount());
		assertEquals("高德置地广场", name(near, 1));
		assertEquals("花城广场", name(near, 2));
	}

	@Test
	public void movingTheMapPicksTheNewCentreAndLocationReturns() {
		start();
		// 用户把地图拖到广州塔旁停下
		map().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(23.1070, 113.3250), 17));
		idle();
		assertEquals("广州塔", text(R.id.tv_name));
		assertEquals("广州市海珠区阅江西路222号", text(R.id.tv_address));
		assertEquals(1 + 1, page(DoHelpNearFramentUI.class).getAdapter().getCount());

		// 周边没有 POI：地点保留，附近列表清空
		map().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(23.0, 113.6), 17));
		idle();
		assertEquals("广州塔", text(R.id.tv_name));
		// A count of 1 is the header alone; tv_name keeps the previous place because no new POI
		// replaces it.
		assertEquals(1, page(DoHelpNearFramentUI.class).getAdapter().getCount());

		ui.findViewById(R.id.iv_location).performClick();
		idle();
		// Relocating centres on the device at zoom 17, not the 18 used when the screen started.
		assertCentre(LocationClient.DEFAULT_LATITUDE, LocationClient.DEFAULT_LONGITUDE, 17);
		assertEquals("高德置地广场", text(R.id.tv_name));
	}

	@Test
	public void keywordSearchListsTheCityAndChoosingMovesTheMap() {
		start();
		// z_address_no swaps the map panel for the search panel.
		ui.findViewById(R.id.z_address_no).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.z_search_address));
		assertEquals(View.GONE, visibility(R.id.z_map));

		((EditText) ui.findViewById(R.id.et_search_address)).setText("站");
		idle();
		ListView results = (ListView) ui.findViewById(R.id.lv_search_address);
		// 深圳北站不在定位的城市（广州市）
		assertEquals(2, results.getAdapter().getCount());
		assertEquals("广州东站", name(results, 0));
		assertEquals("广州火车站", name(results, 1));
		// A search result's address holds the district, not a street address.
		assertEquals("天河区", ((PoiAddressBean) results.getAdapter().getItem(0)).getAddress());

		// A null view is passed; the picker uses only the position.
		results.performItemClick(null, 0, 0);
		assertEquals(View.GONE, visibility(R.id.z_search_address));
		assertEquals(View.VISIBLE, visibility(R.id.z_map));
		idle();
		// Choosing a result moves the map at zoom 17, and reverse-geocoding the new centre fills
		// the name.
		assertCentre(23.1510, 113.3256, 17);
		assertEquals("广州东站", text(R.id.tv_name));

		// 没有匹配的关键字清空列表
		ui.findViewById(R.id.iv_search).performClick();
		((EditText) ui.findViewById(R.id.et_search_address)).setText("没有这个地方");
		idle();
		// Results are replaced rather than appended, so a keyword with no match leaves an empty
		// adapter.
		assertEquals(0, results.getAdapter().getCount());
	}

	@Test
	public void backClosesTheSearchPanelThenLeaves() {
		start();
		ui.findViewById(R.id.iv_search).performClick();
		// The first back press only closes the search panel; the second finishes the Activity.
		ui.onBackPressed();
		assertEquals(View.GONE, visibility(R.id.z_search_address));
		assertEquals(View.VISIBLE, visibility(R.id.z_map));
		assertFalse(ui.isFinishing());
		ui.onBackPressed();
		assertTrue(ui.isFinishing());
	}

	@Test
	public void choosingANearbyPoiMovesTheMapThere() {
		start();
		XListView near = page(DoHelpNearFramentUI.class);
		// Position 3 is the third POI, because position 0 is the header.
		PoiAddressBean poi = (PoiAddressBean) near.getAdapter().getItem(3);
		near.performItemClick(null, 3, 0);
		idle();
		assertCentre(poi.getLat(), poi.getLon(), 17);
		assertEquals("太古汇", text(R.id.tv_name));
		assertEquals(poi.getAddress(), text(R.id.tv_address));
	}

	@Test
	public void tabsFollowClicksAndSwipes() {
		start();
		ViewPager pager = (ViewPager) ui.findViewById(R.id.viewpager);
		assertTrue(ui.findViewById(R.id.tv_near).isSelected());
		ui.findViewById(R.id.tv_collection).performClick();
		// Tabs map to pager pages: collection is page 2, and history is page 1.
		assertEquals(2, pager.getCurrentItem());
		assertTrue(ui.findViewById(R.id.tv_collection).isSelected());
		assertFalse(ui.findViewById(R.id.tv_near).isSelected());
		// 滑到历史页
		pager.setCurrentItem(1);
		assertTrue(ui.findViewById(R.id.tv_history).isSelected());
		assertFalse(ui.findViewById(R.id.tv_collection).isSelected());
	}

	@Test
	public void starCollectsAndRemovesAndPullReloadsTheSavedLists() {
		start();
		XListView near = page(DoHelpNearFramentUI.class);
		View first = star(near, 1);
		first.performClick();
		assertEquals(1, saved().size());
		assertEquals("gz_tianhe_001", saved().get(0).getUid());
		// Clicking the same star again deletes the saved row, so the star toggles between save and
		// remove.
		first.performClick();
		assertEquals(0, saved().size());
		star(near, 1).performClick();
		star(near, 2).performClick();
		assertTrue(star(near, 2).isSelected());
		assertEquals(2, saved().size());

		ui.findViewById(R.id.tv_collection).performClick();
		idle();
		XListView collected = page(DoHelpCollectionFramentUI.class);
		assertEquals(1 + 2, collected.getAdapter().getCount());
		assertEquals("高德置地广场", name(collected, 1));

		// 历史页在收藏前就建好了，下拉刷新才读到新保存的地址
		XListView history = page(DoHelpHistoryFramentUI.class);
		// Header only: the history list was built before these saves and does not see them until
		// it is pulled down.
		assertEquals(1, history.getAdapter().getCount());
		pullDown(history);
		assertEquals(1 + 2, history.getAdapter().getCount());

		// The database row goes at once, but the collection list keeps showing it until it is
		// pulled down.
		star(collected, 1).performClick();
		assertEquals(1, saved().size());
		pullDown(collected);
		assertEquals(1 + 1, collected.getAdapter().getCount());
		assertEquals("花城广场", name(collected, 1));
	}

	@Test
	public void starsShowWhetherTheAddressIsStored() {
		start();
		XListView near = page(DoHelpNearFramentUI.class);
		View row = near.getAdapter().getView(1, null, near);
		row.findViewById(R.id.iv_item_near_colloction).performClick();
		// 行回收给第 2 个地址：星不沿用上一行，点一下是收藏
		View recycled = near.getAdapter().getView(2, row, near).findViewById(R.id.iv_item_near_colloction);
		assertFalse(recycled.isSelected());
		recycled.performClick();
		// Two saves in all: the address saved through the first row and the one saved through the
		// recycled row.
		assertEquals(2, saved().size());

		// 在收藏页取消的地址，历史页里不再显示已收藏，点一下重新收藏
		XListView history = page(DoHelpHistoryFramentUI.class);
		pullDown(history);
		ui.findViewById(R.id.tv_collection).performClick();
		idle();
		star(page(DoHelpCollectionFramentUI.class), 1).performClick();
		View again = star(history, 1);
		// The history row is rebuilt through the adapter, and its star reflects the database,
		// which no longer holds that address.
		assertFalse(again.isSelected());
		again.performClick();
		assertEquals(2, saved().size());

		// 没收藏过的搜索结果，点一下收藏
		ui.findViewById(R.id.iv_search).performClick();
		((EditText) ui.findViewById(R.id.et_search_address)).setText("站");
		idle();
		View result = star((ListView) ui.findViewById(R.id.lv_search_address), 0);
		assertFalse(result.isSelected());
		result.performClick();
		// Saving the search result adds a third row next to the two addresses already stored.
		assertEquals(3, saved().size());
	}

	@Test
	public void confirmReturnsThePlace() {
		start();
		((EditText) ui.findViewById(R.id.et_address_detail)).setText("3楼301");
		ui.findViewById(R.id.tv_sure).performClick();
		// The result carries the current place's lat/lon, name and address plus the typed detail,
		// and the Activity finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
		Intent result = shadowOf(ui).getResultIntent();
		assertEquals(23.1283, result.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(113.3318, result.getDoubleExtra("lon", 0), 1e-9);
		assertEquals("高德置地广场", result.getStringExtra("name"));
		assertEquals("广州市天河区珠江东路13号", result.getStringExtra("address"));
		assertEquals("3楼301", result.getStringExtra("address_detail"));
		assertTrue(ui.isFinishing());
	}

	@Test
	public void confirmWithNoPlaceShowsAnErrorAndStays() {
		// 设备周边没有 POI，反地理编码没有地点
		LocationClient.setDeviceLocation(30.0, 100.0, "甘孜藏族自治州");
		start();
		// No POI near the device, so reverse-geocoding leaves the name empty.
		assertEquals("", text(R.id.tv_name));
		ui.findViewById(R.id.tv_sure).performClick();
		assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(ui.isFinishing());
		// Confirm refuses the empty name, so the result stays RESULT_CANCELED, the default when no
		// result is set.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ui).getResultCode());
	}
}
