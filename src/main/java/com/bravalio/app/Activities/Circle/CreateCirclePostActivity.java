/*
 * Shows plain_view with a fixed title and one row, with no listener, showing the circle_name extra
 * it was opened with.
 */
package com.bravalio.app.Activities.Circle;

import android.os.Bundle;

import com.bravalio.app.Activities.Base.MXingActivity;
import com.bravalio.app.R;

public class CreateCirclePostActivity extends MXingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_view);
		navigationBar.setTitle("发表新帖");
		addRow(getIntent().getStringExtra("circle_name"), null);
	}
}
