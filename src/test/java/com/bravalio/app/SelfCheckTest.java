/*
 * Uses the bundled self-check database for symptom, disease, body part and city queries. The
 * @Before step initialises it, and the tests then add rows with raw SQL. The first test walks the
 * screens from the self-check home to a disease's sections. The second checks the helper's queries
 * against rows whose order, sex, body part and parent values are set so that each filter shows in
 * the result.
 */
package com.bravalio.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.bravalio.app.Activities.SelfCheck.AllDiseaseListActivity;
import com.bravalio.app.Activities.SelfCheck.LocalDiseaseDetailActivity;
import com.bravalio.app.Activities.SelfCheck.SelfCheckHomeActivity;
import com.bravalio.app.Activities.SelfCheck.SymptomDetailActivity;
import com.bravalio.app.Activities.SelfCheck.SymptomListActivity;
import com.bravalio.app.Db.DatabaseAdapter;
import com.bravalio.app.Db.DatabaseHelper;
import com.bravalio.app.Model.CityInfo;
import com.bravalio.app.Model.Disease;
import com.bravalio.app.Model.Symptom;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfCheckTest extends AppTest {
	private DatabaseHelper helper;
	private SQLiteDatabase db;

	/**
	 * Each test starts from a freshly initialised database and keeps its handle for direct
	 * inserts.
	 */
	@Before
	public void preparedDatabase() {
		helper = DatabaseHelper.getInstance(app);
		helper.initDatabaseNew();
		db = DatabaseAdapter.getInstance(app).getDatabase();
	}

	/**
	 * Adds the list's header count, so index 0 means the first data row and not a header.
	 */
	private static Intent tap(Activity activity, int index) throws Exception {
		ListView list = activity.findViewById(R.id.list);
		list.performItemClick(null, index + list.getHeaderViewsCount(), 0);
		return nextStartedActivity(activity);
	}

	/**
	 * Compares items by their toString().
	 */
	private static List<String> names(List<?> items) {
		List<String> names = new ArrayList<>();
		for (Object item : items) {
			names.add(item.toString());
		}
		return names;
	}

	@Test
	public void symptomsLeadToDiseasesAndTheirSections() throws Exception {
		SelfCheckHomeActivity home = Robolectric.buildActivity(SelfCheckHomeActivity.class).setup().get();
		tapRow(home, "症状自查");
		assertEquals(SymptomListActivity.class.getName(), nextStartedActivity(home).getComponent().getClassName());
		tapRow(home, "疾病查询");
		assertEquals(AllDiseaseListActivity.class.getName(), nextStartedActivity(home).getComponent().getClassName());

		SymptomListActivity symptoms = Robolectric.buildActivity(SymptomListActivity.class).setup().get();
		// The bundled data holds 53 symptoms, so rows added later start at index 53.
		assertEquals(53, ((ListView) symptoms.findViewById(R.id.list)).getAdapter().getCount());
		// The symptom at data index 5 leads to three diseases, the first with id 40.
		Intent symptom = tap(symptoms, 5);
		SymptomDetailActivity detail = Robolectric.buildActivity(SymptomDetailActivity.class, symptom).setup().get();
		assertEquals("生殖器溃疡", text(detail, R.id.navi_title));
		assertEquals(3, ((ListView) detail.findViewById(R.id.list)).getAdapter().getCount());
		Intent disease = tap(detail, 0);
		assertEquals(40, disease.getIntExtra("diseaseId", 0));

		// Disease 40 is given text in three of its five sections (yuanyin, linchuang, zhiliao) and
		// empty text in the other two, which gives the three section rows checked below.
		db.execSQL("INSERT INTO disease (id, name, yuanyin, linchuang, zhiliao, zhenduan, bingfa) VALUES (40, '梅毒', '感染所致', '硬下疳', '青霉素', '', '')");
		AllDiseaseListActivity all = Robolectric.buildActivity(AllDiseaseListActivity.class).setup().get();
		assertEquals("梅毒", ((ListView) all.findViewById(R.id.list)).getAdapter().getItem(0).toString());
		// Opening a disease from the full list reaches the same screen as opening it from a
		// symptom.
		assertEquals(disease.getComponent(), tap(all, 0).getComponent());
		LocalDiseaseDetailActivity sections = Robolectric.buildActivity(LocalDiseaseDetailActivity.class, disease).setup().get();
		assertEquals("梅毒", text(sections, R.id.navi_title));
		assertEquals(3, ((android.view.ViewGroup) sections.findViewById(R.id.list_top)).getChildCount());
		// A section row's text is its title, a newline, then its content.
		tapRow(sections, "病因\n感染所致");
		tapRow(sections, "治疗\n青霉素");
	}

	@Test
	public void queriesAnswerFromTheSymptomCheckerTables() {
		// The name_order values 2, 1, 3 decide the listing order, and sex values 0, 2, 1 decide
		// which rows each filter keeps.
		db.execSQL("INSERT INTO symptom_term (id, sid, name, name_order, sex) VALUES (1, 11, '头痛', 2, 0), (2, 12, '痛经', 1, 2), (3, 13, '遗精', 3, 1)");
		db.execSQL("INSERT INTO symptom_bodies (sid, bid) VALUES (12, 6), (13, 6)");
		// The search table stores the name as returned by filterChineseQuery.
		db.execSQL("INSERT INTO vt_symptom_term (docid, name) VALUES (1, ?)", new Object[] { DatabaseHelper.filterChineseQuery("头痛") });
		db.execSQL("INSERT INTO symptomchecker_condition (id, name, description, alias, name_order, rank_score, specialty) VALUES "
				+ "(7, '偏头痛', 'd', 'a', 1, 2, '神经内科 | 疼痛科'), (8, '感冒', 'd', 'a', 2, 1, '内科')");
		db.execSQL("INSERT INTO vt_condition (docid, name) VALUES (7, ?)", new Object[] { DatabaseHelper.filterChineseQuery("偏头痛") });
		db.execSQL("INSERT INTO symptomchecker_differentialdiagnose VALUES (7, 11, 1, 0, 1), (8, 11, 1, 1, 0)");
		db.execSQL("INSERT INTO bodypart (id, name) VALUES (5, '头部'), (6, '下身')");
		db.execSQL("INSERT INTO citylist (cityid, cityname, type, topid) VALUES (20, '广东', 2, 3), (21, '广州', 3, 20), "
				+ "(30, '北京', 3, 11), (31, '上海', 3, 10)");
		db.execSQL("INSERT INTO symptom_disease (id, name, disease_ids, disease_names) VALUES (60, '乏力', '8|7', '感冒|偏头痛')");

		// getSymptoms(3) keeps all three symptoms, ordered by name_order. With 1 or 2 it keeps the
		// sex-0 symptom and the symptom of that sex. For example, 1 gives 头痛 (0) and 遗精 (1).
		assertEquals(List.of("痛经", "头痛", "遗精"), names(helper.getSymptoms(3)));
		assertEquals(List.of("头痛", "遗精"), names(helper.getSymptoms(1)));
		assertEquals(List.of("痛经", "头痛"), names(helper.getSymptoms(2)));
		// Body part 6 maps to symptoms 12 and 13, and the sex filter then narrows them as above.
		assertEquals(List.of("痛经"), names(helper.getSymptoms(6, 2)));
		assertEquals(List.of("痛经", "遗精"), names(helper.getSymptoms(6, 3)));
		assertEquals("头痛", helper.getSymptomName(11));
		// The listed ids still come back by name_order, so 12 comes before 11.
		assertEquals(List.of("痛经", "头痛"), names(helper.getSymptomNames("11,12")));
		assertEquals(List.of("头痛"), names(helper.querySymptom("头痛", 3)));
		// Only condition 7 has a search row, so 感冒 is never found by search.
		assertEquals(List.of("偏头痛"), names(helper.queryDiseases("头痛")));
		assertEquals(List.of("偏头痛", "感冒"), names(helper.getAllDiseases()));

		List<Disease> bySymptom = helper.getDiseasesBySymptom(11);
		// The two diagnose rows differ only in their last two columns and give categories 5 and 3.
		assertEquals(5, bySymptom.get(0).getCategory());
		assertEquals(3, bySymptom.get(1).getCategory());
		// The specialty text is split on " | " into separate departments.
		assertEquals(List.of("神经内科", "疼痛科"), helper.getDiseaseDetail(7).getDepartmentsList());

		// The inserted symptom lands at index 53, after the bundled ones, and its names are split
		// on '|'.
		Symptom piped = helper.getNewAllSymptom().get(53);
		assertEquals(List.of("感冒", "偏头痛"), piped.getDiseaseNames());
		// Symptom id 1 comes from the bundled data, not from these inserts.
		assertEquals(List.of("尖锐湿疣", "假性湿疣", "腹股沟肉芽肿"), names(helper.getNewDiseasesBySymptom(1)));

		// Ids "6,5" come back ordered by id, so 下身 is second.
		assertEquals("下身", helper.getBodyParts("6,5").get(1).bodyName);
		assertEquals("头部", helper.getBodyPartName("5"));
		// 广州 is listed under 广东 because its topid is 20; 北京 and 上海 come from separate queries.
		CityInfo province = helper.listProvinces().get(0);
		assertEquals("广东", province.name);
		assertEquals("广州", helper.listCities(province).get(0).name);
		assertEquals("北京", helper.listMunicipality().get(0).name);
		assertEquals("上海", helper.listHotCities().get(0).name);
		// A city under a province is named "province+city", and a municipality by itself.
		assertEquals("广东+广州", helper.getFullCityName(helper.listCities(province).get(0)));
		assertEquals("北京", helper.getFullCityName(helper.listMunicipality().get(0)));
	}
}
