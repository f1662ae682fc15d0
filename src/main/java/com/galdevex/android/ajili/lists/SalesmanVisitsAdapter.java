/*
 * Adapter listing every salesman, loaded from the database with id as both the order and group
 * column and then sorted by the last-visit-time comparator; each row is a SalesmanVisitsItemView.
 * The list is loaded once after injection and again on each reload call, and the grouped base
 * adapter handles binding and neighbour comparison.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.AjiliCompare;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Salesman;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

@EBean
public class SalesmanVisitsAdapter extends RecyclerViewGroupedAdapter<Salesman> {

	@RootContext
	Context context;

	private List<Salesman> salesmen;
    SimpleDateFormat df = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.date_format));

	@AfterInject
	public void init() {
		this.reload();
	}

	@Override
	public void reload() {
		Log.i("salesmanWithoutVisits", "Carregando vendedores...");
		// Replaces the whole list on each call, then sorts the list in place.
		salesmen = DatabaseHelper.get().retrieveAllOrderByGroupBy(new Salesman(), "id", "id");
		sortSalesmanList();
		Log.i("salesmanWithoutVisits", "Vendedores: " + salesmen.size());
	}

	private void sortSalesmanList() {
		Collections.sort(salesmen, new AjiliCompare.BySalesmanLastVisitTime());
	}

	@Override
	public RecyclerViewBinder<Salesman> onCreateItemView(ViewGroup parent, int viewType) {
		// Rows are built with the injected root context, not the parent's context.
		return SalesmanVisitsItemView_.build(context);
	}

	@Override
	public List<Salesman> getList() {
		return salesmen;
	}
}
