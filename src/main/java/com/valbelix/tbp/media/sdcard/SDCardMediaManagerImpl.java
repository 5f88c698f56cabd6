/*
 * Media manager that keeps backups as plain files in a "trubackup" folder under a root path. The
 * root is stored in the private "SDCARD" preferences and defaults to the external storage that
 * StorageUtil finds. Each path argument is appended directly to that folder. Example: a root of
 * /sdcard with "/db/a.bak" gives /sdcard/trubackup/db/a.bak. upload copies in 1 MiB chunks and
 * checks the volatile cancelled flag between chunks, and move builds on upload. getLink,
 * getLocalPath, list, delete and createFolder resolve paths the same way. Setup starts
 * SDCardConfig.
 */
package com.valbelix.tbp.media.sdcard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.BaseMediaManagerImpl;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaInfo;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Stack;

public class SDCardMediaManagerImpl extends BaseMediaManagerImpl
{
    private static final String tag = SDCardMediaManagerImpl.class.getSimpleName();
    private Context context;
    /**
     * Set by cancelTransfer, possibly from another thread, and read by the copy loop. It is reset after a
     * cancelled copy and when a job starts.
     */
    private volatile boolean cancelled = false;
    private final SharedPreferences prefs;

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void startSetup(Context context)
    {
        Intent intent = new Intent(context, SDCardConfig.class);
        // NEW_TASK lets this start the activity from a context that is not an activity, such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void cancelTransfer() {
        cancelled = true;
    }

    @Override
    public void setStatus(ErrorCode status) {
        // A job starting clears a cancel that came while no copy ran.
        if (status == ErrorCode.IN_PROGRESS) {
            cancelled = false;
        }
        super.setStatus(status);
    }

    public SDCardMediaManagerImpl(Context context)
    {
        super(context);
        this.context = context;
        prefs = this.context.getSharedPreferences("SDCARD", Context.MODE_PRIVATE);
    }

    @Override
    public boolean configure(String... sdcardRoot)
    {
        boolean result = false;
        if (sdcardRoot.length > 0)
        {
            // Only the first argument is kept. commit writes synchronously and returns whether the
            // write succeeded. An empty argument list stores nothing and returns false.
            result = prefs.edit().putString("root_path", sdcardRoot[0]).commit();
        }
        return result;
    }


    private String getRootPath()
    {
        // Preferences are read on each call, so a root stored by configure takes effect on the
        // next lookup. The stored "root_path" wins over the StorageUtil default.
        File path = StorageUtil.findExternalStorage();
        String prefPath = prefs.getString("root_path", path.getAbsolutePath());
        return (prefPath);
    }

    private String getBackupDir()
    {
        return new File(getRootPath(), "trubackup").getAbsolutePath();
    }

    @Override
    public void finishSetup(String... accountName) {

    }

    @Override
    public boolean setCredentials(String... credentials)
    {
        return false;
    }

    @Override
    public MediaInfo getMediaInfo()
    {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setAccountName("SDCARD");
        mediaInfo.setAccountEmail("SDCARD");
        mediaInfo.setAccountId(getRootPath());
        mediaInfo.setAuthorized(false);

        File sdCardFile = new File(getRootPath());
        mediaInfo.setTotalSpace(ApplicationUtils.getTotalBytes(sdCardFile));
        // The available bytes go into the free-space field. upload compares that value against the
        // file size as free space.
        mediaInfo.setFreeSpace(ApplicationUtils.getAvailableBytes(sdCardFile));
        return mediaInfo;
    }

    @Override
    public boolean upload(String locPath, String to) throws MediaException
    {
        boolean result = true;

        File src = new File(locPath);
        File dst = new File(getBackupDir() + to);

        if(!src.exists())
        {
            throw new MediaException(ErrorCode.DATA_UNAVAILABLE, null);
        }

        // A negative free-space value skips the size check, so the copy goes ahead.
        if (getMediaInfo().getFreeSpace() >= 0 && getMediaInfo().getFreeSpace() < src.length())
        {
            throw new MediaException(ErrorCode.INSUFFICIENT_STORAGE, null);
        }

        if (!dst.exists())
        {
            // If the parent folders cannot be created, the failure surfaces when the output stream
            // opens, as a FILE_CREATION MediaException.
            dst.getParentFile().mkdirs();
        }

        // The comparison ignores case. A match returns false, which also stops move from
        // deleting the file.
        if (locPath.equalsIgnoreCase(dst.getAbsolutePath()))
        {
            // Source already is the destination, nothing is copied
            result = false;
        }
        else
        {
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            FileInputStream fis = null;
            FileOutputStream fos = null;

            try
            {
                inChannel = null;
                outChannel = null;

                // With a 1 MiB buffer, a 5 MiB file takes five reads plus the final read that
                // returns -1, and a cancel takes effect at the next chunk boundary.
                byte[] buf = new byte[1048576];
                fis = new FileInputStream(src);
                fos = new FileOutputStream(dst);
                int len;

                // The flag is checked before each read, so a cancel stops the loop between chunks
                // and leaves a partial destination file, which is removed below.
                while(!cancelled && -1 != ( len = fis.read(buf)))
                {
                    fos.write(buf, 0, len);
                }
            }
            catch (IOException ioe)
            {
                result = false;
                // The IOException is kept as the cause. The finally block closes the streams
                // before the exception leaves, and close failures are swallowed so they cannot
                // replace it.
                throw new MediaException("Copy failed " + locPath, ErrorCode.FILE_CREATION, ioe);
            }
            finally
            {
                if(inChannel != null)
                try
                {
                    inChannel.close();
                }
                catch (IOException ioe) {}

                if(outChannel != null)
                try
                {
                    outChannel.close();
                }
                catch (IOException ioe) {}

                if(fis != null)
                    try
                {
                    fis.close();
                }
                catch (IOException ioe) {}

                if(fos != null)
                    try
                    {
                        fos.close();
                    }
                    catch (IOException ioe) {}
            }

            // This runs after finally, so the streams are already closed when the file is deleted.
            // A cancel that arrives after the last chunk still deletes the finished copy.
            // Resetting the flag lets the next upload run.
            if(cancelled)
            {
                dst.delete();
                cancelled = false;
                throw new MediaException("User cancelled the request :" + to, ErrorCode.USER_CANCEL, null);
            }
        }

        return result;
    }

    @Override
    public boolean move(String locPath, String to) throws MediaException
    {
        // The && means the source is deleted only when upload returned true. If the delete fails,
        // move returns false even though the copy exists.
        return (upload(locPath, to) && (new File(locPath).delete()));
    }

    @Override
    public String getLink(String from) throws MediaException
    {
        // The link is a local file path under the backup folder. A missing file throws
        // DATA_UNAVAILABLE.
        String link = new StringBuilder(getBackupDir()).append(from).toString();
        if(new File(link).exists())
        {
            return link;
        }

        throw new MediaException("File not found" + link, ErrorCode.DATA_UNAVAILABLE, null);
    }

    @Override
    public String getLocalPath(String from, String to) throws MediaException
    {
        // The to argument is not used, so the result matches getLink for the same from.
        String link = new StringBuilder(getBackupDir()).append(from).toString();
        if(new File(link).exists())
        {
            return link;
        }

        throw new MediaException("File not found" + link, ErrorCode.DATA_UNAVAILABLE, null);
    }


    @Override
    public boolean delete(String dirPath)
    {
        // Example: a folder holding a/b.txt loses b.txt while the folder and a remain. A missing
        // path is neither a file nor a directory, so its delete simply fails. The method returns
        // true in every case.
        File dir = new File(getBackupDir() + dirPath);

        // Deletes every file below the path; directories themselves stay
        Stack<File> pending = new Stack<File>();
        pending.push(dir);

        while(!pending.isEmpty())
        {
            File file = pending.pop();
            if (! file.isDirectory()) {
                file.delete();
            }
            else
            {
                File[] files = file.listFiles();
                if (files != null)
                {
                    for(File child : files)
                    {
                        pending.push(child);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public String[] list(String path) throws MediaException
    {
        File dir = new File(getBackupDir() + path);
        if(dir.exists())
        {
            // Only names are returned, not full paths. An existing plain file gives null rather
            // than an exception.
            return dir.list();
        }
        throw new MediaException(ErrorCode.DATA_UNAVAILABLE, null);
    }

    @Override
    public boolean createFolder(String dirPath)
    {
        // Creates dirPath under the backup folder. It returns true only when something was
        // created now, so a directory that already exists gives false.
        return new File(getBackupDir() + dirPath).mkdirs();
    }

    @Override
    public boolean requiresNetwork()
    {
        return false;
    }
}
