/*
 * Top panel of the job details screen. It inflates a layout of job status views, nests a
 * ViewStatusDetailsListFragment for the job's data beneath them, and fills the views from the
 * job's JobEntry. The job's id comes from the static ViewStatusDetails.jobEntry, so the activity
 * must set that field before this fragment is created. Each onResume reads the entry again from
 * the database, redraws it with updateDisplay and registers a JobEntryReceiver with the local
 * broadcast manager for the job service's event action. onPause unregisters that receiver, and the
 * registered flag keeps the two calls paired.
 */
package com.valbelix.tbp.ui.viewstatus.details2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.DateFormatter;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.logging.Level;

public class ViewStatusDetailsContainerFragment extends Fragment
{
	private Context						context;

	/**
	 * True only between a successful registration in onResume and the matching unregister in
	 * onPause. If onResume throws before registering, onPause therefore skips the unregister.
	 */
	private boolean						registered	= false;

	/**
	 * Static, so every resume replaces it; onPause unregisters whichever receiver was created most
	 * recently.
	 */
	private static BroadcastReceiver	receiver;

	private LinearLayout				container;
	private ImageView					typeIcon;
	private TextView					statusText;
	private ProgressBar					progressBar;
	private ImageView					statusIcon;
	private TextView					startDateText;
	private TextView					endDateText;
	private TextView					sizeText;
	private TextView					percentText;
	private TextView					summaryText;
	private TextView					errorText;
	
	private Handler						handler			= new Handler();
	/**
	 * Built in the field initializer with this fragment, and attached to the job container in
	 * onCreateView.
	 */
	private View.OnClickListener		clickListener	= new ContainerClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the view this method
		// returns.
		final View view = inflater.inflate(R.layout.troll, container, false);
		context = this.getActivity();

		this.container = (LinearLayout)view.findViewById(R.id.jobItemContainer);
		this.typeIcon = (ImageView)view.findViewById(R.id.backupIcon);
		this.statusText = (TextView)view.findViewById(R.id.statusText);
		this.progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		this.statusIcon = (ImageView)view.findViewById(R.id.statusIcon);
		this.startDateText = (TextView)view.findViewById(R.id.startDateText);
		this.endDateText = (TextView)view.findViewById(R.id.endDateText);
        this.sizeText = (TextView)view.findViewById(R.id.sizeText);
        this.percentText = (TextView)view.findViewById(R.id.percentText);
        this.summaryText = (TextView)view.findViewById(R.id.summaryText);
        this.errorText = (TextView)view.findViewById(R.id.errorMsg);
		
		// If the layout has no job container, the panel gets no click handling.
		if (this.container != null)
		{
			this.container.setVisibility(View.VISIBLE);
			this.container.setOnClickListener(this.clickListener);
		}
		
		FragmentManager fragmentMgr = getFragmentManager();
		// After recreation the restored list is kept, so only one list is added.
		if (fragmentMgr.findFragmentById(R.id.jobItemListView) == null)
		{
			ViewStatusDetailsListFragment fragment = new ViewStatusDetailsListFragment();

			// Pass argument to fragment
			Bundle bundle = new Bundle();
			// The id comes from the activity's static entry; the activity only adds this fragment
			// when that entry is non-null.
			bundle.putLong("job_id", ViewStatusDetails.jobEntry.getId());
			fragment.setArguments(bundle);

			fragmentMgr.beginTransaction().add(R.id.jobItemListView, fragment).commit();
		}
		
		return view;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onResume()
	{
		try
		{
			// A fresh read shows any changes made since the activity loaded the job. If this
			// throws, for example on a null entry, the exception is logged and the receiver is not
			// registered.
			this.updateDisplay(ApplicationInstance.getInstance().getJobDbHelper(context).getJobEntry(ViewStatusDetails.jobEntry.getId()));
			
			receiver = new JobEntryReceiver(this);
			IntentFilter filter = new IntentFilter("com.valbelix.jobservice.events");
		 
	        LocalBroadcastManager broadcastMgr = LocalBroadcastManager.getInstance(context);
	        broadcastMgr.registerReceiver(receiver, filter);
	         
	        // Set only after registerReceiver returns, so onPause never unregisters a receiver
	        // that failed to register.
	        registered = true;
		}
		catch (Exception ex)
		{
			LoggerUtil.logException(context.getApplicationContext(), Level.SEVERE, ex);
		}
		
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		try
		{
			// Both checks are needed: registered guards against a failed onResume, and receiver
			// guards against a null static value.
			if (registered && receiver != null)
			{
				LocalBroadcastManager broadcastMgr = LocalBroadcastManager.getInstance(context);
				broadcastMgr.unregisterReceiver(receiver);
				registered = false;
			}
		}
		catch (Exception ex)
		{
			LoggerUtil.logException(context.getApplicationContext(), Level.SEVERE, ex);
		}
		
		super.onPause();
	}

	/**
	 * Precondition: onCreateView has already bound the views. The type icon, status icon, progress
	 * bar and error text are used without null checks, while the other text views are checked.
	 */
	final void updateDisplay(JobEntry entry)
	{
		long startDate = entry.getCreateDate();
		long endDate = entry.getModifiedDate();
		JobEntry.Type type = entry.getType();
		JobEntry.State state = entry.getState();
		JobEntry.Status status = entry.getStatus();
		long totalSize = entry.getTotalSize();
		long currentSize = entry.getCurrentSize();
		ErrorCode errorCode = entry.getErrorCode();
		
		// Both dates use the same day/month/year format with a 12-hour clock; the end time is the
		// entry's last modified date.
		String startDateStr = "Start: " + DateFormatter.getFormattedDate(startDate, "dd/MM/yyyy", "hh:mm a");
		String endDateStr =   "End:  " +  DateFormatter.getFormattedDate(endDate, "dd/MM/yyyy", "hh:mm a");
		
		ImageView typeIcon = this.typeIcon;
		// INCREMENTAL_BACKUP and any unlisted type share the backup icon; only RESTORE gets a
		// different one.
		switch(type)
		{
			case BACKUP:
				typeIcon.setImageResource(R.drawable.system_backup);
				break;
			case INCREMENTAL_BACKUP:
				typeIcon.setImageResource(R.drawable.system_backup);
				break;
			case RESTORE:
				typeIcon.setImageResource(R.drawable.system_restore);
				break;
			default:
				typeIcon.setImageResource(R.drawable.system_backup);
				break;
		}
		
		ImageView statusIcon = this.statusIcon;
		// Every status other than COMPLETED and RUNNING gets the failure icon.
		switch(status)
		{
			case COMPLETED:
				statusIcon.setImageResource(R.drawable.security_high);
				break;
			case RUNNING:
				statusIcon.setImageResource(R.drawable.network_wireless);
				break;
			default:
				statusIcon.setImageResource(R.drawable.agt_action_fail);
				break;
		}
		
		// The spinner follows the IN_PROGRESS error code rather than the RUNNING status.
		if (errorCode == ErrorCode.IN_PROGRESS)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
		}
		
		if (statusText != null)
		{
			statusText.setText(type.getLabel() + " " + status.getLabel());
		}

		if (startDateText != null)
		{
			startDateText.setText(startDateStr);
		}

		if (endDateText != null)
		{
			endDateText.setText(endDateStr);
		}
		
		String errorMsg = ApplicationUtils.getErrorMessage(this.context.getApplicationContext(), errorCode);
		// The error view is made visible first and then hidden again when the message is null or
		// empty.
		errorText.setVisibility(View.VISIBLE);
		if (errorMsg != null && errorMsg.length() > 0)
		{
			errorText.setText(errorMsg);
		}
		else
		{
			errorText.setVisibility(View.GONE);
		}
		
		// When the total size is zero or below, the size and percent texts keep whatever they
		// showed before.
		if (totalSize > 0)
		{
			String sizeStr = ApplicationUtils.formatFileSize(totalSize);
			
			if (sizeText != null)
			{
				sizeText.setText(sizeStr);
			}
			
			if (currentSize > 0)
			{
				// Integer division truncates: 250 bytes of 1000 gives 25, and 999 of 1000 gives
				// 99.
				long percent = ((currentSize * 100) / totalSize);
				String percentStr = percent + "%";
				// A partial transfer shows the formatted current size before the percentage, as in
				// "<size> (25%)". When the current size has reached the total, only the percentage
				// is shown, for example "100%".
				if (currentSize < totalSize)
				{
					String currentStr = ApplicationUtils.formatFileSize(currentSize);
					percentStr = currentStr + " ("+ percentStr + ")";
				}
				
				if (percentText != null)
				{
					percentText.setText(percentStr);
				}
			}
		}
	}
	
}
