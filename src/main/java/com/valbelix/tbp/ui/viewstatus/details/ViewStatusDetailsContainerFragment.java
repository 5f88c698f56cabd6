/*
 * Shows one job's summary and keeps it current. onCreateView parses the job from
 * ViewStatusDetails.selectedJobId, adds a ViewStatusDetailsListFragment for that job id once, and
 * fills the views through refreshViews. refreshViews rereads the row from the database by id each
 * time and redraws the title, icons, dates, error text, size and progress. Between onStart and
 * onStop a refresh task is queued on the handler. showMessageDialog shows the job's stored message
 * with a Yes button.
 */
package com.valbelix.tbp.ui.viewstatus.details;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntry.State;
import com.valbelix.tbp.domain.JobEntry.Status;
import com.valbelix.tbp.domain.JobEntry.Type;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.DateFormatter;

public class ViewStatusDetailsContainerFragment extends Fragment
{
	private static ViewStatusDetailsContainerFragment instance;

	private Context context;

	private String sessionId;

	private ImageView typeIcon;
	private TextView titleView;
	private ProgressBar progressBar;
	private ImageView statusIcon;
	private TextView startDateView;
	private TextView endDateView;
	private TextView sizeView;
	private TextView percentView;
	private TextView detailView;
	private TextView errorView;
	private LinearLayout container;

	/**
	 * The first value comes from parsing the selected job text; refreshViews then replaces it with
	 * each fresh database row.
	 */
	JobEntry jobEntry;

	Handler handler = new Handler();

	private Runnable refreshTask = new RefreshRunnable(this);

	private Bitmap backupBitmap;
	private Bitmap restoreBitmap;
	private Bitmap defaultBitmap;
	private Bitmap finishedBitmap;
	private Bitmap runningBitmap;

	/**
	 * Delay in milliseconds before the queued refresh task runs; it is static, so every instance
	 * uses the same value.
	 */
	static int refreshInterval = 4000;

	private View.OnClickListener clickListener = new ContainerClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Create the view for later use
		View rootView = inflater.inflate(R.layout.view_status_details_container, container, false);
		
		// Context variable
		context = getActivity();
		// The static field ends up pointing at the fragment whose view was created most recently.
		instance = this;

		// Container
		this.container = (LinearLayout) rootView.findViewById(R.id.container);

		// Bitmaps
		backupBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_backup);
		restoreBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_restore);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
		finishedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_done);
		runningBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_running);

		// Views
		typeIcon = (ImageView) rootView.findViewById(R.id.typeicon);
		titleView = (TextView) rootView.findViewById(R.id.title);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		statusIcon = (ImageView) rootView.findViewById(R.id.statusicon);

		startDateView = (TextView) rootView.findViewById(R.id.startdate);
		endDateView = (TextView) rootView.findViewById(R.id.enddate);
		sizeView = (TextView) rootView.findViewById(R.id.size);
		percentView = (TextView) rootView.findViewById(R.id.percent);

		detailView = (TextView) rootView.findViewById(R.id.detail);
		errorView = (TextView) rootView.findViewById(R.id.error);

		if (this.container != null)
		{
			this.container.setVisibility(View.VISIBLE);

			this.container.setOnClickListener(clickListener);
		}

		// This must run before the list fragment is added and before refreshViews, since both read
		// jobEntry's id.
		loadJob(ViewStatusDetails.selectedJobId);

		FragmentManager fragmentManager = getFragmentManager();

		// After recreation the restored list is kept, so only one list is added.
		if (fragmentManager.findFragmentById(R.id.listContainer) == null)
		{
			// List
			ViewStatusDetailsListFragment listFragment = new ViewStatusDetailsListFragment();

			// Task param
			Bundle taskParam = new Bundle();
			// Passing the id in the arguments lets the framework restore it along with the list
			// fragment.
			taskParam.putLong("job_id", jobEntry.getId());
			listFragment.setArguments(taskParam);

			fragmentManager.beginTransaction().add(R.id.listContainer, listFragment).commit();
		}
		
		refreshViews();	

		return rootView;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Any queued copy is removed first so that a stop and start never leave two refresh tasks
		// pending; onStop removes it so no refresh runs on a stopped screen.
		handler.removeCallbacks(refreshTask);	
		handler.postDelayed(refreshTask, refreshInterval);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		handler.removeCallbacks(refreshTask);
	}

	final void refreshViews()
	{
		
		// Reset job entry. Get new job entry.
		JobEntry job = null;
		
		// The job is looked up again by id on each call so progress written elsewhere shows here;
		// if the row is gone, the views keep their last content.
		long jobId = jobEntry.getId();
		job = ApplicationInstance.getInstance().getJobDbHelper(context).getJobEntry(jobId);
		
		if(job != null) 
		{			
			// Reset job entry. Copy new job entry.
			jobEntry = null; 
			jobEntry = job;
			
			long createDate = job.getCreateDate();
			long modifyDate = job.getModifiedDate();
			
			Type type = job.getType();
			State state = job.getState();
			
			Status status = job.getStatus();
			
			long totalSize = job.getTotalSize();
			long currentSize = job.getCurrentSize();
			
			ErrorCode errorCode = job.getErrorCode();

			// Date & Time
			String startDateText = "Start: " + DateFormatter.getFormattedDate(createDate, "dd/MM/yyyy", "hh:mm a");
			String endDateText = "End:  " + DateFormatter.getFormattedDate(modifyDate, "dd/MM/yyyy", "hh:mm a");

			// Type
			String typeName = "Backup";
			// Every branch below overwrites these defaults; INCREMENTAL_BACKUP shares the backup
			// title and icon, and any other type gets the task title and app logo.
			Bitmap typeBitmap = backupBitmap;

			if (type == Type.BACKUP)
			{
				typeName = context.getResources().getString(R.string.title_backup);
				
				typeBitmap = backupBitmap;
			}
			else if (type == Type.RESTORE)
			{
				typeName = context.getResources().getString(R.string.title_restore);
				typeBitmap = restoreBitmap;
			}
			else if (type == Type.INCREMENTAL_BACKUP)
			{
				typeName = context.getResources().getString(R.string.title_backup);
				typeBitmap = backupBitmap;
			}
			else
			{
				typeName = context.getResources().getString(R.string.task);
				typeBitmap = defaultBitmap;
			}

			// Status
			String statusText = status.getLabel();
			finishedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_done);
			Bitmap statusBitmap = finishedBitmap;

			// Only FINISH gets the done icon, while CANCEL and every other state get the running
			// icon; the progress bar below is hidden for both FINISH and CANCEL.
			if (state == State.FINISH)
			{
				statusBitmap = finishedBitmap;
			}
			else
			{
				statusBitmap = runningBitmap;
				
			}

			// Icons
			typeIcon.setImageBitmap(typeBitmap);
			statusIcon.setImageBitmap(statusBitmap);
			
			if (state == State.FINISH || state == State.CANCEL)
			{
				// Hide progress bar
				progressBar.setVisibility(View.GONE);
			}
			else
			{
				// Show progress bar
				progressBar.setVisibility(View.VISIBLE);
			}

			if (titleView != null)
			{
				titleView.setText("");
				titleView.setText(typeName + " " + statusText);
			}

			if (startDateView != null)
			{
				startDateView.setText("");
				startDateView.setText(startDateText);
			}

			if (endDateView != null)
			{
				endDateView.setText("");
				endDateView.setText(endDateText);
			}

			// Error
			if (errorView != null)
			{
				// The error line stays visible only when the code maps to non-empty text;
				// otherwise it is set to gone right after being made visible.
				String errorMessage = ApplicationUtils.getErrorMessage(context.getApplicationContext(), errorCode);
				errorView.setVisibility(View.VISIBLE);

				if (errorMessage != null && errorMessage.length() > 0)
				{
					errorView.setText("");
					errorView.setText(errorMessage);
				}
				else
				{
					errorView.setVisibility(View.GONE);
				}
			}

			// With a total of 0 or less, the size and percent views keep whatever text they had,
			// and the division below is reached only with a positive total.
			if (totalSize > 0)
			{
				String totalSizeText = ApplicationUtils.formatFileSize(totalSize);

				if (sizeView != null)
				{
					sizeView.setText(totalSizeText);
				}

				if (currentSize > 0)
				{
					// Multiplying before dividing keeps whole percents: 50 of 200 gives 5000 / 200
					// = 25, and 1 of 3 gives 100 / 3 = 33, truncated.
					long percent = (currentSize * 100) / totalSize;
					String percentText = percent + "%";

					// Below the total, the text becomes the formatted current size followed by the
					// percent in brackets, e.g. "<size> (25%)"; at or past the total only the
					// percent shows, such as "100%". A current size of 0 leaves the percent view
					// unchanged.
					if (currentSize < totalSize)
					{
						String currentSizeText = ApplicationUtils.formatFileSize(currentSize);
						percentText = currentSizeText + " (" + percentText + ")";
					}

					if (percentView != null)
					{
						percentView.setText(percentText);
					}
				}
			}
		}
	}
	
	
	/**
	 * Shows nothing for a null entry or an empty message; the title stays empty for types other
	 * than BACKUP and RESTORE, and DismissClickListener handles the Yes button.
	 */
	void showMessageDialog(final JobEntry jobEntry)
	{
		String titleText = "";
		
		if(jobEntry != null) 
		{			
			if (jobEntry.getType() == Type.BACKUP)
			{
				titleText = context.getString(R.string.title_backup);
			}
			else if (jobEntry.getType() == Type.RESTORE)
			{
				titleText = context.getString(R.string.title_restore);
			}

			String message = jobEntry.getMessage();
			if (message != null && message.length() > 0)
			{
				// Display a message dialog box.
				AlertDialog.Builder messageDialog = new AlertDialog.Builder(context);
				messageDialog.setIcon(android.R.drawable.ic_dialog_info);
				messageDialog.setTitle(titleText);
				messageDialog.setMessage(message);
				
				messageDialog.setPositiveButton(R.string.button_text_yes, new DismissClickListener(this));
				
				// Create the alert dialog
				AlertDialog messageBox = messageDialog.create();
				
				// Display the alert
				messageBox.show();
			}			
		}
	}

	private void loadJob(String jobId)
	{
		// Gson gives null for null text, and in that case sessionId keeps its previous value.
		jobEntry = new Gson().fromJson(jobId, new ContainerJobEntryTypeToken(this).getType());
		
		if(jobEntry != null) {
			sessionId = jobEntry.getSessionId();
		}
	}

}
