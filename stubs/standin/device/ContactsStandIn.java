/*
 * Each raw contact stays a contact of its own, whereas the platform provider may join raw contacts
 * whose names, phone numbers or emails match into one aggregate contact.
 */
package standin.device;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.util.List;

/**
 * Stand-in for the device's contacts provider (ContactsContract, authority "com.android.contacts"),
 * which the host does not have: contacts, raw contacts and data rows under ContactsContract's column
 * names, served at content://com.android.contacts/contacts, raw_contacts, data (each with ID), the
 * data kinds data/phones, data/emails and data/postals, and the read-only raw_contact_entities view
 * that RawContacts.newEntityIterator reads (one row per data row, grouped by raw contact). Data rows
 * are read with their raw contact's contact_id and account and the contact's display_name. Each new
 * raw contact gets a contact of its own; a contact's display_name and has_phone_number follow its
 * data (name, else nickname, organization, phone, email); deleting a contact deletes its raw
 * contacts, and deleting a raw contact deletes its data and its contact when none is left. Batches
 * (with back references) are applied in one transaction.
 */
public class ContactsStandIn extends SqliteStandIn {

    @Override
    protected String databaseName() {
        return "standin-contacts.db";
    }

    @Override
    protected void createSchema(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, "
                + "in_visible_group INTEGER DEFAULT 1, has_phone_number INTEGER DEFAULT 0, "
                + "starred INTEGER DEFAULT 0)");
        // version and dirty keep their defaults: nothing raises version or sets dirty when a raw
        // contact or its data changes, and data_version likewise stays 0. The platform provider
        // raises version on each change and marks changes made by callers that are not sync
        // adapters as dirty.
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, "
                + "account_name TEXT, account_type TEXT, data_set TEXT, sourceid TEXT, "
                + "version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0, "
                + "starred INTEGER DEFAULT 0, aggregation_mode INTEGER DEFAULT 0, custom_ringtone TEXT, "
                + "send_to_voicemail INTEGER DEFAULT 0, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
        StringBuilder dataColumns = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            dataColumns.append(", data").append(i).append(" TEXT");
        }
        for (int i = 1; i <= 4; i++) {
            dataColumns.append(", data_sync").append(i).append(" TEXT");
        }
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, res_package TEXT, "
                + "is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, "
                + "data_version INTEGER DEFAULT 0" + dataColumns + ")");
        db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id, "
                + "raw_contacts.account_name AS account_name, raw_contacts.account_type AS account_type, "
                + "contacts.display_name AS display_name, contacts.in_visible_group AS in_visible_group "
                + "FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id "
                + "LEFT JOIN contacts ON raw_contacts.contact_id = contacts._id");
        db.execSQL("CREATE VIEW view_entities AS SELECT raw_contacts._id AS _id, contact_id, account_name, "
                + "account_type, data_set, sourceid, version, dirty, deleted, starred, sync1, sync2, sync3, "
                + "sync4, data._id AS data_id, res_package, mimetype, is_primary, is_super_primary, "
                + "data_version" + dataColumns.toString().replace(" TEXT", "")
                + " FROM raw_contacts LEFT JOIN data ON data.raw_contact_id = raw_contacts._id");
        db.execSQL("CREATE TRIGGER raw_contact_added AFTER INSERT ON raw_contacts WHEN NEW.contact_id IS NULL "
                + "BEGIN INSERT INTO contacts (starred) VALUES (NEW.starred); "
                + "UPDATE raw_contacts SET contact_id = last_insert_rowid() WHERE _id = NEW._id; END");
        db.execSQL("CREATE TRIGGER raw_contact_deleted AFTER DELETE ON raw_contacts BEGIN "
                + "DELETE FROM data WHERE raw_contact_id = OLD._id; "
                + "DELETE FROM contacts WHERE _id = OLD.contact_id AND NOT EXISTS "
                + "(SELECT 1 FROM raw_contacts WHERE contact_id = OLD.contact_id); END");
        db.execSQL("CREATE TRIGGER contact_deleted AFTER DELETE ON contacts BEGIN "
                + "DELETE FROM raw_contacts WHERE contact_id = OLD._id; END");
        db.execSQL("CREATE TRIGGER data_added AFTER INSERT ON data BEGIN " + summary("NEW") + "; END");
        db.execSQL("CREATE TRIGGER data_changed AFTER UPDATE ON data BEGIN " + summary("NEW") + "; "
                + summary("OLD") + "; END");
        db.execSQL("CREATE TRIGGER data_deleted AFTER DELETE ON data BEGIN " + summary("OLD") + "; END");
    }

    /** SQL that sets display_name and has_phone_number of the contact that the data row lies under. */
    private static String summary(String row) {
        String name = DatabaseUtils.sqlEscapeString(StructuredName.CONTENT_ITEM_TYPE);
        String nickname = DatabaseUtils.sqlEscapeString(Nickname.CONTENT_ITEM_TYPE);
        String organization = DatabaseUtils.sqlEscapeString(Organization.CONTENT_ITEM_TYPE);
        String phone = DatabaseUtils.sqlEscapeString(Phone.CONTENT_ITEM_TYPE);
        String email = DatabaseUtils.sqlEscapeString(Email.CONTENT_ITEM_TYPE);
        String ofContact = " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                + " WHERE r.contact_id = contacts._id AND d.mimetype";
        // When data1 is empty, the name is the given name and family name only, whereas the
        // platform provider joins the prefix, given, middle and family names and the suffix.
        return "UPDATE contacts SET display_name = (SELECT CASE d.mimetype WHEN " + name
                + " THEN ifnull(d.data1, trim(ifnull(d.data2, '') || ' ' || ifnull(d.data3, '')))"
                + " ELSE d.data1 END" + ofContact + " IN (" + name + ", " + nickname + ", " + organization
                + ", " + phone + ", " + email + ") ORDER BY CASE d.mimetype WHEN " + name + " THEN 0 WHEN "
                + nickname + " THEN 1 WHEN " + organization + " THEN 2 WHEN " + phone
                + " THEN 3 ELSE 4 END, d._id LIMIT 1), has_phone_number = EXISTS (SELECT 1" + ofContact
                + " = " + phone + ") WHERE _id = (SELECT contact_id FROM raw_contacts WHERE _id = "
                + row + ".raw_contact_id)";
    }

    @Override
    protected Target target(Uri uri) {
        List<String> path = uri.getPathSegments();
        int size = path.size();
        String first = size == 0 ? "" : path.get(0);
        boolean item = size > 1 && path.get(size - 1).matches("\\d+");
        if ("contacts".equals(first) && size == (item ? 2 : 1)) {
            return new Target("contacts", null, null).withIdOf(uri);
        }
        if ("raw_contacts".equals(first) && size == (item ? 2 : 1)) {
            return new Target("raw_contacts", null, null).withIdOf(uri);
        }
        if ("raw_contact_entities".equals(first) && size == 1) {
            return new Target("view_entities", null, "_id, data_id");
        }
        if ("data".equals(first) && size == (item ? 2 : 1)) {
            return new Target("data", "view_data", null).withIdOf(uri);
        }
        if ("data".equals(first) && size == (item ? 3 : 2)) {
            String kind = path.get(1);
            String mimetype = "phones".equals(kind) ? Phone.CONTENT_ITEM_TYPE
                    : "emails".equals(kind) ? Email.CONTENT_ITEM_TYPE
                    : "postals".equals(kind) ? StructuredPostal.CONTENT_ITEM_TYPE : null;
            if (mimetype != null) {
                return new Target("data", "view_data", null).with("mimetype", mimetype).withIdOf(uri);
            }
        }
        // Platform paths beyond these, such as contacts/lookup, contacts/filter, phone_lookup or
        // data/phones/filter, are rejected by unknown.
        throw unknown(uri);
    }
}
