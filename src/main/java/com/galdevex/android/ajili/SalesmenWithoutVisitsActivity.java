/*
 * Shows a titled list of salesmen without visits, using a count and an adapter that are set before
 * init() runs.
 */
package com.galdevex.android.ajili;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.lists.SalesmanVisitsAdapter;
import com.galdevex.android.ajili.util.MyActivity;

import java.text.SimpleDateFormat;

public class SalesmenWithoutVisitsActivity extends MyActivity {
    SalesmanVisitsAdapter adapter;

    /**
     * Formatted into the title; it stays 0 when no count is passed in.
     */
    int salesmanWithoutVisitCount;

    RecyclerView salesmenWithoutVisitsList;

    TextView salesmenWithoutVisitsTitle;

    /**
     * Needs adapter, the list view and the title view assigned beforehand.
     */
    public void init() {
        new SimpleDateFormat("dd/MM/yyyy");

        String title = getResources().getString(R.string.salesmanWithoutVisitsTitle, salesmanWithoutVisitCount);
        salesmenWithoutVisitsTitle.setText(title);

        // Setting RecyclerView
        salesmenWithoutVisitsList.setAdapter(adapter);
        salesmenWithoutVisitsList.setVerticalScrollBarEnabled(true);
        salesmenWithoutVisitsList.setScrollbarFadingEnabled(true);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(SalesmenWithoutVisitsActivity.this);
        salesmenWithoutVisitsList.setLayoutManager(layoutManager);
        // A fixed size lets the RecyclerView skip measuring itself again when the adapter contents
        // change.
        salesmenWithoutVisitsList.setHasFixedSize(true);
    }
}
