/*
 * Renders job entries as list cells showing a type and status title, start and end times, an icon,
 * a status badge, a progress bar and size text. Each ListItem carries its fields as strings: the
 * first and second lines are start and end times, the third and fourth name JobEntry Type and
 * Status constants, and the fifth and sixth are total and transferred byte counts. getView parses
 * these on every bind and reuses child views through a JobStatusViewHolder stored in the cell's
 * tag.
 */
package com.valbelix.tbp.ui.customlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.JobEntry.Status;
import com.valbelix.tbp.domain.JobEntry.Type;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterForJobStatus extends BaseAdapter {

	private String tag = ListAdapterForListItemTwoLineWithIconAndCheckBox.class.getSimpleName();
	private List<ListItem> items;
	private List<ListItem> sourceItems;
	private LayoutInflater inflater;
	private Context context;

	public ListAdapterForJobStatus(Context context, List<ListItem> listItems) {

		this.context = context;
		inflater = LayoutInflater.from(this.context);

		this.sourceItems = listItems;
		// copyItems builds items from the list, but getCount, getItem and getView all read
		// sourceItems.
		copyItems();

	}

	/**
	 * Copy items from sourceItems to items object
	 */
	private void copyItems() {

		// On a null or empty source, items stays null.
		if (sourceItems == null || sourceItems.size() <= 0)
			return;

		this.items = new ArrayList<ListItem>();
		for (int i = 0; i < sourceItems.size(); i++) {
			items.add(sourceItems.get(i));
		}
	}

	@Override
	public int getCount() {
		return sourceItems.size();
	}

	@Override
	public Object getItem(int position) {
		return sourceItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		JobStatusViewHolder holder = null;

		/*
		 * Implementing the Holder pattern
		 */
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.cell_job_status, null);
			holder = new JobStatusViewHolder(this);

			holder.container = (LinearLayout) convertView.findViewById(R.id.cell_job_status_container);
			holder.icon = (ImageView) convertView.findViewById(R.id.cell_job_status_icon);
			holder.title = (TextView) convertView.findViewById(R.id.cell_job_status_title);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.cell_job_status_progress_bar);
			holder.badge = (ImageView) convertView.findViewById(R.id.cell_job_status_badge);
			holder.subtitle = (TextView) convertView.findViewById(R.id.cell_job_status_subtitle);
			holder.detail = (TextView) convertView.findViewById(R.id.cell_job_status_detail);
			holder.status = (TextView) convertView.findViewById(R.id.cell_job_status_status);
			holder.timestamp = (TextView) convertView.findViewById(R.id.cell_job_status_timestamp);

			convertView.setTag(holder);

		} else {
			holder = (JobStatusViewHolder) convertView.getTag();
		}

		// With no source items, the cell is returned with its views unbound.
		if (sourceItems == null || sourceItems.size() <= 0) {
			return convertView;
		}

		ListItem item = sourceItems.get(position);

		holder.container.setOnClickListener(item.getClickListener());
		holder.container.setOnLongClickListener(item.getLongClickListener());

		// description - used as the tag of the title view
		String key = item.getDescription();
		holder.title.setTag(key);

		// retrieve data
		long start = Long.parseLong(item.getFirstLine());
		// Like the start value, this throws NumberFormatException if the line is not a plain
		// decimal number.
		long end = Long.parseLong(item.getSecondLine());
		String jobType = item.getThirdLine();
		String jobStatus = item.getFourthLine();

		// resolve the enum values
		Type theType = Enum.valueOf(Type.class, jobType);
		// valueOf needs the exact constant name, case included, and throws
		// IllegalArgumentException otherwise.
		Status theStatus = Enum.valueOf(Status.class, jobStatus);

		// sizes
		long maxByte = Long.parseLong(item.getFifthLine());
		long progressByte = Long.parseLong(item.getSixthLine());

		// date
		String startDate = "Start: " + DateFormatter.getFormattedDate(start, "dd/MM/yyyy", "hh:mm a");
		String endDate = "End:  " + DateFormatter.getFormattedDate(end, "dd/MM/yyyy", "hh:mm a");

		holder.subtitle.setText(startDate);
		holder.detail.setText(endDate);

		// title text
		holder.title.setText(theType.getLabel() + " " + theStatus.getLabel());

		// icon business logic
		ImageView icon = holder.icon;
		// Only RESTORE gets icon 2; BACKUP, INCREMENTAL_BACKUP and any other type share icon 1.
		switch (theType) {

		case BACKUP:
			icon.setImageResource(R.drawable.cell_job_status_icon_1);
			break;

		case RESTORE:
			icon.setImageResource(R.drawable.cell_job_status_icon_2);
			break;

		case INCREMENTAL_BACKUP:
			icon.setImageResource(R.drawable.cell_job_status_icon_1);
			break;

		default:
			icon.setImageResource(R.drawable.cell_job_status_icon_1);
			break;
		}

		// badge business logic
		ImageView badge = holder.badge;
		// Every branch sets the progress bar's visibility, so a recycled cell does not keep a bar
		// shown for an earlier running job.
		switch (theStatus) {

		case COMPLETED:
			badge.setImageResource(R.drawable.cell_job_status_badge_4);
			holder.progressBar.setVisibility(View.GONE);
			break;

		case RUNNING: // show progress bar
			badge.setImageResource(R.drawable.cell_job_status_badge_3);
			holder.progressBar.setVisibility(View.VISIBLE);
			break;

		default: // all other states
			badge.setImageResource(R.drawable.cell_job_status_badge_1);
			holder.progressBar.setVisibility(View.GONE);
			break;
		}

		// The size and progress texts are filled only when maxByte is positive, which also keeps the
		// division below from dividing by zero.
		holder.status.setText("");
		// Both texts are cleared first because a recycled cell may still show another job's size.
		holder.timestamp.setText("");
		if (maxByte > 0) {

			String sizeInfo = ApplicationUtils.formatFileSize(maxByte);
			holder.status.setText(sizeInfo);

			if (progressByte > 0) {

				// Multiplying before dividing keeps whole percents: 250 of 1000 bytes gives
				// 100*250/1000 = 25, and 999 of 1000 truncates to 99.
				long percentage = 100 * (progressByte) / maxByte;
				String progress = percentage + "%";

				// Below the total, the transferred size is prefixed, as in a size followed by
				// "(25%)"; at or above the total only the percentage shows, such as "100%".
				if (progressByte < maxByte) {

					String progressSize = ApplicationUtils.formatFileSize(progressByte);
					progress = progressSize + " (" + progress + ")";
				}

				holder.timestamp.setText(progress);

			}

		}

		return convertView;
	}

}
