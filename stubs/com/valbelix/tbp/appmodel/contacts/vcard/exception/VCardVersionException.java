package com.valbelix.tbp.appmodel.contacts.vcard.exception;

/**
 * Stand-in for part of the app's vCard package: the vCard is of another version than the parser
 * reads; the caller then tries the next parser.
 */
public class VCardVersionException extends VCardException {

    public VCardVersionException(String message) {
        super(message);
    }
}
