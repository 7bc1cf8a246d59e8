/*
 * Self-check entry screen with two rows. One opens the symptom list and the other opens the list
 * of all diseases, each through ActivityUtility.
 */
package com.bravalio.app.Activities.SelfCheck;

import android.os.Bundle;
import android.view.View;

import com.bravalio.app.Activities.Base.MXingActivity;
import com.bravalio.app.R;
import com.bravalio.app.Utility.ActivityUtility;

public class SelfCheckHomeActivity extends MXingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_view);
		navigationBar.setTitle("自查");
		// Both rows get a click listener that only starts another screen; this screen keeps no
		// state of its own.
		addRow(getString(R.string.symptom_list), new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.gotoSymptomListActivity(context);
			}
		});
		addRow(getString(R.string.disease_list), new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.gotoAllDiseaseListActivity(context);
			}
		});
	}
}
