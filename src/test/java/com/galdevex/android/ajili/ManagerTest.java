package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    private ManagerTabActivity manager() throws Exception {
        LogonActivity logon = (LogonActivity) launch();
        logOn(logon, "gerente@demo.example", "123");
        return next(logon, ManagerTabActivity.class);
    }

    @Test
    public void theIndicatorsShowTodayTheWeekAndTheMonth() throws Exception {
        IndicatorsTabActivity kpis = section(loggedOn("joao@demo.example"), "KPIS", IndicatorsTabActivity.class);
        waitFor(() -> DatabaseHelper.get().retrieveIndicatorLabels().size() == 3);
        assertEquals(java.util.List.of("Hoje", "Semana", "Mês"), DatabaseHelper.get().retrieveIndicatorLabels());
        RecyclerView list = waitFor(() -> {
            for (Fragment f : kpis.getSupportFragmentManager().getFragments()) {
                if (f instanceof IndicatorsFragment && f.getView() != null) {
                    return (RecyclerView) f.getView().findViewById(R.id.list);
                }
            }
            return null;
        });
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theManagerDashboardLeadsToTheReportsTheVisitsAndTheMap() throws Exception {
        ManagerTabActivity manager = manager();
        // nobody visited today: three salesmen without visits, none registered
        TextView without = manager.findViewById(R.id.salesmanWithoutVisitsCount);
        waitFor(() -> without.getText().toString().equals("3"));

        manager.findViewById(R.id.managerMenuSalesGauge).performClick();
        SalesReportActivity_ report = next(manager, SalesReportActivity_.class);
        TextView period = report.findViewById(R.id.salesScreenSalesInThePeriodValue);
        waitFor(() -> period.getText().length() > 0);

        manager.findViewById(R.id.salesmanWithoutVisitsCard).performClick();
        SalesmenWithoutVisitsActivity_ idle = next(manager, SalesmenWithoutVisitsActivity_.class);
        assertTrue(((TextView) idle.findViewById(R.id.salesmenWithoutVisitsTitle)).getText().toString().contains("3"));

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
            funnel |= ((Enum<?>) drawer.getAdapter().getItem(i)).name().equals("FUNNEL");
        }
        assertFalse(funnel);
    }
}
