/*
 * Polls for unviewed answers while a user is logged in. onStartCommand drops any pending pull and
 * runs one at once, and the pull runnable then posts itself again every five minutes on the main
 * looper. Each pull sends a GetProblemHistoryOperation with the arguments "0" and "100" through
 * the scheduler made in onCreate. The callback collects the problems not yet viewed, stores their
 * count and both new-answer flags on User, and posts a single notification. Once the user is found
 * logged out, the cycle ends and the service stops itself.
 */
package com.bravalio.app.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bravalio.app.Activities.Problem.ProblemDetailActivity;
import com.bravalio.app.Activities.Problem.ProblemHistoryActivity;
import com.bravalio.app.MXing;
import com.bravalio.app.Model.ProblemHistory;
import com.bravalio.app.Network.WebOperation;
import com.bravalio.app.Network.WebOperationScheduler;
import com.bravalio.app.Network.WebOperations.GetProblemHistoryOperation;
import com.bravalio.app.R;
import com.bravalio.app.User.User;

import java.util.ArrayList;

/**
 * While the user is logged in, asks the API now and then for answers not yet viewed, and tells of
 * them with the tab badge and a notification.
 */
public class RemindsPullService extends Service {
	/**
	 * 5 × 60 × 1000 = 300000 ms, so a pull runs every five minutes.
	 */
	private static final long PULL_INTERVAL_MS = 5 * 60 * 1000;
	private static final String CHANNEL_ID = "reminds";
	/**
	 * Pulls run on the main thread, and each rescheduling goes through this handler so that
	 * onStartCommand and onDestroy can cancel it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private WebOperationScheduler scheduler;

	/**
	 * Calling this while the service runs only restarts the cycle, because onStartCommand removes
	 * the pending pull before it runs a new one.
	 */
	public static void startServiceInstance(Context context) {
		context.startService(new Intent(context, RemindsPullService.class));
	}

	private final Runnable pull = new Runnable() {
		public void run() {
			User user = User.getUser(RemindsPullService.this);
			// The runnable returns without posting itself again, so the cycle ends here. stopSelf
			// then leads to onDestroy, which clears anything still queued.
			if (!user.isLoggedIn()) {
				stopSelf();
				return;
			}
			scheduler.sendOperation(new GetProblemHistoryOperation(user.getUserId(), "0", "100", callback));
			// The next pull is posted as soon as this request is sent, not when the reply comes. A
			// slow or failed reply therefore never delays or stops the cycle, and
			// operationExecutedFailed ignores failures.
			handler.postDelayed(this, PULL_INTERVAL_MS);
		}
	};

	private final WebOperation.WebOperationCallback callback = new WebOperation.WebOperationCallback() {
		public void operationExecutedSuccess(WebOperation operation, WebOperation.WebOperationRequestResult data) {
			GetProblemHistoryOperation.ProblemHistoryResult result = (GetProblemHistoryOperation.ProblemHistoryResult) data
					.getResponseContent();
			// A null result means the reply could not be parsed. A reply that arrives after logout
			// is dropped, so it cannot set badges for a user who has left.
			if (result == null || !User.getUser(RemindsPullService.this).isLoggedIn()) {
				return;
			}
			ArrayList<ProblemHistory> unviewed = new ArrayList<ProblemHistory>();
			for (ProblemHistory history : result.problemHistoryList) {
				if (!history.getIsViewed()) {
					unviewed.add(history);
				}
			}
			// With no unviewed answers, the stored count and flags are left as they are rather
			// than cleared. With 3 unviewed, the count becomes 3, both flags become true and one
			// notification shows the number 3.
			if (unviewed.size() > 0) {
				User user = User.getUser(RemindsPullService.this);
				user.setNewAnswerCount(unviewed.size());
				user.setHasNewAnswer(true);
				user.setHasNewAnswerNavi(true);
				showNotification(unviewed);
			}
		}

		public void operationExecutedFailed(WebOperation operation, Exception exception) {
		}
	};

	private void showNotification(ArrayList<ProblemHistory> unviewed) {
		Intent intent;
		// A single unviewed answer opens its detail screen directly, with the problem id as a
		// string and its status. Two or more open the history list.
		if (unviewed.size() == 1) {
			intent = new Intent(this, ProblemDetailActivity.class);
			intent.setAction(ProblemDetailActivity.ACTION_FROMALERT);
			intent.putExtra(ProblemDetailActivity.PROBLEM_ID_KEY, String.valueOf(unviewed.get(0).getProblemId()));
			intent.putExtra(ProblemDetailActivity.PROBLEM_STATUS_KEY, unviewed.get(0).getStatus());
		} else {
			intent = new Intent(this, ProblemHistoryActivity.class);
			intent.setAction(ProblemHistoryActivity.ACTION_FROMALERT);
		}
		// NEW_TASK is needed because the activity is started from a service context, which has no
		// task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel is created on every notification. Creating a channel that already exists
		// with the same values does nothing on Android, so this is harmless.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.reminds_channel),
				NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(getString(R.string.reminds_title))
				.setContentText(getString(R.string.reminds_text, unviewed.size()))
				.setContentIntent(PendingIntent.getActivity(this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true).build();
		// The fixed id makes each pull replace the notification already shown rather than add
		// another.
		manager.notify(MXing.REMINDS_NOTIFICATION_ID, notification);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The scheduler must exist before the first onStartCommand, because pull uses it straight
		// away.
		scheduler = new WebOperationScheduler(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(pull);
		pull.run();
		// After the process is killed, START_STICKY brings the service back and calls
		// onStartCommand again, which restarts the cycle. The intent is not read, so a null intent
		// does no harm.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(pull);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and is only started.
		return null;
	}
}
