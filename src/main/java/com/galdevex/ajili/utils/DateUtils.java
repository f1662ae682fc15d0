/*
 * Static helpers over java.util.Date that use its deprecated local-time getters and setters, so
 * every field they read or write is in the JVM's default time zone. The interval helpers divide
 * millisecond differences by the approximate constants below (30-day month, 365-day year) and
 * print counts with Portuguese unit words. formatDateInterval(Date, Date) instead subtracts
 * calendar fields with borrowing. dayToInt and intToDay convert between a Date and a yyyymmdd
 * integer.
 */
package com.galdevex.ajili.utils;

import java.util.Date;

public class DateUtils {

	public static final long MS_IN_HOUR =  1000*60*60;
	public static final long MS_IN_DAY = MS_IN_HOUR*24;
	/**
	 * A fixed 30-day month, so twelve of them cover 360 days, five short of MS_IN_YEAR.
	 */
	public static final long MS_IN_MONTH = MS_IN_DAY*30;
	public static final long MS_IN_YEAR = MS_IN_DAY*365;

	/**
	 * Returns a copy set to 12:00:00 of the same local day; milliseconds are kept and the argument
	 * is left untouched.
	 */
	public static Date resetTime(Date date){
		Date day = new Date(date.getTime());
		day.setHours(12);
		day.setMinutes(0);
		day.setSeconds(0);
		return day;
	}

	/**
	 * Mutates the given Date in place to local midnight, leaving milliseconds as they were.
	 */
	public static void cleanTime(Date date) {
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
	}

	@Deprecated
	public static String formatDateInterval(long interval){
		StringBuffer buf = new StringBuffer();

		interval = Math.abs(interval);

		// Example: 400 days gives year 1 with 35 days left, then month 1 with 5 days left, and day
		// 5 minus round(5/12.0)=0, printed as "1 ano, 1 mês e 5 dias".
		int year = (int) (interval/MS_IN_YEAR);
		interval = interval % MS_IN_YEAR;
		int month = (int) (interval/MS_IN_MONTH);
		interval = interval % MS_IN_MONTH;
		int day =  (int) (interval/MS_IN_DAY);

		//Compensa a diferença entre meses de 30 dias e o ano de 365 dias
		day -= Math.round(month*5/12.0);

		interval = interval % MS_IN_DAY;

		if (year > 0){
			buf.append(year).append(year==1?" ano":" anos");
		}
		if (month > 0){
			if (year > 0){
				buf.append(day==0?" e ":", ");
			}
			buf.append(month).append(month==1?" mês":" meses");
		}
		if (day > 0){
			if (buf.length()>0){
				buf.append(" e ");
			}
			buf.append(day).append(day==1?" dia":" dias");
		}
		else if (buf.length()<=0){
			return "0 dias";
		}

		return buf.toString();

	}

	public static String formatAbsolutDateIntervalInDays(Date now, Date time) {
		// Integer division truncates, so 47 hours gives 1 day.
		int intervalInDays = (int) (Math.abs(now.getTime() - time.getTime())/DateUtils.MS_IN_DAY);
		return formatDateIntervalInDays(intervalInDays);
	}
	
	public static String formatDateIntervalInDays(Integer intervalInDays) {
		return intervalInDays + (intervalInDays==1?" dia":" dias");
	}

	public static int computeIntervalInDays(Date now, Date time) {
		if(now != null && time != null){
			return (int)((now.getTime() - time.getTime())/DateUtils.MS_IN_DAY);
		}
		return 0;
	}
	
	public static int computeIntervalInDaysWithoutTime(Date now, Date time) {
		if(now != null && time != null){
			// Changes the caller's time argument to 00:30 of its day before subtracting.
			cleanTime(time);
			time.setMinutes(30);
			return (int)((now.getTime() - time.getTime())/DateUtils.MS_IN_DAY);
		}
		return 0;
	}

	public static String formatIntervalInDays(Date now, Date time) {
		int intervalInDays = computeIntervalInDays(now, time);
		return intervalInDays + (intervalInDays==1?" dia":" dias");
	}

	public static int computeAbsolutIntervalInDays(Date now, Date time) {
		if(now != null && time != null){
			return (int) (Math.abs(now.getTime() - time.getTime())/DateUtils.MS_IN_DAY);
		}
		return 0;
	}

	/**
	 * Orders the dates so date1 is the later one, then subtracts the day, month and year fields,
	 * borrowing 30 days from the month and 12 months from the year. Example: 2021-03-05 against
	 * 2020-01-10 gives day -5, which becomes 25 with month -1, then month 1 and year 1: "1 ano, 1
	 * mês e 25 dias".
	 */
	@SuppressWarnings("deprecation") 
	public static String formatDateInterval(Date date1, Date date2){
		StringBuffer buf = new StringBuffer();
        if (!date1.after(date2)){
        	Date d = date2;
        	date2 = date1;
        	date1 = d;
        }
        int day = date1.getDate() - date2.getDate();
        // Year starts at -1 and is raised to 0 only when the month difference needs no borrow, so
        // a wrapped month takes one year away.
        int year = -1;
        int month = 0;
        if (day < 0){
        	day += 30;
        	month = -1;
        }
		month += date1.getMonth() - date2.getMonth();
		if (month < 0){
			month += 12;
		} else {
        	year = 0;
		}
		year += date1.getYear() - date2.getYear();

		if (year > 0){
			buf.append(year).append(year==1?" ano":" anos");
		}
		if (month > 0){
			if (year > 0){
				buf.append(day==0?" e ":", ");
			}
			buf.append(month).append(month==1?" mês":" meses");
		}
		if (day > 0){
			if (buf.length()>0){
				buf.append(" e ");
			}
			buf.append(day).append(day==1?" dia":" dias");
		}
		else if (buf.length()<=0){
			return "0 dias";
		}

		return buf.toString();
	}
	
	public static boolean isSameDay(Date date1, Date date2) {
		return date1 != null && date2 != null
		    && date1.getDate() == date2.getDate()
		    && date1.getMonth() == date2.getMonth()
			&& date1.getYear() == date2.getYear();
	}
	
	public static boolean isSameYear(Date date1, Date date2) {
		return date1.getYear() == date2.getYear();
	}
	
	public static Date convertToGmt(Date date) {
	    // getTimezoneOffset is in minutes, hence the 60*1000 factor.
	    return new Date(date.getTime() + date.getTimezoneOffset()*60*1000);
	}
	
	public static Integer dayToInt(Date day) {
		if (day == null) {
			return null;
		} else {
			// Example: 5 March 2021 gives 2021*10000 + 3*100 + 5 = 20210305; getYear counts from
			// 1900 and getMonth from 0.
			return (day.getYear() + 1900) * 10000 +
				   (1 + day.getMonth()) * 100 +
				   day.getDate();
		}
	}
	
	public static Date intToDay(Integer day) {
		if (day == null) {
			return null;
		} else {
			// Splits yyyymmdd back into its parts, e.g. 20210305 gives d 5, m 3, y 2021.
			int d = (day % 100);
			int m = (day / 100) % 100;
			int y = (day / 10000);
			
			// Date espera o ano a partir de 1900
			return new Date(y - 1900, m - 1, d);
		}
	}
	
}
