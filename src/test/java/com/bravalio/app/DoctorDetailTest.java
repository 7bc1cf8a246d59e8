/*
 * Checks that the doctor screen fills its fields from the API and swaps the placeholder avatar for
 * a downloaded one. It also checks that sections with no data are hidden, and that an unknown or
 * missing doctor id gives a failure toast.
 */
package com.bravalio.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bravalio.app.Activities.Problem.DoctorDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoctorDetailTest extends AppTest {
	/**
	 * A null id leaves the extra out entirely, so the screen sees a missing id rather than an
	 * empty one.
	 */
	private static DoctorDetailActivity open(String doctorId) {
		Intent intent = new Intent();
		if (doctorId != null) {
			intent.putExtra(DoctorDetailActivity.EXTRAS_DOCTOR_ID, doctorId);
		}
		return Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheDoctorWithAvatarAndHidesEmptySections() throws Exception {
		startApi();
		DoctorDetailActivity activity = open("11");
		waitUntil(() -> "王晓明".equals(text(activity, R.id.doctor_name)));
		assertEquals("王晓明", text(activity, R.id.navi_title));
		assertEquals("主任医师", text(activity, R.id.doctor_title));
		assertEquals("市第一人民医院", text(activity, R.id.hospital));
		assertEquals("皮肤病、性病的诊断与治疗", text(activity, R.id.good_at));
		assertEquals("从事皮肤科临床工作二十年。", text(activity, R.id.info));
		ImageView avatar = activity.findViewById(R.id.avatar);
		// The download has only landed when the drawable is a bitmap that was not created from the
		// default avatar resource.
		waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.icon_doc_default_avatar);

		// Doctor "12" has no speciality text, so only that section is hidden while the info
		// section stays visible.
		DoctorDetailActivity noGoodAt = open("12");
		waitUntil(() -> "李静".equals(text(noGoodAt, R.id.doctor_name)));
		assertEquals(View.GONE, noGoodAt.findViewById(R.id.good_at_view).getVisibility());
		assertEquals(View.VISIBLE, noGoodAt.findViewById(R.id.info_view).getVisibility());
	}

	@Test
	public void unknownOrMissingDoctorShowsTheFailure() throws Exception {
		startApi();
		// The API is running but knows no doctor "99", so the failure comes from the lookup, not
		// from the network.
		open("99");
		waitForToast("获取数据失败");
		// With the API down, a request for the missing id would end in the network error; the
		// failure toast has to come from the id check instead.
		apiDown();
		open(null);
		waitForToast("获取数据失败");
		// No request went out: a failed one would have shown the network error by now.
		Thread.sleep(300);
		waitForToast("获取数据失败");
	}
}
