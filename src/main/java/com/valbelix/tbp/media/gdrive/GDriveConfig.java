/*
 * Shows a Google Drive setup screen. onCreate binds the views of the shared media-config layout,
 * attaches retry and connect listeners, and asks the factory for a Drive media manager; if that
 * fails, it renders the error summary. Each resume starts a GDriveInfoTask, but only when a
 * manager was obtained. Account picking (request code 1) and authorization recovery (request code
 * 2) each launch another activity, and onActivityResult passes the returned account name to the
 * manager's finishSetup. mediaManager and errorState are package-private, and the listeners and
 * task are each given this activity.
 */
package com.valbelix.tbp.media.gdrive;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.valbelix.tbp.R;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManager;
import com.valbelix.tbp.media.MediaManagerFactory;
import com.valbelix.tbp.ui.CustomWindow;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;

/**
 * The activity that allows the user to perform transactions that are
 * specific to the Google Drive API.
 * 
 */
public class GDriveConfig extends CustomWindow {

	/**
	 * Static, so it outlives any single activity instance; each chooseAccount call replaces it
	 * with a new credential.
	 */
	private static GoogleAccountCredential credential;

	private boolean initialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setDisplayHomeAsUpEnabled(false);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
		setContentView(R.layout.activity_media_config);
		logoView = (ImageView) findViewById(R.id.logoView);
		titleView = (TextView) findViewById(R.id.titleText);
		messageView = (TextView) findViewById(R.id.messageText);
		detailView = (TextView) findViewById(R.id.detailText);
		primaryButton = (Button) findViewById(R.id.primaryButton);
		secondaryButton = (Button) findViewById(R.id.secondaryButton);

		// initialize the error state shown on this screen
		errorState = new ConfigStatus(this);
		logoView.setImageResource(R.drawable.gdrive_logo);
		titleView.setText(R.string.gdrive_config_titlebar);
		primaryButton.setOnClickListener(new ConfigRetryClickListener(this));
		secondaryButton.setOnClickListener(new ConfigConnectClickListener(this));

		// If the factory throws, mediaManager stays null, so onResume never starts the info task
		// and only the error text and button label are shown.
		try {
			mediaManager = MediaManagerFactory.getManager("GOOGLE DRIVE");
		} catch (MediaException e) {
			LoggerUtil.logException(this.getApplicationContext(), Level.SEVERE, e);
			errorState.summary = ApplicationUtils.getErrorTitle(this.getApplicationContext(), e.getErrorCode());
			errorState.detail = ApplicationUtils.getErrorMessage(this.getApplicationContext(), e.getErrorCode());
			errorState.errorCode = e.getErrorCode();
			showErrorDetails();
		}
	}

	@Override
	public void onBackPressed() {
		// the BACK button is disabled on this screen
		return;
	}

	/**
	 * Requests the full Drive scope and launches the account picker with request code 1, which
	 * onActivityResult matches to finish setup.
	 */
	final void chooseAccount() {
		// use the provided account picker
		Collection<String> scopes = new ArrayList<>();
		scopes.add("https://www.googleapis.com/auth/drive");
		credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), scopes);
		Intent intent = credential.newChooseAccountIntent();
		startActivityForResult(intent, 1);
	}

	/**
	 * Expects errorState.exception to have a UserRecoverableAuthIOException cause wrapping a
	 * UserRecoverableAuthException; a null anywhere along that chain means nothing is launched.
	 * The recovery intent uses request code 2.
	 */
	final void recoverAuthorization() {
		UserRecoverableAuthIOException authException = null;
		if (errorState.exception != null) {
			authException = (UserRecoverableAuthIOException) errorState.exception.getCause();
			if (authException != null) {
				UserRecoverableAuthException innerException = (UserRecoverableAuthException) authException.getCause();
				if (innerException != null) {
					Intent intent = innerException.getIntent();
					if (intent != null) {
						this.startActivityForResult(intent, 2);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any other request code is ignored.
		switch (requestCode) {
			case 1:
				try {
					// A cancelled picker, or one with no extras, is ignored. A failure in
					// finishSetup is only logged, so the screen stays as it was.
					if ((resultCode == Activity.RESULT_OK) && (data != null) && (data.getExtras() != null)) {
						String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
						if (accountName != null) {
							mediaManager.finishSetup(new String[]{accountName});
						}
					}
				} catch (Exception e) {
					LoggerUtil.logException(this.getApplicationContext(), Level.SEVERE, e);
				}
				break;
			case 2:
				// Only the result code is checked here. The analytics event is sent only after
				// finishSetup returns without throwing.
				if (resultCode == Activity.RESULT_OK) {
					try {
						String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
						if (accountName != null) {
							mediaManager.finishSetup(new String[]{accountName});
							if (EasyTracker.getTracker() != null) {
								EasyTracker.getTracker().sendEvent("MEDIA", "GOOGLE DRIVE", "", 0L);
							}
						}
					} catch (Exception e) {
						LoggerUtil.logException(this.getApplicationContext(), Level.SEVERE, e);
					}
				}
				break;
		}
	}

	final void closeWindow() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs when returning from the picker or recovery activity, so the info task
		// sees any setup done in onActivityResult.
		if (mediaManager != null) {
			new GDriveInfoTask(this).execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so that analytics tracks visible time.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	final void showErrorDetails() {
		messageView.setText(errorState.summary);
		detailView.setText(errorState.detail);

		// Picks the primary button label from the error code. For example, UNAUTHORIZED shows the
		// authorize label, MEDIA_UNCONFIGURED shows configure, and every other code shows retry.
		switch (errorState.errorCode) {
			case MEDIA_UNCONFIGURED:
				primaryButton.setText(R.string.btn_configure);
				break;
			case UNAUTHORIZED:
				primaryButton.setText(R.string.btn_authorize);
				break;
			default:
				primaryButton.setText(R.string.btn_retry);
				break;
		}
	}

	MediaManager mediaManager;

	private ImageView logoView;

	private TextView titleView;

	private TextView messageView;

	private TextView detailView;

	private Button primaryButton;

	private Button secondaryButton;

	ConfigStatus errorState;
}
