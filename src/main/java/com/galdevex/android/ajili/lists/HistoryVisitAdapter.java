/*
 * Feeds the grouped visit history list from an in-memory list of VisitHistory rows. The rows are
 * ordered by date and then arrival time, newest first, and can be limited to one client. Each row
 * is shown in a HistoryVisitView. reload queries again and tells the list that the data changed.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.VisitHistory;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.List;

@EBean
public class HistoryVisitAdapter extends RecyclerViewGroupedAdapter<VisitHistory> {

    @RootContext
    Context context;

    private List<VisitHistory> visits;
    /**
     * Setting this field directly does not reload the list; setClientId does.
     */
    Integer clientId = null;

    @AfterInject
    public void init() {
        reload();
    }

    @Override
    public void reload() {
        Log.i("history","Carregando visitas...");
        // With no client the filter is an empty string; otherwise the id is joined into the
        // condition, so 42 gives "client_id=42".
        visits = DatabaseHelper.get().retrieveAll(new VisitHistory(), clientId != null ? "client_id=" + clientId : "", ("dateob desc, arrival_time desc"));
        notifyDataSetChanged();
        Log.i("history","Visitas: " + visits.size());
    }

    @Override
    public RecyclerViewBinder<VisitHistory> onCreateItemView(ViewGroup parent, int viewType) {
        return HistoryVisitView_.build(context);
    }

	@Override
    public List<VisitHistory> getList() {
        return visits;
    }

    public void setClientId(Integer clientId) {
        this.clientId = clientId;
        reload();
    }

}
