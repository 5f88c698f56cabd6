/*
 * Activity for choosing the folder that holds SD card backups. onCreate shows the SDCARD media
 * manager's current root with its usage. It wires a change button that opens the directory picker
 * and a confirm button. Results with request code 1 come back in onActivityResult, which updates
 * the path and status and hides confirm for a folder that cannot be both read and written.
 * migrateBackup then rejects the shown path, starts MigrateBackupTask to move an existing
 * trubackup folder, or stores the path and closes. pathView carries the chosen path between these
 * steps.
 */
package com.valbelix.tbp.media.sdcard;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaInfo;
import com.valbelix.tbp.media.MediaManager;
import com.valbelix.tbp.media.MediaManagerFactory;
import com.valbelix.tbp.ui.CustomWindow;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.LoggerUtil;

import java.io.File;
import java.util.logging.Level;

public class SDCardConfig extends CustomWindow
{
    String sdCardPath;
    SharedPreferences preferences;
    private MediaManager mediaManager;

    private ImageView icon;
    private TextView headerText;
    private TextView pathView;
    private TextView statusView;
    private Button chooseButton;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Home-as-up is turned off on every version. Above Honeycomb, the home icon is hidden as
        // well.
        actionBar.setDisplayHomeAsUpEnabled(false);
        {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
            setContentView(R.layout.activity_sdcard_config);

            icon = (ImageView) findViewById(R.id.sdcard_icon);
            headerText = (TextView) findViewById(R.id.sdcard_header_text);
            pathView = (TextView) findViewById(R.id.sdcard_path_view);
            statusView = (TextView) findViewById(R.id.sdcard_status_view);
            chooseButton = (Button) findViewById(R.id.confirm_button);
            confirmButton = (Button) findViewById(R.id.sdcard_action_button);

            icon.setImageResource(R.drawable.ic_sdcard);
            headerText.setText(R.string.str_set_up_sd_card_backup);

            // The default is the external storage directory, and it stays in place when the
            // manager lookup or its info call throws.
            sdCardPath =  Environment.getExternalStorageDirectory().getAbsolutePath();
            try
            {
                mediaManager = MediaManagerFactory.getManager("SDCARD");
                MediaInfo info = mediaManager.getMediaInfo();
                // In SDCardMediaManagerImpl the account id is the configured root path, so a saved
                // choice replaces the default.
                sdCardPath = info.getAccountId();
            }
            catch (Exception e)
            {
                LoggerUtil.logException(getApplicationContext(), Level.SEVERE, e);
            }

            pathView.setText(sdCardPath);
            statusView.setText(describeUsage(sdCardPath));

            chooseButton.setText(R.string.str_change);
            chooseButton.setOnClickListener(new OpenDirectoryPickerClickListener(this));
            confirmButton.setOnClickListener(new StartSdcardActionClickListener(this));


            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The notice appears on each creation until the stored "sdcard_config_notice" flag is
            // false. A missing flag counts as true, so a fresh install sees it.
            boolean backupNotice = preferences.getBoolean("sdcard_config_notice", true);
            if(backupNotice)
            {
                showNoticeDialog();
            }
        }
    }

    private void showNoticeDialog()
    {
        AlertDialog noticeDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.str_important_note)
                .setView(getLayoutInflater().inflate(R.layout.layout_sdcard_notice, null))
                .setPositiveButton(R.string.str_ok, new NoOpDialogClickListener(this))
                .setNegativeButton(R.string.str_do_not_show_again, new DisableSdcardNoticeClickListener(this))
                .create();
        noticeDialog.show();
    }

    /**
     * Compares the manager's current root with the path now shown and picks one of three outcomes.
     * Nothing happens when onCreate obtained no manager. A MediaException from getMediaInfo
     * propagates to the caller.
     */
    protected void migrateBackup() throws MediaException
    {
        if(mediaManager != null)
        {
            String oldPath = mediaManager.getMediaInfo().getAccountId();
            String newPath = pathView.getText().toString();
            File oldDir = new File(oldPath, "trubackup");
            File newDir = new File(newPath, "trubackup");

            // Example: an old root of /sdcard gives /sdcard/trubackup, so /sdcard/trubackup/x is
            // refused. Any path whose text contains "trubackup" or "truBackup" is refused as well.
            // The confirm button is then hidden.
            if(                                                     // Prevent bad selections
                    (newPath != null && newPath.startsWith(oldDir.getAbsolutePath()))
                    ||
                    newPath.contains("trubackup")
                    ||
                    newPath.contains("truBackup"))
            {
                statusView.setText(R.string.str_invalid_backup_folder);
                statusView.setTextColor(Color.RED);
                confirmButton.setVisibility(View.GONE);
            }
            else if(!newDir.exists() && !oldPath.equalsIgnoreCase(newPath) && oldDir.exists())
            {
                new MigrateBackupTask(SDCardConfig.this)
                .execute(new String[] { oldPath, newPath });
            }
            else
            {
                setPath(newPath);
                LoggerUtil.logMessage(getApplicationContext(), Level.INFO, "SD Card path set to: " + newPath);
                closeConfig();
            }
        }
    }

    /**
     * On SDCardMediaManagerImpl, configure stores its first argument as the root path. The analytics
     * event is skipped when no tracker exists.
     */
    void setPath(String newPath)
    {
        mediaManager.configure(new String[] { newPath });
        ApplicationInstance.getInstance().setMedia("SDCARD");
        if(EasyTracker.getTracker() != null)
        {
            EasyTracker.getTracker().sendEvent("MEDIA", "SDCARD", newPath, (long) 0);
        }
    }

    @Override
    public void onBackPressed()
    {}

    final void closeConfig()
    {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Only request code 1 with RESULT_OK is handled. It reads the "chosen_dir" extra that
        // DirectoryPicker.returnChosenDir sets. A cancelled pick leaves the shown path and status
        // as they were.
        if(requestCode == 1)
        {
            if(resultCode == RESULT_OK)
            {
                String chosenDir = (String) intent.getExtras().get("chosen_dir");
                // The chosen path is displayed even when it fails the access check. Only the
                // status text and the confirm button's visibility reflect the check.
                pathView.setText(chosenDir);
                File chosenPath = new File(chosenDir);
                if(chosenPath.canWrite() && chosenPath.canRead())
                {
                    statusView.setText(describeUsage(chosenDir));
                    statusView.setTextColor(Color.BLACK);
                    confirmButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    statusView.setText(R.string.str_cannot_write_to_path);
                    statusView.setTextColor(Color.RED);
                    confirmButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * The icon is info for SUCCESS and alert for every other code. The message is the error text
     * followed by a resolution hint.
     */
    void showError(ErrorCode errorCode)
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.str_status_sdcard_error)
                .setIcon(errorCode == ErrorCode.SUCCESS ?
                        android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
                .setMessage(ApplicationUtils.getErrorMessage(getApplicationContext(), errorCode) +
                        "\n\n" + getString(R.string.str_sdcard_error_resolution))
                .setPositiveButton(R.string.str_ok, new CloseSdcardConfigClickListener(this))
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Returns an empty string when the total size is zero or less, or when a size call throws, so
     * the status view stays blank. Example: a total of 32 GB with 8 GB available gives 24 GB used
     * and a percent of 75.
     */
    private String describeUsage(String path)
    {
        File sdCardFile = new File(path);
        String usage = "";
        try
        {
            long total = ApplicationUtils.getTotalBytes(sdCardFile);
            if(total > 0)
            {
                long free = ApplicationUtils.getAvailableBytes(sdCardFile);
                String used = ApplicationUtils.formatFileSize(total - free);
                String capacity = ApplicationUtils.formatFileSize(total);
                String percent = String.valueOf((int) ((total - free) * 1.0 / total * 100));
                usage = String.format("%s used of %s (%s)", used, capacity, percent +"%");
            }
        } catch (Exception e) {
            LoggerUtil.logException(getApplicationContext(), Level.SEVERE, e);
        }
        return usage;
    }
}
