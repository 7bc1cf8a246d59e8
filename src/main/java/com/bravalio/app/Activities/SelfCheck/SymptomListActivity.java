/*
 * Lists every symptom from the local database, and on a tap opens the symptom detail screen with
 * the whole Symptom object.
 */
package com.bravalio.app.Activities.SelfCheck;

import android.os.Bundle;

import com.bravalio.app.Db.DatabaseHelper;
import com.bravalio.app.Model.Symptom;
import com.bravalio.app.Utility.ActivityUtility;

public class SymptomListActivity extends SelfCheckListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showItems("症状自查", DatabaseHelper.getInstance(this).getNewAllSymptom());
	}

	@Override
	protected void openItem(Object item) {
		// The cast requires getNewAllSymptom to fill the list with Symptom objects only.
		ActivityUtility.gotoSymptomDetailActivity(this, (Symptom) item);
	}
}
