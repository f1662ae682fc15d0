/*
 * Classifies a Visit purely by which of its timestamps and cancel user id are null. It also builds
 * a Portuguese description of a recurrence and maps cancel-reason ids to texts. An arrival time
 * marks a visit started, arrival plus departure marks it completed, and a cancel user id marks it
 * canceled.
 */
package com.galdevex.ajili.utils;

import com.galdevex.ajili.model.Visit;
import com.galdevex.ajili.model.VisitFrequency;
import com.galdevex.ajili.model.VisitRecurrency;

import java.util.Date;
import java.util.function.Function;

public class VisitUtils {
    private static final int MS_IN_ONE_HOUR = 60 * 60 * 1000;

    public enum VisitStatus {CANCELED, SCHEDULED, STARTED, COMPLETED}

    public static boolean isScheduled(Visit visit) {
        // Scheduled means a time is set, nobody has arrived and no user canceled; departure is not
        // consulted.
        return visit.getScheduledTime() != null && visit.getArrivalTime() == null && visit.getCanceledByUserId() == null;
    }

    public static boolean isMoreThanOneHourLateFromNow(Visit visit) {
        // The cutoff is one hour before now, so only a scheduled time strictly earlier than that
        // counts as late.
        Date now = new Date(System.currentTimeMillis() - MS_IN_ONE_HOUR);
        return isScheduled(visit) && visit.getScheduledTime().before(now);
    }

    public static boolean isCompleted(Visit visit) {
        return visit.getArrivalTime() != null && visit.getDepartureTime() != null;
    }

    public static boolean isCanceled(Visit visit) {
        return visit.getCanceledByUserId() != null;
    }

    public static boolean isCompletedOrTakingPlace(Visit visit) {
        return visit.getArrivalTime() != null;
    }

    public static boolean isTakingPlace(Visit visit) {
        return visit.getArrivalTime() != null && visit.getDepartureTime() == null;
    }

    public static Date getVisitDate(Visit visit) {
        // The arrival time takes precedence over the scheduled time once the visit has begun.
        Date date = visit.getArrivalTime();
        return date == null ? visit.getScheduledTime() : date;
    }

    public static String computeDescription(VisitRecurrency recurrency,
                                      String[] daysOfWeek, Function<Date, String> dateFormatter) {
        if (recurrency == null || recurrency.getPeriod() == null || recurrency.getFrequency() == null)
            return "Sem recorrência.";
        String description = "Repetir a cada " + recurrency.getPeriod() + " " +
                VisitFrequency.valueById(recurrency.getFrequency()).getText();
        String rDaysOfWeek = recurrency.getDaysOfWeek();
        // Day names are added only for weekly frequency. Each character of the stored days string
        // is one digit used as an index into daysOfWeek, so "135" picks entries 1, 3 and 5.
        if (VisitFrequency.WEEKLY.getId().intValue() == recurrency.getFrequency() && !rDaysOfWeek.isEmpty()) {
            description += " (";
            for (int i = 0; i < rDaysOfWeek.length(); i++) {
                description += daysOfWeek[Integer.valueOf("" + rDaysOfWeek.charAt(i))];
                if (i != rDaysOfWeek.length() - 1)
                    description += ", ";
                else
                    description += ") ";
            }
        }

        return description + " até " + dateFormatter.apply(recurrency.getEnd()) + ".";
    }


    public enum VisitCancelReason {
        CANCELED_BY_SALESMAN(0, "Cancelada pelo vendedor."),
        CANCELED_BY_CUSTOMER(1, "Cancelada pelo cliente."),
        CANCELED_BY_MANAGER(2, "Cancelada pelo gerente.");

        private final String text;
        private int id;

        VisitCancelReason(int id, String text) {
            this.text = text;
            this.id = id;
        }

        /**
         * Linear search over all constants that returns null when no reason has the id; being an
         * instance method, it is called on one of the constants.
         */
        public VisitCancelReason get(int id) {
            for (VisitCancelReason reason : VisitCancelReason.values())
                if (reason.getId() == id)
                    return reason;
            return null;
        }

        public String getText() {
            return text;
        }

        public int getId() {
            return id;
        }
    }
}
