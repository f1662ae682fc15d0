/*
 * Serializable chart row that keeps its date as a yyyymmdd integer, converting on every setDate
 * and getDate call; the other fields are stored as given.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Date;

public class SalesChartData implements Serializable {
	
	private Integer day;
	private Double valueSold;
	private Double averageTicket;
	private Integer numberOfOrders;
	private Double grossProfit;
	
	/**
	 * Packs the date into one int and drops its time of day: getYear() 124, getMonth() 2,
	 * getDate() 5 give 2024*10000 + 3*100 + 5 = 20240305; null stays null.
	 */
	private static Integer dayToInt(Date day) {
		if (day == null) {
			return null;
		}
		return (day.getYear() + 1900) * 10000 + (day.getMonth() + 1) * 100 + day.getDate();
	}
	/**
	 * Inverts dayToInt by digit groups, so 20240305 gives day 5, month 3 and year 2024, and
	 * returns a new Date at local midnight on each call.
	 */
	private static Date intToDay(Integer value) {
		if (value == null) return null;
		int day = value % 100;
		int month = (value / 100) % 100;
		int year = value / 10000;
		
		return new Date(year - 1900, month - 1, day);
	}
	public Date getDate() {
		return intToDay(day);
	}
	public void setDate(Date date) {
		day = dayToInt(date);
	}
	public Double getValueSold() {
		return valueSold;
	}
	public void setValueSold(Double valueSold) {
		this.valueSold = valueSold;
	}
	public Double getAverageTicket() {
		return averageTicket;
	}
	public void setAverageTicket(Double averageTicket) {
		this.averageTicket = averageTicket;
	}
	public Integer getNumberOfOrders() {
		return numberOfOrders;
	}
	public void setNumberOfOrders(Integer numberOfOrders) {
		this.numberOfOrders = numberOfOrders;
	}
	public Double getGrossProfit() {
		return grossProfit;
	}
	public void setGrossProfit(Double grossProfit) {
		this.grossProfit = grossProfit;
	}
}
