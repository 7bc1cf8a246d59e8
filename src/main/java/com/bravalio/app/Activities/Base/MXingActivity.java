package com.bravalio.app.Activities.Base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.app.R;
import com.bravalio.app.View.NavigationBar;

/**
 * Base of the app's screens: holds the activity as context and the layout's navigation bar.
 */
public class MXingActivity extends Activity {
	protected Context context;
	protected NavigationBar navigationBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
	}

	/** Adds a row of text to the layout's list_top; a row with a listener is tappable. */
	protected TextView addRow(String text, View.OnClickListener listener) {
		LinearLayout top = (LinearLayout) findViewById(R.id.list_top);
		TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, top, false);
		row.setText(text);
		row.setOnClickListener(listener);
		top.addView(row);
		return row;
	}
}
