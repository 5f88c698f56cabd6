/*
 * Hosts the directory picker screen. It reads an optional start directory from the launching
 * intent and adds a DirectoryPickerFragment to the content area when none is there yet. It hands
 * the chosen path back to the caller as a "chosen_dir" extra with RESULT_OK. The fragments cast
 * their activity to this class to call getStartDir and returnChosenDir, so it must be the activity
 * that hosts them.
 */
package com.valbelix.tbp.media.sdcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.ui.CustomWindow;

public class DirectoryPicker extends CustomWindow
{
    private static final String tag = DirectoryPicker.class.getSimpleName();

    public static long instanceCounter = 0;
    private Context context;
    private String startDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        FragmentManager fm = getSupportFragmentManager();
        Intent intent = getIntent();
        startDir = intent.getStringExtra("start_dir");
        // Without a "start_dir" extra, browsing starts at the file system root.
        if(startDir == null)
        {
            startDir = "/";
        }

        // Add the fragment on initial activity setup
        if (fm.findFragmentById(android.R.id.content) == null) {
            DirectoryPickerFragment list = new DirectoryPickerFragment();
            fm.beginTransaction().add(android.R.id.content, list).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch(item.getItemId())
        {
            case android.R.id.home:
                closePicker();
                // Home finishes without calling setResult, so the caller receives RESULT_CANCELED
                // and no "chosen_dir" extra.
                result = false;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed()
    {
        // explicitly don't handle/do anything on back press.
    }

    public void returnChosenDir(String chosenDir)
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("chosen_dir", chosenDir);

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public String getStartDir()
    {
        return startDir;
    }


    private void closePicker()
    {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-initialises the application singleton with the application context each time the
        // picker comes to the foreground.
        ApplicationInstance.getInstance().init(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
