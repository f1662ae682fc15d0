/*
 * Lists every release, newest first, in a vertical RecyclerView and titles the screen with the app
 * name and version. afterViews must run after version and releases are assigned; each row is a
 * ReleaseNoteView_ from build, bound to one release.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.ajili.utils.Constants;
import com.galdevex.android.ajili.lists.RecyclerViewAdapterBase;
import com.galdevex.android.ajili.lists.RecyclerViewBinder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ReleaseNotesActivity
    extends Activity
{

    TextView version;

    RecyclerView releases;

    protected void afterViews() {
        setTitle(getString(R.string.app_name) + " " + AjiliAndroid.getVersion());
        // values() returns a fresh array, and Arrays.asList wraps it in a fixed-size list, so the
        // in-place reverse is allowed and leaves the enum untouched.
        List<Constants.Release> list = Arrays.asList(Constants.Release.values());
        // Reversed so the last declared release is shown first.
        Collections.reverse(list);
        RecyclerViewAdapterBase<Constants.Release> adapter = new RecyclerViewAdapterBase<Constants.Release>()
        {

            @Override
            protected RecyclerViewBinder<Constants.Release> onCreateItemView(ViewGroup parent, int viewType) {
                // Rows come from build so their layout is inflated and fields found; parent and
                // viewType are not used.
                return ReleaseNoteView_.build(ReleaseNotesActivity.this);
            }

            @Override
            public List<Constants.Release> getList() {
                return list;
            }

        };

        releases.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        releases.setLayoutManager(layoutManager);
        releases.setAdapter(adapter);
    }

}
