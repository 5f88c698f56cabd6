/*
 * Starts MainActivity through its full Robolectric lifecycle, then checks the text shown by the
 * layout and the options menu.
 */
package com.valbelix.tbp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsLayoutAndMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(android.R.id.content));
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the layout root inside the content frame is expected to be a
        // TextView, so a change to the layout's nesting breaks this cast.
        TextView text = (TextView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.hello_world), text.getText().toString());
        Menu menu = new RoboMenu(activity);
        // onCreateOptionsMenu must return true and put the settings item into the menu it is
        // given.
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.action_settings));
    }
}
