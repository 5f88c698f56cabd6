package com.valbelix.tbp.appmodel.contacts.vcard;

import ezvcard.VCardVersion;

/** Stand-in for the app's vCard package: the parser of vCard 3.0 text. */
public class VCardParser_V30 extends VCardParser {

    public VCardParser_V30(int vcardType) {
        super(VCardVersion.V3_0);
    }
}
