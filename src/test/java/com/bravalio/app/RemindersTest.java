/*
 * Runs the reminder pull service for a logged-in user with unviewed doctor answers. The count
 * drives the tab badge and a notification. With several answers the notification opens the history
 * list; with one answer it opens that problem directly. Back from either screen returns to tab 3
 * of the tab host. Viewing a problem or the history list changes what the next pull or flag
 * reports.
 */
package com.bravalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bravalio.app.Activities.Problem.ProblemDetailActivity;
import com.bravalio.app.Activities.Problem.ProblemHistoryActivity;
import com.bravalio.app.Activities.TabHostActivity;
import com.bravalio.app.Service.RemindsPullService;
import com.bravalio.app.User.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends AppTest {
	/**
	 * Reads back the intent wrapped in the pending intent of the reminder notification.
	 */
	private Intent notificationIntent() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(shadowOf(manager).getNotification(MXing.REMINDS_NOTIFICATION_ID).contentIntent).getSavedIntent();
	}

	/**
	 * Pressing back on a screen opened from an alert starts the tab host at position 3 instead of
	 * simply closing.
	 */
	private void backLeadsToTheUserCenterTab(android.app.Activity activity) throws Exception {
		activity.onBackPressed();
		Intent tabs = nextStartedActivity(activity);
		assertEquals(TabHostActivity.class.getName(), tabs.getComponent().getClassName());
		assertEquals(3, tabs.getIntExtra(TabHostActivity.POSITION, -1));
	}

	@Test
	public void unviewedAnswersSetTheBadgeAndNotificationUntilViewed() throws Exception {
		startApi();
		logIn("1");
		User user = User.getUser(app);
		// The first start command (flags 0, start id 1) triggers a pull that finds two unviewed
		// answers.
		ServiceController<RemindsPullService> service = Robolectric.buildService(RemindsPullService.class).create().startCommand(0, 1);
		waitUntil(() -> user.getNewAnswerCount() == 2);
		assertTrue(user.getHasNewAnswer());
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		assertEquals("2", ((TextView) tabs.findViewById(R.id.badge_count)).getText().toString());

		// With two answers, the notification targets the history list with its from-alert action.
		Intent several = notificationIntent();
		assertEquals(ProblemHistoryActivity.ACTION_FROMALERT, several.getAction());
		ProblemHistoryActivity history = Robolectric.buildActivity(ProblemHistoryActivity.class, several).setup().get();
		// Opening the history list clears the new-answer flag.
		assertFalse(user.getHasNewAnswer());
		backLeadsToTheUserCenterTab(history);

		Intent detail = new Intent().putExtra(ProblemDetailActivity.PROBLEM_ID_KEY, "51");
		// Viewing problem 51 marks its answer as seen, so the next pull finds only one.
		ProblemDetailActivity viewed = Robolectric.buildActivity(ProblemDetailActivity.class, detail).setup().get();
		waitUntil(() -> ((android.widget.ListView) viewed.findViewById(R.id.list)).getAdapter().getCount() == 4);

		// A second start command, with start id 2, pulls again on the same service.
		service.startCommand(0, 2);
		waitUntil(() -> user.getNewAnswerCount() == 1);
		Intent one = notificationIntent();
		// With one answer left, the notification opens problem "52" directly.
		assertEquals(ProblemDetailActivity.ACTION_FROMALERT, one.getAction());
		assertEquals("52", one.getStringExtra(ProblemDetailActivity.PROBLEM_ID_KEY));
		backLeadsToTheUserCenterTab(Robolectric.buildActivity(ProblemDetailActivity.class, one).setup().get());
	}
}
