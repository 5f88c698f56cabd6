package com.valbelix.tbp.appmodel.contacts.vcard.exception;

/**
 * Stand-in for part of the app's vCard package: a vCard that can't be read or stored.
 */
public class VCardException extends Exception {

    public VCardException(String message) {
        super(message);
    }

    public VCardException(String message, Throwable cause) {
        super(message, cause);
    }
}
