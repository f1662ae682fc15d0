/*
 * Stand-in for PlacePicker of play-services-places, which no registry here serves. The picker is a
 * screen of Google Play services, which this host lacks: building its intent fails as it does on a
 * device without them, and callers fall back to the device's location. A result intent is read
 * from the extras name, address, phone, latitude, longitude and attributions.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    public static class IntentBuilder {

        public Intent build(Activity activity) throws GooglePlayServicesNotAvailableException {
            throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
        }
    }

    public static Place getPlace(Intent data, Context context) {
        return new Place(data.getStringExtra("name"), data.getStringExtra("address"), data.getStringExtra("phone"),
                new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0)));
    }

    public static String getAttributions(Intent data) {
        return data.getStringExtra("attributions");
    }
}
