/*
 * Clicks the bottom navigation bar of the tab screen. It checks that each item switches to its own
 * tab and is the only selected item, and that the new-answer badge shows the user's count until
 * the user center item is clicked.
 */
package com.bravalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravalio.app.Activities.TabHostActivity;
import com.bravalio.app.User.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabHostTest extends AppTest {
	/**
	 * Array position equals tab index: the test expects a click on BAR[i] to make tab i current.
	 */
	private static final int[] BAR = { R.id.navi_bottom_circle_layout, R.id.navi_bottom_problem_layout,
			R.id.navi_bottom_self_check_layout, R.id.navi_bottom_user_center_layout };

	@Test
	public void bottomBarSwitchesTabsAndMarksTheSelectedItem() {
		TabHostActivity activity = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		TabHost tabHost = activity.findViewById(android.R.id.tabhost);
		// Ends on 0 so the first tab is also checked after being left.
		for (int tab : new int[] { 1, 2, 3, 0 }) {
			activity.findViewById(BAR[tab]).performClick();
			assertEquals(tab, tabHost.getCurrentTab());
			// Exactly one item, the clicked one, must be selected.
			for (int i = 0; i < BAR.length; i++) {
				assertEquals(i == tab, activity.findViewById(BAR[i]).isSelected());
			}
		}
	}

	@Test
	public void badgeShowsNewAnswersUntilTheUserCenterOpens() {
		User user = User.getUser(app);
		// Both values are set before the activity is built, so the badge must already show on
		// create.
		user.setNewAnswerCount(2);
		user.setHasNewAnswerNavi(true);
		TabHostActivity activity = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.badge).getVisibility());
		assertEquals("2", ((TextView) activity.findViewById(R.id.badge_count)).getText().toString());

		activity.findViewById(R.id.navi_bottom_user_center_layout).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.badge).getVisibility());
		// The flag is cleared on the same User object the test got before the click.
		assertFalse(user.getHasNewAnswerNavi());
		assertTrue(activity.findViewById(R.id.navi_bottom_user_center_layout).isSelected());
	}
}
