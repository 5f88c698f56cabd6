package com.valbelix.tbp.appmodel.contacts.vcard;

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

import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.io.text.VCardWriter;
import ezvcard.parameter.ImageType;
import ezvcard.parameter.VCardParameters;
import ezvcard.property.Address;
import ezvcard.property.Birthday;
import ezvcard.property.Impp;
import ezvcard.property.RawProperty;
import ezvcard.property.Telephone;
import ezvcard.property.Title;

import java.io.IOException;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app's vCard composer. Each letter method adds the contact data rows of one kind
 * (as the contacts model calls them) to the card; toString() gives the card as vCard 3.0 text,
 * written by ez-vcard; a() empties it for the next contact. Kinds that vCard 3.0 has no property
 * for go in X-EVENT and X-RELATION, with the Android type in TYPE. VCardEntryConstructor reads the
 * card back into the same rows.
 */
public class VCardBuilder {

    /** TYPE values per Android type code (index); "" is the type written without TYPE. */
    static final String[] PHONE_TYPES = { null, "home", "cell", "work", "fax,work", "fax,home", "pager", "" };
    static final String[] EMAIL_TYPES = { null, "home", "work", "", "cell" };
    static final String[] POSTAL_TYPES = { null, "home", "work", "" };
    /** IMPP schemes per Im.PROTOCOL code (index). */
    static final String[] IM_SCHEMES = { "aim", "msnim", "ymsgr", "skype", "qq", "gtalk", "icq", "xmpp", "netmeeting" };
    static final String X_EVENT = "X-EVENT";
    static final String X_RELATION = "X-RELATION";
    static final String TYPE = Data.DATA2;
    static final String LABEL = Data.DATA3;

    private VCard card = new VCard();

    /** The type flags are not needed here: cards are always written as vCard 3.0. */
    public VCardBuilder(int vcardType) {
    }

    public VCardBuilder a(List<ContentValues> rows) {
        for (ContentValues row : rows(rows)) {
            ezvcard.property.StructuredName name = new ezvcard.property.StructuredName();
            name.setFamily(row.getAsString(StructuredName.FAMILY_NAME));
            name.setGiven(row.getAsString(StructuredName.GIVEN_NAME));
            addIfSet(name.getAdditionalNames(), row.getAsString(StructuredName.MIDDLE_NAME));
            addIfSet(name.getPrefixes(), row.getAsString(StructuredName.PREFIX));
            addIfSet(name.getSuffixes(), row.getAsString(StructuredName.SUFFIX));
            card.setStructuredName(name);
            if (row.getAsString(StructuredName.DISPLAY_NAME) != null) {
                card.setFormattedName(row.getAsString(StructuredName.DISPLAY_NAME));
            }
            break; // a raw contact has one name
        }
        return this;
    }

    public VCardBuilder b(List<ContentValues> rows) {
        for (ContentValues row : rows(rows)) {
            ezvcard.property.Nickname nickname = new ezvcard.property.Nickname();
            nickname.getValues().add(row.getAsString(Nickname.NAME));
            card.addNickname(nickname);
        }
        return this;
    }

    public VCardBuilder c(List<ContentValues> rows) {
        for (ContentValues row : rows(rows)) {
            Telephone phone = new Telephone(row.getAsString(Phone.NUMBER));
            addTypes(phone.getParameters(), PHONE_TYPES, row);
            card.addTelephoneNumber(phone);
        }
        return this;
    }

    public VCardBuilder d(List<ContentValues> rows) {
        for (ContentValues row : rows(rows)) {
            ezvcard.property.Email email = new ezvcard.property.Email(row.getAsString(Email.ADDRESS));
            addTypes(email.getParameters(), EMAIL_TYPES, row);
            card.addEmail(email);
        }
        return this;
    }

    public VCardBuilder e(List<ContentValues> rows) {
        for (ContentValues row : rows(rows)) {
            Address address = new Address();
            address.setPoBox(row.getAsString(StructuredPostal.POBOX));
            address.setExtendedAddress(row.getAsString(StructuredPostal.NEIGHBORHOOD));
            address.setStreetAddress(row.getAsString(StructuredPostal.STREET));
            address.setLocality(row.getAsString(StructuredPostal.CITY));
            address.setRegion(row.getAsString(StructuredPostal.REGION));
            address.setPostalCode(row.getAsString(StructuredPostal.POSTCODE));
            address.setCountry(row.getAsString(StructuredPostal.COUNTRY));
            if (address.getStreetAddresses().isEmpty() && address.getLocalities().isEmpty()) {
                address.setStreetAddress(row.getAsString(StructuredPostal.FORMATTED_ADDRESS));
            }
            addTypes(address.getParameters(), POSTAL_TYPES, row);
            card.addAddress(address);
        }
        return this;
    }

    public VCardBuilder f(List<ContentValues> rows) {
        for (ContentValues row : rows(rows)) {
            Integer protocol = row.getAsInteger(Im.PROTOCOL);
            String scheme;
            if (protocol != null && protocol >= 0 && protocol < IM_SCHEMES.length) {
                scheme = IM_SCHEMES[protocol];
            } else {
                String custom = row.getAsString(Im.CUSTOM_PROTOCOL);
                scheme = "x-" + (custom == null ? "" : custom.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9+.-]", "-"));
            }
            card.addImpp(new Impp(scheme, row.getAsString(Im.DATA)));
        }
        return this;
    }

    public VCardBuilder g(List<ContentValues> rows) {
        for (ContentValues row : rows(rows)) {
            card.addUrl(row.getAsString(Website.URL));
        }
        return this;
    }

    public VCardBuilder h(List<ContentValues> rows) {
        for (ContentValues row : rows(rows)) {
            ezvcard.property.Organization organization = new ezvcard.property.Organization();
            String company = row.getAsString(Organization.COMPANY);
            String department = row.getAsString(Organization.DEPARTMENT);
            if (company != null || department != null) {
                organization.getValues().add(company == null ? "" : company);
                addIfSet(organization.getValues(), department);
            }
            card.addOrganization(organization);
            card.addTitle(new Title(row.getAsString(Organization.TITLE)));
        }
        return this;
    }

    public VCardBuilder i(List<ContentValues> rows) {
        for (ContentValues row : rows(rows)) {
            byte[] photo = row.getAsByteArray(Photo.PHOTO);
            if (photo != null) {
                card.addPhoto(new ezvcard.property.Photo(photo, ImageType.JPEG));
            }
        }
        return this;
    }

    public VCardBuilder j(List<ContentValues> rows) {
        for (ContentValues row : rows(rows)) {
            card.addNote(row.getAsString(Note.NOTE));
        }
        return this;
    }

    public VCardBuilder k(List<ContentValues> rows) {
        for (ContentValues row : rows(rows)) {
            String date = row.getAsString(Event.START_DATE);
            Integer type = row.getAsInteger(Event.TYPE);
            if (type != null && type == Event.TYPE_BIRTHDAY && date != null && card.getBirthday() == null) {
                try {
                    card.setBirthday(new Birthday(LocalDate.parse(date)));
                    continue;
                } catch (DateTimeParseException e) {
                    // not a full date: kept as text in X-EVENT below
                }
            }
            addRaw(X_EVENT, date, row);
        }
        return this;
    }

    public VCardBuilder l(List<ContentValues> rows) {
        for (ContentValues row : rows(rows)) {
            addRaw(X_RELATION, row.getAsString(Relation.NAME), row);
        }
        return this;
    }

    /** Empties the card for the next contact. */
    public void a() {
        card = new VCard();
    }

    /** The card as vCard 3.0 text, or "" when nothing was added. */
    @Override
    public String toString() {
        if (card.getProperties().isEmpty()) {
            return "";
        }
        StringWriter out = new StringWriter();
        try {
            VCardWriter writer = new VCardWriter(out, VCardVersion.V3_0);
            writer.setAddProdId(false);
            writer.write(card);
            writer.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e); // a StringWriter does not fail
        }
        return out.toString();
    }

    private void addRaw(String name, String value, ContentValues row) {
        RawProperty property = card.addExtendedProperty(name, value == null ? "" : value);
        Integer type = row.getAsInteger(TYPE);
        String label = row.getAsString(LABEL);
        if (type != null && type != 0) {
            property.getParameters().addType(String.valueOf(type));
        } else if (label != null) {
            property.getParameters().addType(label);
        }
    }

    /** Writes the row's type as TYPE values, its label where the type is custom (0). */
    private static void addTypes(VCardParameters parameters, String[] table, ContentValues row) {
        Integer type = row.getAsInteger(TYPE);
        String tokens = type != null && type > 0 && type < table.length ? table[type] : row.getAsString(LABEL);
        if (tokens != null) {
            for (String token : tokens.split(",")) {
                if (token.length() > 0) {
                    parameters.addType(token);
                }
            }
        }
    }

    private static void addIfSet(List<String> list, String value) {
        if (value != null) {
            list.add(value);
        }
    }

    private static List<ContentValues> rows(List<ContentValues> rows) {
        return rows == null ? Collections.<ContentValues>emptyList() : rows;
    }
}
