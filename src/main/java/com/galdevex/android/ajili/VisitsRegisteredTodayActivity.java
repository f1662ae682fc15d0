package com.galdevex.android.ajili;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.lists.VisitsTodayAdapter;
import com.galdevex.android.ajili.util.MyActivity;

/**
 * The salesmen with the visits each registered today, most visits first.
 */
public class VisitsRegisteredTodayActivity extends MyActivity {

    VisitsTodayAdapter adapter;
    int visitsTodayCount;
    RecyclerView list;
    TextView title;

    public void init() {
        title.setText(getString(R.string.visits_today) + " (" + visitsTodayCount + ")");
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }
}
