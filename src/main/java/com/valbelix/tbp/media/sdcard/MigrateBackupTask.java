/*
 * Copies the "trubackup" tree from one storage root to another in the background, while a
 * horizontal progress dialog counts copied files. execute must be given the source root and then
 * the destination root. onPreExecute shows the dialog on the UI thread, migrate walks and copies
 * every file, and onPostExecute passes the resulting ErrorCode to finishMigration. That method
 * stores the new path on success, dismisses the dialog and reports the code through the
 * SDCardConfig activity.
 */
package com.valbelix.tbp.media.sdcard;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.util.FileUtils;
import com.valbelix.tbp.util.LoggerUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

class MigrateBackupTask extends AsyncTask<String, Integer, ErrorCode> {
    final SDCardConfig config;
    /**
     * Created in onPreExecute; migrate and finishMigration rely on that having run first.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by migrate; destPath is later read by finishMigration and stays null when too few
     * arguments are given, a case that never reaches setPath because the code is not SUCCESS.
     */
    private String sourcePath;
    private String destPath;

    MigrateBackupTask(SDCardConfig sdCardConfig) {
        this.config = sdCardConfig;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The SDCardConfig activity serves as the dialog's context.
        progressDialog = new ProgressDialog(config);
        progressDialog.setTitle(config.getString(R.string.sdcard_config_migration_progress_title));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    @Override
    protected ErrorCode doInBackground(String... params) {
        return migrate(params);
    }

    protected ErrorCode migrate(String... params) {
        ErrorCode errorCode;
        // Fewer than two arguments yields FILE_COPY_FAILED without touching disk; arguments past
        // the second are ignored.
        if(params.length < 2) {
            errorCode = ErrorCode.FILE_COPY_FAILED;
        } else {
            try {
                sourcePath = params[0];
                destPath = params[1];

                // Only the "trubackup" folder under the source root is copied, and it keeps the
                // same relative layout under the destination.
                File backupDirectory = new File(sourcePath, "trubackup");
                LoggerUtil.logMessage(
                        config.getApplicationContext(),
                        Level.INFO,
                        "Migration started...");

                List<File> srcFiles = FileUtils.listFilesRecursively(backupDirectory);
                progressDialog.setMax(srcFiles.size());
                for(File srcFile : srcFiles) {
                    // replaceFirst treats sourcePath as a regular expression and destPath as a
                    // replacement string; with source "/mnt/sdcard" and destination
                    // "/storage/ext", "/mnt/sdcard/trubackup/a.db" maps to
                    // "/storage/ext/trubackup/a.db".
                    String destPathAbs = srcFile.getAbsolutePath().replaceFirst(sourcePath, destPath);
                    FileUtils.copyFileByPath(srcFile.getAbsolutePath(), destPathAbs);
                    // One step per file, so the bar reaches its maximum after the last copy; a
                    // failing copy ends the loop with earlier files already at the destination.
                    progressDialog.incrementProgressBy(1);
                }
                errorCode = ErrorCode.SUCCESS;
            } catch(IOException e) {
                LoggerUtil.logException(
                        config.getApplicationContext(),
                        Level.SEVERE,
                        e);
                errorCode = ErrorCode.FILE_COPY_FAILED;
            } catch(Exception e) {
                LoggerUtil.logException(
                        config.getApplicationContext(),
                        Level.SEVERE,
                        e);
                errorCode = ErrorCode.UNKNOWN_ERROR;
            }
        }
        return errorCode;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(ErrorCode errorCode) {
        super.onPostExecute(errorCode);
        finishMigration(errorCode);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Runs on the UI thread after migrate; only SUCCESS moves the configured path to the
     * destination root.
     */
    protected void finishMigration(ErrorCode errorCode) {
        if(errorCode == ErrorCode.SUCCESS) {
            config.setPath(destPath);
        }

        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // showError is called for every outcome, SUCCESS included.
        config.showError(errorCode);
    }
}
