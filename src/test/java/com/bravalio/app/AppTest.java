package com.bravalio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bravalio.app.Activities.TabHostActivity;
import com.bravalio.app.Db.DatabaseAdapter;
import com.bravalio.app.Db.DatabaseHelper;
import com.bravalio.app.Manager.DailyRequestManager;
import com.bravalio.app.User.User;
import com.bravalio.app.Utility.DeviceUtility;
import com.bravalio.app.Utility.SharedPreUtility;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests: each starts as a fresh install would, with the process's singletons unset.
 */
public abstract class AppTest {
	protected Application app;

	@Before
	public void freshProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		setStatic(DatabaseHelper.class, "dbHelper", null);
		setStatic(DatabaseAdapter.class, "adapter", null);
		setStatic(User.class, "user", null);
		setStatic(DeviceUtility.class, "utility", null);
		setStatic(SharedPreUtility.class, "utility", null);
		setStatic(DailyRequestManager.class, "manager", null);
		setStatic(TabHostActivity.class, "position", 0);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper, as the device would, until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The next activity that the screen asked for, once it asks. */
	protected static Intent nextStartedActivity(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
