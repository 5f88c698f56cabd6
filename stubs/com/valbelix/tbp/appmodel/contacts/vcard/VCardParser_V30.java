package com.valbelix.tbp.appmodel.contacts.vcard;

import ezvcard.VCardVersion;

/** Stand-in (the app's vCard package is not in this commit): the parser of vCard 3.0 text. */
public class VCardParser_V30 extends VCardParser {

    public VCardParser_V30(int vcardType) {
        super(VCardVersion.V3_0);
    }
}
