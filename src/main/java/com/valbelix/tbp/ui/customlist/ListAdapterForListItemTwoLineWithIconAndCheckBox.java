/*
 * Shows a filterable list of ListItem rows, each with a title, subtitle, optional icon, status
 * badge, thumbnail and checkbox. The constructor keeps the caller's list as the displayed items
 * and takes a shallow snapshot in originalItems. getView binds items by position into rows whose
 * child views are cached in a ListItemTwoLineCheckBoxViewHolder, and filterItems computes a subset
 * of the snapshot for a constraint. getFilter hands this adapter to a ListItemCheckBoxFilter.
 * Icons come from bitmaps, from drawable resources, or from ThumbnailLoader using the item label
 * with displayOptions.
 */
package com.valbelix.tbp.ui.customlist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valbelix.tbp.R;
import com.valbelix.tbp.ui.ThumbnailLoader;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Pattern;

public class ListAdapterForListItemTwoLineWithIconAndCheckBox extends BaseAdapter implements
    Filterable {
  String tag = ListAdapterForListItemTwoLineWithIconAndCheckBox.class.getSimpleName();
  private Context context;
  private Activity activity;
  /**
   * Shows thumbnail_nothing_category as the placeholder while an image loads, and lets results be
   * cached in memory and on disk.
   */
  private DisplayImageOptions displayOptions;
  private LayoutInflater inflater;
  /**
   * Snapshot of the list at construction, holding the same ListItem references. Items later added
   * to or removed from the displayed list are not in it, but changes to the ListItem objects
   * themselves are. It stays null when the constructor receives a null or empty list.
   */
  private List<ListItem> originalItems;
  List<ListItem> items;
  public ImageLoader imageLoader;
  public ThumbnailLoader thumbnailLoader;

  public ListAdapterForListItemTwoLineWithIconAndCheckBox(Context context, Activity activity,
                                                          List<ListItem> items) {
    this.context = context;
    this.activity = activity;
    this.inflater = LayoutInflater.from(this.context);
    this.imageLoader = ImageLoader.getInstance();
    this.thumbnailLoader = ThumbnailLoader.getInstance();
    this.displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.thumbnail_nothing_category)
        .cacheInMemory().cacheOnDisc().build();
    this.items = items;
    copyItems();
  }

  private void copyItems() {
    if (this.items == null || this.items.size() <= 0) {
      return;
    }
    this.originalItems = new ArrayList<ListItem>();
    for (int i = 0; i < this.items.size(); i++) {
      this.originalItems.add(this.items.get(i));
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
    // A null convertView means the layout is inflated and its views cached in a new holder set as
    // the tag; otherwise the holder is read back from the recycled row.
    View rowView = convertView;
    try {
      ListItemTwoLineCheckBoxViewHolder holder = null;
      if (rowView == null) {
        rowView = this.inflater.inflate(R.layout.list_item_two_line_with_icon_and_checkbox, null);
        holder = new ListItemTwoLineCheckBoxViewHolder(this);
        holder.title = ((TextView) rowView.findViewById(R.id.imagecheckboxlist_title));
        holder.subtitle = ((TextView) rowView.findViewById(R.id.imagecheckboxlist_subtitle));
        holder.icon = ((ImageView) rowView.findViewById(R.id.imagecheckboxlist_icon));
        holder.badge = ((ImageView) rowView.findViewById(R.id.imagecheckboxlist_image_status));
        holder.thumbnail = ((ImageView) rowView
            .findViewById(R.id.imagecheckboxlistcontaier_image_status_second));
        holder.iconContainer = ((RelativeLayout) rowView
            .findViewById(R.id.imagecheckboxlistcontaier_icon));
        holder.container = ((LinearLayout) rowView
            .findViewById(R.id.imagecheckboxlist_pane_linearlayout));
        holder.secondaryContainer = ((LinearLayout) rowView
            .findViewById(R.id.imagecheckboxlistcontaier_click_this_view));
        holder.checkBox = ((CheckBox) rowView
            .findViewById(R.id.imagecheckboxlistcontaier_image_status_checkbox));
        rowView.setTag(holder);
      } else {
        holder = (ListItemTwoLineCheckBoxViewHolder) rowView
            .getTag();
      }
      if ((this.items != null) && (this.items.size() > 0)) {

        final ListItem item = this.items.get(position);
        holder.title.setText(item.getFirstLine());
        holder.subtitle.setText(item.getSecondLine());

        // An empty or null first line shrinks the title to zero size. The else branch lifts those
        // limits again because a recycled row may still carry them from an earlier empty-title
        // item.
        if (item.getFirstLine() == null || item.getFirstLine().compareTo("") == 0) {
          holder.title.setHeight(0);
          holder.title.setWidth(0);
        } else {
          holder.title.setMaxLines(Integer.MAX_VALUE);
          holder.title.setMaxWidth(Integer.MAX_VALUE);
        }

        if (item.isChecked()) {

          holder.icon.setVisibility(View.VISIBLE);
          // A positive getIconId() is a drawable resource id. Zero or a negative value falls
          // back to the thumbnail bitmap.
          if (item.getIconId() > 0) {
            holder.icon.setImageResource(item.getIconId());
          } else {
            holder.icon.setImageBitmap(item.getThumbnail());
          }
          // Whatever the block above set is then replaced in this order: the item's bitmap icon,
          // then an image loaded from a non-empty label, then a positive resource id, then the
          // thumbnail bitmap. For example, an item with no bitmap icon, a non-empty label and icon
          // id 5 shows the image loaded for the label, not resource 5.
          if (item.getIcon() != null) {
            holder.icon.setImageBitmap(item.getIcon());
          } else if (item.getLabel() != null && item.getLabel().length() > 0) {
            thumbnailLoader.displayImage(this.context, item.getLabel(), holder.icon, displayOptions);
          } else if (item.getIconId() > 0) {
            holder.icon.setImageResource(item.getIconId());
          } else {
            holder.icon.setImageBitmap(item.getThumbnail());
          }
        } else {
          holder.icon.setVisibility(View.GONE);
        }

        // Each visibility is set in both branches so a recycled row never keeps the previous
        // item's state. INVISIBLE, unlike GONE, keeps the view's space in the layout.
        if (item.isExpandable()) {
          holder.thumbnail.setVisibility(View.VISIBLE);
          holder.thumbnail.setImageBitmap(item.getImage());
        } else {
          holder.thumbnail.setVisibility(View.INVISIBLE);
        }

        if (item.isActionable()) {
          holder.badge.setVisibility(View.VISIBLE);
        } else {
          holder.badge.setVisibility(View.INVISIBLE);
        }

        // Position as a decimal string, for example "3" for the fourth row, so code holding only
        // the checkbox can recover the row.
        holder.checkBox.setTag(Integer.toString(position));
        holder.checkBox.setChecked(item.isSelected());

        // highlight the background on new items (badge count 1)
        if (item.getBadgeCount() == 1) {
          holder.container.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.list_item_background_highlight_new_item));
        } else {
          // Clearing the background matters for recycled rows that were highlighted for an earlier
          // item.
          holder.container.setBackgroundDrawable(null);
        }

        if (item.isVisible()) {
          holder.subtitle.setTextAppearance(this.context, R.style.TextStyle);
        } else {
          holder.subtitle.setTextAppearance(this.context, R.style.TextStyleHighlightSelected);
        }

        // Taps and long presses on the row go to the secondary container, while the checkbox gets
        // the item's secondary click listener. Null listeners clear any left from an earlier item.
        holder.secondaryContainer.setOnClickListener(item.getClickListener());
        holder.secondaryContainer.setOnLongClickListener(item.getLongClickListener());
        holder.checkBox.setOnClickListener(item.getSecondaryClickListener());
        holder.secondaryContainer.setTag(Integer.toString(position));
        String description = item.getFirstLine();
        holder.title.setTag(description);
      }
      return rowView;
    } catch (Exception e) {
      // Any exception while binding is logged, and whatever rowView holds at that point is
      // returned. That may be a partly bound row, or the unchanged convertView if inflation
      // failed.
      android.util.Log.e("adapter", "getView -> Exception :" + e);
      LoggerUtil.logException(context, Level.SEVERE, e);
    }
    return rowView;
  }

  @Override
  public Filter getFilter() {
    return new ListItemCheckBoxFilter(this);
  }

  /**
   * Returns a new list, never null, taken from originalItems. With a null or empty constraint it
   * holds every snapshot item; otherwise it holds only the items whose first line contains the
   * constraint, ignoring case. Pattern.quote makes regex characters in the constraint literal, so
   * "a.b" matches only the text a.b. Because . does not match line breaks, a first line containing
   * a newline does not match. A null first line throws inside the try, is logged, and that item is
   * skipped.
   */
  protected List<ListItem> filterItems(CharSequence constraint) {
    List<ListItem> items = new ArrayList<ListItem>();
    if (constraint != null && constraint.length() > 0) {
      String targetValue = constraint.toString();
      if ((this.originalItems != null) && (this.originalItems.size() > 0)) {
        for (ListItem item : this.originalItems) {
          String firstLine = item.getFirstLine();
          try {
            if (firstLine.matches("(?i).*" + Pattern.quote(targetValue) + ".*")) {
              items.add(item);
            }
          } catch (Exception e) {
            android.util.Log.e(tag, "exception while searching...");
            LoggerUtil.logException(context, Level.SEVERE, e);
          }
        }
      }
    } else if ((this.originalItems != null) && (this.originalItems.size() > 0)) {
      for (ListItem item : this.originalItems) {
        items.add(item);
      }
    }
    return items;
  }
}
