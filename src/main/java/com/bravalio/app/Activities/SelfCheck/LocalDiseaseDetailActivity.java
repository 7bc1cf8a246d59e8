/*
 * Reads a disease's id and name from the starting intent and titles the screen with the name. It
 * then loads that disease's detail from the local database and adds one row per non-empty section,
 * each showing the section title and its text.
 */
package com.bravalio.app.Activities.SelfCheck;

import android.os.Bundle;
import android.text.TextUtils;

import com.bravalio.app.Activities.Base.MXingActivity;
import com.bravalio.app.Db.DatabaseHelper;
import com.bravalio.app.Model.DiseaseDetail;
import com.bravalio.app.R;

/**
 * A disease's sections from the local database; an empty section is left out.
 */
public class LocalDiseaseDetailActivity extends MXingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_view);
		navigationBar.setTitle(getIntent().getStringExtra("diseaseName"));
		// A missing diseaseId extra falls back to 0.
		DiseaseDetail detail = DatabaseHelper.getInstance(this).getNewDiseaseDetail(getIntent().getIntExtra("diseaseId", 0));
		// Titles are matched to texts by index, so disease_sections must hold at least five
		// entries, in the same order as the five texts below.
		String[] titles = getResources().getStringArray(R.array.disease_sections);
		String[] texts = { detail.getYuanYin(), detail.getLinChuang(), detail.getZhenDuan(), detail.getZhiLiao(),
				detail.getBingFa() };
		for (int i = 0; i < texts.length; i++) {
			if (!TextUtils.isEmpty(texts[i])) {
				addRow(titles[i] + "\n" + texts[i], null);
			}
		}
	}
}
