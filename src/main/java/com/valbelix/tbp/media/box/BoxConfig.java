/*
 * Activity that connects the app to Box storage. It shows the Box logo with a not-logged-in
 * message and obtains the "BOX" media manager. If that fails, it fills a BoxStatus and shows the
 * error with a Login or Retry button. startAuthentication opens BoxAuthentication, and the
 * returned client's tokens are passed to the manager's finishSetup. Each resume starts a
 * BoxLoadTask when a manager exists, and analytics tracking starts and stops with the activity.
 */
package com.valbelix.tbp.media.box;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.a.a_2;
import com.box.androidlib.activities.BoxAuthentication;
import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManager;
import com.valbelix.tbp.media.MediaManagerFactory;
import com.valbelix.tbp.ui.CustomWindow;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.logging.Level;

public class BoxConfig extends CustomWindow {

	private boolean pendingAuth = false;
	private String pendingToken = "";
	private ImageView logoView;
	private TextView messageView;
	private TextView errorMessageView;
	private TextView errorDetailView;
	private Button authButton;
	private Button cancelButton;
	/**
	 * Shared error state: onCreate fills title, message and errorCode when no manager can be
	 * obtained, and updateErrorView reads them back.
	 */
	BoxStatus status;
	/**
	 * Stays null when MediaManagerFactory throws, which is why onActivityResult and onResume check
	 * it before use.
	 */
	MediaManager mediaManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setDisplayHomeAsUpEnabled(false);
		// setDisplayShowHomeEnabled is called only on API levels above Honeycomb, so older devices
		// just get the up arrow disabled.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			// new methods are available
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
		setContentView(R.layout.config_message);

		logoView = (ImageView) findViewById(R.id.icon_logo);
		messageView = (TextView) findViewById(R.id.message_text);
		errorMessageView = (TextView) findViewById(R.id.error_title);
		errorDetailView = (TextView) findViewById(R.id.error_detail);
		authButton = (Button) findViewById(R.id.message_bottom_button);
		cancelButton = (Button) findViewById(R.id.error_cancel_button);

		status = new BoxStatus(this);

		logoView.setImageResource(R.drawable.logo_box);
		messageView.setText(R.string.box_not_logged_in);
		authButton.setOnClickListener(new AuthClickListener(this));

		cancelButton.setOnClickListener(new CloseClickListener(this));

		try {
			mediaManager = MediaManagerFactory.getManager("BOX");
		} catch (MediaException e) {
			LoggerUtil.logException(getApplicationContext(), Level.SEVERE, e);
			// The error code selects both the title and the message, and is kept so
			// updateErrorView can pick the button label.
			status.title = ApplicationUtils.getErrorTitle(
					getApplicationContext(), e.getErrorCode());
			status.message = ApplicationUtils.getErrorMessage(
					getApplicationContext(), e.getErrorCode());
			status.errorCode = e.getErrorCode();
			updateErrorView();
		}

	}

	final void startAuthentication() {
		Intent intent = new Intent(BoxConfig.this, BoxAuthentication.class);
		intent.putExtra("API_KEY", "YOUR_BOX_API_KEY");
		// The result comes back through onActivityResult.
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result intent carries the authenticated client.
		if (resultCode != RESULT_CANCELED && mediaManager != null) {
			// The four token values go to finishSetup in the order access, refresh, type, expiry.
			// BoxMediaManagerImpl2 stores them only when exactly four are passed.
			a_2 boxAndroidClient = (a_2) data.getParcelableExtra("boxAndroidClient");
			
			String access_token = "";
			String refresh_token = "";
			String token_type = "";
			Integer expires_in = 0;
			try {
				// All four values come from the same e() object; if any accessor throws
				// com.box.a.d.a, the stack trace is printed and finishSetup is skipped, so no
				// token is stored.
				access_token = boxAndroidClient.e().a();
				refresh_token = boxAndroidClient.e().d();
				token_type = boxAndroidClient.e().c();
				expires_in = boxAndroidClient.e().b();
				
				// The expiry travels as text, for example 3600 becomes "3600".
				mediaManager.finishSetup(access_token, refresh_token, token_type, expires_in.toString());
			} catch (com.box.a.d.a e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back presses are ignored, so the window closes only through the finish() call in
		// closeWindow.
		return;
	}

	final void closeWindow() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a manager, the error view set in onCreate stays up and no load runs.
		if (mediaManager != null) new BoxLoadTask(this).execute();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with activityStop in onStop, so analytics sees when the activity is visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	final void updateErrorView() {
		errorMessageView.setText(status.title);
		errorDetailView.setText(status.message);
		// Only UNAUTHORIZED labels the button Login; any other code, such as NETWORK_FAILED, shows
		// Retry.
		if (status.errorCode == ErrorCode.UNAUTHORIZED) {
			authButton.setText(R.string.btnLogin);

		} else {

			authButton.setText(R.string.btnRetry);

		}
	}


}
