/*
 * Reads a symptom's id and name from the intent and lists, under that name, the diseases the
 * database links to the symptom id. A tapped disease opens its local detail screen.
 */
package com.bravalio.app.Activities.SelfCheck;

import android.os.Bundle;

import com.bravalio.app.Db.DatabaseHelper;
import com.bravalio.app.Model.Disease;
import com.bravalio.app.Utility.ActivityUtility;

/**
 * The diseases a symptom may point to.
 */
public class SymptomDetailActivity extends SelfCheckListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing symptomId extra falls back to 0.
		showItems(getIntent().getStringExtra("symptomName"),
				DatabaseHelper.getInstance(this).getNewDiseasesBySymptom(getIntent().getIntExtra("symptomId", 0)));
	}

	@Override
	protected void openItem(Object item) {
		// The cast to Disease requires the symptom query to return Disease objects only.
		ActivityUtility.gotoLocalDiseaseDetail(this, ((Disease) item).getId(), ((Disease) item).getName());
	}
}
