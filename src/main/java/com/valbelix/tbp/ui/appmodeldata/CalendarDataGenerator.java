/*
 * Builds the list rows for the Calendar mode, each pairing a ListItem with an id. createData turns
 * every calendar account CalendarHandler reports into a row keyed by account id, using
 * BackupDataSelection state. createDataFromContext reads two databases at the session link for
 * "entry.tbp". The first pass gives stored entries keyed "0:" plus the entry id. The second gives
 * stored account records keyed "1:", whose JSON metadata is parsed back into CalendarAccount and
 * checked against the device's accounts. Each pass closes its helper in a finally block and
 * rethrows a MediaException as a TruBackupException with the same error code.
 */
package com.valbelix.tbp.ui.appmodeldata;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.appmodel.calendar.CalendarAccount;
import com.valbelix.tbp.appmodel.calendar.CalendarHandler;
import com.valbelix.tbp.db.EntryDbHelper;
import com.valbelix.tbp.db.NewEntryDbHelper;
import com.valbelix.tbp.domain.AccountEntry;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.Entry;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.ui.ItemIdsRelation;
import com.valbelix.tbp.ui.backup.BackupDataSelection;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.domain.AppModelData;
import com.valbelix.tbp.ui.restore.RestoreDataSelection;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.MarshalUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class CalendarDataGenerator implements AppModelDataGenerator {

    /**
     * Context from the factory, used for resources, the calendar and account queries, and both
     * database helpers.
     */
    private Context context;

    public CalendarDataGenerator(Context context){
        this.context = context;
    }

    @Override
    public AppModelData createData(View.OnClickListener clickListener, View.OnClickListener
            secondaryClickListener) {
        AppModelData appModelData = new AppModelData();
        List<ItemIdsRelation> relations = new LinkedList<ItemIdsRelation>();

        // Decoded once per call and shared as the image of every account row.
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_none_press);
        // A missing "Calendar" entry in the media icons map unboxes null and throws
        // NullPointerException.
        int icon = ApplicationInstance.getInstance().getMediaIcons().get("Calendar");
        List<CalendarAccount> accounts = CalendarHandler.getAccounts(context, null);
        for (CalendarAccount account : accounts) {
            // The second line prefixes the account name with "Acc : ", so an account named "home"
            // shows "Acc : home".
            ListItem item = new ListItem.Builder()
                    .withIcon(null)
                    .withIconId(icon)
                    .withChecked(true)
                    .withThumbnail(null)
                    .withImage(image)
                    .withExpandable(false)
                    .withClickListener(clickListener)
                    .withLongClickListener(null)
                    .withSelected(BackupDataSelection.selectedState)
                    .withSecondaryClickListener(secondaryClickListener)
                    .withFirstLine(account.getAccountDisplayName())
                    .withSecondLine("Acc : " + account.getAccountName())
                    .build();
            // The row id is the numeric account id as a decimal string with no prefix; for
            // example, 3 becomes "3".
            String id = Long.toString(account.getAccountId());
            ItemIdsRelation relation = new ItemIdsRelation();
            relation.setId(id);
            relation.setItem(item);
            relations.add(relation);
        }

        // Rows follow the order of the account list returned above.
        appModelData.setRelations(relations);
        return appModelData;
    }

    @Override
    public AppModelData createDataFromContext(DataContext dataContext, View.OnClickListener clickListener, View.OnClickListener
            secondaryClickListener)throws TruBackupException {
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
            int icon = ApplicationInstance.getInstance().getMediaIcons().get("Calendar");
            List<Long> entryIds = entryDbHelper.getIds(null);
            for (Long id : entryIds){
                Entry entry = entryDbHelper.findById(id);
                File dataFile = new File(ApplicationUtils.getCacheDirectory(context), entry.getMd5());
                String firstLine = entry.getTitle();
                        // The second line shows the entry's data field unchanged; calendar entries
                        // get no description splitting.
                        String secondLine = entry.getData();
                ListItem item = new ListItem.Builder()
                        .withIcon(null)
                        .withIconId(icon)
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
                // First-pass ids are "0:" plus the entry id, so "0:5" stays apart from a
                // second-pass "1:5".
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
            // Still null when the link lookup or the helper constructor threw, so only an opened
            // helper is closed.
            if (entryDbHelper != null){
                entryDbHelper.close();
            }
        }

        try{
            // Reached only after the first pass completed, so the link is fetched again only if
            // that lookup gave null or an empty string.
            if (sessionLink == null || sessionLink.length() == 0){
                sessionLink = MediaManagerUtil.getSessionLink(dataContext, "entry.tbp");
            }
            MediaManagerUtil.loadConfig(dataContext, context);
            newEntryDbHelper = new NewEntryDbHelper(context, sessionLink);
            int icon = ApplicationInstance.getInstance().getMediaIcons().get("Calendar");
            // No filter built from the config's last saved id is passed here, unlike the second
            // pass of the Applications and Music generators.
            List<Long> entryIds = newEntryDbHelper.queryAccountIds(null, null);
            for (Long id : entryIds){
                AccountEntry entry = newEntryDbHelper.getAccountById(id);

                // The record's metadata is JSON text that MarshalUtils turns back into a
                // CalendarAccount. Its name and type drive the match below, and its display name
                // and name fill the row text.
                CalendarAccount account = MarshalUtils.fromJson(entry.getMetadata(),
                        CalendarAccount.class);
                // A row is enabled only if some device account has both the calendar's account name
                // and the same account type. Otherwise it is shown disabled.
                boolean foundAccount = false;
                // AccountManager returns the accounts visible to this app, and this list is
                // fetched again for each stored account.
                Account[] deviceAccounts = AccountManager.get(context).getAccounts();
                for (Account deviceAccount : deviceAccounts){
                    // Both checks use String.equals, so name and type must match exactly,
                    // including case. The loop keeps scanning after a match, which leaves the flag
                    // true.
                    if (deviceAccount.name.equals(account.getAccountName()) && deviceAccount.type.equals
                            (account.getAccountType())){
                        foundAccount = true;
                    }
                }

                ListItem item = new ListItem.Builder()
                        .withIcon(null)
                        .withIconId(icon)
                        .withChecked(true)
                        .withThumbnail(null)
                        .withImage(null)
                        .withExpandable(false)
                        .withClickListener(clickListener)
                        .withLongClickListener(null)
                        .withSelected(RestoreDataSelection.selectedState)
                        .withSecondaryClickListener(secondaryClickListener)
                        .withFirstLine(account.getAccountDisplayName())
                        .withSecondLine(account.getAccountName())
                        .withEnabled(foundAccount)
                        .build();
                // Second-pass ids are "1:" plus the account record's id.
                String relationId = "1:" + entry.getId();
                ItemIdsRelation relation = new ItemIdsRelation();
                relation.setId(relationId);
                relation.setItem(item);
                relations.add(relation);
            }
        } catch (MediaException e){
            throw new TruBackupException(e.getErrorCode(), e);
        } finally {
            if (newEntryDbHelper != null){
                newEntryDbHelper.close();
            }
        }
        // Entry rows come first, then account rows.
        appModelData.setRelations(relations);
        return appModelData;
    }
}
