/*
 * Feeds raw JSON strings straight to the web operations' parse methods, without any network. A
 * reply that is not JSON, lacks "result", or lacks a key an operation requires gives a null result
 * content. Optional keys fall back to defaults such as "" and "0". It also checks that daily
 * messages read back from their stored string form keep every field.
 */
package com.bravalio.app.Network.WebOperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bravalio.app.AppTest;
import com.bravalio.app.Manager.DailyRequestManager;
import com.bravalio.app.Model.ProblemGalleryNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseTest extends AppTest {
	@Test
	public void aFailedParseGivesANullResult() {
		// Text that is not JSON gives null content.
		assertNull(new GetDoctorDetailOperation("11", null).parseResponseString(null, "not json").getResponseContent());
		// A "doctorinfo" object that has only a name also gives null, so the doctor parse needs
		// more keys than the name.
		assertNull(new GetDoctorDetailOperation("11", null)
				.parseResponseString(null, "{\"result\":\"1\",\"doctorinfo\":{\"doctor_name\":\"王\"}}").getResponseContent());
		// A reply with the message array but no "result" key fails.
		assertNull(new GetDailyRequestOperation(null).parseResponseString(null, "{\"doctormsg\":[]}").getResponseContent());
		// A "result" with nothing else is not enough for a login result.
		assertNull(new RequestLoginOperation("1", "2", null).parseResponseString(null, "{\"result\":\"1\"}").getResponseContent());
	}

	@Test
	public void dailyMessagesSurviveTheStoredForm() {
		// The parsed result's toString() is written into the preferences file and key that the
		// daily request manager reads its list from. Reading it back shows that each field
		// survives being stored as text.
		GetDailyRequestOperation.DailyRequestResult result = (GetDailyRequestOperation.DailyRequestResult) new GetDailyRequestOperation(null)
				.parseResponseString(null, "{\"result\":\"1\",\"doctormsg\":[{\"doc_avatar\":\"http://a/1.png\",\"doc_id\":\"11\","
						+ "\"doc_name\":\"王晓明\",\"info\":\"多喝水\",\"problemid\":\"51\"}]}").getResponseContent();
		app.getSharedPreferences("bravalio_daily_request_manager", 0).edit()
				.putString("daily_request", result.toString()).commit();
		ProblemGalleryNews news = DailyRequestManager.getInstance(app).getNewsList().get(0);
		assertEquals("http://a/1.png", news.getDoctorAvatar());
		assertEquals("11", news.getDoctorId());
		assertEquals("王晓明", news.getDoctorName());
		assertEquals("多喝水", news.getInfo());
		assertEquals("51", news.getProblemId());
	}

	@Test
	public void aMissingRequiredCircleKeyFailsTheParseAndOptionalKeysKeepDefaults() {
		// The same payload is given to two operations: the hot-circle parse accepts it, while the
		// all-circle parse rejects it.
		String circles = "{\"result\":\"1\",\"message\":\"\",\"commnuity\":[{\"communityId\":\"1\","
				+ "\"communityName\":\"n\",\"communityInfo\":\"i\"}]}";
		GetHotCircleOperation.HotCircleResult hot = (GetHotCircleOperation.HotCircleResult) new GetHotCircleOperation("1", null)
				.parseResponseString(null, circles).getResponseContent();
		// The circle has no image or subscriber keys, so they fall back to "" and "0".
		assertEquals("", hot.circleList.get(0).getCircleImageUrl());
		assertEquals("0", hot.circleList.get(0).getSubscribeNumber());
		assertNull(new GetAllCircleOperation("1", 0, 20, null).parseResponseString(null, circles).getResponseContent());

		GetCirclePostsOperation posts = new GetCirclePostsOperation("1", 0, 20, null);
		// A post given as an empty object still parses, with an empty title.
		assertEquals("", ((GetCirclePostsOperation.CirclePostsResult) posts.parseResponseString(null,
				"{\"result\":\"1\",\"message\":\"\",\"posts\":[{}]}").getResponseContent()).postList.get(0).getPostTitle());
		// A reply without the "posts" array fails the whole parse.
		assertNull(posts.parseResponseString(null, "{\"result\":\"1\",\"message\":\"\"}").getResponseContent());

		String reply = "{\"replyPostId\":\"1\",\"userId\":\"1\",\"userName\":\"u\",\"userPhoneNum\":\"1\","
				+ "\"userAvatar\":\"\",\"content\":\"c\",\"createTimeMs\":\"0\"}";
		GetAllReviewReplyPostOperation.AllReviewReplyPostResult replies = (GetAllReviewReplyPostOperation.AllReviewReplyPostResult)
				new GetAllReviewReplyPostOperation("1", "1", 0, 20, null)
						.parseResponseString(null, "{\"result\":\"1\",\"replyPosts\":[" + reply + "]}").getResponseContent();
		// A reply post without a like count gets "0".
		assertEquals("0", replies.replyPostList.get(0).getLikeNumber());
		// The post detail reply is expected to fail as a whole, even though the nested reply post
		// it carries parses on its own just above.
		assertNull(new GetCirclePostDetailOperation("1", "1", 0, 20, null).parseResponseString(null, "{\"result\":\"1\","
				+ "\"message\":\"\",\"postFloorId\":\"1\",\"postTitle\":\"t\",\"postContent\":\"c\",\"postFloorName\":\"u\","
				+ "\"postFloorPhoneNum\":\"1\",\"postFloorAvatar\":\"\",\"replyNum\":\"1\",\"createTimeMs\":\"0\","
				+ "\"replyPosts\":[" + reply + "]}").getResponseContent());
	}
}
