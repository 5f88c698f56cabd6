/*
 * Shows the backup category list, one checkable row per category name the hosting Backup activity
 * supplies, and turns the selected rows into a queued backup job. Loader 0 calls buildListItems,
 * which reads the shared AppModelDataMap entries (seeding them when the map is empty), and
 * showList wraps the returned rows in the adapter. Row taps and checkbox clicks come back through
 * the listener classes to openItemDetail and onItemChecked, which update the matching category
 * entry and restart the loader so the rows are rebuilt. Context, instance, adapter and the checked
 * states are static, so the static entry points such as refresh, setAllChecked and startBackup
 * depend on onActivityCreated having set instance and context. Starting a backup may first show a
 * warning for default SMS categories; scheduling then stores one JobData per qualifying category
 * in a JobEntry and starts that job by its id.
 */
package com.valbelix.tbp.ui.backup;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.JobData;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.Session;
import com.valbelix.tbp.job.JobServiceHelper;
import com.valbelix.tbp.ui.AppModelDataMap;
import com.valbelix.tbp.ui.ItemIdsRelation;
import com.valbelix.tbp.ui.customlist.GenericListFragment;
import com.valbelix.tbp.ui.customlist.ListAdapterForListItemTwoLineWithIconAndCheckBox;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.domain.AppModelData;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;
import com.valbelix.tbp.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class BackupListFragment extends GenericListFragment implements LoaderCallbacks
{
  static final String TAG = BackupListFragment.class.getSimpleName();

  /**
   * Set in onActivityCreated to the hosting activity; buildListItems and openItemDetail cast it to
   * Backup, so the host must be a Backup activity, and the listener classes log through it.
   */
  static Context context;
  /**
   * The fragment that most recently ran onActivityCreated; the static entry points call through
   * it, so they must not run before that point.
   */
  static BackupListFragment instance;
  /**
   * Replaced on every non-empty load in showList and null until the first one; public and static
   * so the row listeners can read rows by position.
   */
  public static ListAdapterForListItemTwoLineWithIconAndCheckBox adapter;

  /**
   * Category names from the activity, fetched once; row i of the adapter is built from entry i, so
   * positions index this array directly.
   */
  private String[] appModelNames;
  private boolean allChecked = false;

  private View.OnClickListener itemClickListener = new ItemTapClickListener(this);
  private View.OnClickListener itemCheckListener = new ItemCheckBoxClickListener(this);
  private static ContentResolver resolver;
  /**
   * Last recorded selection per row position, shared by all instances; openItemDetail compares a
   * row's current selection with it to detect a change, and applyItemChecked writes to it.
   */
  private static SparseBooleanArray checkedStates = new SparseBooleanArray();
  /**
   * Icon id per category name; replaced by the application's media icon map on each build.
   */
  private static Map<String, Integer> iconIds = new HashMap<String, Integer>();
  /**
   * Category state keyed by name, shared across the process; the item listeners mutate these
   * entries and buildListItems reads them back into rows.
   */
  private static AppModelDataMap appModelDataMap = AppModelDataMap.getInstance();

  /**
   * Raw LoaderCallbacks: the result is the list BackupListLoader returns as Object, cast back here
   * for showList.
   */
  @Override public void onLoadFinished(Loader loader, Object results)
  {
    showList((Loader<List<ListItem>>)loader, (List<ListItem>)results);
  }

  @Override public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
  {
    super.setupViews(layoutInflater, viewGroup, R.layout.list_fragment, R.layout.list_map_loading);

    return rootView;
  }

  /**
   * The order matters: context must be set before initLoader, because the loader's
   * buildListItems reads it (and asks the screen for appModelNames).
   */
  @Override public void onActivityCreated(Bundle arg0)
  {
    super.onActivityCreated(arg0);

    instance = this;
    context = getActivity();
    resolver = getActivity().getContentResolver();
    // Loader id 0 is the only one this fragment uses; reloadList and onItemChecked restart the
    // same id to rebuild the rows.
    getLoaderManager().initLoader(0, null, this);
  }

  /**
   * Seeds the shared map with ten fixed categories, each keyed by its display name; buildListItems
   * looks entries up by the activity's category names, so those names must match these keys or the
   * lookup yields null and the build stops early. Only Calendar, Applications, Photos, Sd Card,
   * Videos and Music are marked visible, which makes their rows actionable and lets openItemDetail
   * open the picker for them.
   */
  private void createAppModels()
  {
    AppModelData contacts = new AppModelData();
    contacts.setName("Contacts");
    contacts.setPageCount(0);
    contacts.setCount(3);
    contacts.setLoading(false);
    contacts.setActive(false);
    // Every entry starts on page 0; buildListItems shows the page as the row's badge count and
    // switches the second line to a selection summary when it is 1.
    contacts.setPage(0);
    contacts.setVisible(false);
    appModelDataMap.put("Contacts", contacts);

    AppModelData sms = new AppModelData();
    sms.setName("SMS");
    sms.setPageCount(1);
    sms.setCount(4);
    sms.setLoading(false);
    sms.setActive(false);
    sms.setPage(0);
    sms.setVisible(false);
    appModelDataMap.put("SMS", sms);

    AppModelData callLog = new AppModelData();
    callLog.setName("Call Log");
    callLog.setPageCount(2);
    callLog.setCount(10);
    callLog.setLoading(false);
    callLog.setActive(false);
    callLog.setPage(0);
    callLog.setVisible(false);
    appModelDataMap.put("Call Log", callLog);

    AppModelData calendar = new AppModelData();
    calendar.setName("Calendar");
    calendar.setPageCount(9);
    calendar.setCount(12);
    calendar.setLoading(false);
    calendar.setActive(false);
    calendar.setPage(0);
    calendar.setVisible(true);
    appModelDataMap.put("Calendar", calendar);

    AppModelData browser = new AppModelData();
    browser.setName("Browser");
    browser.setPageCount(3);
    browser.setCount(9);
    browser.setLoading(false);
    browser.setActive(false);
    browser.setPage(0);
    browser.setVisible(false);
    appModelDataMap.put("Browser", browser);

    AppModelData applications = new AppModelData();
    applications.setName("Applications");
    // Only Applications gets a query string here, and buildListItems uses it as that row's second
    // line.
    applications.setQuery(getString(R.string.query_apps));
    applications.setPageCount(4);
    applications.setCount(1);
    applications.setLoading(false);
    applications.setActive(false);
    applications.setPage(0);
    applications.setVisible(true);
    appModelDataMap.put("Applications", applications);

    AppModelData photos = new AppModelData();
    photos.setName("Photos");
    photos.setPageCount(6);
    photos.setCount(6);
    photos.setLoading(false);
    photos.setActive(false);
    photos.setPage(0);
    photos.setVisible(true);
    appModelDataMap.put("Photos", photos);

    AppModelData sdCard = new AppModelData();
    sdCard.setName("Sd Card");
    sdCard.setPageCount(5);
    sdCard.setCount(2);
    sdCard.setLoading(false);
    sdCard.setActive(false);
    sdCard.setPage(0);
    sdCard.setVisible(true);
    appModelDataMap.put("Sd Card", sdCard);

    AppModelData videos = new AppModelData();
    videos.setName("Videos");
    videos.setPageCount(7);
    videos.setCount(7);
    videos.setLoading(false);
    videos.setActive(false);
    videos.setPage(0);
    videos.setVisible(true);
    appModelDataMap.put("Videos", videos);

    AppModelData music = new AppModelData();
    music.setName("Music");
    music.setPageCount(8);
    music.setCount(8);
    music.setLoading(false);
    music.setActive(false);
    music.setPage(0);
    music.setVisible(true);
    appModelDataMap.put("Music", music);
  }

  /**
   * Counts the selected rows; it tells Backup whether every row is selected (at least one row and
   * all of them), but returns true as soon as any row is selected. Example: 2 of 5 selected sets
   * all-selected false and returns true. With no adapter or no rows it returns false and leaves
   * the all-selected flag untouched.
   */
  final boolean hasSelection()
  {
    boolean hasSelections = false;

    try
    {
      if (adapter != null && adapter.getCount() > 0)
      {
        int len = adapter.getCount();
        int selections = 0;
        for (int i = 0; i < len; i++)
        {
          if (((ListItem)adapter.getItem(i)).isSelected())
          {
            selections++;
          }
        }
        hasSelections = (selections > 0 && selections == len);
        Backup.setAllSelected(hasSelections);

        hasSelections = (selections > 0);
      }
    }
    catch (Exception e)
    {
      LoggerUtil.logException(context, Level.SEVERE, e);
    }

    return hasSelections;
  }

  /**
   * No-op until a non-empty load has created the adapter; Android's list filter applies the text
   * asynchronously.
   */
  public static void filter(CharSequence s)
  {
    if (adapter != null)
    {
      adapter.getFilter().filter(s);
    }
  }

  /**
   * Rebuilds the rows through the current instance, so onActivityCreated must already have run.
   */
  public static void refresh()
  {
    instance.reloadList();
  }

  private void reloadList()
  {
    clearState();

    getLoaderManager().restartLoader(0, null, instance);
  }

  /**
   * Handles a tap on a row: it records whether the row's selection changed, and only for visible
   * categories marks the entry and opens the activity's picker for that category, using the row
   * position as the request code.
   */
  void openItemDetail(int position)
  {
    try
    {
      if (adapter != null && adapter.getCount() != 0)
      {
        ListItem listItem = (ListItem)adapter.getItem(position);
        boolean selectionChanged = false;

        // selectionChanged is true only when the row's selection changed since the last recorded
        // state; the new state is then recorded.
        if (!(listItem.isSelected() == checkedStates.get(position)))
        {
          checkedStates.put(position, listItem.isSelected());
          selectionChanged = true;
        }

        // Positions index appModelNames directly, relying on rows being built in the array's
        // order.
        String appModel = appModelNames[position];
        AppModelData appModelData = appModelDataMap.get(appModel);

        if (appModelData.isVisible())
        {
          Intent detailActivityIntent = ((Backup)context).pickerIntent();
          detailActivityIntent.putExtra("appmodel", appModel);

          // Written to the shared entry before the picker starts: loading mirrors the row's
          // current selection, active is true only if the selection differed from the recorded
          // state. Example: a selected row recorded as unchecked gives loading true and active
          // true.
          appModelData.setLoading(listItem.isSelected());
          appModelData.setActive(selectionChanged);

          instance.getActivity().startActivityForResult(detailActivityIntent, position);
        }
      }
    }
    catch (Exception e)
    {
      LoggerUtil.logException(context, Level.SEVERE, e);
    }
  }

  /**
   * Builds one row per category name, in array order, from the shared map entries. Any exception
   * is logged and the rows built so far are returned, so the list can be shorter than
   * appModelNames.
   */
  final List<ListItem> buildListItems()
  {
    // Seeds the map only when it is empty, so entries changed by the listeners survive reloads.
    if (AppModelDataMap.getInstance().isEmpty())
    {
      createAppModels();
    }

    List<ListItem> listItems = new ArrayList<ListItem>();

    try
    {
      // Fetched once per fragment instance; later reloads reuse the array, so row positions stay
      // tied to the same names.
      if (appModelNames == null)
      {
        appModelNames = ((Backup)context).listCategories();
      }
      boolean theActionable = false;
      boolean theVisible = false;
      int iconId = -1;
      String theFirstLine = null;
      String theSecondLine = null;
      String theThirdLine = null;

      String appModel = null;
      AppModelData appModelData = null;
      // Becomes the second line of every row whose category is a default SMS candidate.
      String defaultTitle = context.getResources().getString(R.string.default_sms_title);

      iconIds = ApplicationInstance.getInstance().getMediaIcons();

      for (int i = 0; i < appModelNames.length; i++)
      {
        appModel = appModelNames[i];
        appModelData = appModelDataMap.get(appModel);

        String mediaTitle = appModelData.getName();
        // Auto-unboxing: a title missing from the icon map throws here, and the catch then returns
        // only the rows built so far. The item's iconId field carries this icon value, not the
        // row index.
        iconId = iconIds.get(mediaTitle);

        theActionable = appModelData.isVisible();
        boolean theDefaultSms = ApplicationInstance.getInstance().isDefaultSmsCandidate(appModel);

        theFirstLine = appModelData.getName();
        theSecondLine = appModelData.getQuery();
        // Default SMS candidate rows are built hidden and show the default SMS title instead of
        // the query text.
        theVisible = !theDefaultSms;

        if (theDefaultSms)
        {
          theSecondLine = defaultTitle;
        }
        // On page 1 the second line becomes a summary in front of the existing text. Example: last
        // index 3, selected index 5 and query text Q give "3/5 selected Q".
        if (appModelData.getPage() == 1)
        {
          theSecondLine = Integer.toString(appModelData.getLastIndex()) + "/" + Integer.toString(appModelData.getSelectedIndex()) + " selected" + " " + theSecondLine;
        }

        // Each row is built checked, takes its selection from the entry's loading flag and its
        // badge from the page; taps go to openItemDetail through ItemTapClickListener and checkbox
        // clicks to ItemCheckBoxClickListener.
        listItems.add(
          new ListItem.Builder()
          .withIconId(iconId)
          .withLabel(null)
          .withChecked(true)
          .withThumbnail(null)
          .withImage(null)
          .withExpandable(false)
          .withVisible(theVisible)
          .withActionable(theActionable)
          .withClickListener(itemClickListener)
          .withLongClickListener(null)
          .withSelected(appModelData.isLoading())
          .withBadgeCount(appModelData.getPage())
          .withSecondaryClickListener(itemCheckListener)
          .withFirstLine(theFirstLine)
          .withSecondLine(theSecondLine)
          .withThirdLine(theThirdLine)
          .build()
        );
      }
    }
    catch (Exception e)
    {
      LoggerUtil.logException(context, Level.SEVERE, e);
    }

    return listItems;
  }

  /**
   * Ignores id and args: every load of this fragment goes through BackupListLoader, which calls
   * buildListItems.
   */
  @Override public Loader<List<ListItem>> onCreateLoader(int id, Bundle args)
  {
    return new BackupListLoader(this, context);
  }

  /**
   * A non-empty result replaces the static adapter and pushes the current selection state to
   * BackupFragment. A null or empty result keeps the previous adapter, and the list is shown in
   * both cases.
   */
  public void showList(Loader<List<ListItem>> arg0, List<ListItem> list)
  {
    try
    {
      if (list != null && list.size() > 0)
      {
        adapter = new ListAdapterForListItemTwoLineWithIconAndCheckBox(context, getActivity(), list);
        setListAdapter(adapter);

        BackupFragment.updateSelectionState(instance.hasSelection());
      }

      if (isResumed())
      {
        setListShown(true);
      }
      else
      {
        setListShownNoAnimation(true);
      }
    }
    catch (Exception e)
    {
      LoggerUtil.logException(context, Level.SEVERE, e);
    }
  }

  @Override public void onLoaderReset(Loader arg0)
  {
  }

  @Override public void onDestroyView()
  {
    super.onDestroyView();
    clearState();
  }

  private static void clearState()
  {
  }

  /**
   * Static entry; requires instance to be set.
   */
  public static void setAllChecked(boolean checked)
  {
    instance.applyAllChecked(checked);
  }

  /**
   * Gives every row the same selection and records it per position. Each applyItemChecked call
   * also updates the category entry and restarts loader 0, so n rows can trigger n restarts; the
   * adapter is notified once, after the loop.
   */
  private void applyAllChecked(boolean checked)
  {
    synchronized (this)
    {
      allChecked = checked;
    }

    if (adapter != null && adapter.getCount() > 0)
    {
      int len = adapter.getCount();
      for (int i = 0; i < len; i++)
      {
        ((ListItem)adapter.getItem(i)).setSelected(allChecked);
        applyItemChecked(allChecked, i);
      }
      adapter.notifyDataSetChanged();
    }
  }

  public static void setItemChecked(boolean checked, int position)
  {
    instance.applyItemChecked(checked, position);
  }

  /**
   * Records the position's state in checkedStates before updating the entry, so a later tap on
   * this row compares against this value.
   */
  private void applyItemChecked(boolean checked, int position)
  {
    checkedStates.put(position, checked);
    onItemChecked(checked, position);
  }

  /**
   * Copies the checked value into the entry's loading flag, which buildListItems turns back into
   * the row's selection. Unchecking a category on page 1 resets it to page 0 and deselects each
   * related item, so collectJobData later sends "*" for it and the row loses its summary. Loader 0
   * is then restarted to rebuild the rows from the updated entries.
   */
  final void onItemChecked(boolean checked, int position)
  {
    try
    {
      // With no names loaded yet, nothing changes and no reload happens.
      if (appModelNames != null && appModelNames.length != 0)
      {
        AppModelData appModelData = appModelDataMap.get(appModelNames[position]);
        appModelData.setLoading(checked);

        if (!checked && appModelData.getPage() == 1)
        {
          appModelData.setPage(0);

          List<ItemIdsRelation> relations = appModelData.getRelations();

          if (relations != null && relations.size() > 0)
          {
            for (ItemIdsRelation relation : relations)
            {
              relation.getItem().setSelected(false);
            }
          }
        }

        getLoaderManager().restartLoader(0, null, instance);
      }
    }
    catch (Exception e)
    {
      LoggerUtil.logException(context, Level.SEVERE, e);
    }
  }

  public static void startBackup()
  {
    instance.confirmBackup();
  }

  /**
   * Splits the selected rows into default SMS candidates and other categories. If any default SMS
   * candidate is selected, a warning dialog appears whose yes button schedules and whose no button
   * clears the started flag. Otherwise it schedules directly when at least one other category is
   * selected, and does nothing when none is. Even after yes, collectJobData leaves out entries
   * whose name is a default SMS candidate.
   */
  private void confirmBackup()
  {
    try
    {
      List<String> appModels = new LinkedList<String>();
      List<String> defaultSms = new LinkedList<String>();
      String appModel = null;

      if (adapter != null && adapter.getCount() > 0)
      {
        int len = adapter.getCount();

        for (int i = 0; i < len; i++)
        {
          ListItem listItem = ((ListItem)adapter.getItem(i));

          if (listItem.isSelected())
          {
            appModel = appModelNames[i];

            if (ApplicationInstance.getInstance().isDefaultSmsCandidate(appModel))
            {
              defaultSms.add(appModel);
            }
            else
            {
              appModels.add(appModel);
            }
          }
        }
      }

      if (defaultSms.size() > 0)
      {
        new AlertDialog.Builder(context)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.backup_warning_title)
        .setMessage(R.string.backup_default_sms_warning)
        .setPositiveButton(R.string.backup_yes, new BackupConfirmListener(this))
        .setNegativeButton(R.string.backup_no, new BackupCancelListener(this))
        .create().show();
      }
      else if (appModels.size() > 0)
      {
        scheduleBackup();
      }
    }
    catch (Exception e)
    {
      LoggerUtil.logException(context, Level.SEVERE, e);
    }
  }

  /**
   * Builds an unscheduled session stamped with the current time that lists the categories from
   * collectJobData. It wraps the session in a WAIT job entry carrying the job data as JSON,
   * inserts it, starts the job and notifies the activity. Does nothing when no category qualifies.
   */
  final void scheduleBackup()
  {
    List<JobData> jobData = collectJobData();

    if (jobData != null && jobData.size() > 0)
    {
      List<String> appModels = new LinkedList<String>();

      for (JobData theJobData : jobData)
      {
        appModels.add(theJobData.getAppmodel());
      }

      Session session = new Session();
      session.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
      session.setType(Session.Schedule.NO_SCHEDULE);
      session.setSelectedAppmodels(appModels);

      JobEntry jobEntry = ((Backup)getActivity()).newJob(session);
      jobEntry.setState(JobEntry.State.WAIT);
      jobEntry.setJobData(MarshalUtils.toJson(jobData));

      // The job service is started with the id this insert returns, so the insert has to come
      // first.
      long id = ApplicationInstance.getInstance().getJobDbHelper(getActivity().getApplicationContext()).insert(jobEntry);

      JobServiceHelper.startJob(getActivity().getApplicationContext(), id);
      ((Backup)getActivity()).onBackupScheduled();
    }
  }

  /**
   * Returns one JobData per selected row whose entry name is not a default SMS candidate, named
   * after the entry. It carries one filter, "data", holding the ids of the selected related items
   * passed to StringUtils.joinList with a comma separator. An exception is logged and the jobs
   * collected so far are returned.
   */
  private List<JobData> collectJobData()
  {
    List<JobData> jobData = new LinkedList<JobData>();

    if (adapter != null)
    {
      try
      {
        for (int i = 0; i < adapter.getCount(); i++)
        {
          ListItem listItem = ((ListItem)adapter.getItem(i));

          if (listItem.isSelected())
          {
            JobData ajob = new JobData();

            String appModel = appModelNames[i];
            AppModelData appModelData = appModelDataMap.get(appModel);
            String theAppmodel = appModelData.getName();

            if (ApplicationInstance.getInstance().isDefaultSmsCandidate(theAppmodel))
            {
              continue;
            }

            ajob.setAppmodel(theAppmodel);

            List<String> idsList = new LinkedList<String>();

            if (appModelData.getRelations() != null)
            {
              for (ItemIdsRelation rel : appModelData.getRelations())
              {
                if (rel.getItem().isSelected())
                {
                  idsList.add(rel.getId());
                }
              }
            }
            String ids = null;
            int idsLen = idsList.size();

            // no explicit selection means all items
            if (idsLen == 0)
            {
              ids = "*";
            }
            else
            {
              ids = StringUtils.joinList(idsList, ",");
            }
            Map<String, String> filter = new HashMap<String, String>();
            filter.put("data", ids);

            ajob.setFilters(filter);
            jobData.add(ajob);
          }
        }
      }
      catch (Exception e)
      {
        LoggerUtil.logException(context, Level.SEVERE, e);
      }
    }

    return jobData;
  }

}
