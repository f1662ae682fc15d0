package com.galdevex.android.ajili;

import android.os.Bundle;

import com.galdevex.android.ajili.lists.VisitsTodayAdapter_;

/**
 * Sets the layout, the adapter and the count extra ("visitsTodayCount"), binds the views, then
 * runs init().
 */
public final class VisitsRegisteredTodayActivity_ extends VisitsRegisteredTodayActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        adapter = VisitsTodayAdapter_.getInstance_(this);
        visitsTodayCount = getIntent().getIntExtra("visitsTodayCount", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesman_without_visits_screen);
        list = findViewById(R.id.salesmenWithoutVisitsList);
        title = findViewById(R.id.salesmenWithoutVisitsTitle);
        init();
    }
}
