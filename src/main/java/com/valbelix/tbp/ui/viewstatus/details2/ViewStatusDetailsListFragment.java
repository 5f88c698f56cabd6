/*
 * Lists the per-app-model detail rows of one job and keeps them current while the fragment is
 * visible. onCreateView loads the JobEntry for the "job_id" argument, and onActivityCreated stores
 * a static context and starts loader 0. That loader's JobDetailsLoader calls buildListItems on a
 * worker thread, and onLoadFinished installs a new adapter. Each resume restarts the loader and
 * registers a JobEntryDetailReceiver, whose events call updateItem to rewrite a single row through
 * itemIndexById; onPause unregisters it. The receiver, adapter, context and id-to-row map are
 * static, so every instance shares them.
 */
package com.valbelix.tbp.ui.viewstatus.details2;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntryDetail;
import com.valbelix.tbp.ui.customlist.GenericListFragment;
import com.valbelix.tbp.ui.customlist.ListAdapterForJobStatusDetails;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class ViewStatusDetailsListFragment extends GenericListFragment implements LoaderCallbacks<List<ListItem>> {

    /**
     * Replaced with a new receiver on every onResume; onPause unregisters whichever receiver this
     * field holds at that moment.
     */
    private static BroadcastReceiver receiver;
    /**
     * Replaced only when a load returns at least one row. updateItem reads this same adapter to
     * patch rows in place.
     */
    public static ListAdapterForJobStatusDetails adapter;
    /**
     * Set in onActivityCreated. The loader, the click listener's toast and the logging calls all
     * use it.
     */
    static Context context;
    private static ContentResolver contentResolver;
    private static final String tag = ViewStatusDetailsListFragment.class.getSimpleName();
    /**
     * Replaced wholesale from getMediaIcons at the start of every build.
     */
    private static Map<String, Integer> appModelIcons = new HashMap<String, Integer>();
    /**
     * Maps a JobEntryDetail id to that row's position in the most recently built list.
     */
    private static Map<Long, Integer> itemIndexById = new HashMap<Long, Integer>();
    JobEntry jobEntry;
    /**
     * Ensures onPause unregisters the receiver only after a successful registration, and only
     * once.
     */
    private boolean registered = false;
    /**
     * Decoded once per view creation and shared by every fully completed row; it is recycled in
     * onDestroy.
     */
    private Bitmap completeBitmap = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setupViews(inflater, container, R.layout.list_fragment_generic, R.layout.list_empty_generic);
        completeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_done);
        // If the argument is absent, the id falls back to 0.
        Long jobId = getArguments().getLong("job_id", 0);
        jobEntry = ApplicationInstance.getInstance().getJobDbHelper(getActivity()).getJobEntry(jobId);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            context = getActivity();
            contentResolver = getActivity().getContentResolver();
            // Loader id 0 is the same id that onResume restarts.
            getLoaderManager().initLoader(0, null, this);
        } catch (Exception e) {
            LoggerUtil.logException(context, Level.SEVERE, e);
        }
    }

    /**
     * Runs on the loader thread. If an exception occurs, the loop stops and the method returns
     * only the rows built so far, which may be none.
     */
    final List<ListItem> buildListItems() {

        List<ListItem> items = new ArrayList<ListItem>();
        try {
            appModelIcons = ApplicationInstance.getInstance().getMediaIcons();

            // The map is cleared before refilling so that each stored index equals the row's
            // position in the returned list.
            itemIndexById.clear();
            int index = 0;
            for(final JobEntryDetail entry : ApplicationInstance.getInstance().getJobDetailsDbHelper(context).queryByJobId(jobEntry.getId())) {
                // An app model with no entry in the icons map gets no icon (0).
                Integer iconID = appModelIcons.get(entry.getAppModel());
                String secondLine = null;
                Bitmap bitmap = null;

                // Second-line rules, using count/total: 3 of 12 gives "3/12", 3 of 5 gives "3/ 5"
                // because %2d pads the total, and 5 of 5 gives "5/ 5" plus the done icon. A count
                // of 0 with a total of 12 gives "12". A total of 0 with DATA_UNAVAILABLE gives the
                // unavailable title; any other case gives no second line.
                if(entry.getTotalCount() > 0) {
                    if(entry.getCount() > 0) {
                        secondLine = String.format("%d/%2d", entry.getCount(), entry.getTotalCount());

                        if(entry.getCount() == entry.getTotalCount()) {
                            bitmap = completeBitmap;
                        }
                    } else {
                        secondLine = "" + entry.getTotalCount();
                    }
                } else if(entry.getErrorCode() == ErrorCode.DATA_UNAVAILABLE) {
                    secondLine = getString(R.string.title_data_unavailable);
                }

                // Every row shares the single itemClickListener. The description holds the error
                // code name that DataUnavailableClickListener parses back.
                ListItem item = new ListItem.Builder()
                        .withIcon(bitmap)
                        .withIconId(iconID == null ? 0 : iconID)
                        .withFirstLine(entry.getAppModel())
                        .withClickListener(itemClickListener)
                        .withDescription(entry.getErrorCode().toString())
                        .withSecondLine(secondLine)
                        .build();
                itemIndexById.put(entry.getId(), index);
                items.add(item);
                index++;
            }
        } catch (Exception e) {
            LoggerUtil.logException(context, Level.SEVERE, e);
        }

        return items;
    }

    @Override
    public Loader<List<ListItem>> onCreateLoader(int id, Bundle arg) {
        return new JobDetailsLoader(this, context);
    }

    @Override
    public void onLoadFinished(Loader<List<ListItem>> loader, List<ListItem> items) {
        this.onItemsLoaded(loader, items);
    }

    @Override
    public void onLoaderReset(Loader<List<ListItem>> loader) {
        // not used
    }

    /**
     * A null or empty result keeps whatever adapter was set before. The list is shown with
     * animation only while the fragment is resumed.
     */
    public void onItemsLoaded(Loader<List<ListItem>> loader, List<ListItem> items) {
        try {
            if (items != null && items.size() > 0) {
                adapter = new ListAdapterForJobStatusDetails(context, items);
                this.setListAdapter(adapter);
            }

            if (isResumed()) {
                this.setListShown(true);
            } else {
                this.setListShownNoAnimation(true);
            }
        } catch (Exception e) {
            LoggerUtil.logException(context, Level.WARNING, e);
        }
    }

    /**
     * Created when the fragment is constructed, and handed to every row in buildListItems.
     */
    View.OnClickListener itemClickListener = new DataUnavailableClickListener(this);

    @Override
    public void onResume() {

        super.onResume();
        try {
            // Restarting re-runs buildListItems on every resume, so changes made while the
            // fragment was paused appear.
            getLoaderManager().restartLoader(0, null, this);
            receiver = new JobEntryDetailReceiver(this);
            IntentFilter filter = new IntentFilter("com.valbelix.jobservice.events.details");
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
            registered = true;
        } catch (Exception e) {
            LoggerUtil.logException(context, Level.WARNING, e);
        }
    }

    /**
     * Synchronized on the fragment. Applies the same second-line and icon rules as buildListItems
     * to the row found by detail id, and does nothing before the first build has filled the map.
     */
    synchronized void updateItem(JobEntryDetail entry) {
        try {
            if(!itemIndexById.isEmpty()) {
                int index = itemIndexById.get(entry.getId());
                if(adapter != null) {
                    ListItem item = (ListItem) adapter.getItem(index);
                    if(item != null) {
                        String secondLine = null;
                        Bitmap bitmap = null;
                        if(entry.getTotalCount() > 0) {
                            if(entry.getCount() > 0) {
                                secondLine = String.format("%d/%2d", entry.getCount(), entry.getTotalCount());

                                if(entry.getCount() == entry.getTotalCount()) {
                                    bitmap = completeBitmap;
                                }
                            } else {
                                secondLine = "" + entry.getTotalCount();
                            }
                        } else if(entry.getErrorCode() == ErrorCode.DATA_UNAVAILABLE) {
                            secondLine = getString(R.string.title_data_unavailable);
                        }
                        item.setSecondLine(secondLine);
                        item.setIcon(bitmap);
                        adapter.setItem(index, item);
                        // Setting the same adapter again makes the list rebind its rows, so the
                        // changed row is redrawn.
                        this.setListAdapter(adapter);
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException(context, Level.WARNING, e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmap's pixels are released when the fragment is destroyed, and the field is nulled
        // so they are not recycled twice.
        if(completeBitmap != null) {
            completeBitmap.recycle();
            completeBitmap = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The flag is reset so that a second pause without a resume does not unregister again.
            if (registered && receiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                registered = false;
            }
        } catch (Exception e) {
            LoggerUtil.logException(context.getApplicationContext(), Level.SEVERE, e);
        }
    }
}
