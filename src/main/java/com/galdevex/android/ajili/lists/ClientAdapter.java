/*
 * Client list read through a SQLite cursor. getCursor selects fixed columns plus a squared-degree
 * distance expression, filtered by selectionClause and ordered by the tab activity's grouping
 * config, and an inner CursorAdapter holds the result. fromCursor turns each row into a Client and
 * computes its great-circle distance from the last GPS point kept in preferences. computeDistance
 * and filter rebuild the SQL parts; filter and reload re-run the query through sort. The static
 * location is shared by all instances.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.tab.ClientsTabActivity;
import com.galdevex.android.ajili.util.MyPreferences;

import java.text.NumberFormat;
import java.util.List;

public class ClientAdapter extends RecyclerViewGroupedAdapter<Client> {

    /**
     * Shows kilometres with at most one decimal and none when whole: 2000 m gives "2 km" and 12345
     * m gives "12.3 km", using the default locale's separators.
     */
    private static final NumberFormat kmFormat = NumberFormat.getNumberInstance();

    static {
        kmFormat.setMaximumFractionDigits(1);
        kmFormat.setMinimumFractionDigits(0);
    }

    Context context;

    public ClientsTabActivity cta;

    CursorAdapter cursorAdapter;

    /**
     * SQL expression selected as distance_aux; while null the column is the literal null.
     */
    private String distanceFormula;

    /**
     * Static, so every ClientAdapter and computeClientDistance see the same point; null means no
     * known position, so every distance is unknown.
     */
    private static Location location = null;

    private String selectionClause = null;

    /**
     * init() runs first, from ClientAdapter_'s constructor, so the first query is built with an
     * empty ordering until sort runs after this call.
     */
    public void init(ClientsTabActivity cta) {
        this.cta = cta;
    }

    public void init() {
        location = getCurrentLocation();
        cursorAdapter =
                new CursorAdapter(ClientAdapter.this.context, getCursor(), 0) {
                    @Override
                    public View newView(Context context, Cursor cursor, ViewGroup parent) {
                        ClientListItem clientListItem = ClientListItem_.build(context);
                        // cta is read when each row view is made, so rows built before init(cta)
                        // get null.
                        clientListItem.setCta(ClientAdapter.this.cta);
                        return clientListItem;
                    }

                    @Override
                    public void bindView(View view, Context context, Cursor cursor) {
                        RecyclerViewBinder<Client> clientBinder =
                                (RecyclerViewBinder<Client>) view;
                        clientBinder.bind(fromCursor(cursor));
                    }
                };
    }

    @Override
    public void onBindViewHolder(ViewWrapper<Client> holder, int position) {
        Cursor cursor = cursorAdapter.getCursor();
        // At position 0 and on the last row moveToPosition fails and that neighbour is null;
        // fromCursor is not called for it.
        Client previousItem = cursor.moveToPosition(position - 1) ? fromCursor(cursor) : null;
        Client item = cursor.moveToPosition(position) ? fromCursor(cursor) : null;
        Client nextItem = cursor.moveToPosition(position + 1) ? fromCursor(cursor) : null;
        super.onBindViewHolder(holder, item, previousItem, nextItem);
    }

    @Override
    public void reload() {
        Log.i("clientes", "Carregando clientes...");
        sort();
        Log.i("clientes", "Clientes: " + cursorAdapter.getCount());
    }

    /**
     * Re-runs the query with the current filter and distance formula; changeCursor closes the
     * previous cursor.
     */
    public void sort() {
        cursorAdapter.changeCursor(getCursor());
    }

    @Override
    public Client get(int position) {
        Cursor cursor = cursorAdapter.getCursor();
        cursor.moveToPosition(position);
        return fromCursor(cursor);
    }

    public Cursor getCursor() {
        Log.w("client", "Querying clients in the database...");
        DatabaseHelper h = DatabaseHelper.get();
        Client clienteTemplate = new Client();
        // Column order sets the indexes in fromCursor: 0 _id, 1 id, 2 code, 3 code_velis, 4 name,
        // 5 corporate_name, 6 and 7 the coordinates, 8 to 15 the address, 16 distance_aux, then 17
        // visit days, 18 stage, 19 status and 20 order days.
        Cursor cursor =
                h.cursor(
                        clienteTemplate,
                        new String[] {
                                "id as _id",
                                "id",
                                "code",
                                "code_velis",
                                "name",
                                "corporate_name",
                                "GPS_LATITUDE",
                                "GPS_LONGITUDE",
                                "STREET",
                                "NUMBER",
                                "COMPLEMENT",
                                "DISTRICT",
                                "CITY",
                                "STATE",
                                "COUNTRY",
                                "ZIP",
                                (distanceFormula == null ? "null" : distanceFormula)
                                        + " as distance_aux",
                                "days_without_visit",
                                "pipeline_stage_id",
                                "STATUS_ID",
                                "days_without_order"
                        },
                        selectionClause,
                        new String[0],
                        null,
                        null,
                        cta == null ? "" : cta.groupByConfig.getOrderBy());
        return cursor;
    }

    public Client fromCursor(Cursor cursor) {
        Client c = new Client();
        try {
            // A cursor before the first or after the last row throws here, and the method returns
            // null instead of a Client.
            c.setId(cursor.getInt(1));
        } catch (CursorIndexOutOfBoundsException e) {
            return null;
        }
        c.setCode(cursor.getString(2));
        c.setCodeVelis(cursor.getString(3));
        c.setName(cursor.getString(4));
        c.setCorporateName(cursor.getString(5));
        c.setGpsLatitude(cursor.getDouble(6));
        c.setGpsLongitude(cursor.getDouble(7));
        // The address fields start at index 8; distance_aux sits at 16, right after ZIP at 15.
        c.setBillingAddress(Client.buildAddressFromCursor(cursor, 8));
        c.setDistanceAux(cursor.getDouble(16));
        c.setDaysWithoutVisit(cursor.getInt(17));
        c.setPipelineStageId(cursor.getInt(18));
        c.setStatusId(cursor.getInt(19));
        c.setDaysWithoutOrder(cursor.getInt(20));
        // Fills distanceFromUser, and its text when known, from the static location, separately
        // from the SQL distance_aux.
        computeClientDistance(c);
        return c;
    }

    public void computeDistance() {
        location = getCurrentLocation();
        Log.i("client", "Last location: " + location);
        if (location == null) {
            this.distanceFormula = "null";
        } else {
            // Squared difference in degrees without a square root, so it orders rows by planar
            // degree distance, not metres. The parentheses keep a negative coordinate as one
            // operand. Example: at (-23.5, -46.6) a client at (-23.6, -46.6) gets 0.1² + 0 = 0.01.
            this.distanceFormula =
                    "(((gps_latitude - ("
                            + location.getLatitude()
                            + ")) * (gps_latitude - ("
                            + location.getLatitude()
                            + ")))  + ((gps_longitude - ("
                            + location.getLongitude()
                            + ")) * (gps_longitude - ("
                            + location.getLongitude()
                            + "))))";
        }
        // The returned cursor is closed unused. The new formula is used the next time sort() re-runs
        // the query.
        getCursor().close();
    }

    public static Location getCurrentLocation() {
        String gpsLastLatitude = MyPreferences.get().getString("gpsLastLatitude");
        // A missing latitude or a stored "0" means no fix and returns null.
        if (gpsLastLatitude == null || gpsLastLatitude.equals("0")) {
            return null;
        }
        String gpsLastLongitude = MyPreferences.get().getString("gpsLastLongitude");

        // Also stores the point in the static field, so this call updates the location every
        // instance uses.
        location = new Location("");
        location.setLatitude(Double.parseDouble(gpsLastLatitude));
        location.setLongitude(Double.parseDouble(gpsLastLongitude));

        return location;
    }

    private static double computeClientDistance(Client cliente) {
        if (location == null) {
            cliente.distanceFromUser = Double.MAX_VALUE;
            return Double.MAX_VALUE;
        }
        // A zero latitude is taken as missing coordinates, so such a client gets Double.MAX_VALUE
        // and no formatted text.
        if (cliente.getGpsLatitude() == 0) {
            cliente.distanceFromUser = Double.MAX_VALUE;
            return Double.MAX_VALUE;
        }

        double lat1 = cliente.getGpsLatitude();
        double lon1 = cliente.getGpsLongitude();

        double lat2 = location.getLatitude();
        double lon2 = location.getLongitude();

        // Great-circle distance in meters
        double theta = lon2 - lon1;
        // Spherical law of cosines: the central angle in degrees times 60 × 1.1515 × 1.609344 ×
        // 1000 gives about 111,190 metres per degree. When both points coincide, rounding can push
        // the acos argument just over 1 and give NaN, which formatDistance shows as unknown.
        double dist =
                rad2deg(
                                Math.acos(
                                        Math.sin(deg2rad(lat2)) * Math.sin(deg2rad(lat1))
                                                + Math.cos(deg2rad(lat2))
                                                        * Math.cos(deg2rad(lat1))
                                                        * Math.cos(deg2rad(theta))))
                        * 60
                        * 1.1515
                        * 1.609344
                        * 1000;

        cliente.distanceFromUser = dist;
        cliente.distanceFromUserFormated = formatDistance(cliente.distanceFromUser);

        return (dist);
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    public static final String formatDistance(double meters) {
        // Double.MAX_VALUE and NaN both mean no usable distance and show the unknown text. Below
        // 1000 the metres are truncated, so 850.7 gives "850 m".
        if (meters == Double.MAX_VALUE || Double.isNaN(meters)) {
            return AjiliAndroid.getContext()
                    .getString(R.string.client_distance_unknown_small);
        } else if (meters < 1000) {
            return ((int) meters) + " m";
        } else {
            return kmFormat.format(meters / 1000.0) + " km";
        }
    }

    @Override
    public RecyclerViewBinder<Client> onCreateItemView(ViewGroup parent, int viewType) {
        ClientListItem clientListItem = ClientListItem_.build(context);
        clientListItem.setCta(cta);
        return clientListItem;
    }

    @Override
    @Deprecated
    public List<Client> getList() {
        throw new IllegalStateException(
                "Shouldn't be used, because it's a cursor based list!");
    }

    @Override
    public int getItemCount() {
        return cursorAdapter.getCount();
    }

    @Override
    public long getItemId(int position) {
        // Comes from the _id column, so this is the client id.
        return cursorAdapter.getItemId(position);
    }

    public void filter(String keyPressed) {
        // The whole normalized text, not split into terms, must appear as one substring in any of
        // the ten fields.
        keyPressed = TextUtils.normalizedRegexp(keyPressed);
        StringBuilder buf = new StringBuilder();
        appendFilter(buf, "name", keyPressed);
        appendFilter(buf, "cnpj", keyPressed);
        appendFilter(buf, "cnpj_only_number", keyPressed);
        appendFilter(buf, "ie", keyPressed);
        appendFilter(buf, "ie_only_number", keyPressed);
        appendFilter(buf, "corporate_name", keyPressed);
        appendFilter(buf, "street", keyPressed);
        appendFilter(buf, "district", keyPressed);
        appendFilter(buf, "city", keyPressed);
        appendFilter(buf, "code_velis", keyPressed);
        this.selectionClause = buf.toString();
        Log.i("sql", this.selectionClause);
        sort();
    }

    private void appendFilter(StringBuilder buf, String fieldName, String keyPressed) {
        if (buf.length() > 0) {
            buf.append(" or ");
        }
        buf.append("upper(");
        buf.append(fieldName);
        buf.append(")");
        // Upper-casing both sides makes the case-sensitive GLOB ignore case. Quotes are doubled so
        // the text stays inside the literal: ab'c becomes '*AB''C*'.
        buf.append(" GLOB '" + ("*" + keyPressed.toUpperCase().replace("'", "''") + "*") + "'");
    }
}
