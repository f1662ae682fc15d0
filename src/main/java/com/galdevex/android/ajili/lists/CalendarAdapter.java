/*
 * Supplies scheduled visits to a grouped RecyclerView list and builds each row as a
 * CalendarItemView. reload refreshes the stored user position, fetches every visit from the
 * database, drops stale ones unless showDaysBefore is set, and reverses the order. getList hands
 * that list to the base class.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.ScheduledVisit;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.Collections;
import java.util.List;

import java8.lang.Iterables;

@EBean
public class CalendarAdapter extends RecyclerViewGroupedAdapter<ScheduledVisit> {

    @RootContext
    Context context;

    private List<ScheduledVisit> list;

    private boolean showDaysBefore;

    @AfterInject
    public void init() {
        reload();
    }

    @Override
    public synchronized void reload() {
        // Runs first so that distances computed while binding rows use the latest saved GPS
        // position.
        CalendarItemView.updateUserPosition();
        Log.i("history", "Carregando visitas agendadas...");
        list = DatabaseHelper.get().retrieveAllScheduledVisits();
        if (!showDaysBefore) {
            // Hide visits scheduled more than 12 hours ago
            Iterables.removeIf(list, sv -> sv.getDateTime() < (System.currentTimeMillis() - 12 * 60 * 60 * 1000l));
        }
        Collections.reverse(list);
    }


    @Override
    public RecyclerViewBinder<ScheduledVisit> onCreateItemView(ViewGroup parent, int viewType) {
        return CalendarItemView_.build(context);
    }

    @Override
    public List<ScheduledVisit> getList() {
        return list;
    }

    public boolean isShowDaysBefore() {
        return showDaysBefore;
    }

    public void setShowDaysBefore(boolean showDaysBefore) {
        CalendarAdapter.this.showDaysBefore = showDaysBefore;
        reload();
        // reload only replaces the list; this call makes the RecyclerView redraw with it.
        notifyDataSetChanged();
    }
}
