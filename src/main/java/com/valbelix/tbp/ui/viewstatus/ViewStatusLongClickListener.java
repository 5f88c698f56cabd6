package com.valbelix.tbp.ui.viewstatus;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntry.Type;

/**
 * LongClickListener for List Item in a Backup Status List. Offers Cancel, View Details and Send Error Report
 * operations when the user long presses on a job item.
 */
class ViewStatusLongClickListener implements View.OnLongClickListener
{

	final ViewStatusListFragment fragment;

	ViewStatusLongClickListener(final ViewStatusListFragment fragmentIn)
	{
		fragment = fragmentIn;
	}

	@Override
	public boolean onLongClick(View view)
	{
		TextView labelText = (TextView) view.findViewById(R.id.cell_job_status_title);
		final String selectedJobId = labelText.getTag().toString();
		if (selectedJobId != null)
		{
			// The tag text is the job id (the row's description), so the entry is read from the
			// job table.
			JobEntry jobEntry = ApplicationInstance.getInstance().getJobDbHelper(ViewStatusListFragment.context).getJobEntry(Long.parseLong(selectedJobId));

			Type type = jobEntry.getType();

			// Any type other than BACKUP or RESTORE falls back to the generic task title.
			String title;
			if (type == Type.BACKUP)
			{
				title = ViewStatusListFragment.context.getResources().getString(R.string.title_backup);
			}
			else if (type == Type.RESTORE)
			{
				title = ViewStatusListFragment.context.getResources().getString(R.string.title_restore);
			}
			else
			{
				title = ViewStatusListFragment.context.getResources().getString(R.string.task);
			}

			String cancelTitle = "Cancel " + title;
			// Order matters: ViewStatusActionListener maps index 0 to cancel, 1 to details and 2
			// to the error report.
			final String[] items = { cancelTitle, "View Details", "Send Error Report" };

			ContextThemeWrapper context = new ContextThemeWrapper(ViewStatusListFragment.context, R.style.dialog);
			AlertDialog.Builder builder = new AlertDialog.Builder(ViewStatusListFragment.context);
			builder.setItems(items, new ViewStatusActionListener(this, jobEntry, selectedJobId));

			AlertDialog alert = builder.show();
		}

		// Returning false leaves the long press unconsumed, so the view may still deliver a normal
		// click when the finger lifts.
		return false;
	}

}
