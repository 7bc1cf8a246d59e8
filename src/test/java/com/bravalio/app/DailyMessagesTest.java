/*
 * Checks that the daily doctor messages are fetched at most once a day and then listed on the
 * problem tab, and that each screen reports the network error when the API is unreachable. A row
 * tap opens the matching problem, and the tab's two menu rows open their screens.
 */
package com.bravalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.bravalio.app.Activities.Account.RequestLoginActivity;
import com.bravalio.app.Activities.Problem.DoctorDetailActivity;
import com.bravalio.app.Activities.Problem.ProblemDetailActivity;
import com.bravalio.app.Activities.Problem.ProblemHistoryActivity;
import com.bravalio.app.Activities.Problem.ProblemHomeActivity;
import com.bravalio.app.Manager.DailyRequestManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DailyMessagesTest extends AppTest {
	@Test
	public void messagesAreFetchedOnceADayAndListedOnTheProblemTab() throws Exception {
		startApi();
		DailyRequestManager manager = DailyRequestManager.getInstance(app);
		// The first call returns true because a request goes out. The second call, made after the
		// two messages have arrived, returns false, and that false is the once-a-day guard being
		// exercised.
		assertTrue(manager.getNewDailyRequest(null));
		waitUntil(() -> manager.getNewsList().size() == 2);
		assertFalse(manager.getNewDailyRequest(null));

		ProblemHomeActivity activity = Robolectric.buildActivity(ProblemHomeActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.list);
		// Each adapter item is a map keyed by "title" and "text": the doctor's name and the
		// message.
		Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
		assertEquals("王晓明", first.get("title"));
		assertEquals("湿疹反复发作要注意保湿，避免搔抓。", first.get("text"));
		// Clicking position 1 is expected to start the detail screen with problem "51", taken from
		// that row's message.
		list.performItemClick(null, 1, 0);
		Intent detail = nextStartedActivity(activity);
		assertEquals(ProblemDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("51", detail.getStringExtra(ProblemDetailActivity.PROBLEM_ID_KEY));

		// No one is logged in during this test, so asking a question goes to the login request
		// screen.
		tapRow(activity, "我要提问");
		assertEquals(RequestLoginActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
		tapRow(activity, "咨询历史");
		assertEquals(ProblemHistoryActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
	}

	@Test
	public void withTheApiDownEachScreenShowsTheNetworkError() throws Exception {
		apiDown();
		String error = app.getString(R.string.default_network_error);
		ProblemHomeActivity home = Robolectric.buildActivity(ProblemHomeActivity.class).setup().get();
		// The status text only has to start with the error string, so extra text after it still
		// passes.
		waitUntil(() -> text(home, R.id.list_status).startsWith(error));

		submitLogin(new Intent(), "13800000001", "123456");
		waitForToast(error);

		// Resetting clears the earlier toast with the same text, so the next wait can only be met
		// by a toast from the doctor screen.
		ShadowToast.reset();
		Robolectric.buildActivity(DoctorDetailActivity.class, new Intent().putExtra("doctor_id", "11")).setup();
		waitForToast(error);
	}
}
