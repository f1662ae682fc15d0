/*
 * Manager-side tests covering the indicator pages, the manager dashboard and the drawer. The
 * indicators test checks two steps of the data path: a sync stores the server's answer from the
 * request's thread, and only a later reload on the UI thread changes what the page shows, so the
 * rows must not be rebuilt in between. The dashboard test reads the counters, checks that each one
 * is the view inside the card that opens its detail screen, and follows each card to its activity.
 */
package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.tab.IndicatorsFragment;
import com.galdevex.android.ajili.tab.IndicatorsTabActivity;
import com.galdevex.android.ajili.tab.ManagerTabActivity;

import org.junit.Test;

public class ManagerTest extends AppTest {

    /**
     * Logs the manager account on and returns the dashboard.
     */
    private ManagerTabActivity manager() throws Exception {
        LogonActivity logon = (LogonActivity) launch();
        logOn(logon, "gerente@demo.example", "123");
        return next(logon, ManagerTabActivity.class);
    }

    /** The today page's visits, as its list shows them. */
    private static String visitsToday(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Position 1 is the visits row; the result is null while that row isn't bound, so callers
        // can poll it through waitFor.
        RecyclerView.ViewHolder visits = list.findViewHolderForAdapterPosition(1);
        return visits == null ? null : ((TextView) visits.itemView.findViewById(R.id.actual)).getText().toString();
    }

    @Test
    public void theIndicatorsShowTodayTheWeekAndTheMonth() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        RecyclerView list;
        // the server answers only once the pages show what the sync gave them; it has a visit of today since
        synchronized (server.store) {
            // Copied into a HashMap since Map.of is immutable and stored rows are changed with
            // put; dated today in dd/MM/yyyy so the visit counts in the first period.
            server.store.insert("visit", new java.util.HashMap<>(java.util.Map.of("salesmanId", "2", "clientId", "1",
                    "date", new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()))));
            IndicatorsTabActivity kpis = section(main, "KPIS", IndicatorsTabActivity.class);
            // Three periods; index 0, today, is the one read below.
            assertEquals(java.util.List.of("Hoje", "Semana", "Mês"), DatabaseHelper.get().retrieveIndicatorLabels());
            // The fragment's view comes after the activity, so the fragment manager is polled
            // until an IndicatorsFragment has one.
            list = waitFor(() -> {
                for (Fragment f : kpis.getSupportFragmentManager().getFragments()) {
                    if (f instanceof IndicatorsFragment && f.getView() != null) {
                        return (RecyclerView) f.getView().findViewById(R.id.list);
                    }
                }
                return null;
            });
            // Still 0: the page shows the logon's sync, which predates the inserted visit.
            waitFor(() -> "0".equals(visitsToday(list)));
        }
        // the answer is stored on the request's thread; the page's rows stay until the UI thread reads it again
        int rows = list.getChildCount();
        // Polls up to 200 × 100 ms, 20 s in all, until the stored today value of row 1 reads 1.
        for (int i = 0; i < 200 && !"1".equals(DatabaseHelper.get().retrieveIndicatorsForPeriodIndex(0).get(1).getValue()); i++) {
            Thread.sleep(100);
        }
        // A further half second gives any rebuild time to happen before the count is compared.
        Thread.sleep(500);
        assertEquals(rows, list.getChildCount());
        // Only the UI thread's reload shows 1.
        waitFor(() -> "1".equals(visitsToday(list)));
    }

    @Test
    public void theManagerDashboardLeadsToTheReportsTheVisitsAndTheMap() throws Exception {
        ManagerTabActivity manager = manager();
        // nobody visited today: four users without visits, none registered
        TextView without = manager.findViewById(R.id.salesmanWithoutVisitsCount);
        waitFor(() -> without.getText().toString().equals("4"));
        // each card holds what it counts, so that tapping the card is what the manager sees
        assertSame(without, manager.findViewById(R.id.salesmanWithoutVisitsCard).findViewById(R.id.salesmanWithoutVisitsCount));
        assertSame(manager.findViewById(R.id.managerMenuVisitsTodayCounter), manager.findViewById(R.id.managerMenuTodaysVisitsCard).findViewById(R.id.managerMenuVisitsTodayCounter));
        assertSame(manager.findViewById(R.id.managerTodaySalesValueLabel), manager.findViewById(R.id.managerMenuSalesGauge).findViewById(R.id.managerTodaySalesValueLabel));

        // The sales gauge opens the report, whose period value fills in asynchronously.
        manager.findViewById(R.id.managerMenuSalesGauge).performClick();
        SalesReportActivity_ report = next(manager, SalesReportActivity_.class);
        TextView period = report.findViewById(R.id.salesScreenSalesInThePeriodValue);
        waitFor(() -> period.getText().length() > 0);

        manager.findViewById(R.id.salesmanWithoutVisitsCard).performClick();
        SalesmenWithoutVisitsActivity_ idle = next(manager, SalesmenWithoutVisitsActivity_.class);
        // The title embeds the count of four.
        assertTrue(((TextView) idle.findViewById(R.id.salesmenWithoutVisitsTitle)).getText().toString().contains("4"));
        // João's last visit was three days ago
        RecyclerView idleList = idle.findViewById(R.id.salesmenWithoutVisitsList);
        waitFor(() -> idleList.getAdapter() != null && idleList.getAdapter().getItemCount() == 4);
        // Laid out tall enough for all four rows; rows are matched by name because their order
        // isn't asserted.
        idleList.measure(0, 0);
        idleList.layout(0, 0, 1000, 4000);
        String joao = null;
        for (int i = 0; i < 4; i++) {
            android.view.View row = idleList.findViewHolderForAdapterPosition(i).itemView;
            if ("João Vendedor".equals(((TextView) row.findViewById(R.id.salesmanName)).getText().toString())) {
                joao = ((TextView) row.findViewById(R.id.lastRegisteredVisit)).getText().toString();
            }
        }
        assertEquals("Última visita: há 3 dias", joao);

        manager.findViewById(R.id.managerMenuTodaysVisitsCard).performClick();
        next(manager, VisitsRegisteredTodayActivity_.class);

        manager.findViewById(R.id.managerMenuSalesmansLocations).performClick();
        next(manager, SalesmanMapsActivity_.class);
    }

    @Test
    public void theSalesFunnelStaysHiddenWithoutSubscriptionOrTrial() throws Exception {
        MainScreen main = loggedOn("joao@demo.example");
        ListView drawer = main.findViewById(R.id.left_drawer);
        boolean funnel = false;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Drawer items are enum constants, matched by name(); |= keeps the flag set once any
            // item matches.
            funnel |= ((Enum<?>) drawer.getAdapter().getItem(i)).name().equals("FUNNEL");
        }
        assertFalse(funnel);
    }
}
