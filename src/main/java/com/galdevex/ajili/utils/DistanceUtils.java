/*
 * Computes the great-circle distance between latitude/longitude pairs with the haversine formula
 * on a sphere of radius R in kilometres, and returns null when any coordinate or position is null.
 * formatDistance renders a distance as metres or kilometres.
 */
package com.galdevex.ajili.utils;

import com.galdevex.ajili.model.Position;

public class DistanceUtils {
    private static final int R = 6371; // Radius of the earth


    public static Double distanceInKm(Double latitude1, Double longitude1, Double latitude2, Double longitude2) {
    	if (latitude1 != null && longitude1 != null && latitude2 != null && longitude2 != null) {
	        Double latDistance = deg2rad(latitude2-latitude1);
	        Double lonDistance = deg2rad(longitude2-longitude1);
	        Double a = Math.sin(latDistance/2) * Math.sin(latDistance/2) +
	                Math.cos(deg2rad(latitude1)) * Math.cos(deg2rad(latitude2)) *
	                Math.sin(lonDistance/2) * Math.sin(lonDistance/2);
	        // c is the central angle in radians, so R * c is in kilometres.
	        Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
	        return R * c;
    	} else {
    		return null;
    	}
    }
    
    public static Double distanceInKm(Position position1, Position position2) {
        if (position1 != null && position2 != null) {
            return distanceInKm(position1.getLatitude(), position1.getLongitude(),
            		position2.getLatitude(), position2.getLongitude());
        } else {
            return null;
	}
    }

    private static double deg2rad(Double deg) {
        return deg * (Math.PI/180);
    }
    
    /**
     * Below 1 km it shows whole metres (0.4567 gives "457m"); otherwise it shows km with one
     * decimal (12.345 gives "12.3km"). A null argument throws when Math.abs unboxes it.
     */
    public static String formatDistance(Double distance) {
    	Double dist = Math.abs(distance);
    	if (dist < 1) {
			return Math.round(dist*1000) + "m";
		} else {
			return (Math.round(dist*10)/10.0) + "km";
		}
    }
    
    public static Double distanceInMeters(Position orig, Position dest) {
    	Double kmDistance = distanceInKm(orig, dest);
    	return kmDistance == null? null : kmDistance * 1000;
    }

}
