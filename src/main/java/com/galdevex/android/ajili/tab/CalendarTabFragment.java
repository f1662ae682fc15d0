/*
 * Fragment that shows scheduled visits in a RecyclerView. The list and adapter fields are filled
 * by the generated subclass before init runs. init then attaches the layout manager, adapter and
 * click listeners. A tap opens the visit screen, and a long press offers a choice between details
 * and a map.
 */
package com.galdevex.android.ajili.tab;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.ScheduledVisitActivity_;
import com.galdevex.android.ajili.database.ScheduledVisit;
import com.galdevex.android.ajili.lists.CalendarAdapter;
import com.galdevex.android.ajili.util.ItemClickSupport;
import com.galdevex.android.ajili.util.UIHelper;

public class CalendarTabFragment extends Fragment {
	RecyclerView list;

	CalendarAdapter adapter;

	public void init() {

		// use this setting to improve performance if you know that changes in content
		// do not change the layout size of the RecyclerView
		list.setHasFixedSize(true);

		// use a linear layout manager
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
		list.setLayoutManager(mLayoutManager);

		list.setAdapter(adapter);
		// Positions index adapter.getList() directly, so they match the rows only while that list
		// is the one displayed, as reverseOrder keeps it.
		ItemClickSupport.addTo(list).setOnItemClickListener((recyclerView, position, v) ->
				onItemClick(((ScheduledVisit) adapter.getList().get(position))));
		ItemClickSupport.addTo(list).setOnItemLongClickListener((recyclerView, position, v) ->
				onItemLongClick(((ScheduledVisit) adapter.getList().get(position))));
	}

	private boolean onItemLongClick(ScheduledVisit visit) {
		AlertDialog.Builder listBuilder = new AlertDialog.Builder(this.getActivity());
		listBuilder.setTitle(visit.getClientName());
		CharSequence[] mList = { getString(R.string.clients_details),
				getString(R.string.clients_show_in_map) };

		// Item 0 repeats the tap action; any other choice opens the map with the coordinates
		// turned into strings.
		listBuilder.setItems(mList, (dialog, which) -> {
			if (which == 0) {
				onItemClick(visit);
			} else {
				UIHelper.showInMap(this.getActivity(), visit.getClientAddress(),
						visit.getLatitude() + "", visit.getLongitude() + "",
						visit.getClientName());
			}
		});
		final AlertDialog alert = listBuilder.create();
		alert.show();
		return true;
	}

	public void onItemClick(ScheduledVisit visit) {
		Intent i = new Intent(getContext(), ScheduledVisitActivity_.class);
		// All three go as Strings, as ScheduledVisitActivity reads them.
		i.putExtra("id", String.valueOf(visit.getId()));
		i.putExtra("clientId", String.valueOf(visit.getClientId()));
		i.putExtra("timeInMillis", String.valueOf(visit.getDateTime()));
		startActivity(i);
	}
}
