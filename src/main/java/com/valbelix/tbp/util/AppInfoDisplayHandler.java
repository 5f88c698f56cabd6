/*
 * Static helpers show toasts and status-bar notifications. All toasts share one static field, and
 * each new toast cancels the previous one first, so only the latest is visible. Each notification
 * method builds a Notification with the app icon and the current time. It wraps an activity intent
 * in a PendingIntent and posts it through NotificationManager under an id, so posting again with
 * the same id replaces the earlier one. The default-SMS prompt always uses the fixed id 6.
 */
package com.valbelix.tbp.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.util.Log;
import android.widget.Toast;

import com.valbelix.tbp.R;

public class AppInfoDisplayHandler {

	/**
	 * Holds the most recently shown toast so the next show or cancelToast can dismiss it; it is
	 * null when none is pending.
	 */
	private static Toast toast = null;

	@SuppressWarnings("unused")
	private static final AppInfoDisplayHandler instance = new AppInfoDisplayHandler();

	public static void showLongToast(Context context, int messageId) {
		// Cancelling first keeps rapid calls from queueing toasts that would play one after
		// another.
		cancelToast();
		toast = Toast.makeText(context, messageId, Toast.LENGTH_LONG);
		toast.show();
	}

	public static void showShortToast(Context context, int messageId) {
		cancelToast();
		toast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void cancelToast() {
		Log.i("AppInfoDisplayHandler", "cancelToast - start");

		if (toast != null) {
			Log.d("AppInfoDisplayHandler",
					"cancelToast - toast exists... cancelling it");
			toast.cancel();
		}
		// Cleared even when it was already null, so a repeated cancel does nothing.
		toast = null;

		Log.i("AppInfoDisplayHandler", "cancelToast - end");
	}

	public static void showNotification(Context context, int notificationId,
			Intent intent, String tickerText, String contentTitle,
			String contentText, boolean autoCancel) {
		Notification note = new Notification(
				com.valbelix.tbp.R.drawable.ic_notification, tickerText,
				System.currentTimeMillis());

		// Request code 0: an equal intent (extras ignored) reuses its PendingIntent, and the update
		// flag gives it this intent's extras.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		note.setLatestEventInfo(context, contentTitle, contentText, pi);
		if (autoCancel) {
			// This assignment replaces any other flags, leaving only auto-cancel, so tapping the
			// notification dismisses it.
			note.flags = Notification.FLAG_AUTO_CANCEL;
		}

		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
				notificationId, note);
	}

	@SuppressLint("InlinedApi")
	public static void showDefaultSmsNotification(Context context,
			String tickerText, String packageName) {

		Notification note = new Notification(R.drawable.ic_notification,
				tickerText, System.currentTimeMillis());

		// Lets the user make this app the default SMS app
		Intent appChooser = new Intent(
				Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
		// Names the package the system offers as the new default SMS app.
		appChooser.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
				packageName);
		PendingIntent pi = PendingIntent.getActivity(context, 0, appChooser,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		note.setLatestEventInfo(context,
				context.getString(R.string.app_name_full), tickerText, pi);
		// Always auto-cancels, so the prompt disappears once the user taps it.
		note.flags = Notification.FLAG_AUTO_CANCEL;

		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
				6, note);
	}

	public static void showNotificationWithResources(Context context,
			int notificationId, Intent intent, int tickerTextId,
			int contentTitleId, int contentTextId, boolean autoCancel) {
		// Strings are resolved from resource ids at call time; an unknown id makes getString throw
		// Resources.NotFoundException before anything is posted.
		String tickerText = context.getResources().getString(tickerTextId);
		String contentTitle = context.getResources().getString(contentTitleId);
		String contentText = context.getResources().getString(contentTextId);

		showNotification(context, notificationId, intent, tickerText,
				contentTitle, contentText, autoCancel);
	}
}
