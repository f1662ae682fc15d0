/*
 * Covers the session around the app: password recovery, and a salesman served by two servers
 * switched through the action-bar spinner. It also covers the agreement screen for a stored server
 * with no login, password change and logout from settings, the help sheet, and the reminder lead
 * time. Each test builds on AppTest helpers such as launch, loggedOn, section, next and waitFor.
 * Each checks what the screens show and what server.store or MyPreferences hold afterwards. The
 * private helpers read MainScreen.instance's client list, switch servers and wait for the
 * recreated screen, and search a view tree by type.
 */
package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.util.MyPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SessionTest extends AppTest {

    @Test
    public void aForgottenPasswordIsRecoveredByEmailAndBackToTheLogon() throws Exception {
        LogonActivity logon = (LogonActivity) launch();
        logon.findViewById(R.id.forgotPassword).performClick();
        RecoverPasswordActivity_ recover = next(logon, RecoverPasswordActivity_.class);
        ((EditText) recover.findViewById(R.id.serverBox)).setText(server.alias());
        ((EditText) recover.findViewById(R.id.emailBox)).setText("ninguem@demo.example");
        recover.findViewById(R.id.submitButton).performClick();
        // The first address is unknown to the server, so recovery fails with this message and the
        // same screen is reused for the second try.
        waitFor(() -> shown("E-mail não cadastrado: ninguem@demo.example"));

        ((EditText) recover.findViewById(R.id.emailBox)).setText("ana@demo.example");
        recover.findViewById(R.id.submitButton).performClick();
        RecoverPasswordSuccessActivity_ success = next(recover, RecoverPasswordSuccessActivity_.class);
        // A successful request leaves a resetToken on that user's record.
        assertTrue(server.store.find("user", "login", "ana@demo.example").containsKey("resetToken"));
        success.findViewById(R.id.returnButton).performClick();
        LogonActivity back = next(success, LogonActivity.class);
        // The logon reached from the success screen comes back with the recovered login already in
        // the user box.
        assertEquals("ana@demo.example", ((EditText) back.findViewById(R.id.login_user_box)).getText().toString());
    }

    /** The clients that the main screen lists, by name. */
    private static List<String> clientNames() {
        RecyclerView list = MainScreen.instance.findViewById(R.id.salesmanWithoutVisitsList);
        // A fixed 1000 by 2000 layout makes the RecyclerView bind its rows. Without it,
        // findViewHolderForAdapterPosition returns null for every position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        // Only rows laid out inside that area get a holder, so this relies on the list fitting in
        // it.
        for (int i = 0; i < count(list); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.clientName)).getText().toString());
        }
        return names;
    }

    /** Chooses the server in the action bar's spinner, and waits for the screen that it recreates. */
    private static MainScreen choose(String alias) {
        MainScreen main = MainScreen.instance;
        Spinner servers = (Spinner) main.getSupportActionBar().getCustomView();
        // Every entry is compared. If none equals the alias, nothing is selected and the wait
        // below sees no new screen.
        for (int i = 0; i < servers.getCount(); i++) {
            if (servers.getItemAtPosition(i).equals(alias)) {
                servers.setSelection(i);
            }
        }
        // Selecting a server recreates MainScreen. The lambda returns null until
        // MainScreen.instance is a different object, so waitFor keeps polling and then returns the
        // new screen.
        return waitFor(() -> MainScreen.instance != main ? MainScreen.instance : null);
    }

    @Test
    public void aSalesmanOfTwoCompaniesWorksOnBothServers() throws Exception {
        serveTheSecondCompany();
        MainScreen main = loggedOn("joao@demo.example");
        // The "%" pattern is passed to list every customer in the second server's local database.
        // The test proceeds once there are two.
        waitFor(() -> DatabaseHelper.get(second.alias()).getCustomersByName("%").size() == 2);
        Spinner servers = (Spinner) main.getSupportActionBar().getCustomView();
        // Comparing sets makes the spinner's order irrelevant; only the first two entries must be
        // the two aliases.
        assertEquals(Set.of(server.alias(), second.alias()), Set.of(servers.getItemAtPosition(0), servers.getItemAtPosition(1)));

        // each server's clients, as its spinner chooses it
        choose(second.alias());
        // A set again, so row order does not matter. Polling covers the time the list takes to
        // rebuild for the chosen server.
        waitFor(() -> new HashSet<>(clientNames()).equals(Set.of("Bar do Porto", "Doceria Sul")));
        choose(server.alias());
        waitFor(() -> clientNames().contains("Padaria Pão Dourado"));

        // choose returns the recreated MainScreen, and the client is opened from that screen
        // rather than the old one.
        ClientDetails details = open(choose(second.alias()), "doceria");
        details.onOptionsItemSelected(shadowOf(details).getOptionsMenu().findItem(R.id.newOrder));
        OrderEditActivity_ order = next(details, OrderEditActivity_.class);
        // The order screen names the server it will send to, with the alias formatted into the
        // string. The dialog is accepted before items are added.
        assertEquals(order.getString(R.string.inform_order_multi_server, second.alias()), waitFor(AppTest::dialogMessage));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        addItem(order, 0, 5);
        send(order);
        // The order must reach the second server's store under clientId 1, with one item for
        // productId 1. The first server's order table still holds five rows.
        Map<String, String> sent = waitFor(() -> second.store.find("order", "clientId", 1));
        assertEquals("1", second.store.where("orderItem", "orderId", sent.get("id")).get(0).get("productId"));
        assertEquals(5, server.store.table("order").size());
    }

    @Test
    public void withAStoredServerAndNoLoginTheAgreementIsShown() throws Exception {
        MyPreferences.get().putString("server.alias", server.alias());
        LogonActivity logon = (LogonActivity) launch();
        // A stored alias with no login makes launch lead on to the agreement screen instead of the
        // logon form.
        AgreementActivity_ agreement = next(logon, AgreementActivity_.class);
        agreement.findViewById(R.id.acceptAgreementBt).performClick();
        assertTrue(agreement.isFinishing());

        // A fresh instance built with no intent tests the other button. Closing the app finishes
        // the activity too.
        AgreementActivity_ again = build(AgreementActivity_.class, null);
        again.findViewById(R.id.closeApp).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void theSettingsChangeThePasswordAndLogOut() throws Exception {
        ConfigurationActivity settings = section(loggedOn("joao@demo.example"), "SETTINGS", ConfigurationActivity.class);
        ((EditText) settings.findViewById(R.id.editText1)).setText("123");
        ((EditText) settings.findViewById(R.id.editText2)).setText("cafe2026");
        ((EditText) settings.findViewById(R.id.editText3)).setText("cafe2026");
        // The first box gets "123" and the other two the same new value. That value must then
        // appear both on the server's user 2 record and in MyPreferences.
        settings.findViewById(R.id.button1).performClick();
        waitFor(() -> "cafe2026".equals(server.store.find("user", "id", 2).get("password")));
        waitFor(() -> "cafe2026".equals(MyPreferences.get().getString("password")));

        settings.findViewById(R.id.button2).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation is answered only if one is showing, so the test passes whether or not
        // logout asks first.
        if (confirm != null && confirm.isShowing()) {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        next(settings, LogonActivity.class);
    }

    @Test
    public void theHelpSheetOpensTheKnowledgeBase() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        android.widget.ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Drawer items are enum constants matched by name. Every entry named HELP is clicked.
            if (((Enum<?>) drawer.getAdapter().getItem(i)).name().equals("HELP")) {
                shadowOf(drawer).performItemClick(i);
            }
        }
        // The latest dialog is the help sheet. Its knowledge-base entry must start
        // BaseConhecimentoActivity.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.base_conhecimento_contact_sheet).performClick();
        next(main, BaseConhecimentoActivity.class);
    }

    @Test
    public void theReminderLeadTimeIsChosenInTheSettings() throws Exception {
        ConfigurationActivity settings = section(loggedOn("joao@demo.example"), "SETTINGS", ConfigurationActivity.class);
        settings.findViewById(R.id.notification_calendar_button).performClick();
        // The fragment and then its dialog are each polled, as neither needs to exist yet right
        // after the click.
        androidx.fragment.app.DialogFragment editor = waitFor(() ->
                (androidx.fragment.app.DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ChangeNotificationInterval"));
        android.app.Dialog dialog = waitFor(editor::getDialog);
        com.galdevex.android.ajili.util.NumberPicker picker = find(dialog.getWindow().getDecorView(), com.galdevex.android.ajili.util.NumberPicker.class);
        // 45 minutes is picked. The positive button must store that value as the calendar
        // notification interval.
        picker.setCurrent(45);
        ((AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> MyPreferences.get().getNotificationCalendarInterval() == 45);
    }

    /**
     * Depth-first, starting with the view itself, returning the first instance of the type in
     * child order. It returns null when nothing matches.
     */
    private static <V> V find(android.view.View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                V found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
