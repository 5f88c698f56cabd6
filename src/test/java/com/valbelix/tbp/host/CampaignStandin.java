/*
 * Starts one CampaignServer per JVM at the URL held in the campaign_verify_url string resource.
 * The synchronized method and the null check keep repeated start calls from opening a second
 * server.
 */
package com.valbelix.tbp.host;

import android.content.Context;

import com.valbelix.tbp.R;

import java.io.IOException;
import java.net.BindException;

import standin.campaign.CampaignServer;

/**
 * Starts the campaign server stand-in (stubs/standin/campaign) at the address that the app's
 * setting campaign_verify_url names. Once a run; a port already served (by another run's
 * stand-in) is left to it.
 */
public final class CampaignStandin {
    /**
     * Null until a server binds, and it stays null after a BindException.
     */
    private static CampaignServer server;

    private CampaignStandin() {
    }

    public static synchronized void start(Context context) throws IOException {
        if (server == null) {
            try {
                server = new CampaignServer(context.getString(R.string.campaign_verify_url));
            } catch (BindException taken) {
                System.out.println("campaign stand-in: " + taken.getMessage() + ", port already served");
            }
        }
    }
}
