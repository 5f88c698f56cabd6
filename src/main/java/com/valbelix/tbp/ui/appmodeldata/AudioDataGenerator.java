/*
 * Builds the list rows for the Music mode, each pairing a ListItem with an id. createData lists
 * audio metadata from AudioHandler, skips files of length zero and keys each row by its numeric
 * media id, using BackupDataSelection state. createDataFromContext reads two databases at the
 * session link for "entry.tbp". The first pass yields EntryDbHelper rows keyed "0:" plus the entry
 * id. The second yields NewEntryDbHelper rows keyed "1:", limited by the config's last saved id,
 * and both passes use RestoreDataSelection state. Each pass closes its helper in a finally block
 * and rethrows a MediaException as a TruBackupException with the same error code.
 */
package com.valbelix.tbp.ui.appmodeldata;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.appmodel.audio.AudioHandler;
import com.valbelix.tbp.appmodel.domain.AudioMetadata;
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

public class AudioDataGenerator implements AppModelDataGenerator {

    /**
     * Context from the factory, used for the audio query and to open both database helpers.
     */
    private Context context;

    public AudioDataGenerator(Context context){
        this.context = context;
    }

    @Override
    public AppModelData createData(View.OnClickListener clickListener, View.OnClickListener secondaryClickListener) {
        AppModelData appModelData = new AppModelData();
        List<ItemIdsRelation> relations = new LinkedList<ItemIdsRelation>();

        // Unboxing the "Music" entry of the media icons map throws NullPointerException if that
        // key is absent.
        int icon = ApplicationInstance.getInstance().getMediaIcons().get("Music");
        List<AudioMetadata> musicMetadataList = AudioHandler.queryAudioMetadata(context);
        for (AudioMetadata musicMetadata : musicMetadataList) {
            File audioFile = new File(musicMetadata.getData());
            // File.length returns 0 for empty files and also for paths that do not exist or cannot
            // be read, so all of these are left out of the list.
            if (audioFile.length() != 0) {
                String fileSize = ApplicationUtils.formatFileSize(audioFile.length());
                ListItem item = new ListItem.Builder()
                        .withIcon(null)
                        .withIconId(icon)
                        .withLabel(null)
                        .withChecked(true)
                        .withThumbnail(null)
                        .withImage(null)
                        .withExpandable(false)
                        .withClickListener(clickListener)
                        .withLongClickListener(null)
                        .withSelected(BackupDataSelection.selectedState)
                        .withSecondaryClickListener(secondaryClickListener)
                        .withFirstLine(musicMetadata.getTitle())
                        .withSecondLine(fileSize)
                        .build();
                // The row id is the media id as a decimal string with no prefix; for example, 317
                // becomes "317".
                String id = Long.toString(musicMetadata.getId());
                ItemIdsRelation relation = new ItemIdsRelation();
                relation.setId(id);
                relation.setItem(item);
                relations.add(relation);
            }
        }

        // Rows follow the order of the metadata list, minus the skipped files.
        appModelData.setRelations(relations);
        return appModelData;
    }

    @Override
    public AppModelData createDataFromContext(DataContext dataContext, View.OnClickListener clickListener, View.OnClickListener secondaryClickListener)throws TruBackupException{
        AppModelData appModelData = new AppModelData();
        List<ItemIdsRelation> relations = new LinkedList<ItemIdsRelation>();

        EntryDbHelper entryDbHelper = null;
        NewEntryDbHelper newEntryDbHelper = null;
        String sessionLink = null;
        try {
            // Both passes open their databases at this link for entry.tbp in the given data
            // context.
            sessionLink = MediaManagerUtil.getSessionLink(dataContext, "entry.tbp");
            entryDbHelper = new EntryDbHelper(context, sessionLink);
            int icon = ApplicationInstance.getInstance().getMediaIcons().get("Music");
            List<Long> entryIds = entryDbHelper.getIds("title");
            for (Long id : entryIds){
                Entry entry = entryDbHelper.findById(id);
                String firstLine = entry.getTitle();
                String secondLine = entry.getDescription();
                // A null description, or one without a colon, is shown unchanged.
                if (secondLine != null && secondLine.contains(":")){
                    String[] fields = secondLine.split(":");
                    // Only a description that splits into exactly two parts is trimmed. "4.2
                    // MB:mp3" shows "4.2 MB", while "a:b:c" splits into three parts and "abc:"
                    // into one, so both stay in full.
                    if (fields.length == 2){
                        secondLine = fields[0];
                    }
                }
                ListItem item = new ListItem.Builder()
                        .withIcon(null)
                        .withIconId(icon)
                        .withLabel(null)
                        .withChecked(true)
                        .withThumbnail(null)
                        .withImage(null)
                        .withExpandable(false)
                        .withClickListener(clickListener)
                        .withLongClickListener(null)
                        .withSelected(RestoreDataSelection.selectedState)
                        .withSecondaryClickListener(secondaryClickListener)
                        .withFirstLine(firstLine)
                        .withSecondLine(secondLine)
                        .build();
                // First-pass rows get "0:" plus the entry id, e.g. "0:7", which cannot clash with
                // the "1:" ids of the second pass.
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
            // Null when the link lookup or the helper constructor threw, in which case there is
            // nothing to close.
            if (entryDbHelper != null){
                entryDbHelper.close();
            }

        }

        try{
            // Reached only when the first pass completed, so the link is looked up again only if
            // that lookup gave null or an empty string.
            if (sessionLink == null || sessionLink.length() == 0){
                sessionLink = MediaManagerUtil.getSessionLink(dataContext, "entry.tbp");
            }
            Config config = MediaManagerUtil.loadConfig(dataContext, context);

            newEntryDbHelper = new NewEntryDbHelper(context, sessionLink);
            int icon = ApplicationInstance.getInstance().getMediaIcons().get("Music");
            // A negative last saved id passes a null filter and lists every row; a value of 42
            // limits the list to "_id <= 42".
            List<Long> entryIds = newEntryDbHelper.queryEntryIds(config.getLastSavedId() < 0L ? null : "_id <= "
                    + config.getLastSavedId(), "title");
            for (Long id : entryIds){
                NewEntry entry = newEntryDbHelper.getEntryById(id);
                String firstLine = entry.getTitle();
                // The second line is the stored size, formatted, instead of the description the
                // first pass shows.
                String secondLine = ApplicationUtils.formatFileSize(entry.getSize());
                ListItem item = new ListItem.Builder()
                        .withIcon(null)
                        .withIconId(icon)
                        .withLabel(null)
                        .withChecked(true)
                        .withThumbnail(null)
                        .withImage(null)
                        .withExpandable(false)
                        .withClickListener(clickListener)
                        .withLongClickListener(null)
                        .withSelected(RestoreDataSelection.selectedState)
                        .withSecondaryClickListener(secondaryClickListener)
                        .withFirstLine(firstLine)
                        .withSecondLine(secondLine)
                        .build();
                // Second-pass ids carry "1:", so "1:7" stays distinct from a first-pass "0:7".
                String relationId = "1:" + entry.getId();
                ItemIdsRelation relation = new ItemIdsRelation();
                relation.setId(relationId);
                relation.setItem(item);
                relations.add(relation);
            }
        } catch (MediaException e) {
            throw new TruBackupException(e.getErrorCode(), e);
        } finally{
            // Closed even when the loop above throws.
            if (newEntryDbHelper != null){
                newEntryDbHelper.close();
            }
        }

        // First-pass rows come before second-pass rows.
        appModelData.setRelations(relations);
        return appModelData;
    }
}
