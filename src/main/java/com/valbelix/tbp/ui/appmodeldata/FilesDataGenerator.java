package com.valbelix.tbp.ui.appmodeldata;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Files.FileColumns;
import android.view.View;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.appmodel.files.FilesApplicationModelImpl;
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

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds the "Sd Card" rows: on the device one per file of the shared storage, keyed by its media
 * store id; from a session one per stored file, keyed "0:" or "1:" and the entry id like the
 * video rows.
 */
public class FilesDataGenerator implements AppModelDataGenerator {

    private Context context;

    public FilesDataGenerator(Context context) {
        this.context = context;
    }

    @Override
    public AppModelData createData(View.OnClickListener clickListener, View.OnClickListener secondaryClickListener) {
        List<ItemIdsRelation> relations = new LinkedList<ItemIdsRelation>();
        Cursor cursor = context.getContentResolver().query(FilesApplicationModelImpl.FILES_URI,
                new String[] { FileColumns._ID, FileColumns.DATA }, null, null, FileColumns.DATA);
        try {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null || path.contains("trubackup/") || !new File(path).isFile()) {
                    continue;
                }
                File file = new File(path);
                relations.add(relation(Long.toString(cursor.getLong(0)), file.getName(),
                        ApplicationUtils.formatFileSize(file.length()), BackupDataSelection.badgeCount,
                        BackupDataSelection.selectedState, clickListener, secondaryClickListener));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        AppModelData appModelData = new AppModelData();
        appModelData.setRelations(relations);
        return appModelData;
    }

    @Override
    public AppModelData createDataFromContext(DataContext dataContext, View.OnClickListener clickListener,
            View.OnClickListener secondaryClickListener) throws TruBackupException {
        List<ItemIdsRelation> relations = new LinkedList<ItemIdsRelation>();
        EntryDbHelper entryDbHelper = null;
        NewEntryDbHelper newEntryDbHelper = null;
        try {
            String entryDbPath = MediaManagerUtil.getSessionLink(dataContext, "entry.tbp");
            entryDbHelper = new EntryDbHelper(context, entryDbPath);
            for (Long id : entryDbHelper.getIds("title")) {
                Entry entry = entryDbHelper.findById(id);
                // The description is "size:path".
                String description = entry.getDescription();
                relations.add(relation("0:" + id, entry.getTitle(), description.substring(0, Math.max(
                        description.indexOf(':'), 0)), RestoreDataSelection.badgeCount,
                        RestoreDataSelection.selectedState, clickListener, secondaryClickListener));
            }
            Config config = MediaManagerUtil.loadConfig(dataContext, context);
            newEntryDbHelper = new NewEntryDbHelper(context, entryDbPath);
            String where = config.getLastSavedId() < 0L ? null : "_id <= " + config.getLastSavedId();
            for (Long id : newEntryDbHelper.queryEntryIds(where, "title")) {
                NewEntry entry = newEntryDbHelper.getEntryById(id);
                relations.add(relation("1:" + id, entry.getTitle(),
                        ApplicationUtils.formatFileSize(entry.getSize()), RestoreDataSelection.badgeCount,
                        RestoreDataSelection.selectedState, clickListener, secondaryClickListener));
            }
        } catch (MediaException e) {
            throw new TruBackupException(e.getErrorCode(), e);
        } finally {
            if (entryDbHelper != null) {
                entryDbHelper.close();
            }
            if (newEntryDbHelper != null) {
                newEntryDbHelper.close();
            }
        }
        AppModelData appModelData = new AppModelData();
        appModelData.setRelations(relations);
        return appModelData;
    }

    private ItemIdsRelation relation(String id, String name, String secondLine, int badgeCount,
            boolean selected, View.OnClickListener clickListener, View.OnClickListener secondaryClickListener) {
        ListItem item = new ListItem.Builder()
                .withIconId(ApplicationInstance.getInstance().getMediaIcons().get("Sd Card"))
                .withLabel("file://")
                .withChecked(true)
                .withExpandable(false)
                .withClickListener(clickListener)
                .withBadgeCount(badgeCount)
                .withSelected(selected)
                .withSecondaryClickListener(secondaryClickListener)
                .withFirstLine(name)
                .withSecondLine(secondLine)
                .build();
        ItemIdsRelation relation = new ItemIdsRelation();
        relation.setId(id);
        relation.setItem(item);
        return relation;
    }
}
