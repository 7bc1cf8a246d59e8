/*
 * Stand-in for the Android device that hosts the app; Robolectric runs it. It starts the launcher
 * activity, then each activity that the app asks for, in turn, and prints each screen's activity
 * and its visible texts. Robolectric cannot start a tab activity's tabs, so for the tab host it
 * starts the current tab's activity itself. The user's taps are given as view id names in the
 * property bravalio.taps (comma separated); one is made whenever the screen waits for the user.
 */
package com.bravalio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravalio.app.Activities.TabHostActivity;
import com.bravalio.app.Activities.WelcomeActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
	private Activity screen;
	private Activity tab;

	@Test
	public void run() throws Exception {
		Deque<String> taps = new ArrayDeque<>();
		for (String tap : System.getProperty("bravalio.taps", "").split(",")) {
			if (!tap.trim().isEmpty()) {
				taps.add(tap.trim());
			}
		}
		Intent next = new Intent(Intent.ACTION_MAIN).setClassName("com.bravalio.app", WelcomeActivity.class.getName());
		while (next != null || !taps.isEmpty()) {
			if (next != null) {
				screen = start(next);
				tab = null;
			} else {
				String tap = taps.poll();
				System.out.println("-- tap " + tap);
				View view = find(screen, tap);
				(view != null ? view : find(tab, tap)).performClick();
			}
			if (screen instanceof TabHostActivity) {
				tab = start(tabIntent((TabHostActivity) screen));
			}
			next = waitForNext();
		}
	}

	private static Activity start(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	private static View find(Activity activity, String idName) {
		return activity == null ? null
				: activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
	}

	private static Intent tabIntent(TabHostActivity host) {
		TabHost tabHost = host.findViewById(android.R.id.tabhost);
		return shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
	}

	private Intent waitForNext() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			for (Activity activity : Arrays.asList(screen, tab)) {
				Intent next = activity == null ? null : shadowOf(activity).getNextStartedActivity();
				if (next != null) {
					return next;
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		return null;
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText().toString().replace("\n", " / "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
