/*
 * Walks the backup flow as a user would: Dashboard to Backup, ticking categories, driving item
 * pickers and feeding their results back, then starting the job and running JobService to the SD
 * card. A second test checks that both list adapters refill a recycled row correctly. The helpers
 * row, position, tick, tagged and next find rows by their first line and stand in for clicks. They
 * read the static BackupListFragment.adapter and context, so they work only after that fragment
 * has loaded; RestoreScreenTest reuses them for the same list.
 */
package com.valbelix.tbp.ui.backup;

import static com.valbelix.tbp.job.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.home.Dashboard;
import com.valbelix.tbp.job.JobService;
import com.valbelix.tbp.job.JobTestSupport;
import com.valbelix.tbp.ui.customlist.ListAdapterForListItemTwoLineWithIconAndCheckBox;
import com.valbelix.tbp.ui.customlist.ListAdapterForListItemTwoLineWithIconAndCheckBoxNoNavigation;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.domain.AppModelData;
import com.valbelix.tbp.ui.AppModelDataMap;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The backup screen as a new user meets it: Backup on the Dashboard with the SD card set, two
 * categories ticked, two of three apps picked in the Applications picker, Photos ticked and left
 * as they are in their picker, SMS ticked, Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupScreenTest {

    @Test
    public void pickedCategoriesAndItemsBecomeTheJobAndSmsIsLeftOutUnlicensed() throws Exception {
        JobTestSupport support = new JobTestSupport(50000);
        support.install("org.example.one", "One");
        support.install("org.example.two", "Two");
        support.install("org.example.three", "Three");
        // The single photo is why the Photos picker later lists exactly one item.
        support.addPhoto("DCIM/p1.png", Color.RED);

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(R.id.imageA).performClick();
        Intent open = next(shadowOf(dashboard), Backup.class);
        ActivityController<Backup> controller = Robolectric.buildActivity(Backup.class, open).setup();
        Backup backup = controller.get();
        // The category list loads off the main thread; waitFor polls until the adapter holds all
        // nine rows, so later position lookups see every category.
        waitFor(() -> BackupListFragment.adapter != null && BackupListFragment.adapter.getCount() == 9);

        // SMS starts with its default subtitle and not visible; even after it is ticked below, the
        // job data must leave it out.
        ListItem sms = row("SMS");
        assertEquals(backup.getString(R.string.default_sms_title), sms.getSecondLine());
        assertFalse(sms.isVisible());

        tick("Contacts");
        tick("Call Log");
        tick("SMS");

        // the Applications row opens its item picker for a result
        row("Applications").getClickListener().onClick(tagged(new View(backup), position("Applications")));
        ShadowActivity.IntentForResult forResult = shadowOf(backup).getNextStartedActivityForResult();
        assertEquals("Applications", forResult.intent.getStringExtra("appmodel"));
        BackupDataSelection picker = Robolectric.buildActivity(BackupDataSelection.class, forResult.intent).setup().get();
        waitFor(() -> BackupDataSelectionListFragment.adapter != null && BackupDataSelectionListFragment.adapter.getCount() == 3);
        // Every app except Three is checked by handing its secondary listener a checked box tagged
        // with the item's index, which makes two of three picked.
        for (int i = 0; i < 3; i++) {
            ListItem item = (ListItem) BackupDataSelectionListFragment.adapter.getItem(i);
            if (!item.getFirstLine().equals("Three")) {
                CheckBox box = (CheckBox) tagged(new CheckBox(picker), i);
                box.setChecked(true);
                item.getSecondaryClickListener().onClick(box);
            }
        }
        // Done must return RESULT_OK; its result intent is then delivered back to Backup as the
        // system would deliver it.
        picker.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(backup).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> row("Applications").getSecondLine().startsWith("2/3 selected"));
        // the picked category is highlighted; a row recycled from it for another category is not
        View picked = BackupListFragment.adapter.getView(position("Applications"), null, null);
        assertNotNull(picked.getBackground());
        assertNull(BackupListFragment.adapter.getView(position("Music"), picked, null).getBackground());

        // a ticked category left untouched in its picker stays ticked with all its items
        tick("Photos");
        row("Photos").getClickListener().onClick(tagged(new View(backup), position("Photos")));
        forResult = shadowOf(backup).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(BackupDataSelection.class, forResult.intent).setup().get();
        waitFor(() -> BackupDataSelectionListFragment.adapter != null && BackupDataSelectionListFragment.adapter.getCount() == 1);
        picker.findViewById(R.id.btnDone).performClick();
        shadowOf(backup).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> row("Photos").getSecondLine().startsWith("1/1 selected"));

        backup.findViewById(R.id.btnStartBackup).performClick();
        // Start raises a warning dialog. Only its positive button goes on, and idling the main
        // looper lets the job be saved and the service started before the screen finishes.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(warning);
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backup.isFinishing());

        // The started service intent carries job_id, which locates the job row holding its type
        // and JSON job data.
        Intent started = shadowOf(support.context).getNextStartedService();
        long id = started.getLongExtra("job_id", -1);
        JobEntry job = ApplicationInstance.getInstance().getJobDbHelper(support.context).findEntry(id);
        assertEquals(JobEntry.Type.BACKUP, job.getType());
        String data = job.getJobData();
        assertTrue(data, data.contains("\"appmodel\":\"Contacts\"") && data.contains("\"appmodel\":\"Call Log\""));
        // The picked packages may come in either order, so both orders are accepted.
        assertTrue(data, data.contains("\"appmodel\":\"Applications\",\"filters\":{\"data\":\"org.example.one,org.example.two\"}")
                || data.contains("\"appmodel\":\"Applications\",\"filters\":{\"data\":\"org.example.two,org.example.one\"}"));
        assertTrue(data, data.contains("\"appmodel\":\"Photos\""));
        // No SMS text may appear anywhere in the job data, even though SMS was ticked.
        assertFalse(data, data.contains("SMS"));

        // the job runs to the SD card
        Robolectric.buildService(JobService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        File device = new File(support.root, "trubackup/" + job.getDeviceName() + "/data");
        assertEquals(JobEntry.State.FINISH, ApplicationInstance.getInstance().getJobDbHelper(support.context).findEntry(id).getState());
        assertTrue(new File(device, "Applications").isDirectory());
    }

    @Test
    public void aRecycledRowShowsTheTitleAndSubtitleOfItsNewItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ListItem> items = Arrays.asList(new ListItem.Builder().withFirstLine("").withSecondLine("").build(),
                new ListItem.Builder().withFirstLine("Photos").withSecondLine("1 MB").build());
        for (BaseAdapter adapter : new BaseAdapter[] {new ListAdapterForListItemTwoLineWithIconAndCheckBox(activity, activity, items),
                new ListAdapterForListItemTwoLineWithIconAndCheckBoxNoNavigation(activity, items)}) {
            View row = adapter.getView(1, adapter.getView(0, null, null), null);
            // Measuring at exactly 480 pixels wide with unspecified height gives the title a
            // measured size that reflects its new text.
            row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            View title = row.findViewById(R.id.imagecheckboxlist_title);
            assertTrue(title.getMeasuredWidth() > 0 && title.getMeasuredHeight() > 0);
            assertEquals(View.VISIBLE, row.findViewById(R.id.imagecheckboxlist_subtitle).getVisibility());
        }
    }

    public static ListItem row(String title) {
        // Looks the row up by its first line, so a missing title fails through position.
        return (ListItem) BackupListFragment.adapter.getItem(position(title));
    }

    /**
     * Scans the first lines in adapter order and returns the first match. An unknown title throws
     * an AssertionError naming it, so a misspelt category fails loudly instead of returning a
     * wrong row.
     */
    public static int position(String title) {
        for (int i = 0; i < BackupListFragment.adapter.getCount(); i++) {
            if (title.equals(((ListItem) BackupListFragment.adapter.getItem(i)).getFirstLine())) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Hands the row's secondary listener a checked box tagged with the row position, then waits
     * until the item reports selected, because the selection can be applied after the call
     * returns.
     */
    public static void tick(String title) throws Exception {
        int position = position(title);
        CheckBox box = (CheckBox) tagged(new CheckBox(BackupListFragment.context), position);
        box.setChecked(true);
        row(title).getSecondaryClickListener().onClick(box);
        waitFor(() -> row(title).isSelected());
    }

    public static View tagged(View view, int position) {
        // The position is stored as a string, the same form every helper here passes to the
        // listeners.
        view.setTag(Integer.toString(position));
        return view;
    }

    /**
     * Drains the started activities in order and returns the first one for the wanted screen.
     * Activities skipped on the way, such as ones started during Dashboard setup, are used up; if
     * none match, an AssertionError names the screen.
     */
    public static Intent next(ShadowActivity activity, Class<?> screen) {
        for (Intent intent = activity.getNextStartedActivity(); intent != null; intent = activity.getNextStartedActivity()) {
            if (intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new AssertionError(screen.getName() + " not started");
    }
}
