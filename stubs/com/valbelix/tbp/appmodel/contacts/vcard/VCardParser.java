package com.valbelix.tbp.appmodel.contacts.vcard;

import com.valbelix.tbp.appmodel.contacts.vcard.exception.VCardException;
import com.valbelix.tbp.appmodel.contacts.vcard.exception.VCardVersionException;

import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.io.text.VCardReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stand-in for the app's vCard parser: reads the vCard text with ez-vcard and hands each card on to
 * the constructor, once all of them are known to be of this parser's version.
 */
public abstract class VCardParser {

    private final VCardVersion version;

    VCardParser(VCardVersion version) {
        this.version = version;
    }

    public void a(InputStream in, VCardEntryConstructor constructor) throws IOException, VCardException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        List<VCard> cards = new VCardReader(text).readAll();
        if (cards.isEmpty()) {
            throw new VCardException("no vCard in the input");
        }
        for (VCard card : cards) {
            if (card.getVersion() != version) {
                throw new VCardVersionException("vCard " + card.getVersion().getVersion()
                        + ", not " + version.getVersion());
            }
        }
        for (VCard card : cards) {
            constructor.onCard(card);
        }
    }
}
