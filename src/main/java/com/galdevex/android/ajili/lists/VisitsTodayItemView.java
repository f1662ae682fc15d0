/*
 * Shows one salesman's row in the list of today's visits: the name, a formatted visit count, the
 * daily target and a check image that appears once the target is met. The view fields start out
 * null and are filled in by the subclass after it inflates the layout, so bind must only run after
 * that.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.Salesman;

class VisitsTodayItemView extends RelativeLayout implements RecyclerViewBinder<Salesman> {

    TextView dailyVisitsTarget;

    TextView visitsRegisteredTodaySalesmanName;

    TextView numberOfVisitsToday;

    ImageView visitsTodayCheckBox;

    CardView card;

    private static boolean targetAccomplished;

    public VisitsTodayItemView(Context ctx) {
        super(ctx);
    }

    @Override
    public void bind(Salesman salesman) {
        visitsRegisteredTodaySalesmanName.setText(salesman.getName());
        String numberOfVisitsTodayFormatted = String.format(getResources().getString(R.string.visitsTodayItemLabel), salesman.getNumberOfVisitsToday());
        numberOfVisitsToday.setText(numberOfVisitsTodayFormatted);

        // A missing target counts as 0, so the label shows 0 and the check then depends only on
        // there being at least one visit.
        Integer dailyVisitTarget = salesman.getDailyVisitTarget();
        if (dailyVisitTarget == null) dailyVisitTarget = 0;
        String visitTargetFormatted = getResources().getString(R.string.visitsTodayItemTarget, dailyVisitTarget);
        dailyVisitsTarget.setText(visitTargetFormatted);

        // The target is met only with at least one visit and a count not below the target. For
        // example, target 0 with 0 visits is not met, and target 3 with 3 visits is met.
        targetAccomplished = salesman.getNumberOfVisitsToday() > 0 && salesman.getNumberOfVisitsToday() >= dailyVisitTarget;
        visitsTodayCheckBox.setVisibility(Boolean.TRUE.equals(targetAccomplished) ? VISIBLE : GONE);
    }

    @Override
    public String getGroupByField(Salesman salesman) {
        // Rows are grouped by salesman name, and a null item gives a null group key.
        return salesman == null ? null : salesman.getName();
    }

    /**
     * A row's position within its group does not change how the row looks.
     */
    @Override
    public void setPositionInGroup(GroupPosition groupPosition) {
    }
}
