/*
 * Drives StyleUtils with config JSON that each test supplies, keyed by screen name such as
 * dohelp_main_1 or recharge_1. Each test builds an Activity with Robolectric and checks the
 * result: styled views, widgets built from the config, skipped entries, or navigation that waits
 * for a stored token. useConfig sets the JSON text by reflection and empties the parsed-map cache,
 * so the next read parses the new text. The @After hook passes an empty string, so the next read
 * goes back to the file.
 */
package com.tormetro.custom_style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetro.speed_city_client.R;
import com.tormetro.view.RoundImageColor;

import dohelp_main.dohelp_main_1.code.DoHelpMainUI;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import recharge.recharge_1.code.RechargeUI;

@RunWith(RobolectricTestRunner.class)
public class StyleUtilsTest {

	/**
	 * The same fully-qualified name is the "goto" target in the configs and the expected component
	 * of the started Intent, so the two must match exactly.
	 */
	private static final String RECHARGE = "recharge.recharge_1.code.RechargeUI";

	/** 用给定的配置代替 assets/config.json；空字符串让它重新读文件 */
	private static void useConfig(String json) throws Exception {
		Field text = AppJsonFileReader.class.getDeclaredField("JSON");
		text.setAccessible(true);
		text.set(null, json);
		// The parsed map is held statically. Without clearing it, new JSON text would be ignored
		// and the earlier parse would still be used.
		Field cache = AppJsonFileReader.class.getDeclaredField("MAP_ALL");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@After
	public void restoreConfig() throws Exception {
		useConfig("");
	}

	private static String nextStarted(DoHelpMainUI ui) {
		// Pops the next Intent that Robolectric recorded; null means the click started nothing,
		// which the login test relies on.
		Intent intent = shadowOf(ui).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void loginRequiredEntryOpensNothingWithoutTokenAndItsTargetWithOne() throws Exception {
		useConfig("{\"dohelp_main_1\":[{\"res_id\":\"z_recharge\",\"goto\":\"" + RECHARGE + "\",\"is_login\":\"1\"}]}");
		DoHelpMainUI ui = Robolectric.buildActivity(DoHelpMainUI.class).setup().get();
		ui.findViewById(R.id.z_recharge).performClick();
		// With is_login "1" and no "token" in the "config" preferences, the click must start
		// nothing.
		assertNull(nextStarted(ui));

		// commit() writes synchronously, so the very next click already sees the token.
		ui.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("token", "t1").commit();
		ui.findViewById(R.id.z_recharge).performClick();
		assertEquals(RECHARGE, nextStarted(ui));
	}

	@Test
	public void builtWidgetOpensItsTarget() throws Exception {
		useConfig("{\"dohelp_main_1\":[{\"res_id\":\"btn_go_recharge\",\"widget_type\":4,\"x\":20,\"y\":100,"
				+ "\"width\":200,\"height\":60,\"text\":\"去充值\",\"goto\":\"" + RECHARGE + "\"}]}");
		DoHelpMainUI ui = Robolectric.buildActivity(DoHelpMainUI.class).setup().get();
		AbsoluteLayout layout = new AbsoluteLayout(ui);
		StyleUtils.setLayoutStyle(ui, layout);
		Button button = (Button) layout.getChildAt(0);
		assertEquals("去充值", button.getText().toString());
		button.performClick();
		assertEquals(RECHARGE, nextStarted(ui));
	}

	@Test
	public void unknownWidgetTypeAddsNothingOnScreenOrInListRows() throws Exception {
		// Entries "a" and "d" use widget_type 13, which is expected to build nothing. That leaves
		// the type-10 ListView as the only child of the layout, and the type-4 Button as the only
		// view in its row.
		useConfig("{\"dohelp_main_1\":[{\"res_id\":\"a\",\"widget_type\":13},{\"res_id\":\"b\",\"widget_type\":10,"
				+ "\"list\":[{\"res_id\":\"c\",\"widget_type\":4},{\"res_id\":\"d\",\"widget_type\":13}]}]}");
		DoHelpMainUI ui = Robolectric.buildActivity(DoHelpMainUI.class).setup().get();
		AbsoluteLayout layout = new AbsoluteLayout(ui);
		StyleUtils.setLayoutStyle(ui, layout);
		assertEquals(1, layout.getChildCount());
		ListView list = (ListView) layout.getChildAt(0);
		// The row is built straight from the adapter with no convertView, so the check does not
		// depend on ListView layout.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals(1, row.getChildCount());
		assertTrue(row.getChildAt(0) instanceof Button);
	}

	@Test
	public void configStylesTheScreenAndClearRemovesBackgrounds() throws Exception {
		// Per the assertions, type 1 sets text and colour, type 4 gives a rounded background from
		// bgc and corner, and type 3 with hide "1" makes the view GONE.
		useConfig("{\"recharge_1\":[{\"res_id\":\"tv_recharge\",\"type\":\"1\",\"text\":\"立即充值\",\"color\":\"#FF6600\"},"
				+ "{\"res_id\":\"z_alipay\",\"type\":\"4\",\"bgc\":\"#FFE0B2\",\"corner\":\"8\"},"
				+ "{\"res_id\":\"z_wxpay\",\"type\":\"3\",\"hide\":\"1\"}]}");
		RechargeUI ui = Robolectric.buildActivity(RechargeUI.class).setup().get();
		TextView tv_recharge = (TextView) ui.findViewById(R.id.tv_recharge);
		assertEquals("立即充值", tv_recharge.getText().toString());
		assertEquals(Color.parseColor("#FF6600"), tv_recharge.getCurrentTextColor());
		assertTrue(ui.findViewById(R.id.z_alipay).getBackground() instanceof RoundImageColor);
		assertEquals(View.GONE, ui.findViewById(R.id.z_wxpay).getVisibility());

		StyleUtils.clearLayoutStyle(ui);
		assertNull(ui.findViewById(R.id.z_alipay).getBackground());
	}
}
