/*
 * Logs in through the login screen against the test API. A right password finishes the screen with
 * RESULT_OK, starts the reminder pull service, and leaves a login that survives a fresh User load
 * without storing the password. A wrong password shows the API's message, and an empty field is
 * refused.
 */
package com.bravalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravalio.app.Activities.Account.RequestLoginActivity;
import com.bravalio.app.Service.RemindsPullService;
import com.bravalio.app.User.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {
	@Test
	public void rightPasswordLogsInForGoodAndStartsTheReminders() throws Exception {
		startApi();
		RequestLoginActivity activity = submitLogin(new Intent(), "13800000001", "123456");
		waitUntil(() -> User.getUser(app).isLoggedIn());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The reminder service is only started once the login has succeeded.
		assertEquals(RemindsPullService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Clearing the static cached user makes the next getUser rebuild from stored data, as
		// after an app restart.
		setStatic(User.class, "user", null);
		User restarted = User.getUser(app);
		assertTrue(restarted.isLoggedIn());
		assertEquals("1", restarted.getUserId());
		assertEquals("小林", restarted.getNickname());
		assertEquals("13800000001", restarted.getPhoneNum());
		// The shared preferences file must hold no value equal to the password.
		assertFalse(app.getSharedPreferences("mei_xing", 0).getAll().containsValue("123456"));
	}

	@Test
	public void wrongPasswordShowsTheApiMessageAndEmptyFieldsAreRefused() throws Exception {
		startApi();
		// The toast text comes from the API's reply, and the screen stays open for another try.
		RequestLoginActivity activity = submitLogin(new Intent(), "13800000001", "000000");
		waitForToast("密码错误");
		assertFalse(User.getUser(app).isLoggedIn());
		assertFalse(activity.isFinishing());

		// An empty password is refused with the login_empty string resource.
		submitLogin(new Intent(), "13800000001", "");
		waitForToast(app.getString(R.string.login_empty));
	}
}
