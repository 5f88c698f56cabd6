/*
 * Checks that choosing the About menu entry on the Dashboard opens the About screen, which shows
 * the exact version line.
 */
package com.valbelix.tbp.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.valbelix.tbp.R;
import com.valbelix.tbp.home.Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void menuAboutShowsTheVersion() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // clickMenuItem returns true only if the Dashboard handled the item; the intent it started
        // is then used to build the About screen.
        assertTrue(shadowOf(dashboard).clickMenuItem(3004));
        About about = Robolectric.buildActivity(About.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        assertEquals("Version 1.0 (1)", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }
}
