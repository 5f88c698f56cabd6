/*
 * Lists the device folders found at the media's root in a grid. onActivityCreated starts
 * DevicesTask; its background step reads the root names and returns an error code. onPostExecute,
 * on the main thread, turns each name into a GridItem, shows an error dialog on failure and
 * switches to the empty view when no item results.
 */
package com.valbelix.tbp.ui.mydevices;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.Device;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.ui.customgrid.GridAdapter;
import com.valbelix.tbp.ui.customgrid.GridItem;
import com.valbelix.tbp.ui.customlist.GenericGridFragment;
import com.valbelix.tbp.util.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device folders at the media's root, read on a worker thread; this device's cell is
 * highlighted.
 */
public class MyDevicesFragment extends GenericGridFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setupViews(inflater, container, R.layout.grid_fragment, R.layout.empty_my_devices);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The thread-pool executor lets this task run alongside other AsyncTasks instead of
		// queuing behind them on the serial executor.
		new DevicesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class DevicesTask extends AsyncTask<Void, Void, ErrorCode> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that
		 * order.
		 */
		private String[] names;

		@Override
		protected ErrorCode doInBackground(Void... params) {
			try {
				names = MediaManagerUtil.listRoot();
				return ErrorCode.SUCCESS;
			} catch (MediaException e) {
				// The media's own error code is passed on so the dialog can show the specific
				// failure.
				return e.getErrorCode();
			}
		}

		@Override
		protected void onPostExecute(ErrorCode code) {
			// The fragment may have been detached while the task ran; with no activity, nothing
			// can be shown.
			if (getActivity() == null) {
				return;
			}
			List<GridItem> items = new ArrayList<GridItem>();
			if (code == ErrorCode.SUCCESS && names != null) {
				// Each folder name is parsed into a Device for the cell's title and type, and the
				// cell is marked selected when the raw name equals this device's info string.
				String thisDevice = ApplicationUtils.getDeviceInfo(getActivity().getApplicationContext());
				for (String name : names) {
					Device device = new Device().parse(name);
					items.add(new GridItem(device.getName(), device.getType(), name.equals(thisDevice)));
				}
			} else {
				// On failure the grid still receives an adapter with no items, and the empty view
				// follows below.
				ApplicationUtils.showErrorDialog(getActivity(), code, null);
			}
			gridView.setAdapter(new GridAdapter(getActivity(), items));
			// Example: a root with no device folders gives zero items, so the grid is hidden and
			// the empty layout is shown.
			if (items.isEmpty()) {
				hideGrid();
				showEmptyView();
			}
			// Reached on every path, so the loading state always ends.
			setShown(true);
		}
	}
}
