/*
 * Adapter listing every salesman, loaded from the database with id as order and group column and
 * then sorted by the visit-count comparator; each row is a VisitsTodayItemView. The list loads
 * once after injection and again on each reload call.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.galdevex.android.ajili.AjiliCompare;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Salesman;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.Collections;
import java.util.List;

@EBean
public class VisitsTodayAdapter extends RecyclerViewGroupedAdapter<Salesman> {

	@RootContext
	Context context;

	private List<Salesman> salesmen;

	@AfterInject
	public void init() {
		this.reload();
	}

	@Override
	public void reload() {
		Log.i("visitsRegisteredToday", "Carregando vendedores...");
		salesmen = DatabaseHelper.get().retrieveAllOrderByGroupBy(new Salesman(), "id", "id");
		// Sorts in place; the order is defined by AjiliCompare.BySalesmanNumberOfVisits.
		Collections.sort(salesmen, new AjiliCompare.BySalesmanNumberOfVisits());
		Log.i("visitsRegisteredToday", "Vendedores: " + salesmen.size());
	}

	@Override
	public RecyclerViewBinder<Salesman> onCreateItemView(ViewGroup parent, int viewType) {
		// Rows are built from the injected root context.
		return VisitsTodayItemView_.build(context);
	}

	@Override
	public List<Salesman> getList() {
		return salesmen;
	}
}
