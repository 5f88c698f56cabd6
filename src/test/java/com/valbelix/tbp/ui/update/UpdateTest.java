/*
 * Opens the UpdateTruBackup screen, clicks its update button and checks that it starts a VIEW
 * intent for the market details page of com.valbelix.tbp.lic.
 */
package com.valbelix.tbp.ui.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valbelix.tbp.R;
import com.valbelix.tbp.job.JobTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateTest {

    @Test
    public void theUpdateButtonOpensTheLicenceAppsStorePage() throws Exception {
        new JobTestSupport(10000);
        UpdateTruBackup update = Robolectric.buildActivity(UpdateTruBackup.class).setup().get();

        update.findViewById(R.id.btnUpdate).performClick();
        // If the click started nothing, this gives null and the next line throws
        // NullPointerException instead of failing an assertion.
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.valbelix.tbp.lic", store.getDataString());
    }
}
