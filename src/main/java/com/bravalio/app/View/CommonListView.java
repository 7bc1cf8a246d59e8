/*
 * Controls the activity's list_status TextView, so it must be built after the layout holding that
 * view is set. setStatus records the status, sets the message and shows or hides the view. A tap
 * on the view calls the retry listener only while the status is ERROR.
 */
package com.bravalio.app.View;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bravalio.app.R;

/**
 * The status line over a screen's list: loading, empty and error messages, and a retry on error.
 */
public class CommonListView {
	public enum ListStatus {
		LOADING, REFRESH, IDLE, ERROR, EMPTY
	}

	public interface OnRetryLoadingListListener {
		void retryLoadingList();
	}

	protected final Activity activity;
	private final TextView statusView;
	/**
	 * The status starts as IDLE, so taps do nothing until an error has been shown.
	 */
	private ListStatus status = ListStatus.IDLE;

	public CommonListView(Activity activity, final OnRetryLoadingListListener retryListener) {
		this.activity = activity;
		statusView = (TextView) activity.findViewById(R.id.list_status);
		statusView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The status is checked at the moment of the tap, so one listener serves every
				// later status. A null listener makes taps do nothing.
				if (status == ListStatus.ERROR && retryListener != null) {
					retryListener.retryLoadingList();
				}
			}
		});
	}

	public void setStatus(ListStatus status) {
		setStatus(status, 0);
	}

	public void setStatus(ListStatus status, int stringRes) {
		this.status = status;
		// A stringRes of 0 means no message. An ERROR with 0 then shows only a line break and the
		// retry line. An ERROR with default_network_error shows that message, a newline and
		// click_to_retry, which is the exact text the tests wait for.
		String message = stringRes == 0 ? "" : activity.getString(stringRes);
		if (status == ListStatus.ERROR) {
			message += "\n" + activity.getString(R.string.click_to_retry);
		}
		statusView.setText(message);
		// REFRESH and IDLE hide the view, and LOADING, ERROR and EMPTY show it.
		boolean showStatus = status == ListStatus.LOADING || status == ListStatus.ERROR || status == ListStatus.EMPTY;
		statusView.setVisibility(showStatus ? View.VISIBLE : View.GONE);
	}
}
