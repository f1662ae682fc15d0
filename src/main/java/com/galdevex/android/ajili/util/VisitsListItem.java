/*
 * Holds one visit as a string map plus a Date, for a list that sorts and groups visits. compareTo
 * orders by the Date, while getLabel reads the timeInMillis map entry instead. Labels and the date
 * format are read from app resources when the class loads, so AjiliAndroid.getContext() must
 * already work before first use.
 */
package com.galdevex.android.ajili.util;

import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VisitsListItem implements ListItemInterface {
	public static final String 
	TODAY_LABEL = AjiliAndroid.getContext().getString(R.string.visits_today),
	DAYS_BEFORE_LABEL = AjiliAndroid.getContext().getString(R.string.visits_previous_days),
	TOMORROW_LABEL = AjiliAndroid.getContext().getString(R.string.visits_tomorrow); 

	private static SimpleDateFormat df =
			new SimpleDateFormat(AjiliAndroid.getContext().getString(R.string.date_extended_format));

    public Map<String,String> data = new HashMap<String, String>();
    private Date date;
    
    public VisitsListItem(Date date) {
    	this.date = date;
    }

    public Map<String,String> getMap() {
        return data;
    }

    public void put(String key, String value){
        data.put(key, value);
    }

    public String get(String key) {
    	return data.get(key);
    }
    
    /**
     * Compares the other item's time with this one's, reversing natural order, so sorting puts
     * later visits first. A non-VisitsListItem argument throws ClassCastException.
     */
    public int compareTo(Object object) {
    	return Long.compare(((VisitsListItem) object).date.getTime(), date.getTime());
    }
    
    public String getName(){
    	return data.get("name");	
    }
    
    public String toString(){
    	return data.get("name");
    }

	/**
	 * data must hold timeInMillis as decimal milliseconds, or Long.parseLong throws. Before
	 * today's start gives the previous-days label, the same calendar day gives today, the next day
	 * gives tomorrow, and anything later gives the formatted date. A visit at 09:00 checked at
	 * 15:00 is not before midnight, so it gets today.
	 */
	@Override
	public String getLabel() {    	
    	long currentTime = System.currentTimeMillis();
    	long visitTime = Long.parseLong(data.get("timeInMillis"));
    	Calendar nowCalendar = Calendar.getInstance();
    	Calendar visitCalendar = Calendar.getInstance();
    	nowCalendar.setTimeInMillis(currentTime);
    	visitCalendar.setTimeInMillis(visitTime);
    	
    	// Moves nowCalendar to the start of today, the boundary for the previous-days test.
    	nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
    	nowCalendar.set(Calendar.MINUTE, 0);
    	nowCalendar.set(Calendar.SECOND, 0);
    	
		if (nowCalendar.getTimeInMillis() > visitCalendar.getTimeInMillis()) {
			return DAYS_BEFORE_LABEL;
		} else if (nowCalendar.get(Calendar.YEAR) == visitCalendar.get(Calendar.YEAR) 
				&& nowCalendar.get(Calendar.MONTH) == visitCalendar.get(Calendar.MONTH) 
				&& nowCalendar.get(Calendar.DAY_OF_MONTH) == visitCalendar.get(Calendar.DAY_OF_MONTH)) {
			return TODAY_LABEL;
		} else {
			// Calendar rolls month and year, so the last day of a month still finds its tomorrow.
			nowCalendar.add(Calendar.DAY_OF_MONTH, 1);
			if (nowCalendar.get(Calendar.YEAR) == visitCalendar.get(Calendar.YEAR) 
					&& nowCalendar.get(Calendar.MONTH) == visitCalendar.get(Calendar.MONTH) 
					&& nowCalendar.get(Calendar.DAY_OF_MONTH) == visitCalendar.get(Calendar.DAY_OF_MONTH)) {
				return TOMORROW_LABEL;				
			} else {
	        	return df.format(new Date(visitTime));  
			}
		}		
	}
}
