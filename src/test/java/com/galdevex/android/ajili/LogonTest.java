/*
 * Logon tests: each launches LogonActivity, logs on with typed credentials or the demo button, and
 * checks which activity starts next and what the first sync stored in the database kept for the
 * server's alias.
 */
package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.tab.ManagerTabActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LogonTest extends AppTest {

    @Test
    public void aSalesmanLogsOnAndTheFirstSyncListsHisClients() throws Exception {
        LogonActivity logon = (LogonActivity) launch();
        logOn(logon, "joao@demo.example", "123");
        MainScreen main = next(logon, MainScreen.class);

        List<String> names = new ArrayList<>();
        // A new Client passed to retrieveAll reads every stored client; the names are sorted so
        // the check ignores query order.
        for (Client c : DatabaseHelper.get(server.alias()).retrieveAll(new Client())) {
            names.add(c.getName());
        }
        names.sort(null);
        assertEquals(List.of("Lanchonete Esquina", "Mercado Bom Preço", "Padaria Pão Dourado"), names);
        RecyclerView list = main.findViewById(R.id.salesmanWithoutVisitsList);
        // The adapter is set asynchronously, hence the null check inside the wait.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
    }

    @Test
    public void aManagerLogsOnToTheManagerScreen() throws Exception {
        LogonActivity logon = (LogonActivity) launch();
        logOn(logon, "gerente@demo.example", "123");
        next(logon, ManagerTabActivity.class);
    }

    @Test
    public void aWrongPasswordIsRefusedWithoutASync() throws Exception {
        LogonActivity logon = (LogonActivity) launch();
        logOn(logon, "joao@demo.example", "errada");
        // The message takes the server alias as its format argument.
        String expected = logon.getString(R.string.wrong_user_or_pass, server.alias());
        assertTrue(waitFor(() -> shown(expected)));
        // No started activity and no stored client show that the refused logon never reached the
        // sync.
        assertNull(shadowOf(logon).getNextStartedActivity());
        assertFalse(DatabaseHelper.get(server.alias()).retrieveAll(new Client()).iterator().hasNext());
    }

    @Test
    public void withStoredCredentialsTheSplashLogsOnByItselfAndShowsTheCompanyLogo() throws Exception {
        LogonActivity logon = (LogonActivity) launch();
        logOn(logon, "joao@demo.example", "123");
        next(logon, MainScreen.class);

        // Built after the logon above, the splash finds stored credentials and goes straight to
        // MainScreen.
        SplashActivity_ splash = build(SplashActivity_.class, null);
        next(splash, MainScreen.class);
        // that start fetched the server's logo, which the next start shows
        java.io.File logo = new java.io.File(ImagesCacheUtils.getImagesCacheDir(splash), "logo-" + server.alias() + ".jpg");
        waitFor(logo::exists);
        // Only a start made after the file exists shows the logo panel.
        SplashActivity_ later = build(SplashActivity_.class, null);
        assertEquals(android.view.View.VISIBLE, later.findViewById(R.id.logoCompanyPanel).getVisibility());
    }

    @Test
    public void theDemonstrationLogsOnToTheDemoServerAsItsManager() throws Exception {
        // Undone in the finally block even when an assertion fails, so later tests run without it.
        proxiesToTheStandIn(true);
        try {
            LogonActivity logon = (LogonActivity) launch();
            logon.findViewById(R.id.demo_button).performClick();
            next(logon, ManagerTabActivity.class);
            assertEquals("demo", com.galdevex.android.ajili.util.MyPreferences.get().getServerAlias());
            // the seed's data: a manager sees every client
            assertEquals(5, DatabaseHelper.get("demo").retrieveAll(new Client()).size());
        } finally {
            proxiesToTheStandIn(false);
        }
    }
}
