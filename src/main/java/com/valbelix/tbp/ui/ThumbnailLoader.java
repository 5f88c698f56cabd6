package com.valbelix.tbp.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.logging.Level;

/**
 * Shows a row's thumbnail: a "file://" label straight through the image loader, a path on the
 * media (a stored thumbnail) after asking the media for its local link.
 */
public class ThumbnailLoader {
	private static final ThumbnailLoader instance = new ThumbnailLoader();

	public static ThumbnailLoader getInstance() {
		return instance;
	}

	public void displayImage(final Context context, final String label, final ImageView view, final DisplayImageOptions options) {
		if (label.contains("://")) {
			ImageLoader.getInstance().displayImage(label, view, options);
			return;
		}
		view.setTag(label);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return ApplicationInstance.getInstance().getMediaManager().getLink(label);
				} catch (Exception e) {
					LoggerUtil.logException(context, Level.WARNING, e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String link) {
				// the row may have been recycled for another item meanwhile
				if (label.equals(view.getTag())) {
					ImageLoader.getInstance().displayImage(link == null ? null : "file://" + link, view, options);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
