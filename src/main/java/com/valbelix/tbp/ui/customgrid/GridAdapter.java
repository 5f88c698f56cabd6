/*
 * Binds a list of GridItem entries to grid cells. getView inflates the category cell once per new
 * view and caches its title, icon, badge and background in a ViewHolder kept as the view's tag.
 * When the grid hands back a recycled view, it reuses that holder. Each bind sets the title and
 * click handlers, then picks background, icon and title style from the item's selected flag and
 * whether its type is "P".
 */
package com.valbelix.tbp.ui.customgrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.tbp.R;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.List;
import java.util.logging.Level;

public class GridAdapter extends BaseAdapter {

	private String tag = GridAdapter.class.getSimpleName();
	/**
	 * Holds the caller's list itself, not a copy; getCount and getItem read it on every call.
	 */
	private List<GridItem> items;
	private LayoutInflater inflater;
	private Context context;

	public GridAdapter(Context context, List<GridItem> items) {

		this.context = context;
		inflater = LayoutInflater.from(context);

		this.items = items;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		try {

			if (convertView == null) {

				convertView = inflater.inflate(R.layout.cell_category_item, null);

				holder = new ViewHolder(this);
				holder.title = (TextView) convertView.findViewById(R.id.cell_category_item_title);
				holder.icon = (ImageView) convertView.findViewById(R.id.cell_category_item_icon);
				holder.badge = (ImageView) convertView.findViewById(R.id.cell_category_item_badge);
				holder.background = (RelativeLayout) convertView.findViewById(R.id.cell_category_item_background);

				// Storing the holder in the tag lets the else branch below skip the findViewById
				// lookups for recycled views.
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GridItem item = (GridItem) getItem(position);

			holder.title.setText(item.getTitle());
			// These are set on every bind, so a recycled cell never keeps the previous item's
			// handlers.
			convertView.setOnClickListener(item.getClickListener());
			convertView.setOnLongClickListener(item.getLongClickListener());

			// Both branches set background, icon and text style, so nothing from an earlier item
			// survives recycling.
			if (item.isSelected()) {

				holder.background.setBackgroundResource(R.drawable.category_select);

				// items of type "P" get the plan icon
				if ("P".equals(item.getType())) {
					holder.icon.setImageResource(R.drawable.category_plan_white);
				} else {
					holder.icon.setImageResource(R.drawable.category_device_white);
				}

				holder.title.setTextAppearance(context, R.style.titleText_selected);

			} else {

				holder.background.setBackgroundResource(R.drawable.category_not_select);

				// items of type "P" get the plan icon
				if ("P".equals(item.getType())) {
					holder.icon.setImageResource(R.drawable.category_plan);
				} else {
					holder.icon.setImageResource(R.drawable.category_device);
				}

				holder.title.setTextAppearance(context, R.style.titleText);
			}

			// The position is stored as text, so position 3 becomes the tag "3".
			holder.icon.setTag(Integer.toString(position));

		} catch (Exception e) {
			// Any exception while binding is logged at SEVERE, and convertView is returned as it
			// stands.
			LoggerUtil.logException(context, Level.SEVERE, e);
		}

		return convertView;
	}
}
