/*
 * Base for the Robolectric tests. Before each test, it uses reflection to set the singletons'
 * static fields to null and TabHostActivity's position to 0. startApi runs a local ApiServer from
 * the data file and sets the server system property to it. stopApi stops the server and clears the
 * property after each test. The helpers fill in screens, tap rows, call the API directly and wait
 * by running the main looper in steps.
 */
package com.bravalio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravalio.app.Activities.Account.RequestLoginActivity;
import com.bravalio.app.Activities.TabHostActivity;
import com.bravalio.app.Db.DatabaseAdapter;
import com.bravalio.app.Db.DatabaseHelper;
import com.bravalio.app.Manager.DailyRequestManager;
import com.bravalio.app.Network.NetworkConfig;
import com.bravalio.app.User.User;
import com.bravalio.app.Utility.DeviceUtility;
import com.bravalio.app.Utility.SharedPreUtility;
import com.bravalio.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests: each starts as a fresh install would, with the process's singletons unset.
 */
public abstract class AppTest {
	protected Application app;
	/**
	 * This stays null unless startApi ran, so stopApi and api() depend on it.
	 */
	private ApiServer api;

	@Before
	public void freshProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The names must match the private static fields exactly. A rename makes getDeclaredField
		// throw, which fails every test in setup.
		setStatic(DatabaseHelper.class, "dbHelper", null);
		setStatic(DatabaseAdapter.class, "adapter", null);
		setStatic(User.class, "user", null);
		setStatic(DeviceUtility.class, "utility", null);
		setStatic(SharedPreUtility.class, "utility", null);
		setStatic(DailyRequestManager.class, "manager", null);
		// The value 0 is boxed to an Integer, and Field.set unboxes it again for an int field.
		setStatic(TabHostActivity.class, "position", 0);
	}

	/** Starts the API stand-in on a free port and points the app at it. */
	protected ApiServer startApi() throws Exception {
		// The server is made with port 0, and getPort gives the port it uses, which both the app's
		// property and api() read.
		api = new ApiServer(0, "stubs/server/data.json");
		// The property has to be set before a screen sends its first operation.
		System.setProperty(NetworkConfig.SERVER_PROPERTY, "http://localhost:" + api.getPort());
		return api;
	}

	/** What the API holds now, read as a client would; a body makes it a form post. */
	protected JSONObject api(String path, String body) {
		try {
			// Checked exceptions are wrapped so that tests and lambdas can call this without
			// declaring them.
			return read(path, body);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject read(String path, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + api.getPort() + path).openConnection();
		// A null body leaves the connection as a GET. setDoOutput makes HttpURLConnection send a
		// POST with the body.
		if (body != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		// The whole reply must be one JSON object. An error status makes getInputStream throw, and
		// api() reports that as an IllegalStateException.
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Opens the login screen (from the given intent) and submits the phone and password. */
	protected static RequestLoginActivity submitLogin(Intent intent, String phone, String password) {
		// setup runs create, start and resume, so the views exist before they are filled in.
		RequestLoginActivity activity = Robolectric.buildActivity(RequestLoginActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.login_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		// This only clicks and returns before any reply arrives, so callers must wait for the
		// result themselves.
		activity.findViewById(R.id.login_submit).performClick();
		return activity;
	}

	/**
	 * This sets the logged-in state on the User singleton directly, with no network call.
	 */
	protected void logIn(String userId) {
		User user = User.getUser(app);
		user.setIsLoggedIn(true);
		user.setUserId(userId);
	}

	protected String imageFile(String name) throws Exception {
		File file = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// A real 4×4 PNG is written so that code which decodes the path finds a valid image.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/** Points the app at a port where nothing answers. */
	protected static void apiDown() {
		// Nothing listens on port 1 of the loopback address, so connections are refused and
		// operations fail quickly.
		System.setProperty(NetworkConfig.SERVER_PROPERTY, "http://127.0.0.1:1");
	}

	@After
	public void stopApi() {
		if (api != null) {
			api.stop();
		}
		// Clearing the property stops a later test that never calls startApi from reaching this
		// test's stopped port.
		System.clearProperty(NetworkConfig.SERVER_PROPERTY);
	}

	/** Taps the row of list_top that shows the text. */
	protected static void tapRow(Activity activity, String text) {
		ViewGroup top = activity.findViewById(R.id.list_top);
		for (int i = 0; i < top.getChildCount(); i++) {
			// Only direct TextView children of list_top are checked, by exact text. Rows nested
			// deeper are not searched.
			if (top.getChildAt(i) instanceof TextView && text.equals(((TextView) top.getChildAt(i)).getText().toString())) {
				top.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper, as the device would, until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// The loop runs at most 1000 rounds, each idling 100 ms of looper time and sleeping 20 ms
		// of real time, so about 20 s pass before the timeout. The real sleep lets network threads
		// finish and post back to the main looper.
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
		// getNextStartedActivity removes the intent it returns, so each call yields the next
		// started activity. The one-element array carries the value out of the lambda.
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
