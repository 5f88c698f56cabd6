/*
 * Turns device photos and backed-up photo entries into rows for a selection list. createData walks
 * the photo metadata from PhotoHandler and builds one backup row per non-empty file.
 * createDataFromContext reads a session's "entry.tbp" database twice, first through EntryDbHelper
 * and then through NewEntryDbHelper, and builds restore rows from both. Each row is paired with a
 * string id in an ItemIdsRelation, and that list of relations is the only content set on the
 * returned AppModelData.
 */
package com.valbelix.tbp.ui.appmodeldata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.appmodel.domain.PhotoMetadata;
import com.valbelix.tbp.appmodel.photos.PhotoHandler;
import com.valbelix.tbp.db.EntryDbHelper;
import com.valbelix.tbp.db.NewEntryDbHelper;
import com.valbelix.tbp.domain.Config;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.Entry;
import com.valbelix.tbp.domain.NewEntry;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.ui.ItemIdsRelation;
import com.valbelix.tbp.ui.backup.BackupDataSelection;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.domain.AppModelData;
import com.valbelix.tbp.ui.restore.RestoreDataSelection;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.FileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Holds no state besides the context, so each call to either method builds a fresh AppModelData
 * with a new relations list.
 */
public class PhotoDataGenerator
implements AppModelDataGenerator {

    /**
     * Used for resources, the cache directory, config loading and opening both database helpers.
     */
    private Context context;

    public PhotoDataGenerator(Context context) {
        this.context = context;
    }

    @Override
    public AppModelData createData(View.OnClickListener listItemClickListener, View.OnClickListener secondaryItemClickListener) {
        AppModelData appModelData = new AppModelData();
        List<ItemIdsRelation> relations = new LinkedList<ItemIdsRelation>();
        // Decoded once before the loop so every backup row shares one bitmap instead of decoding
        // the resource per photo.
        Bitmap imageBmp = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.chat);
        ApplicationInstance appInstance = ApplicationInstance.getInstance();
        int photosIconId = appInstance.getMediaIcons().get("Photos");

        for (PhotoMetadata pmd : PhotoHandler.getAllPhotoMetaData(this.context)) {

            File photoFile = new File(pmd.getData());
            // File.length() returns 0 both for empty files and for paths that do not exist, so
            // missing photos are skipped along with empty ones.
            if (photoFile.length() == 0) {
                continue;
            }
            // The second line of the row shows the on-disk size, formatted by ApplicationUtils.
            String thumbnailSize = ApplicationUtils.formatFileSize(photoFile.length());

            ListItem li = new ListItem.Builder()
                    .withIcon(null)
                    .withIconId(photosIconId)
                    .withLabel("file://" + pmd.getData())
                    .withChecked(true)
                    .withThumbnail(null)
                    .withImage(imageBmp)
                    .withExpandable(false)
                    .withClickListener(listItemClickListener)
                    .withLongClickListener(null)
                    .withBadgeCount(BackupDataSelection.badgeCount)
                    .withSelected(BackupDataSelection.selectedState)
                    .withSecondaryClickListener(secondaryItemClickListener)
                    .withFirstLine(photoFile.getName())
                    .withSecondLine(thumbnailSize)
                    .build();
            // Backup ids are the metadata id as a plain decimal string, such as "1234", with no
            // prefix, unlike the restore ids built below.
            String photoId = Long.toString(pmd.getId());

            ItemIdsRelation idRel = new ItemIdsRelation();
            idRel.setId(photoId);
            idRel.setItem(li);

            relations.add(idRel);
        }

        appModelData.setRelations(relations);
        return appModelData;
    }

    /**
     * Rows from the old-format pass come first in the result, followed by the new-format pass, and
     * both helpers are opened on the same session link. A MediaException from either pass is
     * rethrown as a TruBackupException carrying its error code. Other exceptions pass through
     * unchanged.
     */
    @Override
    public AppModelData createDataFromContext(DataContext dataContext, View.OnClickListener listItemClickListener, View.OnClickListener secondaryItemClickListener)
            throws TruBackupException {

        AppModelData appModelData = new AppModelData();
        List<ItemIdsRelation> relations = new LinkedList<ItemIdsRelation>();
        ApplicationInstance appInstance = ApplicationInstance.getInstance();
        EntryDbHelper oldDbHelper = null;
        NewEntryDbHelper newDbHelper = null;
        String oldEntryPath;
        try {
            oldEntryPath = MediaManagerUtil.getSessionLink(dataContext, "entry.tbp");
            oldDbHelper = new EntryDbHelper(this.context, oldEntryPath);
            int photosIconId = appInstance.getMediaIcons().get("Photos");
            List<Long> entryIds = oldDbHelper.getIds("title");
            Iterator<Long> entryIdIter = entryIds.iterator();
            while (entryIdIter.hasNext()) {
                long entryId = entryIdIter.next();
                Entry entry = oldDbHelper.findById(entryId);
                // The old-format entry holds its image as Base64 text, cached under the entry's
                // MD5 name. The decode and write happen only when no cached file exists, so a
                // later call reuses the file. If the data is null and no file exists, the label
                // still points at the missing path.
                File photoFile = new File(ApplicationUtils.getCacheDirectory(this.context), entry.getMd5());
                if (!photoFile.exists() && entry.getData() != null) {
                    FileUtils.writeBytes(photoFile, Base64.decode(entry.getData(), Base64.DEFAULT));
                }
                String entryFilePath = photoFile.getAbsolutePath();
                String thumbnailSize;
                String thumbnailDescription = entry.getDescription();
                // The size is the part before the colon when the description splits into exactly
                // two parts, so "2.1 MB:x" gives "2.1 MB". "a:b:c" splits into three parts and
                // "a:" into one, because split drops trailing empty strings, so both keep the
                // whole description. ":b" gives an empty size, and a null description leaves the
                // size null.
                if (thumbnailDescription != null && thumbnailDescription.contains(":")) {
                    String[] descriptionLines = thumbnailDescription.split(":");
                    if (descriptionLines.length == 2) {
                        thumbnailSize = descriptionLines[0];
                    } else {
                        thumbnailSize = thumbnailDescription;
                    }
                } else {
                    thumbnailSize = thumbnailDescription;
                }
                ListItem li = new ListItem.Builder()
                        .withIcon(null)
                        .withIconId(photosIconId)
                        .withLabel("file://"+entryFilePath)
                        .withChecked(true)
                        .withThumbnail(null)
                        .withImage(null)
                        .withExpandable(false)
                        .withClickListener(listItemClickListener)
                        .withLongClickListener(null)
                        .withBadgeCount(RestoreDataSelection.badgeCount)
                        .withSelected(RestoreDataSelection.selectedState)
                        .withSecondaryClickListener(secondaryItemClickListener)
                        .withFirstLine(entry.getTitle())
                        .withSecondLine(thumbnailSize)
                        .build();
                // The "0:" prefix marks old-format rows and "1:" below marks new-format ones, so
                // equal numeric ids from the two readers, such as "0:7" and "1:7", stay distinct.
                String relationId = "0:"+entry.getId();
                ItemIdsRelation idRel = new ItemIdsRelation();
                idRel.setId(relationId);
                idRel.setItem(li);

                relations.add(idRel);
            }
        } catch (MediaException mE) {
            throw new TruBackupException(mE.getErrorCode(), mE);
        } finally {
            // The finally block closes the helper whether the loop finishes or throws.
            if (oldDbHelper != null) {
                oldDbHelper.close();
            }
        }

        try {
            // This point is reached only if the first call returned, since a MediaException leaves
            // the method. The link is requested again only when that returned value was null or
            // empty.
            if (oldEntryPath == null || oldEntryPath.length() == 0) {
                oldEntryPath = MediaManagerUtil.getSessionLink(dataContext, "entry.tbp");
            }
            Config config = MediaManagerUtil.loadConfig(dataContext, this.context);
            newDbHelper = new NewEntryDbHelper(this.context, oldEntryPath);
            int photosIconId = appInstance.getMediaIcons().get("Photos");
            // A negative last saved id means no limit, so every entry is listed. Otherwise only
            // ids up to it are listed: a value of 42 gives "_id <= 42".
            String whereClause = (config.getLastSavedId() < 0L)
                    ? null
                    : "_id <= "+config.getLastSavedId();
            List<Long> entryIds = newDbHelper.queryEntryIds(whereClause, "title");
            Iterator<Long> entryIdIter = entryIds.iterator();
            while (entryIdIter.hasNext()) {
                long entryId = entryIdIter.next();
                NewEntry entry = newDbHelper.getEntryById(entryId);
                String thumbnailSize = ApplicationUtils.formatFileSize(entry.getSize());
                String entryFilePath = MediaManagerUtil.getThumbnailsPath(dataContext) + entry.getData();

                ListItem li = new ListItem.Builder()
                        .withIcon(null)
                        .withIconId(photosIconId)
                        .withLabel(entryFilePath)
                        .withChecked(true)
                        .withThumbnail(null)
                        .withImage(null)
                        .withExpandable(false)
                        .withClickListener(listItemClickListener)
                        .withLongClickListener(null)
                        .withBadgeCount(RestoreDataSelection.badgeCount)
                        .withSelected(RestoreDataSelection.selectedState)
                        .withSecondaryClickListener(secondaryItemClickListener)
                        .withFirstLine(entry.getTitle())
                        .withSecondLine(thumbnailSize)
                        .build();
                String relationId = "1:" + entry.getId();
                ItemIdsRelation idRel = new ItemIdsRelation();
                idRel.setId(relationId);
                idRel.setItem(li);

                relations.add(idRel);
            }
        } catch (MediaException mE) {
            throw new TruBackupException(mE.getErrorCode(), mE);
        } finally {
            if (newDbHelper != null) {
                newDbHelper.close();
            }
        }

        // The list is empty when neither pass finds entries.
        appModelData.setRelations(relations);
        return appModelData;
    }
}
