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
		assertNull(new GetDoctorDetailOperation("11", null).parseResponseString(null, "not json").getResponseContent());
		assertNull(new GetDoctorDetailOperation("11", null)
				.parseResponseString(null, "{\"result\":\"1\",\"doctorinfo\":{\"doctor_name\":\"王\"}}").getResponseContent());
		assertNull(new GetDailyRequestOperation(null).parseResponseString(null, "{\"doctormsg\":[]}").getResponseContent());
		assertNull(new RequestLoginOperation("1", "2", null).parseResponseString(null, "{\"result\":\"1\"}").getResponseContent());
	}

	@Test
	public void dailyMessagesSurviveTheStoredForm() {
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
}
