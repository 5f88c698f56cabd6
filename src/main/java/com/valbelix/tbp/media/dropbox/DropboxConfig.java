/*
 * Settings screen for connecting Dropbox that shows the account name and usage, or an error. Its
 * action button starts setup, and its cancel button may select Dropbox and then closes the screen.
 * onCreate binds the views and listeners and looks up the Dropbox manager, showing the error if
 * that lookup fails. Each onResume finishes any pending setup and starts a DropboxLoadTask, which
 * writes into the shared DropboxStatus and calls updateErrorView. Analytics tracking is tied to
 * onStart and onStop.
 */
package com.valbelix.tbp.media.dropbox;

import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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

public class DropboxConfig extends CustomWindow {
	private ImageView logoView;
	private TextView headerView;
	private TextView titleView;
	private TextView detailView;
	private Button actionButton;
	private Button cancelButton;
	/**
	 * Null when the factory lookup in onCreate failed; onResume then starts no load task, and both
	 * button handlers skip the manager.
	 */
	MediaManager mediaManager;
	DropboxStatus status;
	
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        actionBar.setDisplayHomeAsUpEnabled(false);
        // SDK versions above Honeycomb also hide the home icon; the up arrow is disabled on every
        // version.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
        	actionBar.setDisplayShowHomeEnabled(false);
        	actionBar.setDisplayHomeAsUpEnabled(false);
        }
        
        setContentView(R.layout.settings_media);
        logoView = (ImageView) findViewById(R.id.DropboxConfigLogo);
        headerView = (TextView) findViewById(R.id.Header);
        titleView = (TextView) findViewById(R.id.DropboxConfigTitle);
        detailView = (TextView) findViewById(R.id.DropboxConfigDetail);
        actionButton = (Button) findViewById(R.id.GenericConfigAction);
        cancelButton = (Button) findViewById(R.id.GenericConfigCancel);
        
        // Created before the manager lookup so the catch block below can fill it in.
        status = new DropboxStatus(this);
        
        logoView.setImageResource(R.drawable.ic_dropbox);        
        headerView.setText(R.string.settings_media_dropbox);
        actionButton.setOnClickListener(new AuthClickListener(this));
        cancelButton.setOnClickListener(new DoneClickListener(this));
        
        try {
			mediaManager = MediaManagerFactory.getManager("DROPBOX");
		} catch (MediaException e) {
			LoggerUtil.logException(getApplicationContext(), Level.SEVERE, e);
			status.title = ApplicationUtils.getErrorTitle(getApplicationContext(), e.getErrorCode());
			status.message = ApplicationUtils.getErrorMessage(getApplicationContext(), e.getErrorCode());
			status.errorCode = e.getErrorCode();
			updateErrorView();
		}
    }

    @Override
    public void onBackPressed() {
    	// Back navigation is disabled on this screen
    }
    
	/**
	 * Finishes the activity; DoneClickListener calls it whether or not Dropbox was selected.
	 */
	final void close() {
		finish();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    if (mediaManager != null) {
	    	// Runs on every resume, including the first, before the usage is reloaded by the task
	    	// below.
	    	mediaManager.finishSetup(new String[0]);
	    	new DropboxLoadTask(this).execute();
	    }     
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
	
	final void updateErrorView() {
		titleView.setText(status.title);
		detailView.setText(status.message);
		
		// Only UNAUTHORIZED labels the button as authenticate; every other state, success
		// included, labels it retry. Both labels run the same setup handler.
		if (status.errorCode == ErrorCode.UNAUTHORIZED)
			actionButton.setText(R.string.button_authenticate);
		else
			actionButton.setText(R.string.button_retry);
	}
}
