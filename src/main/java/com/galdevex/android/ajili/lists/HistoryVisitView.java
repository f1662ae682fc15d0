/*
 * Shows one visit in the visit history list as a card. The card has an offline icon for negative
 * ids, the date, the client name, and either the order value or the reason no sale was made. Rows
 * are grouped by the date string, and the first row of each group shows the day header, with the
 * same margin scheme as the order rows.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.VisitHistory;
import com.galdevex.android.ajili.util.Formatters;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

@EViewGroup(R.layout.history_visit_item)
class HistoryVisitView extends RelativeLayout implements RecyclerViewBinder<VisitHistory> {
    @ViewById
    ImageView offline;
    @ViewById
    TextView day;
    @ViewById
    TextView clientName;
    @ViewById
    TextView visitOrderValue;
    @ViewById
    TextView visitNoSalesReason;
    @ViewById
    CardView card;

    private static final String datePattern = "dd/MM/yyyy";
    private static final DateFormat df = new SimpleDateFormat(datePattern);
    /**
     * The currency formatter is shared with the rest of the app through Formatters.
     */
    private static final NumberFormat cf = Formatters.cf;

    public HistoryVisitView(Context context) {
        super(context);
    }

    @Override
    public void bind(VisitHistory visit) {
        offline.setVisibility(visit.getId() < 0 ? VISIBLE : GONE);
        day.setText(visit.getDate());
        clientName.setText(visit.getClientName());
        // An order value of exactly 0 counts as no sale: the value is blank and the reason is
        // shown. A value of 250.0 is shown formatted as currency, and the reason is left blank.
        visitOrderValue.setText(visit.getOrderValue() == 0 ? "" : cf.format(visit.getOrderValue()));
        visitNoSalesReason.setText((visit.getOrderValue() == 0 ?  visit.getNsellReason() : ""));
    }

    @Override
    public String getGroupByField(VisitHistory visit) {
        // A null visit gives a null group key.
        return visit == null ? null : visit.getDate();
    }

    @Override
    public void setPositionInGroup(GroupPosition groupPosition) {
        boolean first = GroupPosition.FIRST.equals(groupPosition);
        boolean showDay = first || GroupPosition.UNIQUE.equals(groupPosition);
        boolean last = GroupPosition.LAST.equals(groupPosition) || GroupPosition.UNIQUE.equals(groupPosition);
        day.setVisibility(showDay ? VISIBLE : GONE);
        int topMargin = showDay ? 7 : 0;
        int bottomMargin = last ? 15 : 0;
        MarginLayoutParams layoutParams = (MarginLayoutParams) card.getLayoutParams();
        layoutParams.setMargins(10, topMargin, 10, bottomMargin);
        card.requestLayout();
    }
}
