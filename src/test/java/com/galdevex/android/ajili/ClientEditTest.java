/*
 * Robolectric tests of the screen that creates and edits a client: validating a blank name,
 * filling fields from the CNPJ and CEP lookups, the server refusing a federal id already used by
 * another salesman's client, saving edits, queueing a new client while offline and sending it
 * later, and a CPF lookup that needs a captcha. newClient points the CEP and CNPJ lookup URLs at
 * the local test server before opening the screen, so those lookups are answered locally. type and
 * send fill a field and press the send menu item, mirroring what a user does.
 */
package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.galdevex.android.ajili.task.TaskScheduler;
import com.galdevex.android.ajili.util.MyPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

public class ClientEditTest extends AppTest {

    /**
     * Opens an empty client form from the main screen's add-client menu item. The preferences are
     * written before the menu click, so the form already sees the local lookup URLs; %s in each
     * URL is where the looked-up number goes.
     */
    private ClientEditActivity_ newClient(MainScreen main) {
        MyPreferences.get().putString("cepServiceUrl", "http://localhost:" + server.port() + "/ws/%s/json/");
        MyPreferences.get().putString("cnpjServiceUrl", "http://localhost:" + server.port() + "/v1/cnpj/%s");
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.clients_options_add_client));
        return next(main, ClientEditActivity_.class);
    }

    private static void type(ClientEditActivity_ edit, int id, String text) {
        ((EditText) edit.findViewById(id)).setText(text);
    }

    /**
     * Sends the form through its send menu item, the same path a user's tap takes.
     */
    private static void send(ClientEditActivity_ edit) {
        edit.onOptionsItemSelected(shadowOf(edit).getOptionsMenu().findItem(R.id.send));
    }

    @Test
    public void aNewClientIsFilledFromTheCnpjAndCepLookupsAndSaved() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        ClientEditActivity_ edit = newClient(main);
        type(edit, R.id.clientName, "");
        // With the name emptied, sending is expected to stop at the blank-name validation message
        // shown in a dialog.
        send(edit);
        assertEquals(edit.getString(R.string.new_client_field_validation_empty_name), waitFor(AppTest::dialogMessage));

        EditText cnpj = edit.findViewById(R.id.clientCnpjCpf);
        cnpj.setText("88999000000198");
        // The focus listener is called directly with hasFocus false to act as leaving the field,
        // which starts the CNPJ lookup.
        cnpj.getOnFocusChangeListener().onFocusChange(cnpj, false);
        String confirm = edit.getString(R.string.new_client_query_federal_id_confirm);
        waitFor(() -> confirm.equals(dialogMessage()));
        // Confirming merges the lookup's answer into the form, which fills the client name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EditText name = edit.findViewById(R.id.clientName);
        waitFor(() -> name.getText().toString().equals("Torrefação Aurora"));

        // the address editor takes no lookup for 500 ms after it is filled
        Thread.sleep(600);
        EditText zip = edit.findViewById(R.id.billingAddress).findViewById(R.id.addressZip);
        // Setting the 8-digit CEP starts the address lookup once the 500 ms quiet period has
        // passed. The service's answer fills the street in upper case.
        zip.setText("01310200");
        EditText street = edit.findViewById(R.id.billingAddress).findViewById(R.id.addressStreet);
        waitFor(() -> street.getText().toString().equals("AVENIDA PAULISTA"));
        ((EditText) edit.findViewById(R.id.billingAddress).findViewById(R.id.addressNumber)).setText("900");
        type(edit, R.id.contactName, "Helena Rocha");
        send(edit);

        waitFor(() -> server.store.find("client", "name", "Torrefação Aurora"));
        // The row is read again after the wait. Its salesmanId "2" is the logged-in account, and
        // the new contact's clientId must equal this client's id, so both were saved and linked.
        Map<String, String> stored = server.store.find("client", "name", "Torrefação Aurora");
        assertEquals("2", stored.get("salesmanId"));
        assertEquals("AVENIDA PAULISTA", stored.get("street"));
        assertEquals(stored.get("id"), server.store.find("contact", "name", "Helena Rocha").get("clientId"));
        // next asserts that the form hands over to the new client's details screen.
        next(edit, ClientDetails.class);
    }

    @Test
    public void aCnpjTheServiceDoesNotKnowEndsTheLookupWithNothingToMerge() throws Exception {
        ClientEditActivity_ edit = newClient(loggedOn("joao@demo.example"));
        EditText cnpj = edit.findViewById(R.id.clientCnpjCpf);
        cnpj.setText("11444777000161");
        cnpj.getOnFocusChangeListener().onFocusChange(cnpj, false);
        // A CNPJ the service does not know only produces a log entry under the tag consultaCnpj.
        // Waiting for that entry marks the point at which the lookup has ended, so the absence of
        // the confirm dialog checked next is meaningful.
        waitFor(() -> !org.robolectric.shadows.ShadowLog.getLogsForTag("consultaCnpj").isEmpty());
        assertFalse(shown(edit.getString(R.string.new_client_query_federal_id_confirm)));
    }

    @Test
    public void aFederalIdOfAnotherSalesmansClientIsRefusedByTheServer() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        ClientEditActivity_ edit = newClient(main);
        EditText cnpj = edit.findViewById(R.id.clientCnpjCpf);
        cnpj.setText("44455566000183");
        cnpj.getOnFocusChangeListener().onFocusChange(cnpj, false);
        // String.valueOf turns a null message into "null", so startsWith can run on each poll
        // before any dialog is shown.
        waitFor(() -> String.valueOf(dialogMessage()).startsWith("Já existe cliente com o mesmo CNPJ/CPF"));
    }

    @Test
    public void anEditedClientIsSavedAndWithNoNetworkANewOneIsQueuedAndSentLater() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        // startFrom opens client 3's details and presses edit, so this form edits an existing
        // client rather than creating one.
        ClientEditActivity_ edit = next(startFrom(main, 3), ClientEditActivity_.class);
        type(edit, R.id.clientObs, "Paga em dia");
        send(edit);
        waitFor(() -> "Paga em dia".equals(server.store.find("client", "id", 3).get("notes")));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ClientEditActivity_ offline = newClient(main);
        // The CNPJ/CPF field is left empty so that no lookup runs while there is no network.
        type(offline, R.id.clientCnpjCpf, "");
        type(offline, R.id.clientName, "Quiosque da Praça");
        type(offline, R.id.contactName, "Igor Nunes");
        send(offline);
        // Offline, the send becomes exactly one queued task, and the server has no such client
        // yet.
        waitFor(() -> TaskScheduler.get().getTasksCount() == 1);
        assertNull(server.store.find("client", "name", "Quiosque da Praça"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Restoring the network alone is not enough: the connectivity broadcast is what lets the
        // app see the change and send its queue.
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNotNull(waitFor(() -> server.store.find("client", "name", "Quiosque da Praça")));
    }

    private ClientDetails startFrom(MainScreen main, int clientId) {
        // The client id travels as a String extra, so it is converted with String.valueOf.
        android.content.Intent intent = new android.content.Intent(main, ClientDetails.class).putExtra("id", String.valueOf(clientId));
        ClientDetails details = build(ClientDetails.class, intent);
        details.onOptionsItemSelected(shadowOf(details).getOptionsMenu().findItem(R.id.btnEdit));
        return details;
    }

    @Test
    public void aCpfIsLookedUpAtTheReceitaFederalWithItsCaptcha() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        ClientEditActivity_ edit = newClient(main);
        // the site's fixed address reaches the stand-in through the JVM's HTTP proxy
        proxiesToTheStandIn(true);
        try {
            EditText cpf = edit.findViewById(R.id.clientCnpjCpf);
            // An 11-digit number is looked up as a CPF. This lookup opens a ReceitaFederalDialog
            // tagged "Consulta CPF" instead of calling the CNPJ service.
            cpf.setText("12345678909");
            cpf.getOnFocusChangeListener().onFocusChange(cpf, false);
            ReceitaFederalDialog dialog = waitFor(() -> (ReceitaFederalDialog) edit.getSupportFragmentManager().findFragmentByTag("Consulta CPF"));
            AlertDialog shown = (AlertDialog) dialog.getDialog();
            ((EditText) shown.findViewById(R.id.captchaTxt)).setText(server.receita.captcha());
            shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            EditText name = edit.findViewById(R.id.clientName);
            waitFor(() -> name.getText().toString().equals("Mariana Costa De Oliveira"));
        } finally {
            proxiesToTheStandIn(false);
        }
    }
}
