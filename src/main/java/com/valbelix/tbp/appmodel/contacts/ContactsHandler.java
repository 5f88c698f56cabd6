/*
 * Turns a contact's provider rows into text. getDescriptionParts gathers its phone numbers and
 * email addresses. buildVCard walks the contact's raw contacts and hands each one to buildCard.
 * buildCard groups the entity's data rows by MIME type in a shared map, then passes each group to
 * the builder in a fixed order. Because the builder and map are reused from one raw contact to the
 * next, buildCard must leave both ready for the next card.
 */
package com.valbelix.tbp.appmodel.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.content.Entity.NamedContentValues;
import android.content.EntityIterator;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.valbelix.tbp.appmodel.contacts.vcard.VCardBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Reads one contact for the contacts model: a short description, and its vCard text, built the
 * same way for collect and restore so that the same contact always gives the same bytes.
 */
public class ContactsHandler {

    /** The flags the model's builder is made with; photos are added only when their 0x800000 bit is clear. */
    private static final int BUILDER_FLAGS = -1073741824;

    /** The contact's phone numbers and email addresses, in the provider's order. */
    public static List<String> getDescriptionParts(Context context, String contactId) {
        // A LinkedList keeps the rows in the order the provider returns them.
        List<String> parts = new LinkedList<String>();
        // A single query fetches DATA1 for both phone and email rows. For those two MIME types,
        // DATA1 is the number or the address.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] { ContactsContract.Data.DATA1 },
                ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + " IN (?,?)",
                new String[] { contactId,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE }, null);
        try {
            while (cursor.moveToNext()) {
                // Rows with no value are skipped, so the list may be empty but never holds a null.
                if (cursor.getString(0) != null) {
                    parts.add(cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
        return parts;
    }

    /** One raw contact's card; the builder and the map are emptied after it. */
    public static String buildCard(Entity entity, VCardBuilder vcardBuilder,
            Map<String, List<ContentValues>> contentValuesByMimeType, int builderFlags) {
        // Rows without a MIME type are dropped. The rest are grouped by type, keeping the entity's
        // row order within each group.
        for (NamedContentValues subValue : entity
                .getSubValues()) {
            ContentValues entryValues = subValue.values;
            final String mimeType = entryValues
                    .getAsString(ContactsContract.Data.MIMETYPE);

            if (mimeType != null) {
                List<ContentValues> contentValuesList = contentValuesByMimeType
                        .get(mimeType);
                // A list is created the first time a MIME type is seen, and later rows of that
                // type are added to it.
                if (contentValuesList == null) {
                    contentValuesList = new ArrayList<ContentValues>();
                    contentValuesByMimeType.put(mimeType,
                            contentValuesList);
                }
                contentValuesList.add(entryValues);
            }
        }

        // The groups are always passed in this order. A MIME type the raw contact has no rows of
        // is passed as null.
        vcardBuilder
                .a(contentValuesByMimeType
                        .get(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE))
                .b(contentValuesByMimeType
                        .get(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE))
                .c(contentValuesByMimeType
                        .get(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE))
                .d(contentValuesByMimeType
                        .get(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE))
                .e(contentValuesByMimeType
                        .get(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE))
                .h(contentValuesByMimeType
                        .get(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE))
                .g(contentValuesByMimeType
                        .get(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE));
        // Photos are added only when this bit of builderFlags is clear. The same
        // test is used in restore so that both build identical bytes.
        if ((builderFlags & 0x800000) == 0) {
            vcardBuilder.i(contentValuesByMimeType
                    .get(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE));
        }
        vcardBuilder
                .j(contentValuesByMimeType
                        .get(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE))
                .k(contentValuesByMimeType
                        .get(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE))
                .f(contentValuesByMimeType
                        .get(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE))
                .l(contentValuesByMimeType
                        .get(ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE));

        // The card is taken from the builder before the builder is called again.
        String card = vcardBuilder.toString();
        vcardBuilder.a();
        // The map is shared across iterations and must be emptied after every
        // card. Otherwise rows from the previous raw contact would be merged into
        // the next card.
        contentValuesByMimeType.clear();
        return card;
    }

    /**
     * The cards of the contact's raw contacts, one after the other, or null when it has none. The
     * builder and the map must come in empty; both are emptied after each card.
     */
    public static String buildVCard(Context context, String contactId, VCardBuilder vcardBuilder,
            Map<String, List<ContentValues>> contentValuesByMimeType) {
        // cards stays null until the first raw contact arrives. So a contact with no raw contacts
        // gives null, not an empty string.
        StringBuilder cards = null;
        // The entity iterator turns the joined RawContactsEntity rows into one Entity per raw
        // contact.
        EntityIterator iterator = ContactsContract.RawContacts.newEntityIterator(context
                .getContentResolver().query(ContactsContract.RawContactsEntity.CONTENT_URI, null,
                        "contact_id= ?", new String[] { contactId }, null));
        try {
            while (iterator.hasNext()) {
                if (cards == null) {
                    cards = new StringBuilder();
                }
                // BUILDER_FLAGS has its 0x800000 bit clear, so every card built here includes the
                // photo rows.
                cards.append(buildCard(iterator.next(), vcardBuilder, contentValuesByMimeType,
                        BUILDER_FLAGS));
            }
        } finally {
            // Closing in finally releases the query's cursor even when building a card throws.
            iterator.close();
        }
        return cards == null ? null : cards.toString();
    }
}
