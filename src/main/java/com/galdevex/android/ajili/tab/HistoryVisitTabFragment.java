/*
 * Lists visit history in a RecyclerView and opens VisitDetailsActivity for a tapped visit. init()
 * needs list, the three buttons and adapter to be set beforehand; it hides the buttons and
 * attaches a click listener. A click turns the VisitHistory into a string map via convert and
 * copies nine of its entries into Intent extras.
 */
package com.galdevex.android.ajili.tab;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.VisitDetailsActivity;
import com.galdevex.android.ajili.database.VisitHistory;
import com.galdevex.android.ajili.lists.HistoryVisitAdapter;
import com.galdevex.android.ajili.util.ItemClickSupport;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

public class HistoryVisitTabFragment extends Fragment {
    /**
     * Static currency formatter for the device's default locale, shared by every instance of this
     * fragment.
     */
    private static final NumberFormat cf = NumberFormat.getCurrencyInstance();

    HistoryVisitAdapter adapter;

    RecyclerView list;

    Button managerQuoteBtn;

    Button salesmanFilterBtn;

    Button approvalStatusFilterBtn;


    public void init(){
        // A fixed size lets the RecyclerView skip re-measuring itself when item contents change.
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // history_tab, the layout used by both history tabs, carries these buttons, and this tab
        // hides all three.
        managerQuoteBtn.setVisibility(View.GONE);
        salesmanFilterBtn.setVisibility(View.GONE);
        approvalStatusFilterBtn.setVisibility(View.GONE);



        ItemClickSupport.addTo(list).setOnItemClickListener(
                (recyclerView, position, v) -> {
                    // The position indexes adapter.getList() at click time, and the entry is cast
                    // to VisitHistory.
                    onItemClick((VisitHistory) adapter.getList().get(position));
                }
        );



    }

    /**
     * Returns null for a null entry. Numbers become strings by concatenation, for example id 42
     * gives "42" and orderValue 12.5f gives "12.5". When orderValue is exactly 0f,
     * formated_order_value is empty and visit_no_sales_reason holds getNsellReason(). For any
     * other value the first holds the currency text and the second is empty.
     */
    private Map<String,String> convert(VisitHistory entry) {
        if(entry == null) return null;

        Map<String,String> m = new HashMap<>();

        m.put("id",entry.getId()+"");
        m.put("clientName",entry.getClientName());
        m.put("date",entry.getDate());
        m.put("time", entry.getArrivalTime());
        m.put("time2", entry.getDepartureTime());
        m.put("notes",entry.getNotes());
        m.put("reason", entry.getNsellReason());
        m.put("contactName",entry.getContactName());
        m.put("orderValue",""+entry.getOrderValue());
        m.put("formated_order_value", entry.getOrderValue() == 0f ? "" : cf.format(entry.getOrderValue()));
        m.put("visit_no_sales_reason", entry.getOrderValue() == 0f ? entry.getNsellReason() : "");

        return m;
    }

    public void onItemClick(VisitHistory h) {
        Map<String,String> hashMap = convert(h);

        // A null entry gives a null map, and in that case no activity is started.
        if(hashMap == null) return;

        Intent intent = new Intent(this.getActivity(), VisitDetailsActivity.class);

        intent.putExtra("id", hashMap.get("id") );
        intent.putExtra("clientName", hashMap.get("clientName") );
        intent.putExtra("date", hashMap.get("date") );
        intent.putExtra("time", hashMap.get("time") );
        intent.putExtra("time2", hashMap.get("time2") );
        intent.putExtra("reason", hashMap.get("reason") );
        intent.putExtra("notes", hashMap.get("notes") );
        intent.putExtra("orderValue", hashMap.get("orderValue") );
        intent.putExtra("contactName", hashMap.get("contactName") );

        startActivity(intent);

    }


}
