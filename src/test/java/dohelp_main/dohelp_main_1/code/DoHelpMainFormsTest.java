package dohelp_main.dohelp_main_1.code;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import calrerel.calrerel_1.code.DoHelpBuyUI;

import com.tormetro.speed_city_client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talverix.talverix_1.code.DoHelpSendUI;
import telvanor.telvanor_1.code.DoHelpTakeUI;

@RunWith(RobolectricTestRunner.class)
public class DoHelpMainFormsTest {

	@Test
	public void buySendAndTakeEntriesOpenTheirForms() {
		DoHelpMainUI ui = Robolectric.buildActivity(DoHelpMainUI.class).setup().get();
		int[] ids = { R.id.z_buy, R.id.z_send, R.id.z_take };
		Class<?>[] forms = { DoHelpBuyUI.class, DoHelpSendUI.class, DoHelpTakeUI.class };
		for (int i = 0; i < ids.length; i++) {
			ui.findViewById(ids[i]).performClick();
			assertEquals(forms[i].getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
