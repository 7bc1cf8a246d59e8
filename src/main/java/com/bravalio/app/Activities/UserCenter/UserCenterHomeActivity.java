/*
 * Rebuilds the user center rows on every resume from the current User, so a login made on a screen
 * opened from here shows on return. A logged-out user gets a login row, while a logged-in user
 * gets a name and phone row plus history, password, profile and logout rows. Both cases then end
 * with the feedback, team and announcement rows.
 */
package com.bravalio.app.Activities.UserCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bravalio.app.Activities.Base.MXingActivity;
import com.bravalio.app.R;
import com.bravalio.app.User.User;
import com.bravalio.app.Utility.ActivityUtility;

/**
 * The user center tab: the account's rows, logged in or out, and the rows about the app.
 */
public class UserCenterHomeActivity extends MXingActivity {
	/**
	 * Request code given to the login, password and profile screens, which are started for a
	 * result.
	 */
	private static final int REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_view);
		navigationBar.setTitle("个人中心");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rows are built here rather than in onCreate, so they follow a login state that changed
		// while another screen was on top.
		showRows();
	}

	private void showRows() {
		((LinearLayout) findViewById(R.id.list_top)).removeAllViews();
		// The User is read afresh on each rebuild, so the rows reflect the current login flag.
		final User user = User.getUser(this);
		if (!user.isLoggedIn()) {
			addRow(getString(R.string.login), new View.OnClickListener() {
				public void onClick(View v) {
					ActivityUtility.gotoRequestLoginActivity(UserCenterHomeActivity.this, REQUEST_CODE);
				}
			});
		} else {
			// Shows the nickname and phone number separated by two spaces, with no click listener.
			addRow(user.getNickname() + "  " + user.getPhoneNum(), null);
			addRow(getString(R.string.problem_history), new View.OnClickListener() {
				public void onClick(View v) {
					ActivityUtility.gotoProblemHistoryActivity(context);
				}
			});
			addRow(getString(R.string.change_password), new View.OnClickListener() {
				public void onClick(View v) {
					ActivityUtility.gotoChangePasswordActivity(UserCenterHomeActivity.this, REQUEST_CODE);
				}
			});
			addRow(getString(R.string.info_setting), new View.OnClickListener() {
				public void onClick(View v) {
					ActivityUtility.gotoInfoSettingActivity(UserCenterHomeActivity.this, REQUEST_CODE);
				}
			});
			addRow(getString(R.string.logout), new View.OnClickListener() {
				public void onClick(View v) {
					// Logout only clears the logged-in flag, then rebuilds at once so the login
					// row replaces the account rows without waiting for a resume.
					user.setIsLoggedIn(false);
					showRows();
				}
			});
		}
		// These rows follow either branch, so they appear whether or not the user is logged in.
		addRow(getString(R.string.feedback), new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.gotoFeedbackActivity(context);
			}
		});
		addRow(getString(R.string.team), new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.gotoTeamActivity(context);
			}
		});
		addRow(getString(R.string.announcement), new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.gotoAnnouncementActivity(context);
			}
		});
	}
}
