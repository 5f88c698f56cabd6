/*
 * After a backup of a single call, checks that My Devices, opened from the Dashboard, shows
 * exactly one grid cell, titled with the backed-up device's name and selected.
 */
package com.valbelix.tbp.ui.mydevices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.GridView;

import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.Device;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.home.Dashboard;
import com.valbelix.tbp.job.JobTestSupport;
import com.valbelix.tbp.ui.customgrid.GridItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest {

    @Test
    public void listsTheDeviceJustBackedUp() throws Exception {
        JobTestSupport support = new JobTestSupport(50000);
        // One incoming call gives the backup job something to store.
        support.addCall("5550100", 1700000000000L, CallLog.Calls.INCOMING_TYPE);
        JobEntry job = support.run(support.newJob(JobEntry.Type.BACKUP));

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // The activity started during Dashboard setup is discarded, so the next one read is the
        // one imageD opens.
        shadowOf(dashboard).getNextStartedActivity();
        dashboard.findViewById(R.id.imageD).performClick();
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        MyDevices screen = Robolectric.buildActivity(MyDevices.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) screen.findViewById(android.R.id.list);
        assertEquals(1, grid.getAdapter().getCount());
        GridItem cell = (GridItem) grid.getAdapter().getItem(0);
        // The job keeps the full device name, and Device.parse yields the shorter name the cell
        // shows as its title.
        assertEquals(new Device().parse(job.getDeviceName()).getName(), cell.getTitle());
        assertEquals(true, cell.isSelected());
    }
}
