/*
 * Hosts four child activities in a TabHost and switches between them from a custom bottom bar of
 * four layouts instead of the tab indicators. The selected index lives in the static position
 * field, so it outlasts a single instance. onCreate may overwrite it from the "position" extra,
 * and each click handler updates it, so onResume can reapply it to both the tab host and the bar.
 * Index 0 is tag A (circle), 1 is B (problem), 2 is C (self-check) and 3 is D (user center), and
 * refreshBottomBkg and the handlers follow that mapping. onResume also shows a new-answer badge,
 * which a tap on the user-center tab clears.
 */
package com.bravalio.app.Activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravalio.app.Activities.Circle.CircleHomeActivity;
import com.bravalio.app.Activities.Problem.ProblemHomeActivity;
import com.bravalio.app.Activities.SelfCheck.SelfCheckHomeActivity;
import com.bravalio.app.Activities.UserCenter.UserCenterHomeActivity;
import com.bravalio.app.R;
import com.bravalio.app.User.User;

public class TabHostActivity extends TabActivity {

	private TabHost tabHost;

	private RelativeLayout circleNaviLayout;
	private RelativeLayout selfCheckNaviLayout;
	private RelativeLayout problemNaviLayout;
	private RelativeLayout userCenterNaviLayout;
	private View badgeView;
	private TextView badgeCount;
	/**
	 * Static, so the last selected tab is kept when the activity is recreated, and a later launch
	 * without the extra reopens that tab.
	 */
	private static int position = 0;
	public static final String POSITION = "position";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_host_view);
		Bundle bundle = this.getIntent().getExtras();
		// Only an intent carrying POSITION changes the tab; otherwise the earlier static value
		// stays.
		if (bundle != null && bundle.containsKey(POSITION)) {
			position = bundle.getInt(POSITION);
		}
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The order of addTab calls fixes the tab indexes: A is 0, B 1, C 2, D 3, which
		// setCurrentTab(position) in onResume relies on.
		tabHost.addTab(tabHost
				.newTabSpec("A")
				.setIndicator("One", null)
				.setContent(
						new Intent(this, CircleHomeActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("B")
				.setIndicator("Two", null)
				.setContent(
						new Intent(this, ProblemHomeActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("C")
				.setIndicator("Three", null)
				.setContent(
						new Intent(this, SelfCheckHomeActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("D")
				.setIndicator("Four", null)
				.setContent(
						new Intent(this, UserCenterHomeActivity.class)));

		circleNaviLayout = (RelativeLayout) findViewById(R.id.navi_bottom_circle_layout);
		selfCheckNaviLayout = (RelativeLayout) findViewById(R.id.navi_bottom_self_check_layout);
		problemNaviLayout = (RelativeLayout) findViewById(R.id.navi_bottom_problem_layout);
		userCenterNaviLayout = (RelativeLayout) findViewById(R.id.navi_bottom_user_center_layout);
		badgeView = (View) findViewById(R.id.badge);
		badgeCount = (TextView) findViewById(R.id.badge_count);
		initBottomLayout();
		// Provisional selection only; onResume runs after onCreate and reselects through
		// refreshBottomBkg, which first clears all four.
		circleNaviLayout.setSelected(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// For example, an extra of 2 shows tag C, the self-check activity, and selects
		// selfCheckNaviLayout.
		tabHost.setCurrentTab(position);
		refreshBottomBkg(position);
		// The badge shows only when the flag is set and the count is non-zero; a set flag with a
		// count of 0 still hides it.
		if(User.getUser(this).getHasNewAnswerNavi() && User.getUser(this).getNewAnswerCount() != 0)
		{
			badgeView.setVisibility(View.VISIBLE);
			badgeCount.setText(String.valueOf(User.getUser(this).getNewAnswerCount()));
		}
		else
		{
			badgeView.setVisibility(View.GONE);
		}
	}

	private void refreshBottomBkg(int position) {
		circleNaviLayout.setSelected(false);
		selfCheckNaviLayout.setSelected(false);
		problemNaviLayout.setSelected(false);
		userCenterNaviLayout.setSelected(false);

		// A value outside 0 to 3 leaves no bar item selected.
		switch (position) {
		case 0:
			circleNaviLayout.setSelected(true);
			break;
		case 1:
			problemNaviLayout.setSelected(true);
			break;
		case 2:
			selfCheckNaviLayout.setSelected(true);
			break;
		case 3:
			userCenterNaviLayout.setSelected(true);
			break;
		default:
			break;
		}
	}

	private void initBottomLayout() {
		circleNaviLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				circleNaviLayout.setSelected(true);
				selfCheckNaviLayout.setSelected(false);
				problemNaviLayout.setSelected(false);
				userCenterNaviLayout.setSelected(false);
				tabHost.setCurrentTabByTag("A");
				// Each handler stores the index that matches its tag in the tab order, so onResume
				// restores the same tab.
				position = 0;
			}
		});

		selfCheckNaviLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				circleNaviLayout.setSelected(false);
				selfCheckNaviLayout.setSelected(true);
				problemNaviLayout.setSelected(false);
				userCenterNaviLayout.setSelected(false);
				tabHost.setCurrentTabByTag("C");
				position = 2;
			}
		});
		problemNaviLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				circleNaviLayout.setSelected(false);
				selfCheckNaviLayout.setSelected(false);
				problemNaviLayout.setSelected(true);
				userCenterNaviLayout.setSelected(false);
				tabHost.setCurrentTabByTag("B");
				position = 1;
			}
		});
		userCenterNaviLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				circleNaviLayout.setSelected(false);
				selfCheckNaviLayout.setSelected(false);
				problemNaviLayout.setSelected(false);
				userCenterNaviLayout.setSelected(true);
				tabHost.setCurrentTabByTag("D");
				position = 3;
				// Clearing the flag keeps the badge hidden on later resumes until the flag is set
				// again.
				if(User.getUser(TabHostActivity.this).getHasNewAnswerNavi())
				{
					User.getUser(TabHostActivity.this).setHasNewAnswerNavi(false);
	                badgeView.setVisibility(View.GONE);
				}

			}
		});
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every startActivity call on this activity slides the new screen in from the right.
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back navigation uses the mirrored slide, so the previous screen comes in from the left.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

}
