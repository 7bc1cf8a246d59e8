/*
 * Exercises the problem conversation screen against the test API. It covers day headers, doctor
 * rows that open the doctor, replies that must not be too short, images that upload in order ahead
 * of later text, and failed sends that can be resent. The adapter holds both posts from the server
 * and local posts that are still being sent. A send is finished once no local posts remain, and
 * apiPosts reads what the server actually stored.
 */
package com.bravalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.app.Activities.Base.ViewPhotoActivity;
import com.bravalio.app.Activities.Problem.DoctorDetailActivity;
import com.bravalio.app.Activities.Problem.ProblemDetailActivity;
import com.bravalio.app.Adapters.ProblemPostsAdapter;
import com.bravalio.app.Model.LocalProblemPost;
import com.bravalio.app.Model.ProblemPost;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProblemDetailTest extends AppTest {
	/**
	 * Returns only after the adapter holds the given number of rows, so callers can index rows
	 * straight away.
	 */
	private ProblemDetailActivity open(String problemId, int posts) throws Exception {
		Intent intent = new Intent().putExtra(ProblemDetailActivity.PROBLEM_ID_KEY, problemId);
		ProblemDetailActivity activity = Robolectric.buildActivity(ProblemDetailActivity.class, intent).setup().get();
		waitUntil(() -> adapter(activity).getCount() == posts);
		return activity;
	}

	private static ProblemPostsAdapter adapter(ProblemDetailActivity activity) {
		return (ProblemPostsAdapter) ((ListView) activity.findViewById(R.id.list)).getAdapter();
	}

	/**
	 * Builds a fresh row view from the adapter with no recycled view, so a row can be checked and
	 * clicked without the list laying it out.
	 */
	private static View row(ProblemDetailActivity activity, int position) {
		return adapter(activity).getView(position, null, activity.findViewById(R.id.list));
	}

	private void reply(ProblemDetailActivity activity, String text) {
		((EditText) activity.findViewById(R.id.edit)).setText(text);
		activity.findViewById(R.id.bottom_submit).performClick();
	}

	/**
	 * Reads the number between "/files/" and the next '_' in a post's URL. For
	 * ".../files/17_a.png", the seven characters of "/files/" are skipped, and "17" is parsed to
	 * 17.
	 */
	private static int uploadId(JSONArray posts, int i) throws Exception {
		String url = posts.getJSONObject(i).getString("content");
		return Integer.parseInt(url.substring(url.indexOf("/files/") + 7, url.indexOf('_', url.indexOf("/files/"))));
	}

	/**
	 * Asks the test API for problem detail as user 1, bypassing the screen.
	 */
	private JSONArray apiPosts(String problemId) {
		return api("/api/problem/detail.do?userid=1&problem_id=" + problemId, null).optJSONObject("problem").optJSONArray("posts");
	}

	@Test
	public void conversationShowsDaysAndTheDoctorAndRepliesStay() throws Exception {
		startApi();
		logIn("1");
		ProblemDetailActivity activity = open("51", 4);
		// An open problem shows the edit bar and hides the closed bar; problem "52" further down
		// shows the closed bar.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_edit_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_close_view).getVisibility());
		// Row 0 is a plain string, used as a day header, not a post.
		assertTrue(adapter(activity).getItem(0) instanceof String);
		View doctorRow = row(activity, 3);
		// A doctor row shows the name and title separated by two spaces.
		assertEquals("王晓明  主任医师", ((TextView) doctorRow.findViewById(R.id.post_name)).getText().toString());
		doctorRow.findViewById(R.id.post_author).performClick();
		Intent doctor = nextStartedActivity(activity);
		assertEquals(DoctorDetailActivity.class.getName(), doctor.getComponent().getClassName());
		assertEquals("11", doctor.getStringExtra("doctor_id"));

		// This reply is rejected as too short with a toast; the longer one after it is sent.
		reply(activity, "好的");
		waitForToast("您的回复过于简单，请详述您的问题");
		reply(activity, "好的，谢谢医生");
		// Sending adds row 4, and the send has finished when the local post list is empty again.
		waitUntil(() -> adapter(activity).getCount() == 5 && adapter(activity).getLocalPosts().isEmpty());
		assertEquals(View.GONE, row(activity, 4).findViewById(R.id.post_resend).getVisibility());

		// Reopening loads from the server, which is now expected to give six rows, with the reply
		// at index 5.
		ProblemDetailActivity reopened = open("51", 6);
		assertEquals("好的，谢谢医生", ((ProblemPost) adapter(reopened).getItem(5)).getContent());
		assertEquals(View.VISIBLE, open("52", 4).findViewById(R.id.bottom_close_view).getVisibility());
	}

	@Test
	public void imagesAreUploadedInOrderThenSentAndOpenOnTap() throws Exception {
		startApi();
		logIn("1");
		ProblemDetailActivity activity = open("51", 4);
		activity.findViewById(R.id.add_image_from_local).performClick();
		// Two pictures come back from the picker, and the text is sent while the first is still
		// uploading.
		shadowOf(activity).receiveResult(nextStartedActivity(activity), Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("image_path_list", new ArrayList<>(Arrays.asList(imageFile("a.png"), imageFile("b.png")))));
		reply(activity, "这是手臂的照片"); // while a.png is still uploading
		activity.findViewById(R.id.add_image_from_take_photo).performClick();
		Intent camera = nextStartedActivity(activity);
		// Five posts on the server means the two originals plus a.png, b.png and the text. The
		// camera result is only delivered after that.
		waitUntil(() -> apiPosts("51").length() == 5 && adapter(activity).getLocalPosts().isEmpty());
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		waitUntil(() -> apiPosts("51").length() == 6);
		JSONArray posts = apiPosts("51");
		assertTrue(posts.getJSONObject(2).getString("content").endsWith("_a.png"));
		assertTrue(posts.getJSONObject(3).getString("content").endsWith("_b.png"));
		assertEquals("这是手臂的照片", posts.getJSONObject(4).getString("content"));
		// Text sent during an upload still lands after the images picked before it.
		assertTrue(posts.getJSONObject(5).getString("content").endsWith(".jpg"));
		// each image went up once: the upload ids follow one another
		assertEquals(uploadId(posts, 2) + 2, uploadId(posts, 5));

		// Row 4 is a.png, and tapping it opens the photo viewer on the local file.
		row(activity, 4).findViewById(R.id.post_image).performClick();
		Intent photo = nextStartedActivity(activity);
		assertEquals(ViewPhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertTrue(photo.getStringExtra("localImage").endsWith("a.png"));
	}

	@Test
	public void failedSendOffersAResendThatSendsAgain() throws Exception {
		startApi();
		logIn("1");
		ProblemDetailActivity activity = open("51", 4);
		// The server address is saved here so it can be restored after apiDown; it is put back
		// before the resend.
		String server = System.getProperty("bravalio.server");
		apiDown();
		reply(activity, "还是很痒怎么办");
		waitUntil(() -> ((LocalProblemPost) adapter(activity).getItem(4)).getPostStatus() == LocalProblemPost.STATUS_FAILED);
		assertEquals(View.VISIBLE, row(activity, 4).findViewById(R.id.post_resend).getVisibility());

		System.setProperty("bravalio.server", server);
		// Resending updates row 4 in place: the count stays at 5, and the server gains exactly one
		// post.
		row(activity, 4).findViewById(R.id.post_resend).performClick();
		waitUntil(() -> ((LocalProblemPost) adapter(activity).getItem(4)).getPostStatus() == LocalProblemPost.STATUS_SENT);
		assertEquals(5, adapter(activity).getCount());
		assertEquals(3, apiPosts("51").length());
		assertEquals("还是很痒怎么办", apiPosts("51").getJSONObject(2).getString("content"));

		activity.findViewById(R.id.add_image_from_local).performClick();
		shadowOf(activity).receiveResult(nextStartedActivity(activity), Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("image_path_list", new ArrayList<>(Arrays.asList(app.getCacheDir() + "/gone.png"))));
		waitUntil(() -> ((LocalProblemPost) adapter(activity).getItem(5)).getPostStatus() == LocalProblemPost.STATUS_FAILED);
		assertNull(((LocalProblemPost) adapter(activity).getItem(5)).getRemoteURI());
		assertEquals(3, apiPosts("51").length());
	}
}
