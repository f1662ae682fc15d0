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
        for (Client c : DatabaseHelper.get(server.alias()).retrieveAll(new Client())) {
            names.add(c.getName());
        }
        names.sort(null);
        assertEquals(List.of("Lanchonete Esquina", "Mercado Bom Preço", "Padaria Pão Dourado"), names);
        RecyclerView list = main.findViewById(R.id.salesmanWithoutVisitsList);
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
        String expected = logon.getString(R.string.wrong_user_or_pass, server.alias());
        assertTrue(waitFor(() -> shown(expected)));
        assertNull(shadowOf(logon).getNextStartedActivity());
        assertFalse(DatabaseHelper.get(server.alias()).retrieveAll(new Client()).iterator().hasNext());
    }

    @Test
    public void withStoredCredentialsTheSplashLogsOnByItself() throws Exception {
        LogonActivity logon = (LogonActivity) launch();
        logOn(logon, "joao@demo.example", "123");
        next(logon, MainScreen.class);

        SplashActivity_ splash = build(SplashActivity_.class, null);
        next(splash, MainScreen.class);
    }
}
