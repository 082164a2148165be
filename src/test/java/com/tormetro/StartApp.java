package com.tormetro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import dohelp_main.dohelp_main_1.code.DoHelpMainUI;

/**
 * Starts the app (not a test; run it with `mvn -q test -Dtest=StartApp`): the launcher Activity in
 * Robolectric, against the server that HttpUtil points at (-Dspeed_city.server, default
 * http://localhost:8080), and prints what its screen shows. With -Dopen=<entry id> (z_buy, z_send,
 * z_take, z_my_order, z_circle, z_recharge) it then taps that entry and prints the screen it opens,
 * once the server has answered.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// setup() runs the launcher through create, start and resume. Idling the main looper then
		// runs whatever those steps posted, so the printed screen is settled.
		Activity launcher = Robolectric.buildActivity(DoHelpMainUI.class).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + launcher.getClass().getName());
		print(launcher.getWindow().getDecorView());
		String open = System.getProperty("open");
		if (open != null) {
			// The entry is looked up by its resource name at runtime. A name that is not a
			// resource id resolves to 0.
			launcher.findViewById(launcher.getResources().getIdentifier(open, "id", launcher.getPackageName()))
					.performClick();
			// In Robolectric the tap only records the Intent. The target screen is built here from
			// that Intent, so it gets the same extras.
			Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
			Activity screen = Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			// Server replies arrive on background threads, so the looper is idled repeatedly for a
			// fixed 3 seconds. A reply slower than that is missing from the printout.
			for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("== " + screen.getClass().getName());
			print(screen.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditTexts print as [text|hint] so empty fields still show their hint. TextViews with no
		// text print nothing.
		if (view instanceof EditText) {
			System.out.println("[" + ((EditText) view).getText() + "|" + ((EditText) view).getHint() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
