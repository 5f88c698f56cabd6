/*
 * Builds the picker's frame from the directory_chooser layout. It shows the path header and the
 * button bar, wires the cancel and confirm listeners, and adds a DirectoryPickerListFragment into
 * R.id.content once. pathView is package-visible because ConfirmClickListener reads the chosen
 * path from it. The list fragment finds the same path_view through the activity and writes the
 * current directory there, so confirming returns whatever path the list last displayed.
 */
package com.valbelix.tbp.media.sdcard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.tbp.R;

public class DirectoryPickerFragment extends Fragment {
    private static Context activity;
    private Button confirmButton;
    private Button cancelButton;
    TextView pathView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        activity = getActivity();
        View v = inflater.inflate(R.layout.directory_chooser, container, false);
        RelativeLayout header = (RelativeLayout) v.findViewById(R.id.path_layout);
        header.setVisibility(View.VISIBLE);
        pathView = (TextView) v.findViewById(R.id.path_view);

        LinearLayout buttonLayout = (LinearLayout) v.findViewById(R.id.info_layout);
        buttonLayout.setVisibility(View.VISIBLE);

        cancelButton = (Button) v.findViewById(R.id.cancel_button);
        confirmButton = (Button) v.findViewById(R.id.confirm_button);
        // The confirm button takes its OK label from here, replacing any text the layout gives it.
        confirmButton.setText(R.string.str_ok);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        FragmentManager fm = getFragmentManager();

        // When the view is recreated, a list fragment may already sit in R.id.content, and this
        // check keeps a duplicate from being added.
        if (fm.findFragmentById(R.id.content) == null)
        {
            DirectoryPickerListFragment directoryListFragment = new DirectoryPickerListFragment();
            fm.beginTransaction().add(R.id.content, directoryListFragment).commit();
        }
        return v;
    }


}
