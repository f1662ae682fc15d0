/*
 * Shows a manager's daily summary: a greeting, today's sales against target on a gauge, how many
 * salesmen have no visit today and the total of today's visits, with cards that open detail
 * screens. makeServerRequest shows a loading dialog and asks for the salesmen data. serverResponse
 * writes the salesmen to the database, keeps the target and sales total in fields, and always ends
 * by running updateScreenData on the UI thread, which dismisses the dialog. Visit counts are
 * computed from the database once per stored reply, guarded by isVisitCounted, and the detail
 * screens receive whatever values were last computed.
 */
package com.galdevex.android.ajili.tab;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.SalesReportActivity_;
import com.galdevex.android.ajili.SalesmanMapsActivity_;
import com.galdevex.android.ajili.SalesmenWithoutVisitsActivity_;
import com.galdevex.android.ajili.VisitsRegisteredTodayActivity_;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Salesman;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.Formatters;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.view.Gauge;
import com.galdevex.android.ajili.view.GaugeInterval;

import java.util.ArrayList;
import java.util.List;

public class ManagerTabActivity extends MyTabActivity {

    int salesmanWithoutVisitCount = 0;
    int visitsTodayCount = 0;
    private double totalSalesValueToday = 0;
    private double todaySalesTarget = 0.0;

    /**
     * Parallel lists filled in the same order by countVisitsAndSales, so index i of each refers to
     * the same salesman; both go to the sales report screen.
     */
    private final ArrayList<String> salesmanNameList = new ArrayList<>();
    private final ArrayList<String> salesmanIdsList = new ArrayList<>();

    TextView managerTodaySalesValueLabel;
    TextView salesmanWithoutVisitCountTV;
    TextView visitsTodayCountTV;
    private Gauge salesGauge;
    List<Salesman> salesmanList;
    /**
     * False until the counts are computed, and set back to false after each stored salesmen list
     * so the next refresh recounts.
     */
    private boolean isVisitCounted = false;

    @Override
    protected int getMyView() {
        return R.layout.manager_menu;
    }

    @Override
    protected int getTabTitle() {
        return R.string.section_manager;
    }

    @Override
    protected boolean shouldTryToContactServerOnResume() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FORCE_UPDATE_MANAGER_TAB = true;
        super.onCreate(savedInstanceState);
        managerTodaySalesValueLabel = findViewById(R.id.managerTodaySalesValueLabel);
        salesmanWithoutVisitCountTV = findViewById(R.id.salesmanWithoutVisitsCount);
        visitsTodayCountTV = findViewById(R.id.managerMenuVisitsTodayCounter);
        this.visitsTodayCount = 0;
        this.salesmanWithoutVisitCount = 0;
        setupGauge();
        setSalesmanName();
        setupListeners();
        showMultiServerSelector(this);
    }

    @Override
    public void makeServerRequest() {
        DialogHelper.showLoadingDialog(this);
        ServerConnection.getInstance().getSalesmenInfo(this);
    }

    @Override
    public void serverResponse(String response) {
        try {
            // Both error prefixes only log, and "Erro " also clears the force-update flag; parsing
            // below is still attempted and the screen still refreshes.
            if (response.startsWith("connErro ")) {
                Log.i("managerMenu", "Falha ao carregar os pedidos e visitas dos vendedores  .");
            }
            if (response.startsWith("Erro ")) {
                Log.i("managerMenu", "Erro no servidor ao pegar visitas e pedidos.");
                FORCE_UPDATE_MANAGER_TAB = false;
            }

            try {
                // The first three characters are dropped, then the text splits on tab into a
                // salesmen part and a values part; for example, remaining text "r1#r2\t5000|2500"
                // gives two salesman records, a target of 5000 and a sales total of 2500. Any
                // missing part throws and lands in the catch below.
                String[] serverData = response.substring(3).split("\t"); // ignora o prefixo de status da resposta
                String[] salesmenStrings = serverData[0].split("#");
                String[] visitsSalesValuesStrings = serverData[1].split("\\|");
                DatabaseHelper.get().updateTable(new Salesman(), salesmenStrings);
                // Reached only after the salesmen are stored, so a reply that fails earlier keeps
                // the previous counts.
                isVisitCounted = false;
                todaySalesTarget = TextUtils.parseDouble(visitsSalesValuesStrings[0]);
                totalSalesValueToday = TextUtils.parseDouble(visitsSalesValuesStrings[1]);
            } catch (Exception e) {
                DialogHelper.showErrorDialog(this, getString(R.string.server_connection_data_error) + e);
                Log.i("managerTab", "Error on data received from server: " + e);
                Log.i("managerM", "Salesmen received = [" + response + "]");
            }
        } finally {
            // Runs whether parsing succeeded or not, so the loading dialog is dismissed in every
            // case.
            runOnUiThread(this::updateScreenData);
        }
    }

    private void setupGauge() {
        salesGauge = findViewById(R.id.todaySalesGauge);
        // The scale runs 0 to 300 in three equal bands, red, yellow and green, which
        // updateScreenData fills in proportion to today's sales over target.
        salesGauge.addInterval(new GaugeInterval(0, 100, Color.RED));
        salesGauge.addInterval(new GaugeInterval(100, 200, Color.YELLOW));
        salesGauge.addInterval(new GaugeInterval(200, 300, Color.GREEN));
        salesGauge.setValue(0.0);
    }

    private void setupListeners() {
        CardView salesmanLocationsCard = findViewById(R.id.managerMenuSalesmansLocations);
        CardView salesmanWithoutVisitsCard = findViewById(R.id.salesmanWithoutVisitsCard);
        CardView visitsTodayCard = findViewById(R.id.managerMenuTodaysVisitsCard);
        CardView salesmanPhotosCard = findViewById(R.id.managerMenuSalesGauge);

        // Each card starts its detail screen with the values as last computed, which stay zero
        // until the first refresh.
        salesmanLocationsCard.setOnClickListener(l -> {
            Intent intent = new Intent(ManagerTabActivity.this, SalesmanMapsActivity_.class);
            startActivity(intent);
        });
        salesmanWithoutVisitsCard.setOnClickListener(l -> {
            Intent intent = new Intent(ManagerTabActivity.this, SalesmenWithoutVisitsActivity_.class);
            intent.putExtra("salesmanWithoutVisitCount", salesmanWithoutVisitCount);
            startActivity(intent);
        });
        visitsTodayCard.setOnClickListener(l -> {
            Intent intent = new Intent(ManagerTabActivity.this, VisitsRegisteredTodayActivity_.class);
            intent.putExtra("visitsTodayCount", visitsTodayCount);
            startActivity(intent);
        });
        salesmanPhotosCard.setOnClickListener(l -> {
                    Intent intent = new Intent(ManagerTabActivity.this, SalesReportActivity_.class);
                    intent.putExtra("totalSalesValueToday", totalSalesValueToday);
                    intent.putExtra("todaySalesTarget", todaySalesTarget);
                    intent.putStringArrayListExtra("salesmanNameList", salesmanNameList);
                    intent.putStringArrayListExtra("salesmanIdsList", salesmanIdsList);
                    startActivity(intent);
                }
        );
    }

    /**
     * Greets the salesman whose id matches the user id stored in preferences; if no such row
     * exists the label keeps its layout text.
     */
    private void setSalesmanName() {
        Integer salesmanId = MyPreferences.get().getUserId();
        Salesman salesman = DatabaseHelper.get().retrieveById(new Salesman(), salesmanId);
        if (salesman == null) {
            return;
        }
        TextView tv = findViewById(R.id.managerMenuHelloLabel);
        String helloLabel = getResources().getString(R.string.managerMenuHelloSalesman, salesman.getName());
        tv.setText(helloLabel);
    }

    private void countVisitsAndSales() {
        // Counting happens on the first updateScreenData call after each stored server reply; later
        // calls reuse these counts and salesmanList.
        isVisitCounted = true;
        this.visitsTodayCount = 0;
        this.salesmanWithoutVisitCount = 0;
        // Emptying both lists first means the size check below stays true until every salesman has
        // been added once.
        salesmanNameList.clear();
        salesmanIdsList.clear();
        salesmanList = DatabaseHelper.get().retrieveAllOrderByGroupBy(new Salesman(),null,"id");
        for (Salesman salesman : salesmanList) {
            if(salesmanNameList.size() != salesmanList.size()){ //condição para adicionar o nome dos vendedores apenas uma vez.Pode ter chamadas duplicadas dessa função
                salesmanNameList.add(salesman.getName()); // adiciona o nome dos vendedores
                salesmanIdsList.add(Integer.toString(salesman.getId())); // adiciona o id dos vendedores
            }
                // A salesman with null or zero visits counts as without visits, and null adds
                // nothing to the total; for visits 3, null and 0 the totals are 3 visits and 2
                // salesmen without visits.
                if (salesman.getNumberOfVisitsToday() == null || salesman.getNumberOfVisitsToday() == 0) {
                    this.salesmanWithoutVisitCount++;
                }
            this.visitsTodayCount += salesman.getNumberOfVisitsToday() != null ? salesman.getNumberOfVisitsToday() : 0;

        }
    }

    @Override
    public void updateScreenData() {
        DialogHelper.dismissCurrentDialog();
        if (!isVisitCounted) {
            countVisitsAndSales();
        }
        // Sales over target gives the filled fraction, capped at 1 and treated as full when the
        // target is zero; 2500 of 5000 gives 0.5, a gauge value of 150 in the yellow band, while
        // 6000 of 5000 gives 300.
        double target = (todaySalesTarget == 0.0) ? 1.0 : totalSalesValueToday / todaySalesTarget;
        target = (target > 1.0) ? 1.0 : target;

        salesGauge.setValue(target * 300.0);

        String totalSalesText = Formatters.nf.format(totalSalesValueToday);
        managerTodaySalesValueLabel.setText(Html.fromHtml(totalSalesText), TextView.BufferType.SPANNABLE);

        salesmanWithoutVisitCountTV.setText(String.valueOf(salesmanWithoutVisitCount));
        int neutralColor = getResources().getColor(R.color.secondaryLightColor);
        int negativeColor = getResources().getColor(R.color.primaryLightColor);
        // The count shows in secondaryLightColor when every listed salesman lacks a visit,
        // otherwise in primaryLightColor; salesmanList comes from the count done on the first
        // call.
        salesmanWithoutVisitCountTV.setTextColor((salesmanWithoutVisitCount == salesmanList.size()) ? neutralColor : negativeColor);

        visitsTodayCountTV.setText(String.valueOf(visitsTodayCount));
        // Visits show in primaryLightColor when any exist, else in secondaryLightColor.
        visitsTodayCountTV.setTextColor((visitsTodayCount > 0 ? negativeColor : neutralColor));
    }
}
