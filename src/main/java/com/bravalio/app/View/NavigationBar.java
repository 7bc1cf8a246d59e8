package com.bravalio.app.View;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.app.R;

/**
 * The bar on top of a screen: a back button that finishes the screen and the screen's title.
 */
public class NavigationBar extends LinearLayout {
	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.navi_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.navi_title)).setText(title);
	}
}
