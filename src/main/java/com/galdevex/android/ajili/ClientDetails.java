/*
 * Shows one customer, loaded from the local database by the id in the launching intent, and drives
 * the actions around it: orders and quotes, contacts, visits, status and pipeline stage changes,
 * and receivables. onCreate reads the stored parameters once and derives the edit, quote and GPS
 * flags. On every resume, onResume rebuilds the screen, the visit state, the contact list and the
 * receivables from fresh data. A location monitor keeps the smallest distance measured to the
 * customer, and that distance gates the start of a visit. Status and pipeline changes reach the
 * local database only after the server accepts them.
 */
package com.galdevex.android.ajili;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.galdevex.ajili.model.CustomerStatus;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.Receivable;
import com.galdevex.ajili.model.UserRole;
import com.galdevex.ajili.utils.DateUtils;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.Contact;
import com.galdevex.android.ajili.database.CustomerCategory;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.PipelineStage;
import com.galdevex.android.ajili.database.Salesman;
import com.galdevex.android.ajili.database.ScheduledVisit;
import com.galdevex.android.ajili.net.ClientWrapper;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerConnectionCallback;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.tab.ClientsTabActivity;
import com.galdevex.android.ajili.task.AddClientInternetTask;
import com.galdevex.android.ajili.task.TaskScheduler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.Formatters;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PhoneUtils;
import com.galdevex.android.ajili.util.PostLog;
import com.galdevex.android.ajili.util.Usage;
import com.galdevex.android.ajili.view.ClientStockCard;
import com.galdevex.android.ajili.view.PipelineStageView;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ClientDetails extends MyActivity {

    /**
     * Intent extra that holds the customer id as a string; onCreate parses it with
     * Integer.parseInt.
     */
    public static final String CLIENT_ID_PARAM = "id";

    private static final NumberFormat cf = Formatters.cf;

    /**
     * Percent format for the weighted average delay, so a value of 0.25 is shown as 25 percent in
     * the device locale.
     */
    private static final NumberFormat pf = NumberFormat.getPercentInstance();

    /**
     * These formats are built from string resources when the class loads, so
     * AjiliAndroid.getContext() must already return a context at that point. df and df2 together
     * label scheduled visits, dtf shows the next visit, and dfUtc parses the oldest receivable
     * date.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.date_format));

    private static final SimpleDateFormat dfUtc = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.date_and_time_format_utc));

    private static final SimpleDateFormat dtf = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.date_and_time_format));

    private static final SimpleDateFormat df2 = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.time_format));

    /**
     * Visit states set by updateVisitStatus and initVisit: no visit running, a visit running for
     * another customer, or a visit running for this one.
     */
    private static final int VISIT_STATUS_NO_VISIT = 0;

    private static final int VISIT_STATUS_VISITING_OTHER = 1;

    private static final int VISIT_STATUS_VISITING_THIS = 2;

    /**
     * Points to this activity; it is used as dialog owner and confirm listener, and it is finished
     * from the client-not-found dialog.
     */
    ClientDetails instance;

    private Client client;

    private boolean clientHasContacts;

    /**
     * Written in updateReceivables and again inside its server reply, and read at the end of
     * updateReceivables before that reply has necessarily arrived.
     */
    final AtomicBoolean hasFinancialInfo = new AtomicBoolean(false);

    private int clientId;

    /**
     * Holds one of the three VISIT_STATUS constants and drives both the menu items and the
     * start-visit action.
     */
    private int visitStatus;

    private String clientName;

    private TextView lowEstimatedStockNumber;

    /**
     * A single reused instance, filled from the chosen contact's map just before the delete
     * confirmation and then read by didDismissDialog and serverResponse; a second delete
     * overwrites it.
     */
    private final Contact contactToRemove = new Contact();

    private SimpleAdapter adapter;

    private RelativeLayout clientProductsHistoryInfo;

    private TextView clientProductsHistoryNone;

    private Button buttonSeeProducts;

    private PipelineStageView pipelineStageView;

    private TextView clientNextVisitDate;

    private Date nextVisitDate;

    /**
     * Status currently chosen in the spinner. It changes before the server replies and
     * restoreClientStatus puts it back on failure; it stays null when the status box is not set
     * up.
     */
    private Integer clientStatusId;

    /**
     * Name of the customer whose visit is running, read from the cvcn preference for the
     * busy-visit message.
     */
    private String clientNameBeingVisited;

    /**
     * Copied from the client in updateScreen; it stops orders and quotes in
     * showNewOrderOrQuotationMenuAction.
     */
    private boolean blocked = false;

    /**
     * Distance in meters the user must be within to start a visit, since it is compared with
     * Location.distanceBetween results. The value -1 means no distance check, and onCreate forces
     * -1 when the customer has no coordinates.
     */
    private Integer requiredDistanceForVisit = -1;

    private boolean checkDistanteFromClient = false;

    private boolean gpsRequired = false;

    /**
     * Stays -1 until the first accepted location; after that it holds the smallest distance in
     * whole meters seen since the monitor started.
     */
    private int closestDistanceFromCustomer = -1;

    private boolean onTheCustomerLocation = false;

    /**
     * Five minutes in milliseconds; a location fix older than the monitor start minus this is
     * ignored.
     */
    private static final int locationTimeTolerance = 5 * 60000;

    /**
     * Request code shared by both permission requests, so that onRequestPermissionsResult
     * recognises either of them.
     */
    private static final int REQUEST_GPS = 888;

    private FusedLocationProviderClient fusedLocationClient;

    private LocationCallback locationCallback;

    /**
     * Decides whether the edit menu item is visible; onCreate computes it from two parameters and
     * the user's role.
     */
    private boolean isEditionEnabled = false;

    private boolean canCreateQuotation = false;

    /**
     * Credit limit minus the pending receivables total. It starts equal to the plain limit in
     * updateReceivables and is handed to the order screen.
     */
    private double creditLimitFinal;

    /**
     * Parameter flag that updateScreen combines with the client's status id into blockOrder.
     */
    private boolean blockCreationOrderProspect = false;

    private boolean blockOrder = false;

    private boolean blockByCreditLimit = false;

    /**
     * Maximum age in days of the oldest receivable before new orders are refused; null disables
     * that check.
     */
    private Integer receivablesDaysDelayToCreateOrder;

    /**
     * Stays -1 until getOldestReceivableDays parses a stored date.
     */
    private Integer oldestReceivableDays = -1;

    /**
     * Clears the inherited showServerSpinner flag before any lifecycle callback runs.
     */
    public ClientDetails() {
        showServerSpinner = false;
    }

    // Strips the separators and re-inserts them in the CNPJ (more than 11 digits) or CPF layout
    private static String formatCnpjCpf(String text) {
        // Null gives an empty string. Only dots, hyphens and slashes are removed, so spaces or
        // letters stay and count toward the 11-character split.
        if (text == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder(text);

        int position;
        while ((position = digits.indexOf(".")) != -1) {
            digits.deleteCharAt(position);
        }

        while ((position = digits.indexOf("-")) != -1) {
            digits.deleteCharAt(position);
        }

        while ((position = digits.indexOf("/")) != -1) {
            digits.deleteCharAt(position);
        }

        // Characters are copied from the end, so the separator positions count from the right.
        // Inserting at x.length() is an append, and the final reverse restores the order.
        StringBuffer x = new StringBuffer();

        // With 14 digits such as 12345678000199, a hyphen goes after 2 digits from the right, a
        // slash after 6 and dots after 9 and 12, which gives 12.345.678/0001-99.
        if (digits.length() > 11) {
            for (int i = 0, k = digits.length() - 1; k >= 0; k--) {
                if (i == 2) {
                    x.insert(x.length(), '-');
                } else if (i == 6) {
                    x.insert(x.length(), '/');
                } else if (i == 9 || i == 12) {
                    x.insert(x.length(), '.');
                }

                x.append(digits.charAt(k));
                i++;
            }
        } else {
            // With 11 digits such as 12345678901, the right-to-left pass writes 10-987.654.321,
            // which reverses to 123.456.789-01. Shorter input keeps the same offsets, so 1234
            // becomes 12-34.
            for (int i = 0, k = digits.length() - 1; k >= 0; k--) {
                if (i == 2) {
                    x.insert(x.length(), '-');
                } else if (i == 5 || i == 8) {
                    x.insert(x.length(), '.');
                }

                x.append(digits.charAt(k));
                i++;
            }
        }

        return x.reverse().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_details);
        instance = this;

        // A missing or empty extra, or the literal text null, ends the activity after logging. Any
        // other value must be a decimal integer, because parseInt throws otherwise.
        String stringExtra = getIntent().getStringExtra(CLIENT_ID_PARAM);
        if (stringExtra == null || "null".equals(stringExtra) || TextUtils.isEmpty(stringExtra)) {
            PostLog.get().post("ClientDetails.onCreate: Client id not found in intent");
            finish();
            return;
        }

        clientId = Integer.parseInt(stringExtra);
        // An id with no local row ends the activity as well. updateScreen reloads this client
        // again on every resume.
        client = DatabaseHelper.get().retrieveById(new Client(), clientId);
        if (client == null) {
            PostLog.get().post("ClientDetails.onCreate: Client not found with id " + clientId);
            finish();
            return;
        }

        MyPreferences.get().loadClientRecentOrderId(clientId);

        // A missing parameter becomes -1, the value that every distance check treats as disabled.
        requiredDistanceForVisit = (Integer) MyPreferences.get().getParameterValue(Parameter.REQUIRED_DISTANCE_FOR_VISIT);
        if (requiredDistanceForVisit == null) {
            requiredDistanceForVisit = -1;
        }

        blockByCreditLimit = (Boolean) MyPreferences.get().getParameterValue(Parameter.SHOULD_LIMIT_ORDER_CREDIT_LIMIT);
        receivablesDaysDelayToCreateOrder = (Integer) MyPreferences.get().getParameterValue(Parameter.DAYS_DELAY_BLOCK_ORDER_CREATION);
        // This call needs client, so it must stay after the lookup above. It leaves
        // oldestReceivableDays at -1 when no date is stored or the date fails to parse.
        getOldestReceivableDays();

        Salesman salesman = DatabaseHelper.get().retrieveById(new Salesman(), MyPreferences.get().getUserId());
        setupStatusSpinner(salesman);

        // Editing needs CUSTOMER_EDITION_DISABLED to be exactly FALSE, so a missing value disables
        // it. A manager role is then enough; otherwise the salesman parameter must also be exactly
        // FALSE.
        boolean supervisorEditionEnabled = Boolean.FALSE.equals(MyPreferences.get().getParameterValue(
                Parameter.CUSTOMER_EDITION_DISABLED));
        boolean salesmanEditionEnabled = Boolean.FALSE.equals(MyPreferences.get().getParameterValue(
                Parameter.CUSTOMER_EDITION_DISABLED_FOR_SALESMAN));
        boolean isManager = salesman != null && UserRole.doManagement(salesman.getRoleId());
        isEditionEnabled = supervisorEditionEnabled && (isManager || salesmanEditionEnabled);

        pipelineStageView = findViewById(R.id.pipeline_stage);
        // Tapping the stage view opens the same stage editor as the menu item.
        pipelineStageView.setOnClickListener(v -> showChangePipelineStage());

        clientNextVisitDate = findViewById(R.id.clientNextVisitDate);
        ScheduledVisit localTemplate = new ScheduledVisit();
        // Visits come back ordered by date_time, so the loop stops at the earliest visit later
        // than now. Past visits are skipped, and the row stays hidden when no visit lies in the
        // future.
        String query = "SELECT * FROM " + localTemplate.getTableName() + " WHERE client_id = " + clientId + " ORDER BY date_time";
        List<ScheduledVisit> list = DatabaseHelper.get().retrieveByRawQuery(localTemplate, query);
        if (!list.isEmpty()) {
            Date now = new Date();
            for (ScheduledVisit temp : list) {
                Date date = new Date(temp.getDateTime());
                if (date.after(now)) {
                    nextVisitDate = new Date(temp.getDateTime());
                    break;
                }
            }
            if (nextVisitDate != null) {
                clientNextVisitDate.setText(dtf.format(nextVisitDate));
                ((LinearLayout) clientNextVisitDate.getParent()).setVisibility(View.VISIBLE);
            }
        }

        // A latitude or longitude of exactly 0 counts as no coordinates, which turns the distance
        // check off because there is no point to measure against.
        boolean clientWithCoords = client != null && client.getGpsLatitude() != 0 && client.getGpsLongitude() != 0;
        if (!clientWithCoords) {
            requiredDistanceForVisit = -1;
        }
        // With REQUIRED_DISTANCE_FOR_VISIT at 100 and coordinates set, the check is on; at 0, at
        // -1 or without coordinates it is off.
        checkDistanteFromClient = requiredDistanceForVisit != null && requiredDistanceForVisit > 0;

        // GPS is required when the parameter forbids visits with GPS off, or whenever distance is
        // checked. The monitor starts here with permissionReurn true, so no permission prompt
        // appears when the screen opens.
        gpsRequired = !((Boolean) MyPreferences.get().getParameterValue(Parameter.ALLOW_VISIT_WITH_GPS_DISABLED))
                || checkDistanteFromClient;
        if (gpsRequired) {
            startGpsMonitor(client, true);
        }

        canCreateQuotation = Boolean.TRUE.equals(MyPreferences.get().getParameterValue(Parameter.ENABLE_QUOTE_CREATION));

        blockCreationOrderProspect = Boolean.TRUE.equals(MyPreferences.get().getParameterValue(
                Parameter.ORDER_BLOCK_CREATION_PROSPECT));

        // Cached here, and recomputed in showNewOrderOrQuotationMenuAction because contacts can be
        // added after the screen opens.
        clientHasContacts = !DatabaseHelper.get().retrieveContactsOfClient(clientId).isEmpty();

        showMultiServerSelector(this);

        setupClientStock();

        // This block is last in onCreate because it returns early for a missing or non-positive
        // category id.
        TextView customerCategoryTv = findViewById(R.id.customerCategory);
        if (client.getCategoryId() == null || client.getCategoryId() <= 0) {
            customerCategoryTv.setText("-");
            return;
        }
        CustomerCategory entity = DatabaseHelper.get().queryForId(CustomerCategory.class, client.getCategoryId());
        customerCategoryTv.setText(entity != null ? entity.getName() : "-");
    }

    private void setupClientStock() {
        ClientStockCard clientStockCard = findViewById(R.id.clientStockCard);
        // The stock card loads its own data from the id it is given here.
        clientStockCard.setClientId(clientId);
    }

    private void getOldestReceivableDays() {
        if (client == null) {
            return;
        }
        String oldestReceivableDate = client.getOldestReceivableDate();
        if (TextUtils.isEmpty(oldestReceivableDate)) {
            return;
        }
        Date date = null;
        try {
            // The stored date uses the UTC date-and-time resource format. A parse failure only
            // prints the stack trace, which keeps the -1 default.
            date = dfUtc.parse(oldestReceivableDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            oldestReceivableDays = DateUtils.computeIntervalInDays(new Date(), date);
        }
    }

    private void setupStatusSpinner(Salesman salesman) {
        // The status box stays hidden unless the user has a management role or the salesman
        // parameter enables status editing. It also stays hidden when the client's status id
        // matches no CustomerStatus.
        boolean supervisorCanEditCustomers = salesman != null && UserRole.doManagement(salesman.getRoleId());
        boolean enableEditionForSalesman = (Boolean) MyPreferences.get().getParameterValue(
                Parameter.CUSTOMER_STATUS_EDITION_ENABLED_FOR_SALESMAN);
        if (!supervisorCanEditCustomers && !enableEditionForSalesman) {
            return;
        }
        if (client == null) {
            return;
        }
        clientStatusId = client.getStatusId();
        CustomerStatus customerStatus = CustomerStatus.valueById(clientStatusId);
        if (customerStatus == null) {
            return;
        }

        findViewById(R.id.statusBox).setVisibility(View.VISIBLE);

        // Only these three statuses can be chosen from the spinner.
        List<CustomerStatus> spinnerDataList = new ArrayList<>(Arrays.asList(
                CustomerStatus.PROSPECT, CustomerStatus.NEW, CustomerStatus.ACTIVE));
        ArrayAdapter<CustomerStatus> statusSpinnerAdapter =
                new ArrayAdapter<>(this, R.layout.client_details_spinner_item, spinnerDataList);

        statusSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner statusSpinner = findViewById(R.id.client_status_spinner);
        statusSpinner.setAdapter(statusSpinnerAdapter);
        statusSpinner.setSelection(statusSpinnerAdapter.getPosition(customerStatus));
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                CustomerStatus selectedCustomerStatus = statusSpinnerAdapter.getItem(pos);
                // setSelection fires this listener for the initial value and again from
                // restoreClientStatus. An id equal to the current one returns early, so neither of
                // these causes a server call.
                if (clientStatusId.equals(selectedCustomerStatus.getId())) {
                    return;
                }
                DialogHelper.showLongContactingServerDialog(ClientDetails.this);
                // The in-memory client takes the new status before the server replies. Only a
                // successful reply persists it to the database; a failed one restores the previous
                // status.
                final Integer previousStatusId = clientStatusId;
                clientStatusId = selectedCustomerStatus.getId();
                client.setStatusId(clientStatusId);
                // Inside this reply, views are touched only through runOnUiThread.
                ServerConnection.getInstance().changeClientStatus(clientStatusId, clientId, status -> {
                    DialogHelper.dismissCurrentDialog();
                    // A reply starting with Erro goes to the shared error handler, and one
                    // starting with connErro only shows a toast. Both revert the spinner and the
                    // in-memory client.
                    if (status.startsWith("Erro ")) {
                        runOnUiThread(() -> restoreClientStatus(previousStatusId, statusSpinner, statusSpinnerAdapter));
                        ServerErrorHandler.getInstance().handle(ClientDetails.this, status);
                        return;
                    }

                    if (status.startsWith("connErro ")) {
                        DialogHelper.dismissCurrentDialog();
                        runOnUiThread(() -> restoreClientStatus(previousStatusId, statusSpinner, statusSpinnerAdapter));
                        runOnUiThread(() -> Toast.makeText(ClientDetails.this, R.string.client_status_conn_error, Toast.LENGTH_SHORT).show());
                        return;
                    }

                    // Only this path writes the new status to the database. Switching to PROSPECT
                    // also opens the pipeline stage editor and refreshes the screen.
                    DatabaseHelper.get().updateSQLable(client);
                    runOnUiThread(() -> {
                        Toast.makeText(ClientDetails.this, R.string.client_status_update_sucess, Toast.LENGTH_SHORT).show();
                        if (CustomerStatus.PROSPECT.getId().equals(client.getStatusId())) {
                            showChangePipelineStage();
                            updateScreen();
                        }
                    });
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * clientStatusId is set before the spinner moves, so the listener that setSelection fires sees
     * an equal id and returns without contacting the server.
     */
    private void restoreClientStatus(Integer statusId, Spinner spinner, ArrayAdapter<CustomerStatus> spinnerAdapter) {
        clientStatusId = statusId;
        client.setStatusId(statusId);
        spinner.setSelection(spinnerAdapter.getPosition(CustomerStatus.valueById(statusId)));
    }

    private void editClient() {
        // The edit screen receives only the client id and loads the record itself.
        ClientEditActivity_.intent(this).clientEditableId(client.getId()).start();
    }

    private void startGpsMonitor(Client client, boolean permissionReurn) {
        // Passing true skips the request. The permission is then asked from
        // verifyDataToStartVisit when the user tries to start a visit, and
        // onRequestPermissionsResult starts the monitor.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            if (!permissionReurn) requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_GPS);
            return;
        }

        // This point is reached only when a location permission is held. The last known location
        // is checked first, so a recent fix can satisfy the distance rule without waiting for an
        // update.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        long monitorStartTime = System.currentTimeMillis();
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, location -> {
                    if (location != null) {
                        onLocationChange(location, client, monitorStartTime);
                    }
                });

        LocationRequest locationRequest = LocationRequest.create();
        // With the distance check on, updates use high accuracy every 10 seconds; otherwise they
        // use balanced power every 60 seconds. Updates never arrive faster than every 5 seconds.
        int priority = checkDistanteFromClient ? LocationRequest.PRIORITY_HIGH_ACCURACY : LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        locationRequest.setPriority(priority);
        locationRequest.setInterval(checkDistanteFromClient ? 10000 : 60000);
        locationRequest.setFastestInterval(5000);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Without a distance check, or once the customer is reached, the first batch stops
                // the updates without being measured.
                if (!checkDistanteFromClient || onTheCustomerLocation) {
                    stopLocationUpdates();
                    return;
                }

                for (Location location : locationResult.getLocations()) {
                    onLocationChange(location, client, monitorStartTime);
                }
            }
        };

        // Updates continue until stopLocationUpdates runs from this callback, from
        // onLocationChange or from onDestroy.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    private void onLocationChange(Location location, Client client, long monitorStartTime) {
        if (location == null) {
            return;
        }

        // A fix is accepted when its time is later than the monitor start minus five minutes. With
        // the monitor started at T, a fix taken at T minus 4 minutes passes, and one taken at T
        // minus 6 minutes is logged and ignored.
        boolean passed = location.getTime() - (monitorStartTime - locationTimeTolerance) > 0;
        if (!passed) {
            Log.w("locations", "Ignorando localização de " + new Date(location.getTime()));
            return;
        }

        // Fixes whose accuracy radius is larger than both 200 meters and the required distance are
        // dropped. With a required distance of 50, a fix accurate to 250 meters is ignored and one
        // accurate to 150 meters is used.
        if (location.getAccuracy() > Math.max(200, requiredDistanceForVisit == null ? -1 : requiredDistanceForVisit)) {
            return;
        }

        // results[0] receives the distance in meters. The minimum is kept, so moving away later
        // does not undo an earlier close reading.
        float[] results = new float[3];
        Location.distanceBetween(client.getGpsLatitude(), client.getGpsLongitude(),
                location.getLatitude(), location.getLongitude(), results);
        Log.i("locations", "Distancia do cliente: " + Arrays.toString(results));
        closestDistanceFromCustomer = closestDistanceFromCustomer < 0 ? (int) results[0] :
                Math.min((int) results[0], closestDistanceFromCustomer);
        // With the check disabled the required distance is -1, which no distance can reach. The
        // flag therefore turns true only when a positive limit is met, for example 80 meters
        // against a limit of 100.
        if (closestDistanceFromCustomer <= requiredDistanceForVisit) {
            Log.i("locations", "Está a menos de " + requiredDistanceForVisit + " no cliente!!!");
            onTheCustomerLocation = true;
            stopLocationUpdates();
        }
    }

    private void stopLocationUpdates() {
        // The callback is assigned only after fusedLocationClient, so a non-null callback means
        // the client exists; before the monitor has run, this does nothing.
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is checked here because both permission requests use REQUEST_GPS.
        if (requestCode == REQUEST_GPS) {
            // The grant results are not inspected. The monitor is started once a location
            // permission is held, with the client reloaded from the database.
            if (gpsRequired && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED)) {
                Client client = DatabaseHelper.get().retrieveById(new Client(), clientId);
                startGpsMonitor(client, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping updates here keeps the location callback from running against a destroyed
        // activity.
        stopLocationUpdates();
    }

    private String getVisitLabel() {
        // Returns the close label while this customer's visit runs, and the open label in the
        // other two states.
        return getString(visitStatus == VISIT_STATUS_VISITING_THIS ? R.string.client_details_visit_close : R.string.client_details_visit_open);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_client_details_options, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after invalidateOptionsMenu from initVisit and updateVisitStatus. Only one of the
        // start and finish items is visible at a time.
        menu.findItem(R.id.startVisit).setVisible(visitStatus != VISIT_STATUS_VISITING_THIS);
        menu.findItem(R.id.finishVisit).setVisible(visitStatus == VISIT_STATUS_VISITING_THIS);
        menu.findItem(R.id.btnEdit).setVisible(isEditionEnabled);
        menu.findItem(R.id.newQuote).setVisible(canCreateQuotation);
        // Scheduling stays visible unless BLOCK_SCHEDULE_AND_VISITS_EDITION is exactly TRUE, so a
        // missing value keeps it.
        Boolean blockAgendaAndVisitsEdition = Boolean.TRUE.equals(MyPreferences.get().getParameterValue(Parameter.BLOCK_SCHEDULE_AND_VISITS_EDITION));
        menu.findItem(R.id.scheduleVisit).setVisible(!blockAgendaAndVisitsEdition);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // New order and new quote share one handler and are told apart by the item id. Unknown
        // items go to the superclass.
        switch (itemId) {
            case R.id.btnEdit:
                editClient();
                break;
            case R.id.newOrder:
            case R.id.newQuote:
                showNewOrderOrQuotationMenuAction(itemId == R.id.newQuote);
                break;
            case R.id.lastOrders:
                showLastOrdersMenuAction();
                break;
            case R.id.lastVisits:
                showLastVisitsMenuAction();
                break;
            case R.id.changePipelineStage:
                showChangePipelineStage();
                break;
            case R.id.newContact:
                showAddContactMenuAction();
                break;
            case R.id.scheduleVisit:
                showScheduleVisitMenuAction();
                break;
            case R.id.startVisit:
                showNewVisitMenuAction();
                break;
            case R.id.finishVisit:
                finishVisit();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showChangePipelineStage() {
        // The editor opens at the client's current stage under the given fragment tag.
        // setPipelineStageId is the public entry point that applies a chosen stage id.
        PipelineStageEditor pipelineSelector = PipelineStageEditor.newInstance(client.getPipelineStageId());
        pipelineSelector.show(getSupportFragmentManager(), "salesmanSelectorDialog");
    }

    public void setPipelineStageId(int stageId) {
        Log.i("pipeline", "The pipeline stage ID [" + stageId + "] was selected.");
        // An id with no local stage row is ignored without contacting the server. Otherwise the
        // server is asked first, and the local client and the view change only after a reply
        // without an error prefix.
        PipelineStage stage = DatabaseHelper.get().retrieveById(new PipelineStage(), stageId);
        if (stage == null) {
            return;
        }

        Log.i("pipeline", "The pipeline stage name [" + stage.getName() + "] was selected.");
        Log.i("pipeline", "Saving change in the server...");
        DialogHelper.showLongContactingServerDialog(this);

        ServerConnectionCallback callback = status -> {
            Log.i("pipeline", "Ask to change the client [" + client.getId() + "] to stage [" + stage.getName() + "] in the server.");
            Log.i("pipeline", "Server response [" + status + "]");
            DialogHelper.dismissCurrentDialog();
            // A lost connection shows a dialog and a server error goes to the shared handler. In
            // both cases the database and the view keep the old stage.
            if (status.startsWith("connErro ")) {
                DialogHelper.showErrorDialog(this, getString(R.string.client_change_pipeline_stage_fail_not_connected),
                        null);
                return;
            }
            if (status.startsWith("Erro ")) {
                ServerErrorHandler.getInstance().handle(this, status);
                return;
            }

            client.setPipelineStageId(stage.getId());
            DatabaseHelper.get().updateSQLable(client);
            Log.i("pipeline", "Client [" + client.getId() + "] stage changed [" + stage.getName() + "] in the database.");
            runOnUiThread(() -> {
                PipelineStageView stageView = getWindow().getDecorView().findViewById(R.id.pipeline_stage);
                stageView.setStage(stage);
                Toast.makeText(this, getString(R.string.client_pipeline_stage_changed), Toast.LENGTH_SHORT).show();
            });
        };
        ServerConnection.getInstance().changePipelineStage(client.getId(), stage.getId(), callback);
    }

    /**
     * The checks run in a fixed order, and the first one that fails shows its dialog and stops:
     * blocked client, blocked prospect order, overdue receivables, then missing contacts.
     */
    private void showNewOrderOrQuotationMenuAction(boolean isQuotation) {
        // Contacts are reloaded because one may have been added since onCreate.
        List<Contact> contacts = DatabaseHelper.get().retrieveContactsOfClient(clientId);
        clientHasContacts = contacts.size() > 0;

        if (blocked) {
            DialogHelper.showWarnDialog(this, getString(isQuotation ?
                    R.string.client_details_client_blocked_do_not_open_quote :
                    R.string.client_details_client_blocked_do_not_open_order), button -> {
            });
            return;
        }
        if (blockOrder) {
            DialogHelper.showWarnDialog(this, getString(R.string.client_details_client_cant_open_order), button -> {
            });
            return;
        }
        // With DAYS_DELAY_BLOCK_ORDER_CREATION at 30 and the oldest receivable 45 days old, the
        // warning shows 45 and 30. A null threshold skips the check, and the default age of -1
        // exceeds no threshold of zero or more.
        if (receivablesDaysDelayToCreateOrder != null && (oldestReceivableDays > receivablesDaysDelayToCreateOrder)) {
            String msg = getString(isQuotation ? R.string.days_delay_creation_quote : R.string.days_delay_creation_order,
                    String.valueOf(oldestReceivableDays), String.valueOf(receivablesDaysDelayToCreateOrder));
            DialogHelper.showWarnDialog(this, msg, button -> {
            });
            return;
        }
        if (!clientHasContacts) {
            DialogHelper.showErrorDialog(this, getString(R.string.new_order_contact_mandatory), null);
            Usage.track("Novo pedido: cliente sem contato!");
            return;
        }

        // isQuotation is also combined with canCreateQuotation. creditLimitFinal is whatever
        // updateReceivables last computed, or the plain limit when no receivables reply has
        // arrived.
        OrderEditActivity_.intent(this)
                .clientId(clientId)
                .clientName(clientName)
                .isQuotation(isQuotation && canCreateQuotation)
                .customerCreditLimit(client != null ? (double) client.getCreditLimit() : 0)
                .customerCreditLimitFinal(creditLimitFinal)
                .start();
    }

    private void showAddContactMenuAction() {
        NewContactActivity_.intent(this).clientId(clientId).clientName(clientName).start();
    }

    private void showLastVisitsMenuAction() {
        ClientLastVisitsActivity_.intent(this).clientId(clientId).clientName(clientName).start();
    }

    private void showLastOrdersMenuAction() {
        ClientLastOrdersActivity_.intent(this).clientId(clientId).clientName(clientName).start();
    }

    private void showScheduleVisitMenuAction() {
        // The id and name are passed under the extras id and name, rather than through a generated
        // intent builder.
        Intent intent = new Intent(this, ScheduleVisitActivity_.class);
        intent.putExtra("id", clientId);
        intent.putExtra("name", clientName);
        startActivity(intent);
    }

    private void showNewVisitMenuAction() {
        // A visit running for another customer shows that customer's name. With no visit, the
        // start checks run; a visit of this customer is finished instead.
        if (visitStatus == VISIT_STATUS_VISITING_OTHER) {
            DialogHelper.showErrorDialog(this, getString(R.string.client_details_visit_already_going_on_with_customer,
                    clientNameBeingVisited));
        } else if (visitStatus == VISIT_STATUS_NO_VISIT) {
            verifyDataToStartVisit();
        } else {
            finishVisit();
        }
    }

    /**
     * Returns true only when every enabled check passes. Without a location permission it asks for
     * one and returns false, so the user must try again after granting it; with GPS off it offers
     * the location settings.
     */
    public static boolean verifyDataToStartVisit(final Activity activity, boolean gpsRequired, LocationManager locationManager, boolean checkDistanteFromClient,
                                                 boolean onTheCustomerLocation, int closestDistanceFromCustomer, int requiredDistanceForVisit) {
        if (gpsRequired) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_GPS);
                return false;
            }

            // Only the GPS provider counts here; network location being on does not satisfy this
            // check.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                DialogHelper.showErrorDialog(activity, activity.getString(R.string.new_order_gps_mandatory), button -> {
                    Usage.track("O GPS deve estar ativo para o registro da visita!");
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                });
                return false;
            }
        }

        // The current distance is appended only when a positive distance was measured, so the
        // initial -1 and a reading of 0 leave it out. For example, a limit of 100 and a closest
        // reading of 250 show both values through ClientsTabActivity.formatDistance.
        if (checkDistanteFromClient && !onTheCustomerLocation) {
            String text = activity.getString(R.string.required_min_distance_from_customer,
                    ClientsTabActivity.formatDistance(requiredDistanceForVisit));
            if (closestDistanceFromCustomer > 0) {
                text = text + " " + activity.getString(R.string.current_distance_from_customer,
                        ClientsTabActivity.formatDistance(closestDistanceFromCustomer));
            }
            DialogHelper.showWarnDialog(activity, text, button -> {
                Usage.track("Registro de visita: visita barrada por distancia do cliente!");
            });
            return false;
        }

        return true;
    }

    private void verifyDataToStartVisit() {
        boolean gpsCheck = verifyDataToStartVisit(this, gpsRequired, (LocationManager) getSystemService(Context.LOCATION_SERVICE),
                checkDistanteFromClient, onTheCustomerLocation, closestDistanceFromCustomer, requiredDistanceForVisit);
        if (!gpsCheck) {
            return;
        }

        // All scheduled visits are loaded and filtered here by client id, past and future alike.
        // Each one is paired with its id and labelled as date plus time.
        List<ScheduledVisit> list = DatabaseHelper.get().retrieveAllScheduledVisits();
        final List<Object[]> filtered = new ArrayList<>();
        for (ScheduledVisit entry : list) {
            if (entry.getClientId() == clientId) {
                filtered.add(new Object[]{(df.format(entry.getDateTime()) + " " + df2.format(entry.getDateTime())),
                        entry.getId()});
            }
        }
        // With no scheduled visit, the visit starts at once. Otherwise NO starts it without a
        // link, and any other button asks which scheduled visit it belongs to.
        if (filtered.size() == 0) {
            initVisit();
        } else {
            DialogHelper.showConfirmDialog(this,
                    getString(R.string.client_details_confirm_visit_scheduled_question),
                    button -> {
                        if (button == DialogHelper.DialogButton.NO) {
                            initVisit();
                        } else {
                            verifyScheduledVisits(filtered);
                        }
                    });
        }
    }

    private void initVisit() {
        // Records the running visit in preferences, then marks this customer as being visited so
        // the menu swaps start for finish.
        MyPreferences.get().startVisit(this, null, clientId, clientName);
        visitStatus = VISIT_STATUS_VISITING_THIS;
        invalidateOptionsMenu();
    }

    private void finishVisit() {
        // Uses the scheduled visit id that verifyScheduledVisits stored under currVisitSchedId, or
        // 0 when none was chosen.
        String s = MyPreferences.get().getString("currVisitSchedId");
        int visitSchedId = s == null ? 0 : Integer.parseInt(s);
        NewVisitActivity.openRegisterDialog(this, null, visitSchedId, clientId, clientName);
    }

    private void verifyScheduledVisits(final List<Object[]> visits) {
        // Dialog rows follow the order of the list, so the tapped index selects the matching
        // scheduled visit id. That id is stored as text before the visit starts.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.visit_choose_visit_scheduled_previously);
        int N = visits.size();
        CharSequence[] items = new CharSequence[N];
        for (int i = 0; i < N; i++) {
            items[i] = (String) visits.get(i)[0];
        }
        builder.setItems(items, (dialog, item) -> {
            MyPreferences.get().putString("currVisitSchedId", "" + visits.get(item)[1]);
            initVisit();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void updateScreen() {
        // The client is reloaded so that edits made in other screens show up. If the row is gone,
        // the dialog clears the current visit and finishes the activity.
        client = DatabaseHelper.get().retrieveById(new Client(), clientId);
        if (client == null) {
            DialogHelper.showErrorDialog(this, getString(R.string.client_details_client_not_found), (button) -> {
                MyPreferences.get().cleanCurrentVisit();
                instance.finish();
            });
            return;
        }

        blocked = client.isBlocked();
        // Orders are blocked when the prospect parameter is on and the client's status id is 5.
        blockOrder = blockCreationOrderProspect && client.getStatusId().equals(5);
        LinearLayout blockedClientPanel = (LinearLayout) findViewById(R.id.blocked_client);
        // A negative id marks a client not yet saved on the server. Its warning shows the error
        // stored under addCliErr plus the id, if any, and tapping it opens the edit flow for the
        // unsaved client. The blocked text is set afterwards, so it wins when both apply.
        boolean waitingSync = client.getId() < 0;
        blockedClientPanel.setVisibility(waitingSync || blocked ? View.VISIBLE : View.GONE);
        if (waitingSync) {
            TextView clientWarning = (TextView) findViewById(R.id.client_warning);
            String erro = MyPreferences.get().getString("addCliErr" + clientId);
            clientWarning.setText(erro == null ? "Cliente ainda não foi salvo no servidor." :
                    (getString(R.string.error) + ": " + erro));
            clientWarning.setOnClickListener((v) -> fixCreationProblem(clientId));
        }
        if (blocked) {
            TextView clientWarning = (TextView) findViewById(R.id.client_warning);
            clientWarning.setText(R.string.client_bloqued_warning);
        }

        // The name falls back to the corporate name. clientName is also what the order, contact
        // and visit screens receive.
        clientName = TextUtils.firstNotEmpty(client.getName(), client.getCorporateName());
        ((TextView) findViewById(R.id.title)).setText(clientName);

        String corporateName = client.getCorporateName();
        findViewById(R.id.corporateNameBox).setVisibility(TextUtils.isEmpty(corporateName) ? View.INVISIBLE : View.VISIBLE);
        ((TextView) findViewById(R.id.corporateName)).setText(corporateName);

        LinearLayout phonesList = (LinearLayout) findViewById(R.id.phones_list);
        PhoneUtils.displayPhones(this, client.getPhone(), phonesList);
        phonesList.setOnClickListener((v) -> PhoneUtils.callPhone(this, client.getName(), client.getPhone()));

        String address = client.formatedBillingAddress();
        ((TextView) findViewById(R.id.clientBillingAddress)).setText(address);
        findViewById(R.id.clientBillingAddressPanel).setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);

        String shippingAddress = client.formatedShippingAddress();
        ((TextView) findViewById(R.id.clientShippingAddress)).setText(shippingAddress);
        // The shipping address is hidden when it is empty or identical to the billing address.
        findViewById(R.id.clientShippingAddressPanel).setVisibility(TextUtils.isEmpty(shippingAddress)
                || shippingAddress.equals(address) ? View.GONE : View.VISIBLE);

        ((TextView) findViewById(R.id.creditLimit)).setText(cf.format(client.getCreditLimit()));
        // The plain limit is stored as the final limit first; updateReceivables overwrites it when
        // pending receivables reduce it.
        MyPreferences.get().saveClientFinalCreditLimit(client.getId(), client.getCreditLimit());

        // A last order value that is null or starts with the letter n counts as no last order.
        boolean hasLastOrder = client.getLastOrderValue() != null && !client.getLastOrderValue().startsWith("n");
        if (hasLastOrder) {
            TextView statusScreen = (TextView) findViewById(R.id.billingStatus);
            String billingStatus = client.getLastOrderBillingStatus();
            // A billing status containing ATRASADO, in any letter case, is shown in red.
            if (billingStatus != null && billingStatus.toUpperCase().indexOf("ATRASADO") != -1) {
                statusScreen.setTextColor(Color.RED);
            }
            statusScreen.setText(billingStatus);
            ((TextView) findViewById(R.id.approvalStatus)).setText(client.getLastOrderApprovalStatus());
            ((TextView) findViewById(R.id.shippingStatus)).setText(client.getLastOrderShippingStatus());
            ((TextView) findViewById(R.id.orderValue)).setText(client.getLastOrderValue());
        } else {
            findViewById(R.id.clientLastOrderNone).setVisibility(View.VISIBLE);
            findViewById(R.id.lastOrderDetailsPanel).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.cnpjCpf)).setText(formatCnpjCpf(client.getCnpj()));
        TextView clientIEView = findViewById(R.id.clientIE);
        String clientIEValue = client.getIe();
        // An IE of -1 is treated like an empty one and hidden.
        boolean clientIEHide = TextUtils.isEmpty(clientIEValue) || clientIEValue.equals("-1");
        clientIEView.setVisibility(clientIEHide ? View.GONE : View.VISIBLE);
        if (!clientIEHide) {
            clientIEView.setText(String.format("IE: %s", clientIEValue));
        }

        ((TextView) findViewById(R.id.clientIdAndCode)).setText(client.getIdAndCode());
        ((TextView) findViewById(R.id.clientDays)).setText(client.getDaysWithoutVisitFormated());

        // Notes made only of whitespace count as empty.
        boolean showNotes = client.getNotes() != null && !TextUtils.isEmpty(client.getNotes().trim());
        LinearLayout notesPanel = (LinearLayout) findViewById(R.id.notesPanel);
        notesPanel.setVisibility(showNotes ? View.VISIBLE : View.GONE);
        if (showNotes) {
            TextView notesTV = (TextView) notesPanel.findViewById(R.id.notes);
            notesTV.setText(client.getNotes());
        }

        PipelineStage stage = DatabaseHelper.get().retrieveById(new PipelineStage(), client.getPipelineStageId());
        pipelineStageView.setStage(stage);
    }

    private void fixCreationProblem(int editableId) {
        // Prefers the data held by the pending add-client task. Without a task, it first looks for
        // a duplicate and adopts it. Failing that, it rebuilds the data from the local client and
        // its first contact, or from an empty Contact. The edit screen then takes over and this
        // activity finishes.
        AddClientInternetTask clientTask = TaskScheduler.get().getAddClientTask(editableId);
        ClientWrapper taskData = new ClientWrapper();
        if (clientTask == null) {
            Log.e("task-client", "A task deveria existir neste momento! Provavelmente o cliente ja foi" +
                    " criado duplicado. EXECUTANDO MARRETA!");
            Client duplicated = findDuplicated(editableId);
            if (duplicated != null) {
                replaceClient(duplicated);
                return;
            }

            taskData.setClient(client);
            List<Contact> list = DatabaseHelper.get().retrieveContactsOfClient(editableId);
            taskData.setContact(list.isEmpty() ? new Contact() : list.get(0));
        } else {
            taskData.setClient(clientTask.getClient().getClient());
            taskData.setContact(clientTask.getClient().getContact());
        }
        ClientEditActivity_.intent(this).taskClientId(editableId).taskData(taskData.getContentValues())
                .clientEditableId(editableId).start();
        finish();
    }

    private void replaceClient(Client duplicated) {
        // clientId is switched first because updateScreen reloads by clientId. The local record
        // under the old id is removed before that reload.
        clientId = duplicated.getId();
        DatabaseHelper.get().removeSQLable(client);
        client = duplicated;
        updateScreen();
    }

    private Client findDuplicated(final int id) {
        // Looks for another record with the same federal id or, when there is none, the same name.
        // A name match is returned only when Client.equals accepts it against the current client.
        // With neither value set, or no match, the result is null.
        Client retrieved;
        if (!TextUtils.isEmpty(client.getCnpj())) {
            retrieved = DatabaseHelper.get().retrieveClientByFederalIdAndDifferentId(client.getCnpj(), id);
        } else if (!TextUtils.isEmpty(client.getName())) {
            retrieved = DatabaseHelper.get().retrieveClientByNameAndDifferentId(client.getName(), id);
            if (retrieved == null || retrieved.equals(client)) {
                return retrieved;
            } else {
                return null;
            }
        } else {
            return null;
        }
        return retrieved;
    }

    private void showContactOptions(final Map<String, String> contact) {
        // Option indexes follow the array order: 0 WhatsApp, 1 call, 2 edit, 3 e-mail, 4 delete.
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        final String name = contact.get("name");
        builder.setTitle(name);
        builder.setItems(new CharSequence[]{
                getString(R.string.client_details_contact_options_call_whatsapp),
                getString(R.string.client_details_contact_options_call),
                getString(R.string.client_details_contact_options_edit),
                getString(R.string.client_details_contact_options_send_email),
                getString(R.string.client_details_contact_options_delete)}, (dialog, which) -> {
            dialog.dismiss();
            if (which == 0) {
                String phoneNumber = contact.get("phone");
                PhoneUtils.openWhatsapp(ClientDetails.this, client.getName(), phoneNumber);
            } else if (which == 1) {
                String phoneNumber = contact.get("phone");
                PhoneUtils.callPhone(ClientDetails.this, client.getName(), phoneNumber);
            } else if (which == 2) {
                showEditContactScreen(contact);
            } else if (which == 3) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{contact.get("email"), ""});
                emailIntent.setType("text/plain");
                startActivity(Intent.createChooser(emailIntent,
                        getString(R.string.client_details_contact_options_send_email_intent)));
            } else if (which == 4) {
                // The id key always holds a number, because updateContacts writes it from
                // contact.getId(). The confirmation's listener is this activity, so the answer
                // arrives in didDismissDialog.
                contactToRemove.setId(Integer.parseInt(contact.get("id")));
                contactToRemove.setName(name);
                contactToRemove.setTitle(contact.get("title"));
                contactToRemove.setEmail(contact.get("email"));
                contactToRemove.setPhone(contact.get("phone"));
                contactToRemove.setBirthday(contact.get("birthday"));
                contactToRemove.setClientId(clientId);
                DialogHelper.showConfirmDialog(instance,
                        getString(R.string.client_details_contact_options_delete_confirm, name),
                        instance);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showEditContactScreen(final Map<String, String> contact) {
        // Keys for an empty title, e-mail or phone are absent from the map, so those extras are
        // null. The id is parsed back to an int.
        Intent intent = new Intent(this, ChangeContactActivity_.class);
        intent.putExtra("clientId", clientId);
        intent.putExtra("contactId", Integer.parseInt(contact.get("id")));
        intent.putExtra("name", contact.get("name"));
        intent.putExtra("title", contact.get("title"));
        intent.putExtra("email", contact.get("email"));
        intent.putExtra("phone", contact.get("phone"));
        intent.putExtra("birthday", contact.get("birthday"));
        startActivity(intent);
    }

    private void updateVisitStatus() {
        // A visit is running when the cvci preference is set. Comparing it with this clientId as
        // text tells whether the visit belongs to this customer; cvcn supplies the name for the
        // busy-visit message.
        String cvci = MyPreferences.get().getString("cvci");
        clientNameBeingVisited = MyPreferences.get().getString("cvcn");
        if (cvci != null) {
            if (("" + clientId).equals(cvci)) {
                visitStatus = VISIT_STATUS_VISITING_THIS;
            } else {
                visitStatus = VISIT_STATUS_VISITING_OTHER;
            }
        } else {
            visitStatus = VISIT_STATUS_NO_VISIT;
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // updateScreen runs first because it reloads client and sets clientName, which the visit,
        // contact and receivables code rely on.
        updateScreen();
        updateVisitStatus();
        updateContacts();
        updateReceivables();
    }

    private void updateReceivables() {
        if (client == null) {
            return;
        }

        View rec = findViewById(R.id.receivablesPanel);
        // The panel stays hidden until a reply brings at least one receivable.
        rec.setVisibility(View.GONE);

        final String key = "clientLastReceivablesQuery" + clientId;
        final TextView receivablesDelayVal = findViewById(R.id.ponderedAverageDelayValue);
        Float ponderedAverageDelayValue = client.getPonderedAverageDelayValue();
        // Zero counts as no value, and each value shown marks the client as having financial info.
        if (ponderedAverageDelayValue != null && ponderedAverageDelayValue != 0.0f) {
            receivablesDelayVal.setText(pf.format(client.getPonderedAverageDelayValue()));
            ((View) receivablesDelayVal.getParent()).setVisibility(View.VISIBLE);
            hasFinancialInfo.set(true);
        }

        final TextView ponderedIndexDelayValue = findViewById(R.id.ponderedIndexDelayValue);
        Float val = client.getPonderedIndexDelayValue();
        if (val != null && val != 0.0f) {
            // The value is rounded to whole days, so 2.4 shows as 2 dias.
            ponderedIndexDelayValue.setText(Math.round(val) + (val > 1.0f ? " dias" : " dia"));
            ((View) ponderedIndexDelayValue.getParent()).setVisibility(View.VISIBLE);
            hasFinancialInfo.set(true);
        }

        final float creditLimit = client.getCreditLimit();
        final TextView creditLimit2 = findViewById(R.id.creditLimit2);
        creditLimit2.setText(cf.format(creditLimit));
        creditLimit2.setVisibility(View.VISIBLE);
        // Reset to the plain limit on each call, so a failed or empty reply leaves the order
        // screen with the full limit.
        creditLimitFinal = creditLimit;

        ServerConnection.getInstance().retrieveClientReceivables(clientId, s -> {
            // Replies that arrive after the activity starts finishing are dropped.
            if (isFinishing()) {
                return;
            }

            // On a failed request, the last successful reply cached under
            // clientLastReceivablesQuery plus the id is used instead. With nothing cached, only a
            // log line is written.
            if (s.startsWith("connErro ") || s.startsWith("Erro ")) {
                String last = MyPreferences.get().getString(key);
                if (last == null) {
                    Log.e("receivables", "Falha ao consultar recebíveis. " + s);
                    return;
                }
                s = last;
            }

            // Parsing first tries the yyyy-MM-dd HH:mm:ss pattern, then the locale's short date
            // style. A reply that parses either way is cached, and one that fails both removes the
            // cache entry.
            final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            Receivable[] receivables = null;
            try {
                receivables = gson.fromJson(s, Receivable[].class);
                MyPreferences.get().putString(key, s);
            } catch (JsonSyntaxException e) {
                Gson gson2 = new GsonBuilder().setDateFormat(DateFormat.SHORT).create();
                try {
                    receivables = gson2.fromJson(s, Receivable[].class);
                    MyPreferences.get().putString(key, s);
                } catch (JsonSyntaxException jsonSyntaxException) {
                    MyPreferences.get().remove(key);
                    return;
                }
            }

            // A null or empty array leaves the panel hidden.
            if (receivables == null || receivables.length == 0) {
                return;
            }

            final Receivable[] finalReceivables = receivables;

            ClientDetails.this.runOnUiThread(() -> {
                rec.setVisibility(View.VISIBLE);
                LinearLayout list = findViewById(R.id.receivablesList);
                list.removeAllViews();
                LayoutInflater inflater = getLayoutInflater();

                // Sort the receivables by the expiration date
                Arrays.sort(finalReceivables, Comparator.comparing(Receivable::getExpirationDate,
                        Comparator.nullsLast(Comparator.naturalOrder())));
                // total sums what is still pending, the raw value minus the paid value, with null
                // read as zero. totalExpired sums the same amounts for entries whose expiration
                // date has passed.
                double total = 0;
                double totalExpired = 0;

                for (Receivable r : finalReceivables) {
                    hasFinancialInfo.set(true);
                    findViewById(R.id.financialStatePanel).setVisibility(View.VISIBLE);

                    View v = inflater.inflate(R.layout.client_details_receivable, null);
                    ((TextView) v.findViewById(R.id.document)).setText(r.getDocument());
                    Date issueDate = r.getIssueDate();
                    ((TextView) v.findViewById(R.id.issue_date)).setText(issueDate != null ? df.format(issueDate) : getString(R.string.na));

                    Double value = r.getRawValue();
                    TextView vvv = (TextView) v.findViewById(R.id.raw_value);
                    vvv.setText(cf.format(value));
                    TextView pm = (TextView) v.findViewById(R.id.pending_value);

                    // A positive paid value shows the remaining amount and strikes through the raw
                    // value; otherwise the pending line is hidden.
                    boolean wasPaidPartially = (r.getPaidValue() != null && r.getPaidValue() > 0);
                    if (wasPaidPartially) {
                        pm.setText(cf.format(r.getRawValue() - r.getPaidValue()));
                        vvv.setPaintFlags(vvv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        pm.setVisibility(View.GONE);
                        vvv.setPaintFlags(vvv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                    Date expDate = r.getExpirationDate();
                    if (expDate != null) {
                        ((TextView) v.findViewById(R.id.expiration_date)).setText(df.format(expDate));
                    }

                    boolean expired = expDate != null && new Date().after(expDate);
                    if (expired) {
                        v.setBackgroundResource(R.drawable.receivable_expired);
                    }

                    Double paidValue = r.getPaidValue();
                    total = total + ((value != null ? value : 0) - (paidValue != null ? paidValue : 0));
                    if (expired) {
                        totalExpired = totalExpired + ((value != null ? value : 0) - (paidValue != null ? paidValue : 0));
                    }

                    list.addView(v);
                }

                // For example, a limit of 10000 with pending amounts of 2000 and 500, the latter
                // expired, gives a total of 2500. That yields a final limit of 7500, stored for
                // the client, and an expired total of 500.
                if (total > 0) {
                    creditLimit2.setPaintFlags(creditLimit2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    creditLimitFinal = creditLimit - total;
                    TextView creditLimitFinal = findViewById(R.id.creditLimitFinal);
                    creditLimitFinal.setText(cf.format(ClientDetails.this.creditLimitFinal));
                    creditLimitFinal.setVisibility(View.VISIBLE);
                    MyPreferences.get().saveClientFinalCreditLimit(client.getId(), (float) ClientDetails.this.creditLimitFinal);

                    TextView receivablesTotal = findViewById(R.id.receivablesTotal);
                    receivablesTotal.setText(cf.format(total) + " (" +
                            getString(R.string.client_details_receivables_to_be_received) + ")");
                    receivablesTotal.setVisibility(View.VISIBLE);

                    if (totalExpired > 0) {
                        TextView receivablesTotal2 = findViewById(R.id.receivablesExpiredTotal);
                        receivablesTotal2.setText(cf.format(totalExpired) + " (" +
                                getString(R.string.client_details_receivables_expired).toUpperCase() + ")");
                        receivablesTotal2.setVisibility(View.VISIBLE);
                    }
                }
            });
        });

        // This runs before the reply arrives, so it reflects only the local weighted values. The
        // reply shows the panel itself when it brings receivables.
        findViewById(R.id.financialStatePanel).setVisibility(hasFinancialInfo.get() ? View.VISIBLE : View.GONE);
    }

    private void updateContacts() {
        // Rebuilds the contact rows and, from the same list in the same order, the adapter whose
        // items the row listeners read by position. Title, e-mail and phone go into the map only
        // when not empty.
        LinearLayout contactsPanel = findViewById(R.id.LinearLayoutListView);
        contactsPanel.removeAllViews();

        List<Contact> contacts = DatabaseHelper.get().retrieveContactsOfClient(clientId);
        List<Map<String, String>> contactsData = new ArrayList<>();
        int pos = 0;
        for (Contact contact : contacts) {
            Map<String, String> map = new HashMap<>();
            map.put("name", contact.getName());
            if (!TextUtils.isEmpty(contact.getTitle())) {
                map.put("title", contact.getTitle());
            }
            if (!TextUtils.isEmpty(contact.getEmail())) {
                map.put("email", contact.getEmail());
            }
            if (!TextUtils.isEmpty(contact.getPhone())) {
                map.put("phone", contact.getPhone());
            }
            map.put("birthday", contact.getBirthday());
            map.put("id", "" + contact.getId());
            contactsData.add(map);

            RelativeLayout v = (RelativeLayout) getLayoutInflater().inflate(R.layout.list_item_contact, null);

            TextView tt = v.findViewById(R.id.contact_name);
            tt.setText(contact.getName());
            tt = v.findViewById(R.id.textView2);
            tt.setText(contact.getTitle());
            tt = v.findViewById(R.id.textView3);
            tt.setText(contact.getEmail());

            LinearLayout phonesList = v.findViewById(R.id.phones_list);
            PhoneUtils.displayPhones(this, contact.getPhone(), phonesList);

            ImageView whatsappLink = v.findViewById(R.id.contactWhatsapp);
            boolean hasPhone = !TextUtils.isEmpty(contact.getPhone());
            // Without a phone, the icon is disabled, greyed and given no click action.
            if (!hasPhone) {
                whatsappLink.setEnabled(false);
                whatsappLink.setColorFilter(getResources().getColor(R.color.bgGrayColor));
            }
            if (hasPhone) {
                whatsappLink.setOnClickListener((evt) -> {
                    PhoneUtils.openWhatsapp(ClientDetails.this, "", contact.getPhone());
                });
            }

            // pos is this contact's index in contactsData, which matches the adapter item built
            // below.
            v.setOnClickListener(new OnFakeListViewItemClickListener(pos));
            v.setOnLongClickListener(new OnFakeListViewItemLongClickListener(pos));

            contactsPanel.addView(v);
            pos++;
        }

        // Built after the loop. The listeners look it up at click time, so it exists before any
        // tap.
        adapter = new SimpleAdapter(this, contactsData, R.layout.list_item_contact, new String[]{
                "name", "title", "email", "phone"}, new int[]{R.id.contact_name, R.id.textView2, R.id.textView3,
                R.id.textView4});
    }

    @Override
    public void didDismissDialog(DialogHelper.DialogButton button) {
        if (button == DialogHelper.DialogButton.YES) {
            // Remove o contato

            if (contactToRemove.getId() < 0) {
                // A negative id is a contact not yet created on the server, so its pending add
                // task is dropped and the row is deleted locally. Other contacts are removed on
                // the server, and this activity receives the reply in serverResponse.
                TaskScheduler.get().removeAddContactTask(contactToRemove.getId());
                DatabaseHelper.get().removeSQLable(contactToRemove);
                updateContacts();
            } else {
                DialogHelper.showContactingServerDialog(this);
                ServerConnection.getInstance().removeContact(contactToRemove.getId(), this, false);
            }
        }
    }

    @Override
    public void serverResponse(String status) {
        // No connection falls back to removeContactOffline, and a server error goes to the shared
        // handler and keeps the contact. Any other reply deletes the contact locally and refreshes
        // the list on the main thread.
        DialogHelper.dismissCurrentDialog();
        if (status.startsWith("connErro ")) {
            removeContactOffline();
        } else if (status.startsWith("Erro ")) {
            ServerErrorHandler.getInstance().handle(this, status);
        } else {
            DatabaseHelper.get().removeSQLable(contactToRemove);
            runOnUiThread(this::updateContacts);
        }
    }

    private void removeContactOffline() {
        // Se falhou pode ser problema de network! Avisar e fazer a atualizacao da listagem na volta ao MAIN thread
        DialogHelper.showNoInternetDialog(this, (button) -> runOnUiThread(this::updateContacts));
        DatabaseHelper.get().removeSQLable(contactToRemove);
    }

    /**
     * Row click listener. The position fixed at creation indexes the adapter current at click
     * time, and the chosen contact's map opens the options dialog.
     */
    class OnFakeListViewItemClickListener implements View.OnClickListener {

        int position;

        public OnFakeListViewItemClickListener(int i) {
            position = i;
        }

        @Override
        public void onClick(View v) {
            Map<String, String> map = (Map<String, String>) adapter.getItem(position);
            showContactOptions(map);
        }
    }

    /**
     * Row long-click listener that opens the edit screen for the contact at its position and
     * consumes the event by returning true.
     */
    class OnFakeListViewItemLongClickListener implements View.OnLongClickListener {

        int position;

        public OnFakeListViewItemLongClickListener(int i) {
            position = i;
        }

        @Override
        public boolean onLongClick(View v) {
            Map<String, String> map = (Map<String, String>) adapter.getItem(position);
            showEditContactScreen(map);
            return true;
        }
    }
}
