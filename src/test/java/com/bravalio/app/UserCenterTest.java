/*
 * Walks the user center and the login screen by tapping rows labelled with their visible text. It
 * checks that each row starts the expected activity and that the opened screen's title matches. It
 * logs in and out against the API to check that the rows follow the session, and checks that phone
 * numbers passed to the activate and reset screens appear on them. Helpers not declared here are
 * inherited from AppTest.
 */
package com.bravalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.bravalio.app.Activities.About.AnnouncementActivity;
import com.bravalio.app.Activities.About.FeedbackActivity;
import com.bravalio.app.Activities.About.TeamActivity;
import com.bravalio.app.Activities.Account.FindPasswordActivity;
import com.bravalio.app.Activities.Account.RequestLoginActivity;
import com.bravalio.app.Activities.Account.RequestRegisterActivity;
import com.bravalio.app.Activities.Problem.ProblemHistoryActivity;
import com.bravalio.app.Activities.UserCenter.ChangePasswordActivity;
import com.bravalio.app.Activities.UserCenter.InfoSettingActivity;
import com.bravalio.app.Activities.UserCenter.UserCenterHomeActivity;
import com.bravalio.app.User.User;
import com.bravalio.app.Utility.ActivityUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AppTest {
	/** Taps the row and opens the screen it asks for; returns that screen's title. */
	private static String open(Activity activity, String row, Class<?> expected) throws Exception {
		tapRow(activity, row);
		// The click must have started an activity, and it must be the expected class.
		Intent intent = nextStartedActivity(activity);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The screen is built from the captured intent, so any extras the row put in it reach the
		// new activity. asSubclass throws if expected is not an Activity.
		return text(Robolectric.buildActivity(expected.asSubclass(Activity.class), intent).setup().get(), R.id.navi_title);
	}

	@Test
	public void userCenterFollowsTheSession() throws Exception {
		startApi();
		ActivityController<UserCenterHomeActivity> controller = Robolectric.buildActivity(UserCenterHomeActivity.class).setup();
		UserCenterHomeActivity center = controller.get();
		tapRow(center, "登录");
		// The login screen is not built; submitLogin takes the intent the row produced.
		Intent loginIntent = nextStartedActivity(center);
		submitLogin(loginIntent, "13800000001", "123456");
		// Login finishes asynchronously, so the test polls the session instead of checking right
		// away.
		waitUntil(() -> User.getUser(app).isLoggedIn());
		// Pausing and resuming makes the center show the session; the next row label, nickname
		// then phone separated by two spaces, must match exactly.
		controller.pause().resume();

		tapRow(center, "小林  13800000001");
		// Each row's text matches the title of the screen it opens.
		assertEquals("咨询历史", open(center, "咨询历史", ProblemHistoryActivity.class));
		assertEquals("修改密码", open(center, "修改密码", ChangePasswordActivity.class));
		assertEquals("个人资料", open(center, "个人资料", InfoSettingActivity.class));
		assertEquals("意见反馈", open(center, "意见反馈", FeedbackActivity.class));
		assertEquals("团队介绍", open(center, "团队介绍", TeamActivity.class));
		assertEquals("免责声明", open(center, "免责声明", AnnouncementActivity.class));
		tapRow(center, "退出登录");
		assertFalse(User.getUser(app).isLoggedIn());
		// Logout leaves an empty user id rather than the old one.
		assertEquals("", User.getUser(app).getUserId());
		// Once logged out, the login row is expected to be back.
		tapRow(center, "登录");
	}

	@Test
	public void loginRowsAndHandedPhoneNumbersShow() throws Exception {
		RequestLoginActivity login = Robolectric.buildActivity(RequestLoginActivity.class).setup().get();
		// Here the row text and the opened screen's title differ.
		assertEquals("注册", open(login, "注册新账号", RequestRegisterActivity.class));
		assertEquals("找回密码", open(login, "找回密码", FindPasswordActivity.class));

		// Each pair is the title the opened screen should have and the phone number passed to it.
		for (String[] expected : new String[][] { { "激活账号", "13800000009" }, { "重置密码", "13800000008" } }) {
			if (expected[0].equals("激活账号")) {
				ActivityUtility.gotoRequestActivateActivity(login, expected[1], "1234", 0);
			} else {
				ActivityUtility.gotoResetPasswordActivity(login, expected[1], "5678", 0);
			}
			Intent intent = nextStartedActivity(login);
			// The target class is read from the intent, since this loop opens two different
			// activities.
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			assertEquals(expected[0], text(screen, R.id.navi_title));
			// The phone number handed over must appear as a row on the opened screen.
			tapRow(screen, expected[1]);
		}
	}
}
