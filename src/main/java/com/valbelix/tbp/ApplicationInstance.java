/*
 * Keeps process-wide state in static fields behind one shared instance: the application context, a
 * lazily built file logger, the model factory, default shared preferences and the job database
 * helpers. Most getters and setters are thin wrappers over preference keys, and each setter
 * commits its change at once. The context must be set, by setContext or init, before any method
 * that reads it is called. Signature, install-flag and account-campaign checks together decide
 * whether an app name counts as a default SMS candidate, and migrateSchedules rewrites old
 * schedule job data into JSON lists.
 */
package com.valbelix.tbp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.appmodel.ApplicationModelFactory;
import com.valbelix.tbp.crashrpt.TbpExceptionHandler;
import com.valbelix.tbp.db.JobDbHelper;
import com.valbelix.tbp.db.JobDetailsDbHelper;
import com.valbelix.tbp.db.ScheduleTblHelper;
import com.valbelix.tbp.domain.Campaign;
import com.valbelix.tbp.domain.JobData;
import com.valbelix.tbp.domain.Schedule;
import com.valbelix.tbp.incrementalbackup2.Scheduler;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManager;
import com.valbelix.tbp.media.MediaManagerFactory;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class ApplicationInstance {

    /**
     * Static, so every ApplicationInstance shares it; getPreferences, getModelFactory, the
     * signature lookups and isDefaultSmsCandidate all read this field rather than a passed
     * context.
     */
    private static Context context;
    private static Logger logger;
    private static ApplicationModelFactory modelFactory;
    private static SharedPreferences preferences;
    private static JobDbHelper jobDbHelper;
    private static JobDetailsDbHelper jobDetailsDbHelper;
    private static Map<String, Integer> mediaIcons;
    /**
     * Created eagerly and returned by getInstance; the constructor is public, but the static
     * fields are shared however many instances exist.
     */
    private static final ApplicationInstance instance = new ApplicationInstance();
    /**
     * Tracked activities closed by finishActivities; callers add to this live list through
     * getActivities.
     */
    private ArrayList<FragmentActivity> activities;
    private PreferenceActivity preferenceActivity;
    private boolean enabled;

    public ApplicationInstance() {
        activities = new ArrayList<>();
        preferenceActivity = null;
        enabled = true;
    }

    public static ApplicationInstance getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        ApplicationInstance.context = context;
    }

    /**
     * The logger is built once and cached, so later calls ignore their context argument. The
     * handler rotates through 5 files of up to 5 * 1024 * 1024 = 5,242,880 bytes each, with %u a
     * unique number and %g the generation in the file name.
     */
    public Logger getLogger(Context context) {
        if (logger == null) {
            try {
                logger = Logger.getLogger(context.getPackageName());
                String path = ApplicationUtils.getLogDirectory(context) + File.separator + "tfl%u.%g.log";
                FileHandler handler = new FileHandler(path, 5 * 1024 * 1024, 5);
                SimpleFormatter formatter = new SimpleFormatter();
                handler.setFormatter(formatter);
                logger.addHandler(handler);
                logger.setLevel(Level.ALL);
            } catch (IOException e) {
                LoggerUtil.dumpException(context, e);
            }
        }
        return logger;
    }

    public static ApplicationModelFactory getModelFactory() {
        // Built on first use with whatever static context is set at that moment, and the default
        // models are registered only then.
        if (modelFactory == null) {
            modelFactory = new ApplicationModelFactory(context);
            modelFactory.registerDefaultModels();
        }
        return modelFactory;
    }

    public synchronized boolean init(Context context) {
        // Must come first, because getPreferences and the other getters called below read the
        // static context.
        setContext(context);
        EasyTracker.getInstance().setContext(context);
        TbpExceptionHandler.install(context);
        Scheduler.setAlarmForAllSchedules(context);
        Scheduler.setRecurringAlarm(context);
        logger = getLogger(context);

        jobDbHelper = getJobDbHelper(context);
        preferences = getPreferences();
        // Returns true whenever it completes; failures in the calls above propagate as exceptions
        // instead.
        return true;
    }

    /**
     * Maps media display names to drawable resource ids.
     */
    private Map<String, Integer> createMediaIcons() {
        Map<String, Integer> mediaIcons = new HashMap<>();
        mediaIcons.put("Applications", R.drawable.applicationsicon);
        mediaIcons.put("Sd Card", R.drawable.storageicon);
        mediaIcons.put("Contacts", R.drawable.contactsicon);
        mediaIcons.put("Call Log", R.drawable.calllogicon);
        mediaIcons.put("Calendar", R.drawable.calendaricon);
        mediaIcons.put("SMS", R.drawable.smsicon);
        mediaIcons.put("Photos", R.drawable.photosicon);
        mediaIcons.put("Videos", R.drawable.videosicon);
        mediaIcons.put("Music", R.drawable.musicicon);
        mediaIcons.put("Browser", R.drawable.browsericon);
        return mediaIcons;
    }

    public Map<String, Integer> getMediaIcons() {
        // The field is not assigned here, so while it is null each call returns a newly built map.
        return mediaIcons == null ? createMediaIcons() : mediaIcons;
    }

    public void finishActivities() {
        // Finishes every tracked activity, then the preference activity if one is set; the list
        // itself is not cleared.
        for (FragmentActivity activity : getActivities()) {
            activity.finish();
        }
        if (getPreferenceActivity() != null) {
            getPreferenceActivity().finish();
        }
    }

    public ArrayList<FragmentActivity> getActivities() {
        return activities;
    }

    public PreferenceActivity getPreferenceActivity() {
        return preferenceActivity;
    }

    public void setMedia(String media) {
        // The MEDIA value written here is what getMedia and getMediaManager read back later.
        Editor editor = getPreferences().edit();
        editor.putString("MEDIA", media);
        editor.commit();
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            // Resolved once from the static context and cached for all later calls.
            preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        }
        return preferences;
    }

    public JobDbHelper getJobDbHelper(Context context) {
        // The helper is created once and the context is used only then, but open runs on every
        // call so each caller gets an opened helper.
        if (jobDbHelper == null) {
            jobDbHelper = new JobDbHelper(context);
        }
        jobDbHelper.open();
        return jobDbHelper;
    }

    public JobDetailsDbHelper getJobDetailsDbHelper(Context context) {
        // Same create-once, open-on-every-call pattern as getJobDbHelper.
        if (jobDetailsDbHelper == null) {
            jobDetailsDbHelper = new JobDetailsDbHelper(context);
        }
        jobDetailsDbHelper.open();
        return jobDetailsDbHelper;
    }

    public boolean isSignatureMatch() {
        // Compares the concatenated signature strings of this app and the license package,
        // ignoring case. No signature read (both lookups failed) is no match.
        String appSignature = getInstance().getAppSignature();
        return appSignature.length() > 0 && appSignature.equalsIgnoreCase(getInstance().getLicenseSignature());
    }

    public boolean hasCampaignApp(Context context) {
        // A null or empty campaign list returns false without reading the device accounts.
        List<String> campaignList = getCampaign().getList();
        if (campaignList != null && !campaignList.isEmpty()) {
            Iterator<String> accounts = ApplicationUtils.getAccountEmails(context).iterator();

            while (accounts.hasNext()) {
                // True as soon as any account email on the device appears in the campaign list.
                if (campaignList.contains(accounts.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    public Campaign getCampaign() {
        String campaign = getPreferences().getString("CAMPAIGN", "");
        // A missing or empty CAMPAIGN value yields a default Campaign; otherwise the stored JSON
        // is decoded.
        return TextUtils.isEmpty(campaign) ? new Campaign() : (Campaign) MarshalUtils.fromJson(campaign, Campaign.class);
    }

    public void setCampaign(Campaign campaign) {
        // A null campaign is ignored and the stored value is kept.
        if (campaign != null) {
            Editor editor = getPreferences().edit();
            editor.putString("CAMPAIGN", MarshalUtils.toJson(campaign));
            editor.commit();
        }
    }

    public void setInstalled(boolean installed) {
        Editor editor = getPreferences().edit();
        editor.putBoolean("INSTALLED", installed);
        editor.commit();
    }

    public boolean isInstalled() {
        // An unset flag reads as false.
        return getPreferences().getBoolean("INSTALLED", false);
    }

    public String getLicenseSignature() {
        // Appends the character form of each signature of the separate license package in order.
        // Any exception is logged, and whatever was appended before it is returned.
        PackageInfo pi;
        StringBuffer buffer = new StringBuffer();
        try {
            pi = context.getPackageManager().getPackageInfo(
                    "com.valbelix.tbp.lic",
                    PackageManager.GET_SIGNATURES);

            Signature[] s = pi.signatures;
            for (Signature sig : s) {
                buffer.append(sig.toCharsString());
            }
        } catch (Exception e) {
            LoggerUtil.dumpException(context, e);
        }
        return buffer.toString();
    }

    public String getAppSignature() {
        // Same as getLicenseSignature, but for this app's own package name.
        StringBuffer buffer = new StringBuffer();
        try {

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            Signature[] signatures = packageInfo.signatures;
            for (Signature s : signatures) {
                buffer.append(s.toCharsString());
            }
        } catch (Exception e) {
            LoggerUtil.dumpException(context, e);
        }
        return buffer.toString();
    }

    public String getMedia() {
        return getPreferences().getString("MEDIA", "");
    }

    public void setBackupRoaming(boolean backupRoaming) {
        Editor editor = getPreferences().edit();
        editor.putBoolean("key_backup_roaming", backupRoaming);
        editor.commit();
    }

    public boolean isBackupRoaming() {
        // Roaming backup is off until set.
        return getPreferences().getBoolean("key_backup_roaming", false);
    }

    public void setBackupInWifiOnly(boolean inWifiOnly) {
        Editor editor = getPreferences().edit();
        editor.putBoolean("key_backup_inwifi_only", inWifiOnly);
        editor.commit();
    }

    public boolean isBackupInWifiOnly() {
        // Wi-Fi-only backup is on until set false.
        return getPreferences().getBoolean("key_backup_inwifi_only", true);
    }

    public void setShowNotifications(boolean showNotifications) {
        Editor editor = getPreferences().edit();
        editor.putBoolean("key_show_notifications", showNotifications);
        editor.commit();
    }

    public boolean isShowNotifications() {
        // Notifications are shown until set false.
        return getPreferences().getBoolean("key_show_notifications", true);
    }

    public void setJobId(long jobId) {
        Editor editor = getPreferences().edit();
        editor.putLong("JOBID", jobId);
        editor.commit();
    }

    public void clearJobId() {
        // Writes -1, the same default getJobId returns, so a cleared job id and one never set read
        // back alike.
        setJobId(-1);
    }

    public long getJobId() {
        return getPreferences().getLong("JOBID", -1);
    }

    public void setPrevDefaultSmsApp(String app) {
        Editor editor = getPreferences().edit();
        editor.putString("PREV_DEFAULT_SMS_APP", app);
        editor.commit();
    }

    public String getPrevDefaultSmsApp() {
        return getPreferences().getString("PREV_DEFAULT_SMS_APP", "");
    }

    public MediaManager getMediaManager() throws MediaException {
        // Passes the stored MEDIA name to the factory; any MediaException it throws reaches the
        // caller.
        String media = getMedia();
        return MediaManagerFactory.getManager(media);
    }

    public boolean isDefaultSmsCandidate(String appname) {
        // Checks run in order and short-circuit, so account emails are read only when the
        // signature does not match and the installed flag is false. Any passing check returns
        // false without looking at the candidates.
        if (!isSignatureMatch() && !isInstalled() && !hasCampaignApp(context)) {
            String[] candidates = context.getResources().getStringArray(R.array.default_sms_app_candidates);
            for (String candidate : candidates) {
                // Case-insensitive match against the resource list of candidate names.
                if (appname.equalsIgnoreCase(candidate)) return true;
            }
        }
        return false;
    }

    /** Converts schedules whose job data lacks an appmodel entry into a list of JobData. */
    public void migrateSchedules(Context context) {
        ScheduleTblHelper helper = null;
        try {
            helper = new ScheduleTblHelper(context);
            List<Schedule> schedules = helper.listSchedules();
            String[] appmodels = context.getResources().getStringArray(R.array.schedule_appmodels);

            for (Schedule schedule : schedules) {
                String jobData = schedule.getJobData();
                // A plain substring test, so any schedule whose data already mentions appmodel is
                // skipped; running the migration again leaves converted schedules alone.
                if (!jobData.contains("appmodel")) {
                    List<JobData> jobDataList = new LinkedList<>();
                    for (String appmodel : appmodels) {
                        // For example, old data naming two of the listed appmodels becomes a JSON
                        // list of two JobData entries, each with the filter data set to the
                        // wildcard.
                        if (jobData.contains(appmodel)) {
                            JobData apd = new JobData();
                            Map<String, String> filters = new HashMap<>();
                            filters.put("data", "*");
                            apd.setAppmodel(appmodel);
                            apd.setFilters(filters);
                            jobDataList.add(apd);
                        }
                    }
                    // When no appmodel name matches, the schedule is still rewritten, with an
                    // empty JSON list.
                    schedule.setJobData(MarshalUtils.toJson(jobDataList));
                    helper.updateSchedule(schedule);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop; schedules updated before it keep their new job data.
            LoggerUtil.logException(context, Level.SEVERE, e);
        } finally {
            // The helper is closed even when listing or updating fails.
            if (helper != null) helper.close();
        }
    }
}
