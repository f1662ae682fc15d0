package com.galdevex.android.ajili.util;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galdevex.android.ajili.net.ServerConnectionCallback;

import java.util.List;

/**
 * Base of the app's screens: answers server calls and dialogs, and lets a user with several
 * servers see or switch the one in use.
 */
public class MyActivity extends AppCompatActivity implements ServerConnectionCallback, DialogHelper.DialogCallback {

    private static int lastInvalidId = 0;

    /** Whether this screen lets the user switch servers; screens about one record turn it off. */
    protected boolean showServerSpinner = true;

    /**
     * A new negative id for a record that the server has not given one yet. Ids come from the
     * clock, so they do not repeat after a restart.
     */
    public static synchronized int getInvalidId() {
        int fromClock = (int) -(System.currentTimeMillis() / 1000 % Integer.MAX_VALUE);
        lastInvalidId = Math.min(fromClock, lastInvalidId - 1);
        return lastInvalidId;
    }

    /**
     * The server has answered: the "contacting server" dialog is closed.
     */
    @Override
    public void serverResponse(String response) {
        DialogHelper.dismissCurrentDialog();
    }

    @Override
    public void didDismissDialog(DialogHelper.DialogButton dialogButton) {
    }

    /**
     * With several servers, shows the one in use in the action bar: a spinner to switch it, or
     * only its name where this screen does not allow switching.
     */
    public void showMultiServerSelector(Activity activity) {
        MyPreferences prefs = MyPreferences.get();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null || !prefs.hasMultipleServers()) {
            return;
        }
        String current = prefs.getServerAlias();
        if (!showServerSpinner) {
            actionBar.setSubtitle(current);
            return;
        }
        List<String> servers = prefs.getMultipleServers();
        if (!servers.contains(current)) {
            servers.add(0, current);
        }
        Spinner spinner = new Spinner(actionBar.getThemedContext());
        spinner.setAdapter(new ArrayAdapter<>(actionBar.getThemedContext(), android.R.layout.simple_spinner_dropdown_item, servers));
        spinner.setSelection(servers.indexOf(current));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!servers.get(position).equals(prefs.getServerAlias())) {
                    prefs.setServerAlias(servers.get(position));
                    activity.recreate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(spinner);
    }
}
