/*
 * Turns a device's name, type and uid into one folder name, and back again.
 */
package com.valbelix.tbp.domain;

/**
 * A device as named on the media: toString() gives the folder name "name_type_uid", for example
 * "Acme Phone 2_P_1f0c", and parse reads such a name back.
 */
public class Device {
    private static final char SEPARATOR = '_';

    private String uid;
    private String name;
    private String type;

    public Device() {

    }

    /**
     * type is "T" for a tablet and "P" for a phone.
     */
    public Device(String uid, String name, String type) {
        this.uid = uid;
        this.name = name;
        this.type = type;
    }

    /**
     * Fills this device from a folder name made by toString() and returns it. The name may itself
     * hold the separator, so the type and uid are taken from the end. A folder name of another form
     * becomes the name alone.
     */
    public Device parse(String value) {
        // Example: "Acme_Phone_P_1f0c" gives uidAt 12 and typeAt 10, so the name is "Acme_Phone",
        // the type "P" and the uid "1f0c".
        int uidAt = value.lastIndexOf(SEPARATOR);
        // With no separator, or one only at index 0, uidAt is not positive and typeAt becomes -1.
        // A single separator, as in "Phone_P", also gives typeAt -1, so the whole value becomes
        // the name.
        int typeAt = uidAt > 0 ? value.lastIndexOf(SEPARATOR, uidAt - 1) : -1;
        if (typeAt < 0) {
            name = value;
            type = "";
            uid = "";
        } else {
            name = value.substring(0, typeAt);
            type = value.substring(typeAt + 1, uidAt);
            uid = value.substring(uidAt + 1);
        }
        return this;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // A null field prints as "null", so a device built with the no-argument constructor gives
        // "null_null_null".
        return name + SEPARATOR + type + SEPARATOR + uid;
    }
}
