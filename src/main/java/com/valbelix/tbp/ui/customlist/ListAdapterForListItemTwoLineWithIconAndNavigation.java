/*
 * Shows ListItem rows with a title, subtitle, icon, badge and progress bar, and supports text
 * filtering. The constructor snapshots the caller's list into itemsCopy. getView binds an item by
 * position into a row whose views are cached in a ListItemNavigationViewHolder, and filterItems
 * chooses snapshot items whose first line contains the constraint. getFilter hands this adapter to
 * a ListItemNavigationFilter.
 */
package com.valbelix.tbp.ui.customlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbelix.tbp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ListAdapterForListItemTwoLineWithIconAndNavigation extends BaseAdapter implements
    Filterable {
  String tag = "ListAdapterForListItem";
  private LayoutInflater inflater;
  List<ListItem> items;
  private List<ListItem> itemsCopy;

  public ListAdapterForListItemTwoLineWithIconAndNavigation(Context context, List<ListItem> items) {
    this.inflater = LayoutInflater.from(context);
    this.items = items;
    copyItems();

  }

  /**
   * There is no null check here, so a null list throws NullPointerException from the constructor;
   * an empty list gives an empty snapshot.
   */
  private void copyItems() {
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

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    try {
      ListItemNavigationViewHolder holder = null;
      if (rowView == null) {
        rowView = this.inflater.inflate(R.layout.list_item_two_line_with_icon_and_navigation, null);
        holder = new ListItemNavigationViewHolder(this);
        holder.container = ((LinearLayout) rowView.findViewById(R.id.imagelistcontaier_ui_list_item_container));
        holder.title = ((TextView) rowView.findViewById(R.id.imagecheckboxlist_title));
        holder.subtitle = ((TextView) rowView.findViewById(R.id.imagecheckboxlist_subtitle));
        holder.icon = ((ImageView)rowView.findViewById(R.id.imagecheckboxlistcontaier_icon_preview));
        holder.badge = ((ImageView) rowView.findViewById(R.id.imagecheckboxlistcontaier_image_status));
        holder.progressBar = ((ProgressBar) rowView.findViewById(R.id.imagecheckboxlistcontaier_progressbar_item_down));
        rowView.setTag(holder);

      } else {
        holder = (ListItemNavigationViewHolder) rowView.getTag();
      }

      if ((this.items != null) && (this.items.size() > 0)) {

        final ListItem item = this.items.get(position);
        // Records which position the row now shows, updated on every bind, since rows are
        // recycled.
        holder.position = position;
        String firstLine = item.getFirstLine();
        String secondLine = item.getSecondLine();
        holder.title.setText(firstLine);
        holder.subtitle.setText(secondLine);

        // Empty or null texts are removed with GONE so they take no space. Both branches are set
        // because the row may be recycled.
        if (firstLine == null || firstLine.compareTo("") == 0) {
          holder.title.setVisibility(View.GONE);
        } else {
          holder.title.setVisibility(View.VISIBLE);
        }

        if (secondLine == null || secondLine.compareTo("") == 0) {
          holder.subtitle.setVisibility(View.GONE);
        } else {
          holder.subtitle.setVisibility(View.VISIBLE);
        }

        holder.icon.setImageBitmap(item.getIcon());

        // Here isChecked() drives the status badge rather than the icon.
        if (item.isChecked()) {
          holder.badge.setVisibility(View.VISIBLE);
        } else {
          holder.badge.setVisibility(View.GONE);
        }
        String description = item.getDescription();
        holder.title.setTag(description);
        holder.subtitle.setTag(description);

        // Listeners attach to the whole row and replace any left from an earlier item.
        rowView.setOnClickListener(item.getClickListener());
        rowView.setOnLongClickListener(item.getLongClickListener());

        // Without a bitmap icon, a positive getIconId() is a drawable resource id. Otherwise the
        // bitmap icon (or none) is kept.
        if (item.getIcon() == null && item.getIconId() > 0) {
          holder.icon.setImageResource(item.getIconId());
        } else {
          holder.icon.setImageBitmap(item.getIcon());

        }

        // The progress bar is hidden on every bind; nothing in this adapter shows it.
        holder.progressBar.setVisibility(View.GONE);

      }
      return rowView;
    } catch (Exception e) {
      // On an exception the row is returned as far as it was bound, possibly the unchanged
      // convertView.
      android.util.Log.e("adapter", "getView -> Exception :" + e);
    }
    return rowView;
  }

  @Override
  public Filter getFilter() {
    return new ListItemNavigationFilter(this);
  }

  /**
   * Returns a new list drawn from itemsCopy: all of it for a null or empty constraint, otherwise
   * the items whose first line contains the constraint, ignoring case. Regex characters in the
   * constraint are taken literally, so "(a" matches "x(ab". A null first line is logged and the
   * item is skipped.
   */
  protected List<ListItem> filterItems(CharSequence constraint) {
    List<ListItem> items = new ArrayList<ListItem>();
    if (constraint != null && constraint.length() > 0) {
      String targetValue = constraint.toString();
      if ((this.itemsCopy != null) && (this.itemsCopy.size() > 0)) {
        for (ListItem item : this.itemsCopy) {
          String firstLine = item.getFirstLine();
          try {
            if (firstLine.matches("(?i).*" + Pattern.quote(targetValue) + ".*")) {
              items.add(item);
            }
          } catch (Exception e) {
            android.util.Log.e(tag, "exception while searching...");
          }
        }
      }
    } else if ((this.itemsCopy != null) && (this.itemsCopy.size() > 0)) {
      for (ListItem item : this.itemsCopy) {
        items.add(item);
      }
    }
    return items;
  }
}
