/*
 * Pages through a user's problem history newest first, twenty at a time, loading the next page
 * when the last row is shown. A pull-down gesture at the top refreshes the list. A tap opens the
 * problem's detail by id. It also checks the empty-list text and the logout that follows when the
 * user id is empty.
 */
package com.bravalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.bravalio.app.Activities.Problem.ProblemDetailActivity;
import com.bravalio.app.Activities.Problem.ProblemHistoryActivity;
import com.bravalio.app.Model.ProblemHistory;
import com.bravalio.app.User.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProblemHistoryTest extends AppTest {
	@Test
	public void problemsComeNewestFirstTwentyAPageAndOpenOnTap() throws Exception {
		startApi();
		// User 1 already has two problems on the server, so these 21 make 23 in all.
		for (int i = 1; i <= 21; i++) {
			api("/api/problem/create.do", "userid=1&content=" + "问题" + i);
		}
		logIn("1");
		ProblemHistoryActivity activity = Robolectric.buildActivity(ProblemHistoryActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.list);
		// The first page stops at 20, and the newest, "问题21", is first.
		waitUntil(() -> list.getAdapter().getCount() == 20);
		assertEquals("问题21", ((ProblemHistory) list.getAdapter().getItem(0)).getContent());

		// Showing row 19, the last of the first page, loads the rest: 20 + 3 = 23 rows, with an
		// older, pre-existing problem at index 21.
		list.setSelection(19);
		waitUntil(() -> list.getAdapter().getCount() == 23);
		assertEquals("手臂上起了红疹，很痒，是湿疹吗？", ((ProblemHistory) list.getAdapter().getItem(21)).getContent());

		api("/api/problem/create.do", "userid=1&content=新问题");
		// Scrolls back to the top, idling the main looper after each step so the scroll settles,
		// for at most 50 steps.
		for (int i = 0; i < 50 && list.canScrollVertically(-1); i++) {
			list.scrollListBy(-500);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A downward drag from y=10 through 150 to 300 at the top of the list starts the
		// pull-to-refresh.
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		list.performItemClick(null, 1, 0); // a row still shown while the refresh runs
		assertEquals(ProblemDetailActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
		// After the refresh, the problem created at 487 leads the list.
		waitUntil(() -> "新问题".equals(((ProblemHistory) list.getAdapter().getItem(0)).getContent()));

		list.performItemClick(null, 1, 0);
		Intent detail = nextStartedActivity(activity);
		assertEquals(ProblemDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the problem id as a string.
		assertEquals(String.valueOf(((ProblemHistory) list.getAdapter().getItem(0)).getProblemId()),
				detail.getStringExtra(ProblemDetailActivity.PROBLEM_ID_KEY));
	}

	@Test
	public void noProblemsShowTheEmptyTextAndNoUserLogsOut() throws Exception {
		startApi();
		// User 3 has no problems, so the status shows the no_content string.
		logIn("3");
		ProblemHistoryActivity activity = Robolectric.buildActivity(ProblemHistoryActivity.class).setup().get();
		waitUntil(() -> app.getString(R.string.no_content).equals(text(activity, R.id.list_status)));

		// With an empty user id, loading shows the re-login toast and logs the user out.
		User.getUser(app).setUserId("");
		Robolectric.buildActivity(ProblemHistoryActivity.class).setup();
		waitForToast("网络错误,请重新登录.");
		assertFalse(User.getUser(app).isLoggedIn());
	}
}
