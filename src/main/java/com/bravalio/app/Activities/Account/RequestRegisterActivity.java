/*
 * Shows plain_view with only a fixed title, which is set after setContentView has looked up
 * navigationBar.
 */
package com.bravalio.app.Activities.Account;

import android.os.Bundle;

import com.bravalio.app.Activities.Base.MXingActivity;
import com.bravalio.app.R;

public class RequestRegisterActivity extends MXingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_view);
		navigationBar.setTitle("注册");
	}
}
