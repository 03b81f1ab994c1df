package com.obrera.junzhuanqian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app (MainActivity) under Robolectric against the API server named by -Ddianping.api,
 * with the city of -Dcity stored and -Dposition ("latitude,longitude") as the GPS provider's last known
 * fix if they are given, and prints the texts of the screen it lands on.
 * Only the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class Launcher {

	@Test
	public void launch() {
		String city = System.getProperty("city", "");
		if (!city.isEmpty()) {
			AppTestBase.storeCity(city);
		}
		String[] position = System.getProperty("position", "").split(",");
		if (position.length == 2) {
			AppTestBase.reportPosition(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
		}
		Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(shown).getNextStartedActivity();
		if (next != null) {
			shown = Robolectric.buildActivity(CityActivity.class, next).setup().get();
		}
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder screen = new StringBuilder("== " + shown.getClass().getSimpleName() + " ==\n");
		print(shown.getWindow().getDecorView(), screen);
		System.out.print(screen);
	}

	/** Appends the texts of the shown views, a list's row on one line. */
	private static void print(View view, StringBuilder screen) {
		if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			screen.append(((TextView) view).getText()).append(view.getParent() instanceof AdapterView ? "" : "\n");
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				StringBuilder child = new StringBuilder();
				print(group.getChildAt(i), child);
				boolean row = view instanceof AdapterView && child.length() > 0;
				screen.append(row ? "- " + child.toString().trim().replace("\n", " | ") + "\n" : child);
			}
		}
	}
}
