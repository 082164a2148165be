package dohelp_main.dohelp_main_1.code;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.tormetro.speed_city_client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoHelpMainCircleTest {

	@Test
	public void theCircleEntryOpensCircleDiscovery() {
		DoHelpMainUI ui = Robolectric.buildActivity(DoHelpMainUI.class).setup().get();
		ui.findViewById(R.id.z_circle).performClick();
		assertEquals("dranefen.dranefen_1.code.CircleFoundUI",
				shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
	}
}
