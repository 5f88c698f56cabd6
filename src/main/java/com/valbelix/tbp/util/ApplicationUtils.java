/*
 * Static helpers for an Android app: storage locations and free space, device identity, error text
 * and dialogs, network state, share and support-mail intents, media thumbnails, screen orientation
 * and account hashes. The directory getters use external storage only when
 * isExternalStorageWritable returns true, and otherwise fall back to internal storage or an empty
 * path. createTempFilePath and getCheckFilePath build on getCacheDirectory, and getDeviceInfo
 * builds on getDeviceUid. showErrorDialog pairs getErrorTitle with getErrorMessage, and
 * showErrorReportDialog leads to sendSupportEmail, which attaches an error report archive through
 * sendEmail. The only state the methods share is the sizeFormat field.
 */
package com.valbelix.tbp.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;

import com.valbelix.tbp.R;
import com.valbelix.tbp.crashrpt.ErrorReportBuilder;
import com.valbelix.tbp.domain.Device;
import com.valbelix.tbp.domain.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Pattern;

import org.apache.commons.lang.math.RandomUtils;

public class ApplicationUtils {
    /**
     * The "#.##" pattern keeps at most two fraction digits and drops trailing zeros, so 1.50
     * formats as "1.5" and 2.0 as "2".
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat("#.##");

    public static String createTempFilePath(Context context, String prefix, String suffix) {
        // The cache directory is resolved, and created if absent, before the temp file is made, so
        // createTempFile gets an existing parent.
        File cacheDirectory = new File(getCacheDirectory(context));

        String path;
        try {
            // createTempFile needs a prefix of at least three characters and throws
            // IllegalArgumentException otherwise, which is not caught here; a null suffix becomes
            // ".tmp".
            path = File.createTempFile(prefix, suffix, cacheDirectory).getAbsolutePath();
        } catch (IOException e) {
            LoggerUtil.log(context, Level.WARNING, e);
            // On IOException only a path is built, named by a random number from 0 to 9998; no
            // file is created and two calls can return the same path.
            path = (new File(cacheDirectory, "" + RandomUtils.nextInt(9999))).getAbsolutePath();
        }

        return path;
    }

    public static String getCacheDirectory(Context context) {
        // External storage is the default base and is swapped for the app's internal files
        // directory when it is not writable; the same relative "Android/data/<package>/cache/"
        // path is used under either base.
        File baseDirectory = Environment.getExternalStorageDirectory();
        if (!isExternalStorageWritable(context)) {
            baseDirectory = context.getFilesDir();
        }

        File cacheDirectory = new File(baseDirectory, String.format("Android/data/%s/cache/", context.getPackageName()));
        if (!cacheDirectory.exists()) {
            // The return value of mkdirs is not checked, so the path is returned whether or not
            // the directory now exists.
            cacheDirectory.mkdirs();
        }

        return cacheDirectory.getAbsolutePath();
    }

    public static File getThumbnailDirectory(Context context) {
        File thumbnailDirectory;
        // Only the external branch creates the directory; the internal "thumbnails" fallback is
        // returned as a path and may not exist yet.
        if (isExternalStorageWritable(context)) {
            File externalDirectory = Environment.getExternalStorageDirectory();
            thumbnailDirectory = new File(externalDirectory, String.format("Android/data/%s/thumbnails/", context.getPackageName()));
            if (!thumbnailDirectory.exists()) {
                thumbnailDirectory.mkdirs();
            }
        } else {
            thumbnailDirectory = new File(context.getFilesDir(), "thumbnails");
        }

        return thumbnailDirectory;
    }

    public static boolean clearTempDirectory(Context context) throws IOException {
        String cachePath = getCacheDirectory(context);
        File cacheDirectory = new File(cachePath);

        boolean cleared;
        // A cache path that is not an existing directory yields false without deleting anything.
        if (!cacheDirectory.isDirectory() || !cacheDirectory.exists()) {
            cleared = false;
        } else {
            // The result is whatever FileUtils.deleteFiles reports for the directory's entries;
            // the cache directory itself is kept.
            cleared = FileUtils.deleteFiles(cacheDirectory.listFiles());
        }

        return cleared;
    }

    /**
     * Log archives go to the cache directory, outside the log directory that they zip.
     */
    public static String getArchiveDirectory(Context context) {
        return getCacheDirectory(context);
    }

    public static File getRestoresDirectory(Context context, String name) {
        // An empty path is returned when external storage is not writable or when creating the
        // folder throws.
        File restoreDirectory = new File("");

        try {
            if (isExternalStorageWritable(context)) {
                File externalDirectory = Environment.getExternalStorageDirectory();
                // The restores folder sits at the external storage root, outside the app's data
                // folder, with one subfolder per name.
                restoreDirectory = new File(externalDirectory, "truBackup Restores" + File.separator + name);
                if (!restoreDirectory.exists()) {
                    restoreDirectory.mkdirs();
                }
            }
        } catch (Exception e) {
            LoggerUtil.log(context, Level.SEVERE, e);
        }

        return restoreDirectory;
    }

    public static String getLogDirectory(Context context) {
        // Callers get an empty string when external storage is not writable, since logs are never
        // placed on internal storage.
        String path = "";
        if (isExternalStorageWritable(context)) {
            File externalDirectory = Environment.getExternalStorageDirectory();
            File logDirectory = new File(externalDirectory, String.format("Android/data/%s/log/", context.getPackageName()));
            if (!logDirectory.exists()) {
                logDirectory.mkdirs();
            }

            path = logDirectory.getAbsolutePath();
        }

        return path;
    }

    public static String getCheckFilePath(Context context) {
        // The "chk" prefix with a null suffix gives a file such as chk123.tmp in the cache
        // directory, or a random-number fallback path if creation fails.
        return createTempFilePath(context, "chk", null);
    }

    public static boolean isExternalStorageWritable(Context context) {
        boolean writable = false;

        try {
            String state = Environment.getExternalStorageState();
            // Only the "mounted" state counts as writable; any other state, or any exception while
            // reading it, leaves the result false.
            if ("mounted".equals(state) && !"mounted_ro".equals(state)) {
                writable = true;
            }
        } catch (Exception e) {
            Log.e("ApplicationUtils", "Error creating new file" + e.getMessage());
            LoggerUtil.log(context, Level.SEVERE, e);
        }

        return writable;
    }

    private static String getDeviceManufacturerAndModel() {
        // Manufacturer and model are joined with a single space after StringUtils.capitalize is
        // applied to the manufacturer.
        return StringUtils.capitalize(Build.MANUFACTURER) + " " + Build.MODEL;
    }

    public static String getDeviceInfo(Context context) {
        // resource flag choosing between the "T" and "P" device types
        boolean flag = context.getResources().getBoolean(2131099651);

        // The device record combines the hashed UID from getDeviceUid, the manufacturer and model
        // name, and a one-letter type chosen by the resource flag; its toString is what callers
        // get.
        return (new Device(getDeviceUid(context), getDeviceManufacturerAndModel(), flag ? "T" : "P")).toString();
    }

    public static long getAvailableInternalMemorySize() {
        long result;
        long size;
        // Each size method follows the same shape: on any exception result becomes -1 and the
        // break skips the assignment, otherwise result takes the computed byte count.
        compute:
        {
            try {
                StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
                result = (long) stat.getBlockSize();
                // result is a long, so the product is done in 64 bits: 4096-byte blocks with
                // 1,000,000 available blocks give 4,096,000,000 without int overflow.
                size = (long) stat.getAvailableBlocks() * result;
            } catch (Exception e) {
                result = -1L;
                break compute;
            }

            result = size;
        }

        size = result;
        return size;
    }

    public static long getTotalInternalMemorySize() {
        long result;
        long size;
        compute:
        {
            try {
                StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
                result = (long) stat.getBlockSize();
                // Total size uses the block count instead of the available block count, with the
                // same -1 on failure.
                size = (long) stat.getBlockCount() * result;
            } catch (Exception e) {
                result = -1L;
                break compute;
            }

            result = size;
        }

        size = result;
        return size;
    }

    public static long getAvailableExternalMemorySize() {
        long result;
        long size;
        compute:
        {
            try {
                // External figures read the external storage root; they are computed even when the
                // storage is not mounted, in which case StatFs may throw and -1 is returned.
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                result = (long) stat.getBlockSize();
                size = (long) stat.getAvailableBlocks() * result;
            } catch (Exception e) {
                result = -1L;
                break compute;
            }

            result = size;
        }

        size = result;
        return size;
    }

    public static long getTotalExternalMemorySize() {
        long result;
        long size;
        compute:
        {
            try {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                result = (long) stat.getBlockSize();
                size = (long) stat.getBlockCount() * result;
            } catch (Exception e) {
                result = -1L;
                break compute;
            }

            result = size;
        }

        size = result;
        return size;
    }

    /**
     * Measures the filesystem holding the given file, not the file's own size; -1 signals a StatFs
     * failure.
     */
    public static long getAvailableBytes(File file) {
        long result;
        long size;
        compute:
        {
            try {
                StatFs stat = new StatFs(file.getPath());
                result = (long) stat.getBlockSize();
                size = (long) stat.getAvailableBlocks() * result;
            } catch (Exception e) {
                result = -1L;
                break compute;
            }

            result = size;
        }

        size = result;
        return size;
    }

    /**
     * Like getAvailableBytes but counts every block of that filesystem, giving its capacity in
     * bytes.
     */
    public static long getTotalBytes(File file) {
        long result;
        long size;
        compute:
        {
            try {
                StatFs stat = new StatFs(file.getPath());
                result = (long) stat.getBlockSize();
                size = (long) stat.getBlockCount() * result;
            } catch (Exception e) {
                result = -1L;
                break compute;
            }

            result = size;
        }

        size = result;
        return size;
    }

    public static String getDeviceUid(Context context) {
        // The buffer collects the hex UID; if anything throws before the loop, the empty buffer is
        // returned as "".
        StringBuffer buffer = new StringBuffer();

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            String value = telephonyManager.getDeviceId();
            String deviceId;
            // A missing telephony ID becomes an empty string, so a device without telephony still
            // hashes the MAC part alone.
            if (value == null) {
                deviceId = "";
            } else {
                deviceId = value;
            }

            WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
            value = wifiManager.getConnectionInfo().getMacAddress();
            if (value == null) {
                value = "";
            }

            // MD5 over the device ID followed by the MAC address gives a 16-byte digest, so the ID
            // and MAC order matters for a stable UID.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(ByteUtil.toBytes(deviceId));
            digest.update(ByteUtil.toBytes(value));
            byte[] hash = digest.digest();
            // A one-byte array is reused so ByteUtil.toHex is called on each folded byte on its
            // own.
            byte[] folded = new byte[1];

            // fold each pair of hash bytes into one
            for (int i = 0; i < hash.length; i += 2) {
                // XOR of byte pairs halves the 16-byte digest to 8 bytes; for example bytes 0x12
                // and 0x34 fold to 0x26.
                folded[0] = (byte) (hash[i] ^ hash[i + 1]);
                buffer.append(ByteUtil.toHex(folded));
            }
        } catch (Exception e) {
            LoggerUtil.log(context, Level.SEVERE, e);
        }

        return buffer.toString();
    }

    public static String getErrorTitle(Context context, ErrorCode code) {
        String title;
        // The context is not read; the title depends only on the code, and a null code throws
        // NullPointerException from the switch on the enum.
        switch (code) {
            case UNSUPPORTED_MEDIA_TYPE:
                title = "Media unsupported";
                break;
            case MEDIA_UNCONFIGURED:
                title = "Media Unconfigured";
                break;
            case UNSUPPORTED_FILE_OPERATION:
                title = "File operation unsupported";
                break;
            case BACKUP_FAILED:
                title = "Backup Failed";
                break;
            case RESTORE_FAILED:
                title = "Restore Failed";
                break;
            case FILE_CREATION:
                title = "File creation failed";
                break;
            case UNAUTHORIZED:
                title = "Unauthorized";
                break;
            case SERVICE_UNAVAILABLE:
                title = "Service Unavailable";
                break;
            case INSUFFICIENT_STORAGE:
                title = "Insufficient storage";
                break;
            case NETWORK_FAILED:
                title = "Connection failed";
                break;
            case DATA_UNAVAILABLE:
                title = "Data Unavailable";
                break;
            case PARTIAL_DOWNLOAD:
                title = "Partial Download";
                break;
            case PARTIAL_UPLOAD:
                title = "Partial Upload";
                break;
            case DOWNLOAD_FAILED:
                title = "Download failed";
                break;
            case SIZE_LIMIT:
                title = "Size limit restriction";
                break;
            case INVALID_JOB_TYPE:
                title = "Invalid job type";
                break;
            case FILE_COPY_FAILED:
                title = "File copy failed";
                break;
            case SUCCESS:
                title = "Success";
                break;
            case DEVICE_ROAMING:
                title = "Device Roaming";
                break;
            case USER_CANCEL:
                title = "User Cancel";
                break;
            case NOT_IN_WIFI:
                title = "Not in WiFi";
                break;
            case UNLICENSED:
                title = "Unlicensed";
                break;
            case LICENSED:
                title = "Licensed";
                break;
            case DELETE_FAILED:
                title = "Delete failed";
                break;
            case IN_PROGRESS:
                title = "In Progress";
                break;
            case SERVICE_BUSY:
                title = "Server busy";
                break;
            // Any ErrorCode not listed above falls through to the generic title.
            default:
                title = "Unknown Error";
        }

        return title;
    }

    public static String getErrorMessage(Context context, ErrorCode code) {
        String message;
        // Messages follow the same case order as getErrorTitle, so a code added to one switch
        // should be added to the other or it gets the generic text in only one place.
        switch (code) {
            case UNSUPPORTED_MEDIA_TYPE:
                message = "The media type is unsupported by the application";
                break;
            case MEDIA_UNCONFIGURED:
                message = "Media is not configured on the device";
                break;
            case UNSUPPORTED_FILE_OPERATION:
                message = "File operation unsupported";
                break;
            case BACKUP_FAILED:
                message = "Backup Failed";
                break;
            case RESTORE_FAILED:
                message = "Restore Failed";
                break;
            case FILE_CREATION:
                message = "File creation failed";
                break;
            case UNAUTHORIZED:
                message = "Media is not authorized on the device. Please sign in and authorize truBackup";
                break;
            case SERVICE_UNAVAILABLE:
                message = "Server is currently unavailable. The device may automatically check for server and process your request.";
                break;
            case INSUFFICIENT_STORAGE:
                message = "There is not enough space to hold your backup data.";
                break;
            case NETWORK_FAILED:
                message = "Unable to connect. Please review your network settings.";
                break;
            case DATA_UNAVAILABLE:
                message = "The requested data is not available.";
                break;
            case PARTIAL_DOWNLOAD:
                message = "The file is partially downloaded due to some network error.";
                break;
            case PARTIAL_UPLOAD:
                message = "The file is partially uploaded due to some network error.";
                break;
            case DOWNLOAD_FAILED:
                message = "Download failed due to some network error.";
                break;
            case SIZE_LIMIT:
                message = "There is limit to file size uploaded to the server.";
                break;
            case INVALID_JOB_TYPE:
                message = "Invalid job type.";
                break;
            case FILE_COPY_FAILED:
                message = "File copy failed.";
                break;
            case SUCCESS:
                message = "Successfully Completed.";
                break;
            case DEVICE_ROAMING:
                message = "The app is set to \'Connect while roaming\'. To continue, please unset it in settings.";
                break;
            case USER_CANCEL:
                message = "The operation was cancelled by the user.";
                break;
            case NOT_IN_WIFI:
                message = "The app is set to \'Connect over wi-fi only\'. To continue, please unset it in settings.";
                break;
            case UNLICENSED:
                message = "The device is not licensed to use this app.";
                break;
            case LICENSED:
                message = "The device is licensed to use this app.";
                break;
            case DELETE_FAILED:
                message = "Delete failed due to some network error.";
                break;
            case IN_PROGRESS:
                message = "The operation is in progress.";
                break;
            case SERVICE_BUSY:
                message = "Server busy, try again later.";
                break;
            // The default text asks the user to send logs, which ties in with the support-mail
            // flow in sendSupportEmail.
            default:
                message = "Oops! Unknown error has occurred. Please send log to help us fix the problem.";
        }

        return message;
    }

    public static boolean isNetworkConnected(Context context) {
        // With no active network getActiveNetworkInfo returns null, which is treated as not
        // connected.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        boolean connected;
        if (networkInfo == null) {
            connected = false;
        } else {
            connected = networkInfo.isConnected();
        }

        return connected;
    }

    public static boolean isRoaming(Context context) {
        // No active network counts as not roaming.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        boolean roaming;
        if (networkInfo == null) {
            roaming = false;
        } else {
            roaming = networkInfo.isRoaming();
        }

        return roaming;
    }

    public static boolean isConnectedToWifi(Context context) {
        // Every known network is scanned, not just the active one, so a connected Wi-Fi network
        // counts even if another type is active.
        NetworkInfo[] networks = ((ConnectivityManager) context.getSystemService("connectivity")).getAllNetworkInfo();
        boolean connected = false;
        int count = networks.length;

        for (int i = 0; i < count; ++i) {
            NetworkInfo networkInfo = networks[i];
            // The type name is compared case-insensitively with "WIFI", and the scan stops at the
            // first connected match.
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI") && networkInfo.isConnected()) {
                connected = true;
                break;
            }
        }

        return connected;
    }

    public static String formatSize(double bytes) {
        String formatted;
        // Thresholds are powers of 1024, tested from largest down: 5,000,000 bytes is below 1024^3
        // but at least 1024^2, giving 4.77 MB.
        if (bytes >= 1.073741824E9D) {
            formatted = sizeFormat.format(bytes / 1.073741824E9D) + " GB";
        } else if (bytes >= 1048576.0D) {
            formatted = sizeFormat.format(bytes / 1048576.0D) + " MB";
        } else if (bytes >= 1024.0D) {
            formatted = sizeFormat.format(bytes / 1024.0D) + " KB";
        } else {
            // Values below 1024 are cast to int, dropping any fraction: 512.7 prints as "512
            // bytes".
            formatted = (int) bytes + " bytes";
        }

        return formatted;
    }

    public static String formatFileSize(long bytes) {
        // The long is widened to double, so very large counts may lose precision in the low digits
        // before formatting.
        return formatSize(bytes);
    }

    public static final void sendEmail(Context context, String[] recipients, String subject, String text, Uri attachment) {
        // The SEND intent carries recipients, subject and body as text/plain, and the chooser lets
        // the user pick the mail app.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.EMAIL", recipients);
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", text);
        // Passing Uri.EMPTY sends the mail without an attachment; any other Uri is added as the
        // stream extra.
        if (!attachment.equals(Uri.EMPTY)) {
            intent.putExtra("android.intent.extra.STREAM", attachment);
        }

        intent = Intent.createChooser(intent, context.getString(R.string.txt_share_support_email));
        // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static final void share(Context context, String subject, String text) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", text);
        intent = Intent.createChooser(intent, context.getString(R.string.txt_share_how));
        // The new-task flag lets a non-Activity context start the chooser, as in sendEmail.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getStackTrace(Exception exception) {
        String trace = "";
        // A null exception yields an empty string instead of a trace.
        if (exception == null) {
            return trace;
        } else {
            StringWriter writer = new StringWriter();
            // The trace, including any causes, is written through a PrintWriter into an in-memory
            // StringWriter and returned as one string.
            exception.printStackTrace(new PrintWriter(writer));
            trace = writer.toString();
            return trace;
        }
    }

    public static void showErrorDialog(Context context, ErrorCode code, DialogInterface.OnClickListener listener) {
        // Title and message come from the same code, so both switches decide the dialog's text.
        String title = getErrorTitle(context, code);
        String message = getErrorMessage(context, code);
        (new AlertDialog.Builder(context)).setTitle(title).setIcon(android.R.drawable.ic_dialog_alert).setMessage(message).setCancelable(true).setPositiveButton(R.string.txt_dialog_ok, listener).create().show();
    }

    /**
     * The bitmap is written as PNG to one fixed private file, which each call overwrites; the
     * video variant uses the same file name, so a returned file holds only the latest thumbnail.
     */
    public static File getImageThumbnailFile(Context context, long id, int kind) {
        FileOutputStream stream = null;

        try {
            Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, kind, null);
            stream = context.openFileOutput("thumbnail.image", Context.MODE_PRIVATE);
            thumbnail.compress(Bitmap.CompressFormat.PNG, 90, stream);
            // The path is taken before finally closes the stream, so callers read the file only
            // after this method returns and it is flushed.
            return context.getFileStreamPath("thumbnail.image");
        } catch (Exception e) {
            LoggerUtil.log(context, Level.INFO, e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    ;
                }
            }
        }

        return new File("");
    }

    public static File getVideoThumbnailFile(Context context, long id, int kind) {
        FileOutputStream stream = null;

        try {
            // Same flow as getImageThumbnailFile but reads the thumbnail from the video media
            // store.
            Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, kind, null);
            stream = context.openFileOutput("thumbnail.image", Context.MODE_PRIVATE);
            thumbnail.compress(Bitmap.CompressFormat.PNG, 90, stream);
            return context.getFileStreamPath("thumbnail.image");
        } catch (Exception e) {
            LoggerUtil.log(context, Level.INFO, e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    ;
                }
            }
        }

        return new File("");
    }

    public static void sendSupportEmail(Context context) {
        try {
            String versionName;
            try {
                // A missing package name leaves versionName empty, so the subject still forms with
                // an empty version.
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                versionName = "";
                e.printStackTrace();
                LoggerUtil.logException(context, e);
            }

            String subject = context.getResources().getString(R.string.app_name) + " Android v" + versionName + " Support";
            // The report is collected and saved to a file first, and createLogArchive then returns
            // the archive path used for the attachment.
            ErrorReportBuilder builder = ErrorReportBuilder.getInstance().collectReport(context).saveToFile(context);
            Uri attachment = Uri.parse("file://" + builder.createLogArchive(context));
            String body = String.format("Log attached...\n\n%s:\n\n\n\n------------\n", context.getString(R.string.txt_description));
            // The body gets the description header followed by a freshly collected report as text,
            // so the report appears both in the body and in the archive.
            body = body + ErrorReportBuilder.getInstance().collectReport(context).toString();
            sendEmail(context, new String[]{"support@vendor.example"}, subject, body, attachment);
            // The log file is deleted right after the chooser is launched; the attachment is the
            // separate archive path, not the log file.
            builder.deleteLogFile(context);
        } catch (Exception e) {
            e.printStackTrace();
            LoggerUtil.log(context, Level.SEVERE, e);
        }

    }

    /**
     * Asks whether to send the error report by mail (sendSupportEmail); the activity finishes when
     * the dialog closes, whichever way.
     */
    public static void showErrorReportDialog(final Activity activity) {
        (new AlertDialog.Builder(activity)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.send_error_report_title).setMessage(R.string.send_error_report_message).setPositiveButton(R.string.lbl_send_report, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity itself is the context, so the mail chooser starts from its task
                // before the dismiss listener finishes it.
                sendSupportEmail(activity);
            }
        }).setNegativeButton(R.string.txt_dialog_no, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.finish();
            }
        }).create().show();
    }

    /**
     * The positive button is handled by ContextClickListener built on the same context; No just
     * closes the dialog.
     */
    public static void showMediaUnconfiguredDialog(Context context) {
        (new AlertDialog.Builder(context)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.txt_media_unconfigured).setMessage(R.string.txt_media_unconfigured_message).setPositiveButton(R.string.txt_dialog_yes, new ContextClickListener(context)).setNegativeButton(R.string.txt_dialog_no, null).create().show();
    }

    public static void openMarketPage(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The new-task flag is set once and kept for both attempts, since the context may not be
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // The market scheme is tried first; if no app handles it, ActivityNotFoundException
            // switches to the web store page with the same package id.
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
            // The fallback start is outside any catch, so if no browser can open it the exception
            // reaches the caller.
            context.startActivity(intent);
        }
    }

    public static int getVersionCode(Context context) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is returned when the package lookup fails, which callers can tell apart from a
            // real version code.
            versionCode = 0;
            e.printStackTrace();
        }

        return versionCode;
    }

    public static void lockOrientationToCurrent(Activity activity) {
        // Only a landscape configuration locks to sensor landscape, which still allows both
        // landscape rotations; any other value, including undefined, locks to sensor portrait.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

    }

    public static void unlockOrientation(Activity activity) {
        // SCREEN_ORIENTATION_UNSPECIFIED returns control to the system.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static List<String> getAccountEmails(Context context) {
        // Despite the method name, the list holds salted MD5 hashes of the account names, never
        // the addresses themselves.
        List<String> hashes = new LinkedList<>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccounts();

        for (Account account : accounts) {
            // Only account names that fully match the platform e-mail pattern are hashed; others
            // are skipped.
            if (emailPattern.matcher(account.name).matches()) {
                // Each hash uses the same salt, Constants.keyBytes, so the same address always
                // gives the same value; order follows AccountManager's account order.
                String md5 = StringUtils.md5Salted(account.name, Constants.keyBytes);
                hashes.add(md5);
            }
        }

        return hashes;
    }
}
