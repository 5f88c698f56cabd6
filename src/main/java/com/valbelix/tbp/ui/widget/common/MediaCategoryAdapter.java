/*
 * Supplies icon-and-label cells for the media dialog's grid and reads both arrays directly from
 * the dialog on every call, so a change to them appears on the next redraw. Cell views are
 * recycled through a view holder kept in each view's tag, and the icon styling is reapplied on
 * every bind.
 */
package com.valbelix.tbp.ui.widget.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.tbp.R;

/**
 * Feeds the media dialog's grid. There is one cell per entry in the dialog's icons, labelled from
 * labels at the same position.
 */
public class MediaCategoryAdapter extends BaseAdapter {

    /**
     * The arrays are read through this reference when needed; the adapter keeps no copy of its
     * own.
     */
    final CustomDialogMedia dialog;
    /**
     * Created once from the constructor's context and reused for every new cell.
     */
    private LayoutInflater inflater;
    private Context context;

    public MediaCategoryAdapter(CustomDialogMedia dialog, Context context) {
        this.dialog = dialog;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // labels must be at least this long, or getView throws.
        return dialog.icons.length;
    }

    @Override
    public Object getItem(int arg0) {
        // Neither getItem nor getItemId carries meaning here; the click handler uses only the
        // position.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaCategoryViewHolder holder;

        // New cells are inflated and their holder cached in the tag; recycled cells reuse that
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_dialog_media, null);
            // Inflating with a null parent gives no layout params, so wrap-content params are set
            // by hand.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(params);
            // The holder is bound to this adapter and stored as the tag that recycled cells read
            // back.
            holder = new MediaCategoryViewHolder(this);
            holder.label = (TextView) convertView.findViewById(R.id.main_line);
            holder.icon = (ImageView) convertView.findViewById(R.id.logo);
            convertView.setTag(holder);
        } else {
            // Recycled views are expected to come from this adapter, so their tag is a
            // MediaCategoryViewHolder.
            holder = (MediaCategoryViewHolder) convertView.getTag();
        }
        // Applied on every bind so recycled cells get the same styling; the padding is in pixels.
        holder.icon.setAdjustViewBounds(true);
        holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.icon.setPadding(8, 8, 8, 8);

        // Both arrays use the same index; for example, position 2 binds labels[2] and icons[2].
        holder.label.setText(dialog.labels[position]);
        // icons holds drawable resource ids, each passed straight to setImageResource.
        holder.icon.setImageResource(dialog.icons[position]);

        return convertView;
    }
}
