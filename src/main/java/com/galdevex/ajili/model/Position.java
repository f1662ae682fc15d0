/*
 * Holds one location reading: latitude, longitude, accuracy and the time it was taken, all
 * nullable. Unlike most models here, it implements Serializable directly.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Date;

public class Position implements Serializable {

	private static final long serialVersionUID = 1L;

	private Double latitude;
	private Double longitude;
	private Double accuracy;
	/**
	 * getTime returns the stored Date object itself, so changing the returned Date also changes
	 * this position.
	 */
	private Date time;

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(Double accuracy) {
		this.accuracy = accuracy;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

}
