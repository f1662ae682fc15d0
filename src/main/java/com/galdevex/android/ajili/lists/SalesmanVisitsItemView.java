/*
 * Row for one salesman: it shows the name, a text about the last visit and a check icon when the
 * salesman has visits today. The text depends on the last visit date parsed as dd/MM/yyyy: with a
 * usable date and a non-negative day count it says either that there are visits today or how many
 * days have passed; otherwise it shows the never-visited text. Grouping hooks are minimal, because
 * the position is ignored and the name serves as the group key.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdevex.ajili.utils.DateUtils;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.Salesman;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@EViewGroup(R.layout.salesman_without_visits_list_item)
class SalesmanVisitsItemView extends RelativeLayout implements RecyclerViewBinder<Salesman> {

	@ViewById(R.id.salesmanVisitsItemCheckBox)
	ImageView salesmanVisitsItemCheckBox;

	@ViewById(R.id.lastRegisteredVisit)
	TextView lastRegisteredVisit;

	@ViewById(R.id.salesmanName)
	TextView salesmanName;

	/**
	 * Recomputed on every bind from the salesman's visits today.
	 */
	boolean targetAccomplished = false;

	private static final String datePattern = "dd/MM/yyyy";
	private static final DateFormat df = new SimpleDateFormat(datePattern);

	public SalesmanVisitsItemView(Context context) {
		super(context);
	}

	@Override
	public void bind(Salesman salesman) {

		salesmanName.setText(salesman.getName());

		String txtLastVisit = getLastVisitTimeText(salesman);

		lastRegisteredVisit.setText(Html.fromHtml(txtLastVisit));
		targetAccomplished = salesman.getNumberOfVisitsToday() > 0;
		salesmanVisitsItemCheckBox.setVisibility(Boolean.TRUE.equals(targetAccomplished) ? VISIBLE : GONE);
	}

	private String getLastVisitTimeText(Salesman salesman) {
		// Stays 0 when parsing throws, so a non-empty, non-"-" value that fails to parse shows the
		// day-count label with 0.
		int daysFromLastVisit = 0;
		try {
			daysFromLastVisit = getDaysFromLastVisit(salesman);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty value or "-" means no visit time at all, which leads to the never-visited text.
		boolean hasLastVisitTime = !TextUtils.isEmpty(salesman.getLastVisitTime()) && !"-".equals(salesman.getLastVisitTime());
		// A negative interval also falls through to the never-visited text.
		boolean computeDaysFromLastVisit = hasLastVisitTime && daysFromLastVisit >= 0;
		String txtLastVisit = "";
		if (computeDaysFromLastVisit) {
			String txtVisitsToday = getResources().getString(R.string.visits_today);
			boolean hasVisitsToday = salesman.getNumberOfVisitsToday() > 0;
			String lastVisitTimeText = getResources().getString(R.string.salesmanWithoutVisitsLastVisitLabel);
			if (hasVisitsToday) {
				// Keeps only the text before the first colon of the label and appends the
				// visits-today string, so a label shaped "Prefix: %d" becomes "Prefix: " plus that
				// string.
				String[] split = lastVisitTimeText.split(":");
				txtLastVisit = split[0] + ": " + txtVisitsToday;
			} else {
				// The label is used as a format with the day count as its argument.
				txtLastVisit = String.format(lastVisitTimeText, daysFromLastVisit);
			}
		} else {
			txtLastVisit = getResources().getString(R.string.salesmanVisitsNeverVisited);
		}
		return txtLastVisit;
	}

	private int getDaysFromLastVisit(Salesman salesman) throws Exception {
		// Interval between now and the parsed date; parse errors propagate to the caller.
		return DateUtils.computeIntervalInDays(new Date(), df.parse(salesman.getLastVisitTime()));
	}

	@Override
	public void setPositionInGroup(GroupPosition position) {
	}

	@Override
	public String getGroupByField(Salesman item) {
		// The name is the group key, and a null item yields a null key.
		return item == null ? null : item.getName();
	}

}
