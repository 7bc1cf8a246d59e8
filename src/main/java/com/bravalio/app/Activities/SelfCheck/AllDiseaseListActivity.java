/*
 * Lists every disease from the local database under a fixed title, and opens the local detail
 * screen of a tapped disease by its id and name.
 */
package com.bravalio.app.Activities.SelfCheck;

import android.os.Bundle;

import com.bravalio.app.Db.DatabaseHelper;
import com.bravalio.app.Model.Disease;
import com.bravalio.app.Utility.ActivityUtility;

public class AllDiseaseListActivity extends SelfCheckListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showItems("疾病查询", DatabaseHelper.getInstance(this).getNewAllDisaese());
	}

	@Override
	protected void openItem(Object item) {
		// Each row's item is cast to Disease, so the list handed to showItems must hold only
		// Disease objects.
		ActivityUtility.gotoLocalDiseaseDetail(this, ((Disease) item).getId(), ((Disease) item).getName());
	}
}
