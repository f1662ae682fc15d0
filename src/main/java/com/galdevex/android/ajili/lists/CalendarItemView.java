/*
 * Row view for one scheduled visit: bind fills the day, time, customer names and address, and
 * appends the distance from the user's last saved GPS position. That position lives in static
 * fields set by updateUserPosition. computeClientDistance turns it into meters with the spherical
 * law of cosines, and formatDistance renders the result. getGroupByField supplies a day key, and
 * setPositionInGroup adjusts the day header and card margins.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.ScheduledVisit;
import com.galdevex.android.ajili.util.MyPreferences;

import org.androidannotations.annotations.ViewById;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class CalendarItemView extends RelativeLayout implements RecyclerViewBinder<ScheduledVisit> {
    private static Double userLat;
    private static Double userLng;

    /**
     * These statics read resources through AjiliAndroid's context when the class loads, so that
     * context must exist before the first row is created.
     */
    private static SimpleDateFormat df = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.date_format));
    private static SimpleDateFormat tf = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.time_format));

    private static final String unknownDistanceSmall = AjiliAndroid.getContext().getString(R.string.client_distance_unknown_small);
    /**
     * The static block limits this to at most one decimal, so 1,234 m prints as 1.2 km in an
     * English locale.
     */
    private static final NumberFormat kmFormat = NumberFormat.getNumberInstance();

    static {
        kmFormat.setMaximumFractionDigits(1);
        kmFormat.setMinimumFractionDigits(0);
    }

    public CalendarItemView(Context context) {
        super(context);
    }

    @ViewById
    TextView day;
    @ViewById
    TextView visitTime;
    @ViewById
    TextView clientName;
    @ViewById
    TextView clientAddress;
    @ViewById
    TextView customerCorporateName;
    @ViewById
    CardView card;
    private String distanciaFormatada;

    @Override
    public void bind(ScheduledVisit visit) {
        Date d = new Date(visit.getDateTime());
        day.setText(df.format(d));
        visitTime.setText(tf.format(d));
        String customerName = visit.getClientName();
        String customerCompanyName = visit.getClientCorporateName();

        clientName.setText(customerName);
        if (!TextUtils.isEmpty(customerCompanyName)) {
            customerCorporateName.setVisibility(View.VISIBLE);
            customerCorporateName.setText(customerCompanyName);
        } else {
            customerCorporateName.setVisibility(View.GONE);
            customerCorporateName.setText(null);
        }

        // Must run before the address is built, because it stores the formatted distance on the
        // visit that the next lines read.
        computeClientDistance(visit);

        String address = visit.getClientAddress();
        String distance2 = visit.getDistanceFromUserFormated();
        clientAddress.setText(address + (distance2 != null ? " (" + distance2 + ")" : ""));
    }

    @Override
    public String getGroupByField(ScheduledVisit c) {
        // Visits on the same calendar day, as printed by df, return equal keys; a null visit gives
        // a null key.
        return c == null ? null :
                df.format(new Date(c.getDateTime()))
                ;
    }

    @Override
    public void setPositionInGroup(GroupPosition p) {
        boolean showDay = GroupPosition.FIRST.equals(p) || GroupPosition.UNIQUE.equals(p);
        boolean showBottom = GroupPosition.LAST.equals(p) || GroupPosition.UNIQUE.equals(p);
        day.setVisibility(showDay ? View.VISIBLE : View.GONE);
        MarginLayoutParams mp = (MarginLayoutParams) card.getLayoutParams();
        // Margins are in pixels: FIRST gets top 7 and bottom 0, LAST gets top 0 and bottom 15,
        // UNIQUE gets both, and any other position gets neither.
        mp.setMargins(10, showDay ? 7 : 0, 10, showBottom ? 15 : 0);
        card.requestLayout();
    }


    private Double computeClientDistance(ScheduledVisit customer) {
        Double distance;

        // With no known user position, or a visit latitude of exactly 0.0, only distanceFromUser
        // is set to Double.MAX_VALUE and the formatted distance is left as it was.
        if (userLat == null) {
            distance = Double.MAX_VALUE;
            customer.distanceFromUser = distance;
            return distance;
        }

        if (customer.getLatitude() == 0.0) {
            distance = Double.MAX_VALUE;
            customer.distanceFromUser = distance;
            return distance;
        }

        double theta = userLng - customer.getLongitude();
        double dist = Math.acos(Math.sin(deg2rad(userLat)) * Math.sin(deg2rad(customer.getLatitude()))
                + Math.cos(deg2rad(userLat)) * Math.cos(deg2rad(customer.getLatitude()))
                * Math.cos(deg2rad(theta))
        );
        dist = rad2deg(dist);
        // These factors turn degrees of arc into meters: one degree gives 60 × 1.1515 × 1.609344 ×
        // 1000 ≈ 111,190 m.
        dist = dist * 60 * 1.1515;
        dist = (dist * 1.609344);
        dist = dist * 1000;
        customer.setDistanceFromUserFormated(distanciaFormatada = formatDistance(dist));
        Log.i("history", "Distância "+customer.getClientName()+": "+customer.getDistanceFromUserFormated());

        return dist;
    }

    public static void updateUserPosition() {
        String lat = MyPreferences.get().getString("gpsLastLatitude");
        // A missing or "0" latitude leaves the previous coordinates in place, so userLat stays
        // null until a real position has been saved.
        if (lat != null && !lat.equals("0")) {
            CalendarItemView.userLat = Double.parseDouble(lat);
            CalendarItemView.userLng = Double.parseDouble(MyPreferences.get().getString("gpsLastLongitude"));
        }
    }

    public static String formatDistance(Double distanceInMeters) {
        if (distanceInMeters == null || distanceInMeters == Double.MAX_VALUE || Double.isNaN(distanceInMeters)) {
            return unknownDistanceSmall;
        }

        // Below 1000 m the value is truncated to whole meters, so 999.9 gives "999 m"; at 1000 m
        // and above it switches to km.
        return distanceInMeters < 1000
                ? distanceInMeters.intValue() + " m"
                : kmFormat.format(distanceInMeters / 1000.0) + " km";
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }
}
