package com.valbelix.tbp.appmodel.contacts.vcard;

import ezvcard.VCardVersion;

/** Stand-in for the app's vCard package: the parser of vCard 2.1 text. */
public class VCardParser_V21 extends VCardParser {

    public VCardParser_V21(int vcardType) {
        super(VCardVersion.V2_1);
    }
}
