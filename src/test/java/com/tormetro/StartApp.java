package com.tormetro;

import android.app.Activity;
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
 * http://localhost:8080), and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Activity launcher = Robolectric.buildActivity(DoHelpMainUI.class).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + launcher.getClass().getName());
		print(launcher.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println(indent + "[" + ((EditText) view).getText() + "|" + ((EditText) view).getHint() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
