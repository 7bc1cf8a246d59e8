/*
 * Drives the three-page start guide. The page dots follow the current page; on the last page the
 * dots are replaced by a finish button. Either tapping finish or dragging past the last page
 * starts the tab host and records that the guide has been shown. The dot checks compare the
 * resource each background was created from.
 */
package com.bravalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.bravalio.app.Activities.StartGuideActivity;
import com.bravalio.app.Activities.TabHostActivity;
import com.bravalio.app.Utility.SharedPreUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest extends AppTest {
	@Test
	public void dotsFollowThePagesAndTheLastPageOffersFinish() throws Exception {
		StartGuideActivity guide = Robolectric.buildActivity(StartGuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.slide_view);
		// The guide has exactly three pages, indices 0 to 2, so index 2 is the last one.
		assertEquals(3, pager.getAdapter().getCount());
		// Moving to page 1 highlights dot 1 and turns dot 0 back to normal; the finish view stays
		// hidden until the last page.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.icon_banner_tag_highlight, shadowOf(guide.findViewById(R.id.v_dot1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.icon_banner_tag_normal, shadowOf(guide.findViewById(R.id.v_dot0).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, guide.findViewById(R.id.finish_view).getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.finish_view).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.dot_view).getVisibility());

		// Finishing does three things: it starts the tabs, it finishes the guide, and it stores
		// the shown flag so the guide is not offered again.
		guide.findViewById(R.id.finish_view).performClick();
		assertEquals(TabHostActivity.class.getName(), nextStartedActivity(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
		assertTrue(SharedPreUtility.getInstance(app).isGuidePageShowed());
	}

	@Test
	public void draggingPastTheLastPageLeavesTheGuide() throws Exception {
		StartGuideActivity guide = Robolectric.buildActivity(StartGuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.slide_view);
		// Jumping with smooth scrolling off puts the pager on the last page at once, before the
		// drag starts.
		pager.setCurrentItem(2, false);
		// A leftward drag from x=300 to x=100 in 20-pixel steps. The event time is down+300-x, so
		// the move at x=280 is at down+20 and the move at x=100 is at down+200. No finish tap is
		// made, so the drag alone has to leave the guide.
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 200, 0));
		for (int x = 280; x >= 100; x -= 20) {
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 300 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
		}
		assertEquals(TabHostActivity.class.getName(), nextStartedActivity(guide).getComponent().getClassName());
		assertTrue(SharedPreUtility.getInstance(app).isGuidePageShowed());
	}
}
