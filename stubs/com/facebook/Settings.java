package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's Settings (its install report goes to a service not reachable
 * here): a plain no-op with the one member the app calls.
 */
public final class Settings {

    private Settings() {
    }

    public static void a(Context context, String applicationId) {
    }
}
