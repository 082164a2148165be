/*
 * Checks the home screen's six entries: each shows its label, each is shown, and clicking each one
 * starts the screen at the same index of the expected class list.
 */
package dohelp_main.dohelp_main_1.code;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.tormetro.speed_city_client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoHelpMainUITest {

	/**
	 * Entries are paired with the labels and screens arrays by index, so adding or reordering an
	 * entry means changing all three arrays together.
	 */
	private static final int[] ENTRIES = { R.id.z_buy, R.id.z_send, R.id.z_take, R.id.z_my_order, R.id.z_circle,
			R.id.z_recharge };

	@Test
	public void showsEveryEntry() {
		DoHelpMainUI ui = Robolectric.buildActivity(DoHelpMainUI.class).setup().get();
		assertEquals("首页", ((TextView) ui.findViewById(R.id.tv_title)).getText().toString());
		String[] labels = { "帮我买", "帮我送", "帮我取", "我的订单", "发现圈子", "余额充值" };
		for (int i = 0; i < ENTRIES.length; i++) {
			TextView entry = (TextView) ui.findViewById(ENTRIES[i]);
			assertEquals(labels[i], entry.getText().toString());
			assertEquals(true, entry.isShown());
		}
	}

	@Test
	public void everyEntryOpensItsScreen() {
		DoHelpMainUI ui = Robolectric.buildActivity(DoHelpMainUI.class).setup().get();
		String[] screens = { "calrerel.calrerel_1.code.DoHelpBuyUI", "talverix.talverix_1.code.DoHelpSendUI",
				"telvanor.telvanor_1.code.DoHelpTakeUI", "obridor.obridor_1.code.DoHelpOrderManageUI",
				"dranefen.dranefen_1.code.CircleFoundUI", "recharge.recharge_1.code.RechargeUI" };
		for (int i = 0; i < ENTRIES.length; i++) {
			// Each click is followed at once by popping its started Intent, so each assertion sees
			// only the start caused by that click.
			ui.findViewById(ENTRIES[i]).performClick();
			assertEquals(screens[i], shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
