/*
 * Robolectric tests of the app's background work: syncing from the about screen, the tracking
 * service's positions and messages, the crash log, installing a new version, the phone-state
 * listener, posting the call log, restarting tracking, the periodic offline job and resending
 * failed visits. Each test logs in through AppTest helpers and drives the app through Robolectric
 * shadows of the application, location, connectivity and content resolver. It then waits for the
 * effect to show in the server's store or the local database. Reads of the shadow's
 * started-service queue consume it, so the order in which a test reads that queue matters.
 */
package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.service.UpdatesService;
import com.galdevex.android.ajili.util.PostLog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class BackgroundTest extends AppTest {

    @Test
    public void theInfoScreenShowsTheAccountAndSyncsAgain() throws Exception {
        // The about screen shows the server alias and a client count of "3". A name changed only
        // on the server side must reach the local client 3 after the sync click, so the database
        // is polled rather than read once.
        InfoActivity_ info = section(loggedOn("joao@demo.example"), "ABOUT", InfoActivity_.class);
        assertEquals(server.alias(), ((TextView) info.findViewById(R.id.server)).getText().toString());
        assertEquals("3", ((TextView) info.findViewById(R.id.numClients)).getText().toString());
        server.store.find("client", "id", 3).put("name", "Lanchonete da Esquina");
        info.findViewById(R.id.sync).performClick();
        waitFor(() -> DatabaseHelper.get().retrieveById(new Client(), 3).getName().equals("Lanchonete da Esquina"));
    }

    /** The service of this class that the app asked the host to start, the others passed over. */
    private static Intent started(Class<?> service) {
        // Each getNextStartedService call removes one intent from the shadow's queue, so intents
        // for other services are consumed and later reads in the same test no longer see them. The
        // loop stops at the first intent whose class name matches, or at null once the queue is
        // empty. The whole drain is handed to waitFor, so it can be repeated until a matching
        // intent appears.
        return waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            while (started != null && !started.getComponent().getClassName().equals(service.getName())) {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            return started;
        });
    }

    @Test
    public void theForegroundServiceSendsThePositionsItTakesAndGetsTheNewMessages() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        // The intent is the one the app itself asked to start, so the service is built with
        // whatever the app put on it.
        Intent started = started(com.galdevex.android.ajili.service.UpdatesService_.class);
        // The permission and the enabled GPS provider are set before the service is built and
        // started below, so they are already in place when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Class.forName on the intent's class name, narrowed with asSubclass(Service.class), lets
        // Robolectric build exactly the class the app named. get() returns that instance, which is
        // cast to UpdatesService to reach its buffer of positions.
        UpdatesService service = (UpdatesService) Robolectric.buildService(
                Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, 1).get();
        // a fix of the GPS is taken once
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.55);
        fix.setLongitude(-46.63);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Waiting only proves that something was buffered. Idling the main looper first runs any
        // work still posted there, so the count of exactly 1 shows that the single simulated
        // location was kept once.
        waitFor(() -> service.getLocationsSize() > 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, service.getLocationsSize());

        // a message written after the inbox loaded comes with the answer, and is stored as sent
        waitFor(() -> DatabaseHelper.get().getLastMessageId() == 2);
        // Map.of gives an immutable map, so it is copied into a HashMap before going to the store.
        // The time is the current moment in dd/MM/yyyy HH:mm form.
        server.store.insert("message", new java.util.HashMap<>(Map.of("fromId", "1", "toId", "2", "subject", "Rota nova",
                "content", "Visite o Mercado amanhã.", "time", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(new java.util.Date()))));
        // This one call is expected to do both jobs: the server's user row 2 gets latitude
        // "-23.55", the buffer empties to 0, and the new message is stored locally with id 4,
        // making 3 messages in all.
        service.sendUpdatesToServer();
        Map<String, String> joao = server.store.find("user", "id", 2);
        waitFor(() -> "-23.55".equals(joao.get("lat")));
        waitFor(() -> service.getLocationsSize() == 0);
        com.galdevex.android.ajili.database.Message received = waitFor(() -> DatabaseHelper.get().queryForId(com.galdevex.android.ajili.database.Message.class, 4));
        assertEquals("Rota nova", received.getSubject());
        assertEquals(3, DatabaseHelper.get().getDao(com.galdevex.android.ajili.database.Message.class).countOf());
    }

    @Test
    public void anUncaughtExceptionIsPostedToTheCrashLog() throws Exception {
        loggedOn("joao@demo.example");
        // The try/finally switches the proxy off again even when an assertion fails, so later
        // tests do not go through it.
        proxiesToTheStandIn(true);
        try {
            // the app installs the crash log as the handler of uncaught exceptions; it posts each one
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof PostLog);
            // post is called directly with an exception rather than throwing one. The test expects
            // one row in the postlog table whose log holds the exception's message and whose name
            // is the logged-in account.
            PostLog.get().post(new IllegalStateException("falha de teste"));
            Map<String, String> log = waitFor(() -> server.store.table("postlog").stream().findFirst().orElse(null));
            assertTrue(log.get("log").contains("falha de teste"));
            assertEquals("joao@demo.example", log.get("name"));
        } finally {
            proxiesToTheStandIn(false);
        }
    }

    @Test
    public void aNewVersionThatTheServerAnnouncesIsDownloadedAndHandedToTheInstaller() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        // The error string carries cmd=updateVersion and, after the semicolon, the URL to
        // download. The URL points at the test server's own port, so the download is served
        // locally.
        ServerErrorHandler.getInstance().handle(main, "Erro cmd=updateVersion;http://localhost:" + server.port() + "/image/logo.png");
        Intent install = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the downloaded file is lent to the installer, not exposed by its path
        assertEquals("content", install.getData().getScheme());
        // The installer receives a content URI together with the read-permission flag, which it
        // needs in order to open that URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void phoneStateBroadcastsShareOneListener() {
        // No login is needed: the test only checks how the receiver reacts to PHONE_STATE
        // broadcasts.
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.telephony.TelephonyManager phone = app.getSystemService(android.telephony.TelephonyManager.class);
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        // Idling the main looper delivers the broadcast, so the listener is registered before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.telephony.PhoneStateListener first = shadowOf(phone).getListener();
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // assertSame checks that the second broadcast reused the first listener instance instead
        // of registering a new one.
        assertSame(first, shadowOf(phone).getListener());
    }

    @Test
    public void theReleaseNotesOpenFromTheVersion() throws Exception {
        InfoActivity_ info = section(loggedOn("joao@demo.example"), "ABOUT", InfoActivity_.class);
        info.findViewById(R.id.version).performClick();
        ReleaseNotesActivity_ notes = next(info, ReleaseNotesActivity_.class);
        androidx.recyclerview.widget.RecyclerView releases = notes.findViewById(R.id.releases);
        // The releases list has one row per Release enum constant, so its item count equals
        // values().length.
        assertEquals(com.galdevex.ajili.utils.Constants.Release.values().length, releases.getAdapter().getItemCount());
    }

    @Test
    public void theCallsOfThePhoneArePostedToTheServer() throws Exception {
        loggedOn("joao@demo.example");
        Intent started = started(com.galdevex.android.ajili.calls.CallsService.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CALL_LOG);
        android.content.ContentValues call = new android.content.ContentValues();
        call.put(android.provider.CallLog.Calls.NUMBER, "11999991111");
        call.put(android.provider.CallLog.Calls.TYPE, android.provider.CallLog.Calls.OUTGOING_TYPE);
        call.put(android.provider.CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(android.provider.CallLog.Calls.DURATION, 95);
        // The call log is answered by a RoboCursor registered for CallLog.Calls.CONTENT_URI. It
        // holds one outgoing call of 95 seconds, with the duration given as a long, in NUMBER,
        // TYPE, DATE, DURATION column order.
        org.robolectric.fakes.RoboCursor calls = new org.robolectric.fakes.RoboCursor();
        calls.setColumnNames(java.util.List.of(android.provider.CallLog.Calls.NUMBER, android.provider.CallLog.Calls.TYPE,
                android.provider.CallLog.Calls.DATE, android.provider.CallLog.Calls.DURATION));
        calls.setResults(new Object[][]{{"11999991111", android.provider.CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis(), 95L}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(android.provider.CallLog.Calls.CONTENT_URI, calls);
        // The service is built from the intent the app asked to start. Its start is expected to
        // read the cursor and post it, giving a row in the server's calls table that contains the
        // number.
        Robolectric.buildService(com.galdevex.android.ajili.calls.CallsService.class, started).create().startCommand(0, 1);
        Map<String, String> posted = waitFor(() -> server.store.table("calls").stream().findFirst().orElse(null));
        assertTrue(posted.get("calls").contains("11999991111"));
    }

    @Test
    public void theProvidersChangingOrTheWakeupRestartTheTrackingService() throws Exception {
        loggedOn("joao@demo.example");
        // The empty loop drains every start requested during login, so the next read sees only the
        // starts caused by the broadcast.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the services the start asked for
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        Intent restarted = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The name is checked only by its ending, because the intent names the generated
        // UpdatesService_ class.
        assertTrue(restarted.getComponent().getClassName().endsWith("UpdatesService_"));

        // onReceive is called directly with an empty intent. The assertions expect exactly two
        // start requests, in order: the tracking service first, then CallsService.
        new com.galdevex.android.ajili.service.GpsWakeup().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName().endsWith("UpdatesService_"));
        assertEquals(com.galdevex.android.ajili.calls.CallsService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theGpsScreenBindsToTheTrackingServiceAndSendsItsPositions() throws Exception {
        InfoActivity_ info = section(loggedOn("joao@demo.example"), "ABOUT", InfoActivity_.class);
        // The intent is built once so that the same component name serves both to start the
        // service and to register its binder.
        Intent tracking = new Intent(RuntimeEnvironment.getApplication(), com.galdevex.android.ajili.service.UpdatesService_.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.56);
        fix.setLongitude(-46.64);
        fix.setTime(System.currentTimeMillis());
        // The copy of the intent carries a "location" extra, so the started service holds one
        // position before the GPS screen binds to it.
        UpdatesService service = Robolectric.buildService(com.galdevex.android.ajili.service.UpdatesService_.class,
                new Intent(tracking).putExtra("location", fix)).create().startCommand(0, 1).get();
        // the host hands the running service to whoever binds it
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(tracking.getComponent(), service.onBind(tracking));
        info.findViewById(R.id.button3).performClick();
        GPSActivity gps = next(info, GPSActivity.class);
        android.widget.Button send = gps.findViewById(R.id.button1);
        // The send button's text is expected to start with the number of held positions, here 1,
        // once the binding is done.
        waitFor(() -> send.getText().toString().startsWith("1"));
        send.performClick();
        waitFor(() -> "-23.56".equals(server.store.find("user", "id", 2).get("lat")));
    }

    @Test
    public void thePeriodicJobSendsTheOfflineQueue() throws Exception {
        // The test saves a contact while offline, checks that it is queued, then runs the periodic
        // job by hand once the network is back.
        MainScreen main = loggedOn("joao@demo.example");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be restored before the job runs.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        ClientDetails details = open(main, "padaria");
        details.onOptionsItemSelected(shadowOf(details).getOptionsMenu().findItem(R.id.newContact));
        NewContactActivity_ add = next(details, NewContactActivity_.class);
        ((android.widget.EditText) add.findViewById(R.id.name)).setText("Rita Campos");
        add.onOptionsItemSelected(shadowOf(add).getOptionsMenu().findItem(R.id.save));
        // With no network, the save leaves exactly one queued task instead of reaching the server.
        waitFor(() -> com.galdevex.android.ajili.task.TaskScheduler.get().getTasksCount() == 1);

        // WorkManager runs the job the app enqueued; here it is run as WorkManager would
        shadowOf(cm).setActiveNetworkInfo(online);
        // Runnable::run serves as the worker's executor, so anything handed to it runs at once on
        // the calling thread.
        androidx.work.WorkerParameters parameters = new androidx.work.WorkerParameters(java.util.UUID.randomUUID(), androidx.work.Data.EMPTY,
                java.util.List.of(), new androidx.work.WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
        // doWork is called directly. It must report success, and the queued contact must then
        // appear in the server's contact table.
        assertEquals(androidx.work.ListenableWorker.Result.success(),
                new com.galdevex.android.ajili.jobs.NetworkJob(RuntimeEnvironment.getApplication(), parameters).doWork());
        waitFor(() -> server.store.find("contact", "name", "Rita Campos"));
    }

    @Test
    public void theInfoScreenResendsAVisitLeftWithATemporaryId() throws Exception {
        InfoActivity_ info = section(loggedOn("joao@demo.example"), "ABOUT", InfoActivity_.class);
        com.galdevex.android.ajili.database.VisitHistory lost = new com.galdevex.android.ajili.database.VisitHistory();
        // A negative id marks the visit as one the server never assigned an id to. Saving it
        // locally is what the resend button is expected to pick up.
        lost.setId(-5);
        lost.setClientName("Padaria Pão Dourado");
        lost.setDate(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()));
        lost.setArrivalTime("10:00");
        lost.setDepartureTime("10:30");
        lost.setContactName("Carlos Souza");
        lost.setNotes("Visita sem rede");
        DatabaseHelper.get().insert(lost);
        info.findViewById(R.id.btnSendFailVisits).performClick();
        // The visit is found on the server by its notes, and its arrival time must survive as
        // "10:00".
        Map<String, String> sent = waitFor(() -> server.store.find("visit", "notes", "Visita sem rede"));
        assertEquals("10:00", sent.get("arrivalTime"));
    }
}
