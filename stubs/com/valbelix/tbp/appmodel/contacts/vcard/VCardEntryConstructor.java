package com.valbelix.tbp.appmodel.contacts.vcard;

import android.accounts.Account;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;

import com.valbelix.tbp.appmodel.contacts.vcard.exception.VCardException;

import ezvcard.VCard;
import ezvcard.property.Address;
import ezvcard.property.Impp;
import ezvcard.property.RawProperty;
import ezvcard.property.Telephone;
import ezvcard.property.Title;
import ezvcard.property.Url;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app's vCard entry constructor: turns each card the parser reads into contact
 * data rows, the reverse of VCardBuilder, and hands them to its handlers (the committer) under the
 * account given.
 */
public class VCardEntryConstructor {

    private final Account account;
    private final List<VCardEntryCommitter> handlers = new ArrayList<VCardEntryCommitter>();

    /** The type and charset are not needed here: the parser has already decoded the text. */
    public VCardEntryConstructor(int vcardType, Account account, String targetCharset) {
        this.account = account;
    }

    public void a(VCardEntryCommitter handler) {
        handlers.add(handler);
    }

    /**
     * Clears what a failed parse left behind. Nothing is: the parser hands cards on only once all
     * of them have been read and checked.
     */
    public void c() {
    }

    void onCard(VCard card) throws VCardException {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        ezvcard.property.StructuredName name = card.getStructuredName();
        String displayName = card.getFormattedName() == null ? null : card.getFormattedName().getValue();
        if (name != null || displayName != null) {
            ContentValues row = row(rows, StructuredName.CONTENT_ITEM_TYPE);
            row.put(StructuredName.DISPLAY_NAME, displayName);
            if (name != null) {
                row.put(StructuredName.FAMILY_NAME, name.getFamily());
                row.put(StructuredName.GIVEN_NAME, name.getGiven());
                row.put(StructuredName.MIDDLE_NAME, join(name.getAdditionalNames(), " "));
                row.put(StructuredName.PREFIX, join(name.getPrefixes(), " "));
                row.put(StructuredName.SUFFIX, join(name.getSuffixes(), " "));
            }
        }
        for (ezvcard.property.Nickname nickname : card.getNicknames()) {
            for (String value : nickname.getValues()) {
                row(rows, Nickname.CONTENT_ITEM_TYPE).put(Nickname.NAME, value);
            }
        }
        for (Telephone phone : card.getTelephoneNumbers()) {
            ContentValues row = row(rows, Phone.CONTENT_ITEM_TYPE);
            row.put(Phone.NUMBER, phone.getText() != null ? phone.getText()
                    : phone.getUri() == null ? null : phone.getUri().getNumber());
            putType(row, VCardBuilder.PHONE_TYPES, phone.getParameters().getTypes(), Phone.TYPE_OTHER);
        }
        for (ezvcard.property.Email email : card.getEmails()) {
            ContentValues row = row(rows, Email.CONTENT_ITEM_TYPE);
            row.put(Email.ADDRESS, email.getValue());
            putType(row, VCardBuilder.EMAIL_TYPES, email.getParameters().getTypes(), Email.TYPE_OTHER);
        }
        for (Address address : card.getAddresses()) {
            ContentValues row = row(rows, StructuredPostal.CONTENT_ITEM_TYPE);
            row.put(StructuredPostal.POBOX, address.getPoBox());
            row.put(StructuredPostal.NEIGHBORHOOD, address.getExtendedAddress());
            row.put(StructuredPostal.STREET, address.getStreetAddress());
            row.put(StructuredPostal.CITY, address.getLocality());
            row.put(StructuredPostal.REGION, address.getRegion());
            row.put(StructuredPostal.POSTCODE, address.getPostalCode());
            row.put(StructuredPostal.COUNTRY, address.getCountry());
            putType(row, VCardBuilder.POSTAL_TYPES, address.getParameters().getTypes(), StructuredPostal.TYPE_OTHER);
        }
        List<ezvcard.property.Organization> organizations = card.getOrganizations();
        List<Title> titles = card.getTitles();
        for (int i = 0; i < Math.max(organizations.size(), titles.size()); i++) {
            ContentValues row = row(rows, Organization.CONTENT_ITEM_TYPE);
            List<String> values = i < organizations.size() ? organizations.get(i).getValues()
                    : Collections.<String>emptyList();
            row.put(Organization.COMPANY, values.size() > 0 && values.get(0).length() > 0 ? values.get(0) : null);
            row.put(Organization.DEPARTMENT, values.size() > 1 ? values.get(1) : null);
            row.put(Organization.TITLE, i < titles.size() ? titles.get(i).getValue() : null);
        }
        for (Url url : card.getUrls()) {
            row(rows, Website.CONTENT_ITEM_TYPE).put(Website.URL, url.getValue());
        }
        for (ezvcard.property.Photo photo : card.getPhotos()) {
            if (photo.getData() != null) {
                row(rows, Photo.CONTENT_ITEM_TYPE).put(Photo.PHOTO, photo.getData());
            }
        }
        for (ezvcard.property.Note note : card.getNotes()) {
            row(rows, Note.CONTENT_ITEM_TYPE).put(Note.NOTE, note.getValue());
        }
        if (card.getBirthday() != null && card.getBirthday().getDate() != null) {
            ContentValues row = row(rows, Event.CONTENT_ITEM_TYPE);
            row.put(Event.START_DATE, card.getBirthday().getDate().toString());
            row.put(Event.TYPE, Event.TYPE_BIRTHDAY);
        }
        for (RawProperty event : card.getExtendedProperties(VCardBuilder.X_EVENT)) {
            putRaw(row(rows, Event.CONTENT_ITEM_TYPE), Event.START_DATE, event);
        }
        for (Impp impp : card.getImpps()) {
            ContentValues row = row(rows, Im.CONTENT_ITEM_TYPE);
            row.put(Im.DATA, impp.getHandle());
            String scheme = impp.getProtocol() == null ? "" : impp.getProtocol().toLowerCase(Locale.ROOT);
            int protocol = Arrays.asList(VCardBuilder.IM_SCHEMES).indexOf(scheme);
            row.put(Im.PROTOCOL, protocol >= 0 ? protocol : Im.PROTOCOL_CUSTOM);
            if (protocol < 0) {
                row.put(Im.CUSTOM_PROTOCOL, scheme.startsWith("x-") ? scheme.substring(2) : scheme);
            }
        }
        for (RawProperty relation : card.getExtendedProperties(VCardBuilder.X_RELATION)) {
            putRaw(row(rows, Relation.CONTENT_ITEM_TYPE), Relation.NAME, relation);
        }
        for (VCardEntryCommitter handler : handlers) {
            handler.onEntry(rows, account);
        }
    }

    private static ContentValues row(List<ContentValues> rows, String mimeType) {
        ContentValues row = new ContentValues();
        row.put(Data.MIMETYPE, mimeType);
        rows.add(row);
        return row;
    }

    /** An X- property's value, and its TYPE: the Android type code, or a custom type's label. */
    private static void putRaw(ContentValues row, String valueColumn, RawProperty property) {
        row.put(valueColumn, property.getValue());
        List<String> types = property.getParameters().getTypes();
        if (types.isEmpty()) {
            return;
        }
        try {
            row.put(VCardBuilder.TYPE, Integer.parseInt(types.get(0)));
        } catch (NumberFormatException e) {
            row.put(VCardBuilder.TYPE, 0);
            row.put(VCardBuilder.LABEL, types.get(0));
        }
    }

    /**
     * The Android type code whose TYPE values (VCardBuilder's table) are the ones given; none gives
     * otherType, values of no type a custom type (0) labelled with them.
     */
    private static void putType(ContentValues row, String[] table, List<String> types, int otherType) {
        List<String> tokens = new ArrayList<String>();
        for (String type : types) {
            tokens.add(type.toLowerCase(Locale.ROOT));
        }
        Collections.sort(tokens);
        String joined = join(tokens, ",");
        if (joined == null) {
            row.put(VCardBuilder.TYPE, otherType);
            return;
        }
        for (int code = 1; code < table.length; code++) {
            if (joined.equals(table[code])) {
                row.put(VCardBuilder.TYPE, code);
                return;
            }
        }
        row.put(VCardBuilder.TYPE, 0);
        row.put(VCardBuilder.LABEL, joined);
    }

    private static String join(List<String> values, String separator) {
        return values.isEmpty() ? null : String.join(separator, values);
    }
}
