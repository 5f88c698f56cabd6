/*
 * Holds one flag read from the offer server's answer. It has no setter.
 */
package com.valbelix.tbp.domain;

/**
 * The offer server's answer: whether the campaign is on.
 */
public class Offer {
    private boolean campaign;

    public boolean isCampaign() {
        return campaign;
    }
}
