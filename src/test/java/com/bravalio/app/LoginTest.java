package com.bravalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.bravalio.app.Activities.Account.RequestLoginActivity;
import com.bravalio.app.Service.RemindsPullService;
import com.bravalio.app.User.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {
	private RequestLoginActivity login(String phone, String password) {
		RequestLoginActivity activity = Robolectric.buildActivity(RequestLoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_submit).performClick();
		return activity;
	}

	@Test
	public void rightPasswordLogsInForGoodAndStartsTheReminders() throws Exception {
		startApi();
		RequestLoginActivity activity = login("13800000001", "123456");
		waitUntil(() -> User.getUser(app).isLoggedIn());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(RemindsPullService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		setStatic(User.class, "user", null);
		User restarted = User.getUser(app);
		assertTrue(restarted.isLoggedIn());
		assertEquals("1", restarted.getUserId());
		assertEquals("小林", restarted.getNickname());
		assertEquals("13800000001", restarted.getPhoneNum());
	}

	@Test
	public void wrongPasswordShowsTheApiMessageAndEmptyFieldsAreRefused() throws Exception {
		startApi();
		RequestLoginActivity activity = login("13800000001", "000000");
		waitForToast("密码错误");
		assertFalse(User.getUser(app).isLoggedIn());
		assertFalse(activity.isFinishing());

		login("13800000001", "");
		waitForToast(app.getString(R.string.login_empty));
	}
}
