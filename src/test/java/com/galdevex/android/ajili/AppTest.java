package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galdevex.android.ajili.tab.HistoryTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import standin.StandInServer;

/**
 * Base of the tests that run the app from its start against the stand-in backend: the host's
 * settings (a network fast enough for the app's foreground requests), the server, and waiting
 * for what the app does on its own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;
    /** The second company's stand-in, when the test serves it beside the first. */
    protected StandInServer second;

    /** The screens the test started, closed at its end as the platform ends them, so that none of their threads outlives the test. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(Paths.get("stubs/server/seed.txt"), Integer.getInteger("standin.port", 0));
        setUpstreamBandwidth(5000);
    }

    @After
    public void stopServer() throws Exception {
        // lets the app's own threads finish what they started while the app is still there
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).close();
        }
        screens.clear();
        server.stop();
        if (second != null) {
            second.stop();
        }
        // the app sets Picasso's singleton once a process; each test starts the app anew
        // as do the reminders' cached alarm service, the notifications API's client and read status,
        // and the images' cache folder
        for (Field perProcess : new Field[]{Picasso.class.getDeclaredField("singleton"),
                ScheduledVisitNotifier.class.getDeclaredField("alarmManager"),
                com.galdevex.android.ajili.net.VelisServer_.class.getDeclaredField("instance_"),
                com.galdevex.android.ajili.lists.NotificationManager.class.getDeclaredField("status"),
                ImagesCacheUtils.class.getDeclaredField("imagesCacheDir")}) {
            perProcess.setAccessible(true);
            perProcess.set(null, null);
        }
    }

    /** Whether a dialog with this message has been shown, whichever came after it. */
    protected static boolean shown(String message) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    /** The message of the dialog shown last, once its text is set. */
    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Serves the second company (stubs/server/seed2.txt) beside the first, on a free port. */
    protected void serveTheSecondCompany() throws java.io.IOException {
        second = StandInServer.start(Paths.get("stubs/server/seed2.txt"), 0);
        server.serveBeside(second);
    }

    protected static void setUpstreamBandwidth(int kbps) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).setLinkUpstreamBandwidthKbps(kbps);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    /** Runs the main looper, its clock 100 ms a step, until the condition gives a value, for at most 20 s. */
    protected static <T> T waitFor(Supplier<T> condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Starts the activity of the expected class that the app started next; others started before it are passed over. */
    protected static <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent intent = waitFor(() -> {
            Intent started = shadowOf(from).getNextStartedActivity();
            while (started != null && (started.getComponent() == null || !expected.getName().equals(started.getComponent().getClassName()))) {
                started = shadowOf(from).getNextStartedActivity();
            }
            return started;
        });
        return build(expected, intent);
    }

    /** Creates, starts and resumes the screen for the intent, as the platform does. */
    protected static <A extends Activity> A build(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Hands the result that a screen started for result finished with back to the screen that started it. */
    protected static void returnResult(Activity child, Activity parent) {
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The app's start: the launcher, then the screen it leads to. */
    protected static Activity launch() throws ClassNotFoundException {
        Activity splash = build(SplashActivity_.class, null);
        Intent intent = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return build(type, intent);
    }

    /** The start, logged on as a salesman to the main screen. */
    protected MainScreen loggedOn(String login) throws ClassNotFoundException {
        LogonActivity logon = (LogonActivity) launch();
        logOn(logon, login, "123");
        return next(logon, MainScreen.class);
    }

    /** The main screen's client found by the search, opened by a tap. */
    protected static ClientDetails open(MainScreen main, String search) {
        RecyclerView list = main.findViewById(R.id.salesmanWithoutVisitsList);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        main.onQueryTextChange(search);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return next(main, ClientDetails.class);
    }

    /** Picks the product at the list's position and sets its quantity in the item editor. */
    protected static void addItem(OrderEditActivity_ order, int position, double quantity) {
        order.findViewById(R.id.button1).performClick();
        NewOrderSelectProductActivity pick = next(order, NewOrderSelectProductActivity.class);
        RecyclerView products = pick.findViewById(R.id.productsTable);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > position);
        products.measure(0, 0);
        products.layout(0, 0, 1000, 4000);
        products.findViewHolderForAdapterPosition(position).itemView.performClick();
        returnResult(pick, order);
        OrderItemEditor_ editor = next(order, OrderItemEditor_.class);
        ((com.galdevex.android.ajili.util.NumberPicker) editor.findViewById(R.id.quantityPicker)).setCurrent(quantity, true);
        editor.onOkClick();
        returnResult(editor, order);
    }

    /** Taps send and confirms. */
    protected static void send(OrderEditActivity_ order) {
        order.findViewById(R.id.button2).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(order.getString(OrderEditActivity.isQuotation ? R.string.new_quote_confirm_submission : R.string.new_order_confirm_submission), dialogMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Opens a section of the drawer (its Sections constant's name) from a tab screen. */
    protected static <A extends Activity> A section(Activity tab, String name, Class<A> expected) {
        android.widget.ListView drawer = tab.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((Enum<?>) drawer.getAdapter().getItem(i)).name().equals(name)) {
                shadowOf(drawer).performItemClick(i);
                return next(tab, expected);
            }
        }
        throw new AssertionError("no section " + name);
    }

    /** The history, opened from the drawer of a tab screen, with its pages laid out. */
    protected static HistoryTabActivity history(Activity from) {
        HistoryTabActivity history = section(from, "HISTORY", HistoryTabActivity.class);
        ViewPager pager = history.findViewById(R.id.pager);
        pager.measure(0, 0);
        pager.layout(0, 0, 1000, 2000);
        return history;
    }

    /** The list of the history's page at the position, once it shows. */
    protected static RecyclerView list(HistoryTabActivity history, int position, Class<? extends Fragment> page) {
        ((ViewPager) history.findViewById(R.id.pager)).setCurrentItem(position, false);
        return waitFor(() -> {
            for (Fragment f : history.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    return (RecyclerView) f.getView().findViewById(R.id.list);
                }
            }
            return null;
        });
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Lays a list out so that its rows exist, and taps the one at the position. */
    protected static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Points the JVM's http and https proxies at the stand-in, or clears them: that is how the
     * fixed addresses that the app names (the crash log, the Receita site) and the demo's host
     * reach it.
     */
    protected void proxiesToTheStandIn(boolean on) {
        for (String scheme : new String[]{"http", "https"}) {
            if (on) {
                System.setProperty(scheme + ".proxyHost", "localhost");
                System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
            } else {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
    }

    /** Types the alias, user and password on the logon screen and taps login. */
    protected void logOn(LogonActivity logon, String login, String password) {
        ((EditText) logon.findViewById(R.id.login_server_box)).setText(server.alias());
        ((EditText) logon.findViewById(R.id.login_user_box)).setText(login);
        ((EditText) logon.findViewById(R.id.login_password_box)).setText(password);
        logon.findViewById(R.id.login_button).performClick();
    }
}
