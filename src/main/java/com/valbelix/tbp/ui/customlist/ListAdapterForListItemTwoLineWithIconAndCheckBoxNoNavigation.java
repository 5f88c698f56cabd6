/*
 * Shows a filterable list of ListItem rows, each with a title, subtitle, optional icon, badge,
 * thumbnail and checkbox. The constructor copies the given list into allItems. getView binds items
 * by position into rows cached in a ListItemNoNavigationViewHolder, and filterItems derives a
 * subset of allItems for a search constraint. getFilter passes this adapter to a
 * ListItemCheckBoxNoNavigationFilter. Icons that are not bitmaps are loaded by the Universal Image
 * Loader singleton from the item label.
 */
package com.valbelix.tbp.ui.customlist;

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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ListAdapterForListItemTwoLineWithIconAndCheckBoxNoNavigation extends BaseAdapter implements
    Filterable {
  String tag;
  private Context context;
  private LayoutInflater inflater;
  private List<ListItem> allItems;
  /**
   * The displayed list is the caller's own list object; getCount and getItem read it directly.
   */
  List<ListItem> items;
  public ImageLoader imageLoader;
  private DisplayImageOptions displayOptions;

  public ListAdapterForListItemTwoLineWithIconAndCheckBoxNoNavigation(Context context, List<ListItem> items) {
    this.tag = ListAdapterForListItemTwoLineWithIconAndCheckBoxNoNavigation.class.getSimpleName();
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.imageLoader = ImageLoader.getInstance();
    this.displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.thumbnail_nothing_category)
        .cacheInMemory().cacheOnDisc().build();
    this.items = items;
    // Shallow copy of the list at construction. It keeps the same ListItem objects, but not later
    // additions or removals. A null list throws NullPointerException here.
    this.allItems = new ArrayList<ListItem>(items);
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
      ListItemNoNavigationViewHolder holder = null;
      if (rowView == null) {
        rowView = this.inflater.inflate(R.layout.list_item_two_line_with_icon_and_checkbox_no_navigation, null);
        holder = new ListItemNoNavigationViewHolder(this);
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
        holder.checkBox = ((CheckBox) rowView
            .findViewById(R.id.imagecheckboxlistcontaier_image_status_checkbox));
        rowView.setTag(holder);
      } else {
        holder = (ListItemNoNavigationViewHolder) rowView
            .getTag();
      }
      if ((this.items != null) && (this.items.size() > 0)) {

        final ListItem item = this.items.get(position);
        holder.title.setText(item.getFirstLine());
        holder.subtitle.setText(item.getSecondLine());

        // The icon shows only for checked items. Its source is the bitmap icon first, then an
        // image loaded from the label, then the thumbnail bitmap. No drawable resource id is used
        // for it in this adapter.
        if (item.isChecked()) {

          holder.icon.setVisibility(View.VISIBLE);
          if (item.getIcon() != null) {
            holder.icon.setImageBitmap(item.getIcon());
          } else if (item.getLabel() != null && item.getLabel().length() > 0) {
            // displayImage starts an asynchronous load into the view, and the stub drawable from
            // displayOptions shows until it finishes.
            imageLoader.displayImage(item.getLabel(), holder.icon, displayOptions);
          } else {
            holder.icon.setImageBitmap(item.getThumbnail());
          }
        } else {
          holder.icon.setVisibility(View.GONE);
        }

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

        holder.checkBox.setTag(Integer.toString(position));
        holder.checkBox.setChecked(item.isSelected());

        // Both branches set a drawable, so a recycled row that was highlighted as new goes back to
        // list_item_background.
        if (item.getBadgeCount() == 1) {
          holder.container.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.list_item_background_highlight_new_item));
        } else {
          holder.container.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.list_item_background));
        }

        // Taps and long presses are handled on the icon container. Its tag carries the position as
        // a string, for example "0" for the first row.
        holder.iconContainer.setOnClickListener(item.getClickListener());
        holder.iconContainer.setOnLongClickListener(item.getLongClickListener());
        holder.iconContainer.setTag(Integer.toString(position));
        holder.checkBox.setOnClickListener(item.getSecondaryClickListener());

        if (item.getFirstLine() == null || item.getFirstLine().compareTo("") == 0) {
          holder.title.setHeight(0);
          holder.title.setWidth(0);
        } else {
          holder.title.setMaxLines(Integer.MAX_VALUE);
          holder.title.setMaxWidth(Integer.MAX_VALUE);
        }
        // An empty subtitle is hidden with INVISIBLE, so the row keeps its height, while an empty
        // title is collapsed to zero size above.
        if (item.getSecondLine() == null || item.getSecondLine().compareTo("") == 0) {
          holder.subtitle.setVisibility(View.INVISIBLE);
        } else {
          holder.subtitle.setVisibility(View.VISIBLE);
        }

        String description = item.getFirstLine();
        holder.title.setTag(description);

      }
      return rowView;
    } catch (Exception e) {
      // The exception is only written to logcat, and the row is returned as far as it was bound.
      android.util.Log.e("adapter", "getView -> Exception :" + e);
    }
    return rowView;
  }

  @Override
  public Filter getFilter() {
    return new ListItemCheckBoxNoNavigationFilter(this);
  }

  /**
   * Null or empty constraint returns every item of allItems. Otherwise the result holds items
   * whose first line contains the constraint as a literal, case-insensitive substring; for example
   * "ab" matches "xABy". Items with a null first line throw inside the try, are logged and left
   * out. The result is always a new list.
   */
  protected List<ListItem> filterItems(CharSequence constraint) {
    List<ListItem> items = new ArrayList<ListItem>();
    if (constraint != null && constraint.length() > 0) {
      String targetValue = constraint.toString();
      if ((this.allItems != null) && (this.allItems.size() > 0)) {
        for (ListItem item : this.allItems) {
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
    } else if ((this.allItems != null) && (this.allItems.size() > 0)) {
      for (ListItem item : this.allItems) {
        items.add(item);
      }
    }
    return items;
  }
}
