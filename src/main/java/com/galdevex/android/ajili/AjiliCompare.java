/*
 * Sort orders for salesmen, one by today's visit count and one by last visit time, for use with
 * Collections.sort or List.sort. The shared date format is built from a string resource when the
 * class loads, so AjiliAndroid must already be running.
 */
package com.galdevex.android.ajili;

import com.galdevex.android.ajili.database.Salesman;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class AjiliCompare {
    static SimpleDateFormat df = new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.date_format));

    /**
     * Most visits first. A null count sorts that salesman first.
     */
    public static class BySalesmanNumberOfVisits implements Comparator<Salesman> {

        @Override
        public int compare(Salesman arg0, Salesman arg1) {

            if (arg0.getNumberOfVisitsToday() == null) {
                return arg1.getNumberOfVisitsToday() == null ? 0 : -1;
            }
            if (arg1.getNumberOfVisitsToday() == null) {
                return 1;
            }

            // Integers are compared with equals for the tie case, then by value. Example: 5
            // against 3 gives -1, so the salesman with 5 visits comes first.
            if (arg0
                    .getNumberOfVisitsToday()
                    .equals(arg1.getNumberOfVisitsToday())) {
                return 0;
            } else if (arg0.getNumberOfVisitsToday() < arg1.getNumberOfVisitsToday()) {
                return 1;
            } else {
                return -1;
            }
        }

    }

    /**
     * Most recent visit first. A parse failure leaves a date null, and a null visit count
     * sorts first before dates are compared.
     */
    public static class BySalesmanLastVisitTime implements Comparator<Salesman> {

        @Override
        public int compare(Salesman arg0, Salesman arg1) {

            Date date0 = null;
            Date date1 = null;
            try {
                date0 = df.parse(arg0.getLastVisitTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                date1 = df.parse(arg1.getLastVisitTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // These count checks come after both dates were parsed, and they decide the order
            // before the dates are looked at.
            if (arg0.getNumberOfVisitsToday() == null) {
                return arg1.getNumberOfVisitsToday() == null ? 0 : -1;
            }
            if (arg1.getNumberOfVisitsToday() == null) {
                return 1;
            }

            // Example: date0 later than date1 is not before it, so -1 and arg0 first. date0 set
            // and date1 null gives -1; date0 null and date1 set reaches the last line and gives 1;
            // both null gives 0.
            if (date0 != null) {
                if (date1 == null) {
                    return -1;
                } else if (date0.equals(date1)) {
                    return 0;
                } else if (!date0.before(date1)) {
                    return -1;
                }
            }

            return date1 == null ? 0 : 1;
        }

    }
}
