package com.galdevex.ajili.utils;

import com.galdevex.ajili.model.Address;
import com.galdevex.ajili.model.CustomerDetail;
import com.galdevex.ajili.model.Position;

import java.util.Date;

/**
 * This is a utility class to check whether two points are identical or not / nearby or not.
 * The criteria is based on the accuracy.
 *
 *
 */
public class PositionUtils {
    public static final int ACCURACY_LIMIT = 200;

    /**
     * Identical references, including both null, count as the same area. A null position or
     * missing latitude gives false. A null accuracy counts as 0, so two points without accuracy
     * are never in the same area. Example: accuracies 30 and 80 match when under 80 m apart.
     */
    public static boolean sameArea(Position p1, Position p2) {
        if (p1 == p2) {
            return true;
        }
        if (p1 == null || p1.getLatitude() == null
                || p2 == null || p2.getLatitude() == null) {
            return false;
        }
        Double accuracy1 = p1.getAccuracy() == null ? 0 : p1.getAccuracy().doubleValue();
        Double accuracy2 = p2.getAccuracy() == null ? 0 : p2.getAccuracy().doubleValue();
        return DistanceUtils.distanceInMeters(p1, p2) < Math.max(accuracy1.doubleValue(),
                accuracy2.doubleValue());
    }

    /**
     * True when the two accuracy circles overlap, so the radii are added. Example: accuracies 30
     * and 80 match when under 110 m apart.
     */
    public static boolean accuracyIntersection(Position p1, Position p2) {
        if (p1 == p2) {
            return true;
        }
        if (p1 == null || p1.getLatitude() == null
                || p2 == null || p2.getLatitude() == null) {
            return false;
        }
        Double accuracy1 = p1.getAccuracy() == null ? 0 : p1.getAccuracy().doubleValue();
        Double accuracy2 = p2.getAccuracy() == null ? 0 : p2.getAccuracy().doubleValue();
        return DistanceUtils.distanceInMeters(p1, p2) < (accuracy1.doubleValue() + accuracy2.doubleValue());
    }

    /**
     * Unlike the two-argument version, this does not check for a missing latitude.
     */
    public static boolean sameArea(Position p1, Position p2, double factor) {
        if (p1 == p2) {
            return true;
        }
        if (p1 == null) {
            return false;
        }
        if (p2 == null) {
            return false;
        }
        Double accuracy1 = p1.getAccuracy() == null ? 0 : p1.getAccuracy().doubleValue();
        Double accuracy2 = p2.getAccuracy() == null ? 0 : p2.getAccuracy().doubleValue();
        return DistanceUtils.distanceInMeters(p1, p2) < (factor * Math.max(accuracy1.doubleValue(),
                accuracy2.doubleValue()));
    }

    /**
     * Check whether p2 - p1 is moving...
     * @param p1 The p1.
     * @param p2 The p2.
     * @return True if it is moving.
     */
    public static boolean moving(Position p1, Position p2) {
        // Leaving half the larger accuracy counts as moving. Example: accuracies 40 and 100 mean
        // more than 50 m. Closer points still move if faster than 5 km/h.
        boolean sameArea = sameArea(p1, p2, 0.5);
        if (!sameArea) {
            return true;
        }
        return speed(p1, p2) > 5;
    }

    /**
     * This method is going to be used when the points are given as incremental order.
     *
     * @param positions The points in order.
     * @return False if there is a point which is not moving ( "standing" )
     * 
     */
    public static boolean movingInOneDirection(Position... positions) {
        Position prevP = null;
        Double latDiff = null;
        Double lonDiff = null;
        boolean lat = false;
        boolean lon = false;
        for (Position position : positions) {
            if (position == null) {
                return false;
            }
            if (position.getLatitude() == null) {
                continue;
            }
            if (prevP == null) {
                prevP = position;
                continue;
            }
            // The first pair fixes the reference direction. Every later step is compared with this
            // first step, not with the step before it, because latDiff and lonDiff never change.
            if (latDiff == null && lonDiff == null) {
                latDiff = prevP.getLatitude() - position.getLatitude();
                lonDiff = prevP.getLongitude() - position.getLongitude();
                prevP = position;
                continue;
            }
            double lat2 = prevP.getLatitude() - position.getLatitude();
            double lon2 = prevP.getLongitude() - position.getLongitude();
            // A zero difference on an axis never matches, so that axis counts as not keeping its
            // direction.
            lat = (lat2 > 0 && latDiff > 0) || (lat2 < 0 && latDiff < 0);
            lon = (lon2 > 0 && lonDiff > 0) || (lon2 < 0 && lonDiff < 0);
            if (!lat && !lon) {
                return false;
            }
            if (!moving(prevP, position)) {
                return false;
            }
            prevP = position;
        }
        // With fewer than three positions that have a latitude, no step is compared and the result
        // is false.
        return lat || lon;
    }

    /**
     * Returns the speed in km / h.
     *
     * @param p1 The p1.
     * @param p2 The p2.
     * @return The speed en km/h.
     */
    public static Double speed(Position p1, Position p2) {

        Double d = DistanceUtils.distanceInMeters(p1, p2);
        if (d == null) {
            return null;
        }
        if (d == 0) {
            return 0d;
        }

        // Distance in kilometers ( not meters )
        d = d / 1000;

        // The absolute value makes the result independent of argument order.
        double time = Math.abs(p1.getTime().getTime() - p2.getTime().getTime());

        // Different places at the same time give infinity, which moving() treats as moving.
        if (time == 0) {
            return Double.POSITIVE_INFINITY;
        }

        // so, now the speed, KM/HOUR:
        // 1hour = 3600 secs , 1h = 60 min, 60 min = 60*60*1000 ms .
        double t = time / (3600 * 1000);
        // Example: 1500 m in 30 minutes is 1.5 km / 0.5 h = 3 km/h.
        return d / t;
    }

    /**
     * @param p1 The p1.
     * @param p2 The p2.
     * @return The point in the middle of p1 & p2. The accuracy is centered between both and then
     * the distance between them is also added.
     */
    public static Position mergePoints(Position p1, Position p2) {
        Position mergedPoint = new Position();

        mergedPoint.setLatitude((p1.getLatitude() + p2.getLatitude()) / 2);

        mergedPoint.setLongitude((p1.getLongitude() + p2.getLongitude()) / 2);

        // Example: accuracies 10 and 20 with the points 30 m apart give 15 + 30 = 45.
        mergedPoint.setAccuracy((p1.getAccuracy() + p2.getAccuracy()) / 2 + DistanceUtils.distanceInMeters(p1, p2));

        mergedPoint.setTime(new Date(Math.max(p1.getTime().getTime(), p2.getTime().getTime())));
        return mergedPoint;
    }

    /**
     * The diff in minutes between two points. If 20 minutes, the returned value would be < = 20
     *
     * @param p1 The p1.
     * @param p2 The p2.
     * @return The diff in minutes.
     */
    public static int diffMinutes(Position p1, Position p2) {
        // Integer division truncates toward zero, so 20 min 59 s gives 20. The result is negative
        // when p1 is earlier than p2.
        return (int) ((p1.getTime().getTime() - p2.getTime().getTime()) / (1000 * 60));
    }

    /**
     * The billing address wins over the shipping address. Returns null when neither has a
     * latitude.
     */
    public static double[] getCustomerPosition(CustomerDetail customer) {
        Address billingAddress = customer.getBillingAddress();
        if (hasLatitude(billingAddress)) {
            return new double[]{billingAddress.getLatitude(), billingAddress.getLongitude()};
        }
        Address shippingAddress = customer.getShippingAddress();
        if (hasLatitude(shippingAddress)) {
            return new double[]{shippingAddress.getLatitude(), shippingAddress.getLongitude()};
        }
        return null;
    }

    public static boolean hasLatitude(Address address) {
        return address != null && address.getLatitude() != null;
    }

}
