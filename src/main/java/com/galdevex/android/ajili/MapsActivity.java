package com.galdevex.android.ajili;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.galdevex.android.ajili.util.MyActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * A screen that is a Google map; the subclass draws on it once the map is ready.
 */
public abstract class MapsActivity extends MyActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.content_frame);
        setContentView(frame);
        SupportMapFragment map = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, map).commitNow();
        map.getMapAsync(this);
    }
}
