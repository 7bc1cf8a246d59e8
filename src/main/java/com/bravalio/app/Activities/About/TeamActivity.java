/*
 * Shows plain_view under a fixed title and nothing else; setContentView must come before the title
 * call.
 */
package com.bravalio.app.Activities.About;

import android.os.Bundle;

import com.bravalio.app.Activities.Base.MXingActivity;
import com.bravalio.app.R;

public class TeamActivity extends MXingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_view);
		navigationBar.setTitle("团队介绍");
	}
}
