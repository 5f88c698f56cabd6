/*
 * Robolectric tests that open the Prefs settings screen and check what its settings do: network
 * rules and notifications for backup jobs run through JobTestSupport, the dialog behind the
 * media-space entry, and the activities the storage and licence entries start. Settings are
 * changed through each preference's change listener, and the device network is faked in the shadow
 * ConnectivityManager. findText and folders read the resulting views. Each test builds its
 * JobTestSupport before opening the screen or running jobs.
 */
package com.valbelix.tbp.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.valbelix.tbp.job.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.job.JobTestSupport;
import com.valbelix.tbp.media.sdcard.DirectoryPicker;
import com.valbelix.tbp.media.sdcard.SDCardConfig;
import com.valbelix.tbp.util.ApplicationUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsTest {

    /**
     * setup() takes the activity through create, start and resume, so the preference screen is
     * inflated before any findPreference call.
     */
    private static Prefs openPrefs() {
        return Robolectric.buildActivity(Prefs.class).setup().get();
    }

    /** Sets a setting as a tap on it does: through the preference's change listener. */
    private static void change(Prefs prefs, String key, Object value) {
        // Only the listener runs: its boolean result is ignored and this helper persists nothing,
        // so a setting changes only through what the listener itself does. An unknown key, or a
        // preference without a listener, throws NullPointerException.
        Preference preference = prefs.findPreference(key);
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    /**
     * Depth-first and in child order: returns the text of the first TextView whose text begins
     * with start, or null if the tree has none, such as the Media: line in the media-space dialog.
     */
    private static String findText(View view, String start) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = findText(((ViewGroup) view).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device's network: connected through the given type, the other type down. */
    private static void network(Context context, int type, boolean roaming) {
        // Both network types are registered on every call, so a later call fully replaces the
        // earlier picture rather than adding to it.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int each : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(each == type ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, each, 0, true, each == type);
            // newInstance leaves the type name unset, so the field behind getTypeName is written
            // directly to give WIFI or MOBILE.
            ReflectionHelpers.setField(info, "mTypeName", each == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            // The roaming flag goes on both infos, so the active one reports it whichever type was
            // chosen.
            info.setRoaming(roaming);
            shadowOf(connectivity).setNetworkInfo(each, info);
            if (each == type) {
                // Only the chosen type becomes the active network; the other stays registered as
                // disconnected.
                shadowOf(connectivity).setActiveNetworkInfo(info);
            }
        }
    }

    @Test
    public void wifiOnlyAndRoamingDecideWhetherABackupToTheCloudRuns() throws Exception {
        // The MEDIA preference is set to DROPBOX and the DROPBOX preferences file holds a key and
        // a secret before the settings screen opens, so every run below uses that setup.
        JobTestSupport t = new JobTestSupport(10000);
        t.addCall("5551001", 1000L, CallLog.Calls.INCOMING_TYPE);
        PreferenceManager.getDefaultSharedPreferences(t.context).edit().putString("MEDIA", "DROPBOX").commit();
        t.context.getSharedPreferences("DROPBOX", 0).edit().putString("key", "k").putString("secret", "s").commit();
        network(t.context, ConnectivityManager.TYPE_MOBILE, false);
        Prefs prefs = openPrefs();

        // On mobile without roaming, the first run fails with NOT_IN_WIFI, so wifi-only is on
        // before any change. Turning it off lets the same network succeed.
        assertEquals(ErrorCode.NOT_IN_WIFI, t.run(t.newJob(JobEntry.Type.BACKUP)).getErrorCode());
        change(prefs, "key_backup_inwifi_only", false);
        assertEquals(ErrorCode.SUCCESS, t.run(t.newJob(JobEntry.Type.BACKUP)).getErrorCode());

        // Switching to wifi while roaming: wifi-only no longer applies, but roaming now blocks the
        // run until it is allowed.
        network(t.context, ConnectivityManager.TYPE_WIFI, true);
        assertEquals(ErrorCode.DEVICE_ROAMING, t.run(t.newJob(JobEntry.Type.BACKUP)).getErrorCode());
        change(prefs, "key_backup_roaming", true);
        assertEquals(ErrorCode.SUCCESS, t.run(t.newJob(JobEntry.Type.BACKUP)).getErrorCode());
    }

    @Test
    public void withNotificationsOffAJobPostsNone() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        t.addCall("5551001", 1000L, CallLog.Calls.INCOMING_TYPE);
        change(openPrefs(), "key_show_notifications", false);

        // SUCCESS is asserted first, so the empty notification list cannot come from a job that
        // failed before posting anything.
        assertEquals(ErrorCode.SUCCESS, t.run(t.newJob(JobEntry.Type.BACKUP)).getErrorCode());
        NotificationManager notifications = (NotificationManager) t.context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void theMediaSpaceShowsTheSdCardsFigures() throws Exception {
        new JobTestSupport(10000);
        Prefs prefs = openPrefs();
        prefs.findPreference("key_media_space").performClick(prefs.getPreferenceScreen());
        // Idling the main looper runs the work posted by the click, so the dialog exists before
        // getLatestDialog reads it.
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = findText(dialog.getWindow().getDecorView(), "Media:");
        // The expected figures are 90000 used and 100000 total blocks of 4096 bytes: 368,640,000
        // and 409,600,000 bytes, each passed through the same formatSize.
        long block = 4096;
        assertEquals("Media: SDCARD\nName: SDCARD\nUsed: " + ApplicationUtils.formatSize(90000 * block)
                + "\nTotal: " + ApplicationUtils.formatSize(100000 * block), text);
    }

    @Test
    public void theStoragePreferencesOpenTheirScreens() throws Exception {
        JobTestSupport t = new JobTestSupport(10000);
        Prefs prefs = openPrefs();
        // This test writes no MEDIA preference, so the SDCARD title is what the screen shows by
        // default.
        assertEquals("SDCARD", prefs.findPreference("key_current_media").getTitle());

        change(prefs, "key_select_media", "SDCARD");
        // getNextStartedActivity removes the intent it returns, so each check below reads the
        // activity started by the step just before it.
        assertEquals(SDCardConfig.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
        prefs.findPreference("key_network_settings").performClick(prefs.getPreferenceScreen());
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(prefs).getNextStartedActivity().getAction());
        prefs.findPreference("key_licences").performClick(prefs.getPreferenceScreen());
        Intent web = shadowOf(prefs).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // the page it loads is one of the app's assets
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL must start with the android_asset prefix and name an existing asset; otherwise
        // substring or open throws and the test fails.
        page.getAssets().open(url.substring("file:///android_asset/".length())).close();

        // the SD card's folder picker names the folders
        new File(t.root, "Backups").mkdirs();
        DirectoryPicker picker = Robolectric.buildActivity(DirectoryPicker.class,
                new Intent().putExtra("start_dir", t.root.getPath())).setup().get();
        // The picker fills its list off the main thread, so the test polls until folders sees at
        // least two rows; the test expects the created folder in row 1.
        waitFor(() -> folders(picker) != null);
        assertEquals("Backups", ((TextView) folders(picker).getView(1, null, null)
                .findViewById(R.id.imagecheckboxlist_subtitle)).getText().toString());
    }

    private static ListAdapter folders(DirectoryPicker picker) {
        ListFragment list = (ListFragment) picker.getSupportFragmentManager().findFragmentById(R.id.content);
        // Gives null until the fragment, its adapter and two rows all exist; waitFor keeps polling
        // on that null.
        return list == null || list.getListAdapter() == null || list.getListAdapter().getCount() < 2 ? null : list.getListAdapter();
    }
}
