/*
 * Looks up a schedule by id, decodes its stored JSON job data and shows the category names one per
 * line beside the frequency text passed in by the caller. A missing schedule goes to handleError
 * and setup stops there. The lifecycle hooks re-initialise the application instance on resume and
 * report visibility to analytics.
 */
package com.valbelix.tbp.ui.schedule.details;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.db.ScheduleTblHelper;
import com.valbelix.tbp.domain.JobData;
import com.valbelix.tbp.domain.Schedule;
import com.valbelix.tbp.ui.CustomWindow;
import com.valbelix.tbp.util.MarshalUtils;

/**
 * Details of one schedule: extras "selectedschedule" (its id) and "selectedscheduledetails" (its
 * frequency as text, as the list shows it). Shows when it runs and the categories it backs up.
 */
public class SelectedScheduleDetails extends CustomWindow {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected_schedule_details);

		// Without the extra the id is -1.
		long id = getIntent().getLongExtra("selectedschedule", -1);
		ScheduleTblHelper helper = new ScheduleTblHelper(this);
		Schedule schedule = helper.getScheduleById(id);
		// Closed right after the single lookup; only the returned object is used after this.
		helper.close();
		// The schedule was deleted meanwhile, or no id came with the intent.
		if (schedule == null) {
			handleError();
			// Returning here leaves the views below unfilled for a missing schedule.
			return;
		}

		StringBuilder appModels = new StringBuilder();
		// Example: two JobData for categories A and B give "A\nB\n", and the trim below drops the
		// final newline.
		JobData[] jobData = MarshalUtils.fromJson(schedule.getJobData(), JobData[].class);
		// A null decode result leaves the data text empty.
		if (jobData != null) {
			for (JobData data : jobData) {
				appModels.append(data.getAppmodel()).append('\n');
			}
		}
		((TextView) findViewById(R.id.scheduleWhenText)).setText(getIntent().getStringExtra("selectedscheduledetails"));
		((TextView) findViewById(R.id.scheduleDataText)).setText(appModels.toString().trim());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume so the application instance is initialised first.
		ApplicationInstance.getInstance().init(getApplicationContext());
		super.onResume();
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
}
