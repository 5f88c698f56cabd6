/*
 * Builds the list rows for the Applications mode, each row an ItemIdsRelation pairing a ListItem
 * with an id. createData reads installed app metadata from AppsHandler, keys each row by package
 * name and takes BackupDataSelection state. createDataFromContext reads two databases at the
 * session link for "entry.tbp" and takes RestoreDataSelection state. The first pass reads
 * EntryDbHelper rows keyed "0:", and the second reads NewEntryDbHelper rows keyed "1:". Each pass
 * closes its helper in a finally block, and a MediaException from either pass ends the call as a
 * TruBackupException with the same error code.
 */
package com.valbelix.tbp.ui.appmodeldata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.appmodel.apps.AppsHandler;
import com.valbelix.tbp.appmodel.domain.AppMetadata;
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
import java.util.LinkedList;
import java.util.List;

public class AppsDataGenerator implements AppModelDataGenerator {

    /**
     * Context from the factory, used for resources, app queries, the cache directory and both
     * database helpers.
     */
    private Context context;

    public AppsDataGenerator(Context context) {
        this.context = context;
    }

    @Override
    public AppModelData createData(View.OnClickListener clickListener, View.OnClickListener secondaryClickListener){
        AppModelData appModelData = new AppModelData();
        List<ItemIdsRelation> relations = new LinkedList<ItemIdsRelation>();
        // Decoded once per call and set as the image of every row, not once per app.
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_none_press);
        // The media icons map must hold an "Applications" entry; a missing key gives null, and
        // unboxing that null to int throws NullPointerException.
        int icon = ApplicationInstance.getInstance().getMediaIcons().get("Applications");

        List<AppMetadata> appMetadataList = AppsHandler.listAppMetadata(context);
        for (AppMetadata appMetadata : appMetadataList) {
            // The size comes from the file at the metadata's data path. File.length returns 0 when
            // that file is missing or unreadable, so such an app shows a formatted zero size.
            String fileSize = ApplicationUtils.formatFileSize(new File(appMetadata.data).length());
            String firstLine = appMetadata.aname;
            // For a version name "2.1" this reads as the formatted size followed by ", Version
            // 2.1".
            String secondLine = String.format("%s, Version %s", fileSize, appMetadata.vname);
            Bitmap thumb = AppsHandler.getAppIcon(context, appMetadata.pname);

            // Each row carries both the app's own bitmap and the shared mode icon id and starts
            // checked. It takes whatever value BackupDataSelection.selectedState holds at build
            // time.
            ListItem item = new ListItem.Builder()
                    .withIcon(thumb)
                    .withIconId(icon)
                    .withLabel(null)
                    .withChecked(true)
                    .withThumbnail(null)
                    .withImage(image)
                    .withExpandable(false)
                    .withClickListener(clickListener)
                    .withLongClickListener(null)
                    .withSelected(BackupDataSelection.selectedState)
                    .withSecondaryClickListener(secondaryClickListener)
                    .withFirstLine(firstLine)
                    .withSecondLine(secondLine)
                    .build();
            ItemIdsRelation relation = new ItemIdsRelation();
            // The package name alone is the row id, without the "0:" or "1:" prefix the restore
            // rows use.
            relation.setId(appMetadata.pname);
            relation.setItem(item);
            relations.add(relation);
        }
        // Rows keep the order in which AppsHandler returned the apps.
        appModelData.setRelations(relations);
        return appModelData;
    }

    @Override
    public AppModelData createDataFromContext(DataContext dataContext, View.OnClickListener clickListener, View.OnClickListener secondaryClickListener)throws TruBackupException {
        AppModelData appModelData = new AppModelData();
        List<ItemIdsRelation> relations = new LinkedList<ItemIdsRelation>();
        // Declared before the try so the finally block can close the helper and the second pass
        // can reuse the link.
        EntryDbHelper entryDbHelper = null;
        NewEntryDbHelper newEntryHelper = null;
        String sessionLink = null;

        try {
            ApplicationInstance.getInstance().getMediaManager();
            // Both passes open their databases at this one link, resolved for the entry.tbp name
            // within the given data context.
            sessionLink = MediaManagerUtil.getSessionLink(dataContext, "entry.tbp");
            entryDbHelper = new EntryDbHelper(context, sessionLink);
            int icon = ApplicationInstance.getInstance().getMediaIcons().get("Applications");
            List<Long> entryIds = entryDbHelper.getIds("title");
            for (Long id : entryIds){
                Entry entry = entryDbHelper.findById(id);
                // Entry data is cached in the cache directory, in a file named by the entry's MD5
                // value.
                File dataFile = new File(ApplicationUtils.getCacheDirectory(context), entry.getMd5());
                // Written only when the file is absent and the entry has data, so a later call
                // reuses the cached file. If there is no data and no file, the label below still
                // points at the absent path.
                if (!dataFile.exists() && entry.getData() != null){
                    FileUtils.writeBytes(dataFile, Base64.decode(entry.getData(), Base64.DEFAULT));
                }
                String thumbPath = dataFile.getAbsolutePath();
                //check if has a version sign(:)
                String[] fields = entry.getDescription().split(":");
                String secondLine;
                if (fields.length == 2){
                    secondLine = fields[1];
                }

                // The second line is fields[0], the text before the first colon: a description
                // "Maps:3.0" shows "Maps", and one with no colon shows in full.
                ListItem item = new ListItem.Builder()
                        .withIcon(null)
                        .withIconId(icon)
                        .withLabel("file://" + thumbPath)
                        .withChecked(true)
                        .withThumbnail(null)
                        .withImage(null)
                        .withExpandable(false)
                        .withClickListener(clickListener)
                        .withLongClickListener(null)
                        .withSelected(RestoreDataSelection.selectedState)
                        .withSecondaryClickListener(secondaryClickListener)
                        .withFirstLine(entry.getTitle())
                        .withSecondLine(fields[0])
                        .build();
                // Rows from this pass are keyed "0:" + entry id, rows from the second pass "1:".
                String relationId = "0:" + entry.getId();
                ItemIdsRelation relation = new ItemIdsRelation();
                relation.setId(relationId);
                relation.setItem(item);
                relations.add(relation);
            }
        } catch (MediaException e) {
            // The wrapper keeps the MediaException's error code and carries it as cause.
            throw new TruBackupException(e.getErrorCode(), e);
        } finally{
            // The helper is still null when the link lookup or its constructor threw, so only an
            // opened helper is closed.
            if (entryDbHelper != null){
                entryDbHelper.close();
            }
        }
        try{
            // Reached only after the first pass completed, so the link is looked up again only
            // when that lookup gave null or an empty string.
            if (sessionLink == null || sessionLink.length() == 0){
                sessionLink = MediaManagerUtil.getSessionLink(dataContext, "entry.tbp");
            }

            // The config's last saved id limits which new entries are listed.
            Config config = MediaManagerUtil.loadConfig(dataContext, context);

            newEntryHelper = new NewEntryDbHelper(context, sessionLink);
            int modeIcon = ApplicationInstance.getInstance().getMediaIcons().get("Applications");
            // A last saved id of 42 gives the filter "_id <= 42"; any negative id passes null, so
            // every row is returned.
            List<Long> entryIds = newEntryHelper.queryEntryIds(config.getLastSavedId() < 0L ? null : "_id <= "
                    + config.getLastSavedId(), "title");
            for (Long id : entryIds){
                NewEntry entry = newEntryHelper.getEntryById(id);
                // For a description "1.4" this reads as the formatted size followed by ", Version
                // 1.4".
                String secondLine = String.format("%s, Version %s", ApplicationUtils.formatFileSize(entry
                        .getSize()), entry.getDescription());
                // The entry's data is appended to the thumbnails path exactly as returned, with no
                // separator added here.
                String thumbPath = MediaManagerUtil.getThumbnailsPath(dataContext) + entry.getData();

                ListItem item = new ListItem.Builder()
                        .withIcon(null)
                        .withIconId(modeIcon)
                        .withLabel(thumbPath)
                        .withChecked(true)
                        .withThumbnail(null)
                        .withImage(null)
                        .withExpandable(false)
                        .withClickListener(clickListener)
                        .withLongClickListener(null)
                        .withSelected(RestoreDataSelection.selectedState)
                        .withSecondaryClickListener(secondaryClickListener)
                        .withFirstLine(entry.getTitle())
                        .withSecondLine(secondLine)
                        .build();
                // The "1:" prefix separates these ids from the "0:" ids of the first pass.
                String relationId = "1:" + entry.getId();
                ItemIdsRelation relation = new ItemIdsRelation();
                relation.setId(relationId);
                relation.setItem(item);
                relations.add(relation);
            }
        } catch (MediaException e){
            throw new TruBackupException(e.getErrorCode(), e);
        } finally {
            if (newEntryHelper != null){
                newEntryHelper.close();
            }
        }
        // First-pass rows come before second-pass rows in the final list.
        appModelData.setRelations(relations);
        return appModelData;
    }
}
