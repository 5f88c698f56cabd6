/*
 * Binds a list of ListItem objects to job status rows, one row per item, for an AdapterView.
 * getView inflates list_item_job_details only when there is no row to recycle, caches its child
 * views in a JobStatusDetailsViewHolder stored as the row tag, and on each bind copies the item's
 * listeners, drawable resource, texts, bitmap and description into that holder. setItem replaces
 * an entry in the shared list in place.
 */
package com.valbelix.tbp.ui.customlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.tbp.R;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterForJobStatusDetails extends BaseAdapter {
  private String tag = ListAdapterForListItemTwoLineWithIconAndCheckBox.class.getSimpleName();
  private Context context;
  private LayoutInflater inflater;
  /**
   * Held by reference, not copied, so changes the caller makes to this list, or setItem makes,
   * show up in getCount and getView. It must be non-null because getCount calls size() without a
   * check.
   */
  private List<ListItem> items;
  private List<ListItem> itemsCopy;

  public ListAdapterForJobStatusDetails(Context context, List<ListItem> items) {
    this.context = context;
    this.inflater = LayoutInflater.from(this.context);
    this.items = items;
    copyItems();
  }

  private void copyItems() {
    // A null or empty list leaves itemsCopy null rather than an empty list.
    if (this.items == null || this.items.size() <= 0) {
      return;
    }
    this.itemsCopy = new ArrayList<ListItem>();
    for (int i = 0; i < this.items.size(); i++) {
      this.itemsCopy.add(this.items.get(i));
    }
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  @Override
  public Object getItem(int position) {
    return this.items.get(position);
  }


  /**
   * Nothing here refreshes the list, so the row shows the new item only when getView is next
   * called for that position.
   */
  public void setItem(int position, ListItem item) {
    this.items.set(position, item);

  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    JobStatusDetailsViewHolder holder = null;
    // A null convertView means there is no row to recycle, so the layout is inflated and the child
    // lookups are cached in the tag; later binds of that row skip findViewById.
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.list_item_job_details, null);
      holder = new JobStatusDetailsViewHolder(this);
      holder.container = ((RelativeLayout) convertView
          .findViewById(R.id.jobstatus_container));
      holder.icon = ((ImageView) convertView.findViewById(R.id.jobstatus_icon));
      holder.title = ((TextView) convertView.findViewById(R.id.jobstatus_title));
      holder.subtitle = ((TextView) convertView.findViewById(R.id.jobstatus_subtitle));
      holder.thumbnail = ((ImageView) convertView.findViewById(R.id.jobstatus_image_status));
      convertView.setTag(holder);
    } else {
      holder = (JobStatusDetailsViewHolder) convertView.getTag();
    }
    // Every view is set on each bind because a recycled row still shows the last item it held.
    // With an empty list the row is returned unbound.
    if (this.items != null && this.items.size() > 0) {
      final ListItem item = this.items.get(position);
      holder.container.setOnClickListener(item.getClickListener());
      holder.container.setOnLongClickListener(item.getLongClickListener());
      // Here getIconId() is passed as a drawable resource id, not a list index.
      holder.icon.setImageResource(item.getIconId());
      holder.title.setText(item.getFirstLine());
      holder.subtitle.setText(item.getSecondLine());
      holder.thumbnail.setImageBitmap(item.getIcon());
      holder.description = item.getDescription();

    }
    return convertView;
  }
}
