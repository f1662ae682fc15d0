/*
 * Shows indicator rows for one period in a RecyclerView. init() loads the indicators for the index
 * field from DatabaseHelper once and binds them through an inline adapter. That adapter reformats
 * currency strings and renders labels beginning with "- " as indented subsections without a
 * target. Both list and index must be set before init() runs.
 */
package com.galdevex.android.ajili.tab;

import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Indicator;
import com.galdevex.android.ajili.util.Formatters;

import java.util.List;

public class IndicatorsFragment extends Fragment {

    RecyclerView list;

    /**
     * Period index passed to DatabaseHelper. It stays 0 unless it is set before init().
     */
    int index;

    public void init() {
        // Loaded once here and kept by the adapter, so later database changes only appear after
        // init() runs again.
        final List<Indicator> indicators = buildListForPeriodIndex(index);


        RecyclerView.Adapter<ViewHolder> adapter = new RecyclerView.Adapter<ViewHolder>() {
            // Labels starting with this prefix mark subsection rows.
            final String subsectionPrefix = "- ";

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.indicators_list_item, parent, false);

                return new ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                if(position > indicators.size()) return;
                Indicator i = indicators.get(position);


                String target = i.getTarget();
                String value = i.getValue();
                Double targetValue = null;
                Double actualValue = null;
                // Currency values are reformatted with the local currency format
                if(target.contains("R$ ") || value.contains("R$ ")) {
                    try {
                        // Both strings lose the "R$ " prefix and every comma before parsing, so
                        // "R$ 1,234.50" becomes 1234.5 and is printed again through Formatters.cf.
                        // If the target parses but the value does not, as with "85%", targetValue
                        // is kept while actualValue stays null.
                        targetValue = Double.valueOf(target.replace("R$ ", "").replace(",", ""));
                        actualValue = Double.valueOf(value.replace("R$ ", "").replace(",", ""));
                    } catch (Exception e) {
                        Log.e("parseException","onBindViewHolder: indicator: "+i.getTableName()+"-"+i.getPeriodLabel(), e);
                    }
                }

                String label = i.getLabel();
                boolean subsection = label.startsWith(subsectionPrefix);


                // A null parsed number means the raw text from the indicator is shown unchanged.
                holder.value.setText(actualValue == null ? i.getValue() : Formatters.cf.format(actualValue));
                holder.target.setText(targetValue == null ? i.getTarget() : Formatters.cf.format(targetValue));

                // The prefix is cut from the shown label, so "- Returns" shows as "Returns".
                holder.label.setText(subsection ? label.substring(subsectionPrefix.length()) : label);

                // Both branches set visibility, typeface and padding. Holders are reused for other
                // rows and would otherwise keep the previous row's settings.
                holder.target.setVisibility(subsection ? View.GONE : View.VISIBLE);
                holder.target.setTypeface(subsection ? Typeface.defaultFromStyle(Typeface.NORMAL) : Typeface.DEFAULT_BOLD);

                // Subsection labels get 50 pixels of left padding, and the other three padding
                // sides keep their current values.
                int leftPadding = subsection ? 50 : 0;
                holder.label.setPadding(leftPadding,holder.label.getPaddingTop(),holder.label.getPaddingRight(),holder.label.getPaddingBottom());

            }

            @Override
            public int getItemCount() {
                return indicators.size();
            }
        };

        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
    }


    private List<Indicator> buildListForPeriodIndex(int index) {
        return DatabaseHelper.get().retrieveIndicatorsForPeriodIndex(index);
    }


    /**
     * Holds the label, actual and target text views of one indicators_list_item row, looked up
     * once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public TextView value;
        public TextView target;

        public ViewHolder(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.label);
            value = (TextView) v.findViewById(R.id.actual);
            target = (TextView) v.findViewById(R.id.target);
        }
    }
}
