/*
 * Reuses the backup screen for restoring and replaces only what differs: the title, the categories
 * offered, the picker opened and the job scheduled. listCategories keeps the parent's order but
 * drops categories that have no folder in the session on the media. pickerIntent forwards all
 * incoming extras to RestoreDataSelection, and newJob builds a RESTORE JobEntry from the same
 * session and device extras.
 */
package com.valbelix.tbp.ui.restore;

import android.content.Intent;
import android.os.Bundle;

import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.Session;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.ui.backup.Backup;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

/**
 * Restore screen of one device's backup (extras "session_id" and "device_name", the device's
 * folder on the media): the backup screen over the categories stored in that session, with
 * RestoreDataSelection as the item picker, and Start scheduling a restore job.
 */
public class Restore extends Backup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so it replaces any title set there.
		setTitle(R.string.title_restore);
	}

	/** The categories of the session on the media, in the backup screen's order. */
	@Override
	protected String[] listCategories() {
		List<String> categories = new ArrayList<String>();
		try {
			// Exact, case-sensitive matches against the folder names decide which categories
			// remain.
			List<String> stored = Arrays.asList(MediaManagerUtil.listFolder(getIntent().getStringExtra("session_id"),
					getIntent().getStringExtra("device_name")));
			// Example: parent order A, B, C with stored folders C and A gives A then C.
			for (String title : super.listCategories()) {
				if (stored.contains(title)) {
					categories.add(title);
				}
			}
		} catch (MediaException e) {
			// A media error leaves the list empty, so the screen offers no categories.
			LoggerUtil.logException(getApplicationContext(), Level.WARNING, e);
		}
		return categories.toArray(new String[categories.size()]);
	}

	/** The picker gets the session and device along with the category. */
	@Override
	protected Intent pickerIntent() {
		// Copying the incoming intent carries every extra, including session_id and device_name,
		// to the picker.
		return new Intent(getIntent()).setClass(this, RestoreDataSelection.class);
	}

	@Override
	protected JobEntry newJob(Session session) {
		// The job's session and device come from this screen's intent extras.
		JobEntry jobEntry = new JobEntry();
		jobEntry.setSessionId(getIntent().getStringExtra("session_id"));
		jobEntry.setDeviceName(getIntent().getStringExtra("device_name"));
		jobEntry.setType(JobEntry.Type.RESTORE);
		return jobEntry;
	}

	@Override
	protected int scheduledText() {
		return R.string.restore_started;
	}
}
