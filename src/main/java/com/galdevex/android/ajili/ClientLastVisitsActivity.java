/*
 * Shows the visit history of one client as a list, backed by the local visit table. afterViews
 * sets the title to the client name and then takes one of two paths. Without an active connection
 * it fills the list from the database straight away. Otherwise it shows a contacting-server dialog
 * and asks the server for the client's last visits, and the reply arrives in serverResponse. A
 * successful reply is written into the visit table for this client, and the list is then rebuilt
 * from the table. Tapping a row opens VisitDetailsActivity with the values kept in that row's map.
 */
package com.galdevex.android.ajili;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.VisitHistory;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerErrorHandler;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.util.ServerUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

/** Activit to show last visit history information about a client. */
@EActivity(R.layout.client_last_visits)
public class ClientLastVisitsActivity extends MyActivity
{
	
	/**
	 * One currency formatter is shared by all instances and built once, when the class loads, for
	 * the default locale at that time.
	 */
	private static NumberFormat cf = NumberFormat.getCurrencyInstance();
	
	/**
	 * Both fields are filled from the launch intent's extras under the keys "id" and "name" before
	 * afterViews runs.
	 */
	@Extra("id") Integer clientId;
	@Extra("name") String clientName;
	
	/**
	 * Kept as a field so the row click listener can read back the map behind the tapped row.
	 */
	SimpleAdapter adapter;

	@AfterViews
	public void afterViews()
	{
		setTitle(clientName);
		// Offline, only locally stored visits are shown and no dialog is opened.
		if(!AjiliAndroid.hasAnActiveConnection())
		{
			updateScreenData();
		}
		else
		{
			DialogHelper.showContactingServerDialog(this);
			ServerConnection.getInstance().retrieveClientLastVisits(clientId, this);
		}
	}
	
	@Override
	public void didDismissDialog(DialogHelper.DialogButton dismissedOption)
	{
		// Dismissing any dialog that reports to this activity closes the screen, whichever button
		// was used.
		finish();
	}
	
	@Override
	public void serverResponse(String response)
	{
		// The text shown is whatever follows the first '='; with no '=', indexOf gives -1 and the
		// whole response is shown.
		if(response.startsWith("connErro "))
		{
			DialogHelper.showErrorDialog(this, response.substring(response.indexOf('=')+1), btn -> finish());
		}
		else
		if(response.startsWith("Erro "))
		{
			// The progress dialog is closed first so the error handler's own dialog is not stacked
			// under it.
			DialogHelper.dismissCurrentDialog();//contacting server dialog
			ServerErrorHandler.getInstance().handle(this, response, this);
		}
		else
		{
			// The first three characters are dropped and each '#'-separated segment is handed to
			// the table update as one visit record.
			String[] visits = TextUtils.split(response.substring(3), "#");//skip command id
			
			DatabaseHelper db = DatabaseHelper.get();
			try
			{
				VisitHistory visit = new VisitHistory();
				// The client_id filter limits the update to this client's rows.
				db.updateTable(visit, visits, "client_id="+clientId);
			}
			catch(Exception e)
			{
				// ignored: the screen still shows whatever is stored locally
			}
			finally
			{
				// Runs even when the update throws, so the list always reflects what is stored.
				updateScreenData();
			}
			
			DialogHelper.dismissCurrentDialog();
		}
	}
	
	/**
	 * Builds one map per stored visit of this client. Only four keys are bound to row views; the
	 * rest ride along for the detail screen.
	 */
	private void updateScreenData()
	{
		DatabaseHelper db = DatabaseHelper.get();
		List<VisitHistory> visits = db.retrieveAll(new VisitHistory(), "client_id="+clientId);
		List<Map<String, Object>> list = Lists.newArrayList();
		for(VisitHistory v: visits)
		{
			Map<String, Object> map = Maps.newHashMap();
			float orderValue = v.getOrderValue();
			String localizedOrderValue = cf.format(v.getOrderValue());
			// A zero order value means no sale was made, so the reason replaces the price: 0 shows
			// the reason text, while 12.5 shows the formatted currency.
			if(orderValue == 0)
			{
				//A venda não foi realizada
				localizedOrderValue = v.getNsellReason();//Quando o pedido não foi tirado esse campo contem o motivo
			}
			map.put("date", v.getDate());
			map.put("time", v.getArrivalTime());
			map.put("time2", v.getDepartureTime());
			map.put("notes", v.getNotes());
			map.put("contactName", v.getContactName());
			map.put("reason", v.getNsellReason());
			map.put("hasOrder", ServerUtils.decode(localizedOrderValue));
			map.put("orderValue", cf.format(orderValue));
			// Raw float text for the detail screen, for example 12.5 becomes "12.5".
			map.put("orderValueUnformatted", orderValue+"");
			list.add(map);
		}
		adapter = new SimpleAdapter(this, 
				list, 
				R.layout.client_last_visits_list_item,
				new String[]{"date", "time", "hasOrder", "notes"},
				new int[]{R.id.visit_date,
						R.id.visit_time,
						R.id.visit_has_order,
						R.id.visit_observation});
		ListView view = findViewById(R.id.listView1);
		view.setOnItemClickListener((parent, v, position, id) -> {
            Map<String, String> item = ((Map<String, String>)adapter.getItem(position));
            Intent intent = new Intent(this, VisitDetailsActivity.class);
            intent.putExtra("date", item.get("date"));
            intent.putExtra("time", item.get("time"));
            intent.putExtra("time2", item.get("time2"));
            intent.putExtra("orderValue", item.get("orderValueUnformatted"));
            intent.putExtra("reason", item.get("reason"));
            intent.putExtra("notes", item.get("notes"));
            intent.putExtra("clientName", clientName);
            intent.putExtra("contactName", item.get("contactName"));
            startActivity(intent);
        });
		// setAdapter is posted through runOnUiThread so that it runs on the main thread whichever
		// thread built the list.
		runOnUiThread(() -> view.setAdapter(adapter));
	}
}
