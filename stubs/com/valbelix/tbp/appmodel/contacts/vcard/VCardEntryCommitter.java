package com.valbelix.tbp.appmodel.contacts.vcard;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.valbelix.tbp.appmodel.contacts.vcard.exception.VCardException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's vCard entry committer: stores each card read as a new raw contact with
 * its data rows, in one batch.
 */
public class VCardEntryCommitter {

    private final ContentResolver resolver;

    public VCardEntryCommitter(ContentResolver resolver) {
        this.resolver = resolver;
    }

    void onEntry(List<ContentValues> rows, Account account) throws VCardException {
        if (rows.isEmpty()) {
            return;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, account == null ? null : account.name)
                .withValue(RawContacts.ACCOUNT_TYPE, account == null ? null : account.type)
                .build());
        for (ContentValues row : rows) {
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValues(row)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0).build());
        }
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (RemoteException | OperationApplicationException e) {
            throw new VCardException("contact not stored", e);
        }
    }
}
