/*
 * Tests the circle screens against the local API: hot circles, all circles, a circle's topics, a
 * topic with paged replies, and the error and retry state with the API down. The helpers read rows
 * from the list's adapter as maps. Because RefreshableListView unwraps its header adapter, row
 * index 0 is the first data row, while click positions also count the header.
 */
package com.bravalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bravalio.app.Activities.Circle.AllCircleActivity;
import com.bravalio.app.Activities.Circle.CircleHomeActivity;
import com.bravalio.app.Activities.Circle.CircleNewsActivity;
import com.bravalio.app.Activities.Circle.CirclePostDetailActivity;
import com.bravalio.app.Activities.Circle.CirclePostsActivity;
import com.bravalio.app.Activities.Circle.CreateCirclePostActivity;
import com.bravalio.app.View.WebImageView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleTest extends AppTest {
	private static ListView list(Activity activity) {
		return activity.findViewById(R.id.list);
	}

	private static Map<?, ?> row(Activity activity, int index) {
		// Each adapter item is a map, and the tests read its "title", "text" and "image" keys.
		return (Map<?, ?>) list(activity).getAdapter().getItem(index);
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent, int rows) throws Exception {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// This waits for the exact row count, so opening a screen also asserts how many rows it
		// loaded.
		waitUntil(() -> list(activity).getAdapter().getCount() == rows);
		return activity;
	}

	private static String opened(Activity activity) throws Exception {
		return nextStartedActivity(activity).getComponent().getClassName();
	}

	@Test
	public void hotCirclesOpenTheirPostsAndAllCircles() throws Exception {
		startApi();
		CircleHomeActivity home = open(CircleHomeActivity.class, new Intent(), 3);
		assertEquals("女性健康", row(home, 0).get("title"));
		assertEquals("男性常见问题交流\n320人关注", row(home, 1).get("text"));
		assertTrue(((String) row(home, 1).get("image")).endsWith("/files/circle21.png"));
		// Position 2 is data row 1 because the header sits at position 0, so this opens circle 21.
		list(home).performItemClick(null, 2, 0);
		Intent posts = nextStartedActivity(home);
		assertEquals(CirclePostsActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals("21", posts.getStringExtra("circle_id"));
		assertEquals("男性健康", posts.getStringExtra("circle_name"));
		tapRow(home, "全部圈子");
		assertEquals(AllCircleActivity.class.getName(), opened(home));
		tapRow(home, "圈子动态");
		assertEquals(CircleNewsActivity.class.getName(), opened(home));

		AllCircleActivity all = open(AllCircleActivity.class, new Intent(), 3);
		assertEquals("男性健康", row(all, 0).get("title"));
		// Position 3 is the third data row, circle 23.
		list(all).performItemClick(null, 3, 0);
		assertEquals("23", nextStartedActivity(all).getStringExtra("circle_id"));
	}

	@Test
	public void circlePostsShowTheirTopicsAndOpenThem() throws Exception {
		startApi();
		Intent intent = new Intent().putExtra("circle_id", "21").putExtra("circle_name", "男性健康");
		CirclePostsActivity posts = open(CirclePostsActivity.class, intent, 2);
		assertEquals("男性健康", text(posts, R.id.navi_title));
		assertEquals("熬夜后的调理", row(posts, 0).get("title"));
		String info = (String) row(posts, 1).get("text");
		// The text between the author and the reply count varies, so only the two ends are
		// checked.
		assertTrue(info, info.startsWith("下周单位体检，前一天需要空腹吗？\n小林 ") && info.endsWith(" 回复 2"));
		assertTrue(((String) row(posts, 1).get("image")).endsWith("/files/topic31.png"));
		list(posts).performItemClick(null, 2, 0);
		Intent topic = nextStartedActivity(posts);
		assertEquals(CirclePostDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("31", topic.getStringExtra("post_id"));

		tapRow(posts, "发表新帖");
		Intent create = nextStartedActivity(posts);
		assertEquals(CreateCirclePostActivity.class.getName(), create.getComponent().getClassName());
		CreateCirclePostActivity plain = Robolectric.buildActivity(CreateCirclePostActivity.class, create).setup().get();
		// tapRow throws when no such row exists, so this asserts that the new-post form shows the
		// circle's name.
		tapRow(plain, "男性健康");
	}

	@Test
	public void topicShowsItsOpeningPostAndLoadsFurtherReplies() throws Exception {
		startApi();
		CirclePostDetailActivity first = open(CirclePostDetailActivity.class, new Intent().putExtra("post_id", "31"), 2);
		tapRow(first, "体检前要注意什么");
		tapRow(first, "下周单位体检，前一天需要空腹吗？");
		// Child 2 of list_top is the topic's image.
		WebImageView image = (WebImageView) ((android.view.ViewGroup) first.findViewById(R.id.list_top)).getChildAt(2);
		assertTrue(image.getImageURL().endsWith("/files/topic31.png"));
		assertEquals("抽血前八小时不要吃东西。\n赞 3", row(first, 0).get("text"));

		CirclePostDetailActivity many = open(CirclePostDetailActivity.class, new Intent().putExtra("post_id", "32"), 20);
		// Selecting past the first 20 rows reaches the end of the list, which triggers onLoadMore.
		// The second page brings the total to 22.
		list(many).setSelection(20);
		waitUntil(() -> list(many).getAdapter().getCount() == 22);
		assertEquals("第22楼：早点睡\n赞 2", row(many, 21).get("text"));
	}

	@Test
	public void withTheApiDownListsOfferARetry() throws Exception {
		// The server property points at the dead port before any screen is built, so every first
		// load fails.
		apiDown();
		String error = app.getString(R.string.default_network_error) + "\n" + app.getString(R.string.click_to_retry);
		Activity[] screens = { Robolectric.buildActivity(CircleHomeActivity.class).setup().get(),
				Robolectric.buildActivity(AllCircleActivity.class).setup().get(),
				Robolectric.buildActivity(CirclePostsActivity.class, new Intent().putExtra("circle_id", "21")).setup().get(),
				Robolectric.buildActivity(CirclePostDetailActivity.class, new Intent().putExtra("post_id", "31")).setup().get() };
		for (Activity screen : screens) {
			// Each screen's status line shows the error and the retry line, the format
			// CommonListView builds for ERROR.
			waitUntil(() -> error.equals(text(screen, R.id.list_status)));
		}
		// Once the API is up, a tap on the status line reloads the list, because its status is
		// still ERROR.
		startApi();
		screens[1].findViewById(R.id.list_status).performClick();
		waitUntil(() -> list(screens[1]).getAdapter().getCount() == 3);
	}
}
