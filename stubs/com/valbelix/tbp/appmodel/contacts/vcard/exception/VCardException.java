package com.valbelix.tbp.appmodel.contacts.vcard.exception;

/**
 * Stand-in (part of the app's vCard package, not in this commit): a vCard that can't be read or
 * stored.
 */
public class VCardException extends Exception {

    public VCardException(String message) {
        super(message);
    }

    public VCardException(String message, Throwable cause) {
        super(message, cause);
    }
}
