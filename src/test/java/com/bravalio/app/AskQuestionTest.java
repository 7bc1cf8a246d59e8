/*
 * Tests the question flow end to end against the local API. The form refuses an empty submit,
 * takes one gallery image and one camera photo, and hands off to CreateProblemResultActivity,
 * which sends everything. The test then reads back what the server stored. It also checks that a
 * logged-out submit and a failed upload both end in a toast and a closed screen, that the gallery
 * grid obeys its pick limit, and that the image viewer shows the paths it is given.
 */
package com.bravalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.bravalio.app.Activities.MultipleImagePick.LocalImageGridActivity;
import com.bravalio.app.Activities.MultipleImagePick.ViewMultipleImageActivity;
import com.bravalio.app.Activities.Problem.CreateProblemActivity;
import com.bravalio.app.Activities.Problem.CreateProblemResultActivity;
import com.bravalio.app.Activities.TabHostActivity;
import com.bravalio.app.ImagePick.FileTraversal;
import com.bravalio.app.Model.MediaURIUpload;
import com.bravalio.app.Model.MediaURIUploadSerializableData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest extends AppTest {
	@Test
	public void questionWithImagesFromGalleryAndCameraReachesTheApi() throws Exception {
		startApi();
		logIn("1");
		CreateProblemActivity form = Robolectric.buildActivity(CreateProblemActivity.class).setup().get();
		// With an empty form the submit is refused with the problem_empty toast, and no screen is
		// started.
		form.findViewById(R.id.problem_submit).performClick();
		waitForToast(app.getString(R.string.problem_empty));

		((EditText) form.findViewById(R.id.problem_content)).setText("头痛三天了，怎么办？");
		((EditText) form.findViewById(R.id.problem_age)).setText("30");
		form.findViewById(R.id.sex_female).performClick();
		form.findViewById(R.id.pick_gallery).performClick();
		Intent gallery = nextStartedActivity(form);
		assertEquals(LocalImageGridActivity.class.getName(), gallery.getComponent().getClassName());
		// This plays the gallery's reply: one file path under "image_path_list".
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("image_path_list", new ArrayList<>(Arrays.asList(imageFile("a.png")))));
		form.findViewById(R.id.pick_camera).performClick();
		Intent camera = nextStartedActivity(form);
		// The camera's reply is a bitmap under "data", the same key that takePhoto's caller reads.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		// The label now counts 2, one image from each source.
		assertEquals(app.getString(R.string.images_selected, 2), text(form, R.id.problem_images));
		form.findViewById(R.id.problem_submit).performClick();

		// The form only starts the result screen. The test builds that screen from the intent, and
		// that screen does the upload and the request.
		Intent submit = nextStartedActivity(form);
		assertEquals(CreateProblemResultActivity.class.getName(), submit.getComponent().getClassName());
		CreateProblemResultActivity result = Robolectric.buildActivity(CreateProblemResultActivity.class, submit).setup().get();
		// tip_view turning visible marks the end of the submit.
		waitUntil(() -> result.findViewById(R.id.tip_view).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.create_problem_success), text(result, R.id.info));
		// With start 0 and limit 1, the history returns just the newest problem, the one just
		// created.
		JSONObject newest = api("/api/problem/history.do?userid=1&start_num=0&limit=1", null).getJSONArray("problems").getJSONObject(0);
		assertEquals("头痛三天了，怎么办？", newest.getString("content"));
		JSONArray posts = api("/api/problem/detail.do?userid=1&problem_id=" + newest.getInt("problem_id"), null)
				.getJSONObject("problem").getJSONArray("posts");
		// There are three posts: the text, then one for each image. Posts 1 and 2 must hold URLs
		// on the local server, which shows that both images were uploaded before the problem was
		// created.
		assertEquals(3, posts.length());
		for (int i = 1; i < 3; i++) {
			assertEquals(67, posts.getJSONObject(i).getInt("content_type"));
			assertTrue(posts.getJSONObject(i).getString("content").startsWith("http://localhost:"));
		}
		// Backing out of the result screen goes to the tab host.
		result.onBackPressed();
		assertEquals(TabHostActivity.class.getName(), nextStartedActivity(result).getComponent().getClassName());
	}

	@Test
	public void loggedOutUserOrAFailedUploadGetsTheFailureAndTheScreenCloses() throws Exception {
		startApi();
		MediaURIUploadSerializableData media = new MediaURIUploadSerializableData();
		// No user is logged in and the media list is empty, so the result screen shows "提交失败" and
		// finishes.
		Intent submit = new Intent().putExtra("content", "头痛").putExtra("age", "30").putExtra("sex", "1").putExtra("media_uri", media);
		CreateProblemResultActivity result = Robolectric.buildActivity(CreateProblemResultActivity.class, submit).setup().get();
		waitForToast("提交失败");
		assertTrue(result.isFinishing());

		logIn("1");
		// The user is logged in this time, but the file never exists, so the upload fails with the
		// network error toast.
		media.mediaList.add(new MediaURIUpload(new File(app.getCacheDir(), "gone.png").getPath()));
		CreateProblemResultActivity upload = Robolectric.buildActivity(CreateProblemResultActivity.class, submit).setup().get();
		waitForToast(app.getString(R.string.default_network_error));
		assertTrue(upload.isFinishing());
		// The history count of two pins that neither failed submit added a problem on the server.
		assertEquals(2, api("/api/problem/history.do?userid=1&start_num=0&limit=9", null).getJSONArray("problems").length());
	}

	@Test
	public void galleryGridPicksAtMostTheGivenNumber() throws Exception {
		FileTraversal traversal = new FileTraversal();
		traversal.filename = "所有图片";
		traversal.filecontent = Arrays.asList(imageFile("1.png"), imageFile("2.png"), imageFile("3.png"));
		// image_size 2 caps the picks.
		Intent intent = new Intent().putExtra("data", traversal).putExtra("image_size", 2);
		LocalImageGridActivity grid = Robolectric.buildActivity(LocalImageGridActivity.class, intent).setup().get();
		GridView gridView = grid.findViewById(R.id.image_grid);
		for (int i = 0; i < 3; i++) {
			// Clicking a third image shows the images_at_most toast, and the first two stay
			// picked.
			gridView.performItemClick(null, i, i);
		}
		waitForToast(app.getString(R.string.images_at_most, 2));
		grid.findViewById(R.id.image_grid_done).performClick();
		// The result holds exactly the first two paths, in click order.
		assertEquals(traversal.filecontent.subList(0, 2), shadowOf(grid).getResultIntent().getStringArrayListExtra("image_path_list"));
	}

	@Test
	public void handedImagesAreShown() throws Exception {
		Intent intent = new Intent().putStringArrayListExtra("image_path_list",
				new ArrayList<>(Arrays.asList(imageFile("1.png"), imageFile("2.png"))));
		ViewMultipleImageActivity activity = Robolectric.buildActivity(ViewMultipleImageActivity.class, intent).setup().get();
		ViewGroup images = activity.findViewById(R.id.list_top);
		// There is one child per path. The second child having a drawable shows that the file was
		// decoded.
		assertEquals(2, images.getChildCount());
		assertTrue(((ImageView) images.getChildAt(1)).getDrawable() != null);
	}
}
