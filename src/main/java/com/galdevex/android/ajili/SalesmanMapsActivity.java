/*
 * Shows each salesman's last known position on a map, and first checks that the intent that
 * launched it can be handled, offering to install Google Maps from the Play Store if it cannot.
 * init() runs that check. onMapReady reads all salesmen from the database and places one marker
 * for each salesman whose position is not exactly 0,0. It colours markers orange when the position
 * time is from an earlier day or cannot be parsed. It then moves the camera to the single marker
 * or to bounds that frame all of them.
 */
package com.galdevex.android.ajili;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Salesman;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.Formatters;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SalesmanMapsActivity extends MapsActivity {
  /**
   * Runs once the views are ready and only performs the Maps availability check.
   */
  public void init() {
    checkGoogleMapsInstalled();
  }

  /**
   * Kept from onMapReady for adding markers and moving the camera; it stays null when there are no
   * salesmen.
   */
  private GoogleMap googleMap;

  /**
   * Adds a marker for every salesman with a known last position and moves the camera
   * so that all markers are visible. Positions not from today are shown in orange.
   */
  @Override
  public void onMapReady(GoogleMap googleMap) {
    List<Salesman> salesmen = DatabaseHelper.get().retrieveAll(new Salesman());
    // With no salesmen the map is left untouched and the googleMap field is never set.
    if(salesmen.isEmpty()) return;

    this.googleMap = googleMap;

    List<MarkerOptions> markers = new ArrayList<>();
    LatLngBounds.Builder builder = new LatLngBounds.Builder();

    for (Salesman salesman : salesmen) {
      // A position of exactly 0,0 counts as unknown and is skipped; a salesman with only one
      // coordinate at zero still gets a marker.
      if(salesman.getLastPositionLat().doubleValue() == 0.0 &&
          salesman.getLastPositionLong().doubleValue() == 0.0) continue;

      LatLng latLng = new LatLng(salesman.getLastPositionLat(), salesman.getLastPositionLong());
      String salesmanName = salesman.getName();

      MarkerOptions markerOptions = new MarkerOptions().position(latLng)
          .snippet(salesman.getLastPositionTime())
          .title(salesmanName);

      try {
        // The stored position time is parsed with the shared date-time format, and a parse failure
        // falls through to the catch below.
        Date date = Formatters.dtf.parse(salesman.getLastPositionTime());

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(new Date());
        // Year and day of year together decide whether a fix is stale: a fix from 31 December of
        // last year has day 365, higher than a today of day 10, but its earlier year still makes
        // it orange.
        int today = calendarNow.get(Calendar.DAY_OF_YEAR);
        int thisYear = calendarNow.get(Calendar.YEAR);

        Calendar calendarDtf = Calendar.getInstance();
        calendarDtf.setTime(date);
        int dtfDay = calendarDtf.get(Calendar.DAY_OF_YEAR);
        int dtfYear = calendarDtf.get(Calendar.YEAR);

        if (dtfYear < thisYear || (dtfYear == thisYear && dtfDay < today) || salesman.getLastPositionTime().equals('-'))
          markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
      } catch (ParseException e) {
        // The unreadable time shown in the snippet is replaced with a localized placeholder text.
        markerOptions.snippet(getResources().getString(R.string.undefined_date));
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
        e.printStackTrace();
      }

      markers.add(markerOptions);

      this.googleMap.addMarker(markerOptions).setTag(0);
      // Each placed marker widens the bounds, so the camera can frame all of them.
      builder.include(markerOptions.getPosition());
    }

    // No salesman has a known position, so there is nothing to frame
    if (markers.isEmpty()) return;

    // build() needs at least one included point, which the empty check above guarantees.
    LatLngBounds bounds = builder.build();

    // A single marker is centred without changing the zoom, because bounds around one point have
    // no extent; with several markers, 70 pixels of padding keep them away from the map edges.
    CameraUpdate cameraUpdate = (markers.size() == 1) ?
        CameraUpdateFactory.newLatLng(markers.get(0).getPosition()) :
        CameraUpdateFactory.newLatLngBounds(bounds, 70);

    this.googleMap.animateCamera(cameraUpdate);
  }

  private void checkGoogleMapsInstalled() {
    PackageManager packageManager = getPackageManager();
    Intent mapIntent = getIntent();

    // Checks whether any installed app can handle the intent this activity was started with.
    boolean isMapIntentSafe = mapIntent.resolveActivity(packageManager) != null;
    if(!isMapIntentSafe) {
      Resources resources = getResources();

      // Confirming the dialog opens the Google Maps page in the Play Store.
      DialogHelper.showConfirmDialog(SalesmanMapsActivity.this, resources.getString(R.string.dialog_title_install_google_maps),
          resources.getString(R.string.dialog_msg_install_google_maps), (DialogHelper.DialogButton v) -> {
            launchPlayStore();
          });
    }
  }
  private void launchPlayStore() {
    Intent sIntent = new Intent(Intent.ACTION_VIEW);

    // Referrer info passed to the Play Store
    String referrer = "exampleCampaignId";

    // The store details page is addressed by package id, and launch and referrer query parameters
    // are added to it.
    Uri.Builder builder = Uri.parse("https://play.google.com/store/apps/details")
        .buildUpon()
        .appendQueryParameter("id", "com.google.android.apps.maps")
        .appendQueryParameter("launch", "true")
        ;

    builder.appendQueryParameter("referrer", referrer);
    sIntent.setData(builder.build());
    // Force play store to be the handler
    sIntent.setPackage("com.android.vending");
    startActivity(sIntent);
  }
}
