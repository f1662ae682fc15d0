/*
 * Carries one server time in four forms, a Date, a string, a timezone string and a Long. Nothing
 * here keeps them consistent with each other, so the producer must fill all of them from the same
 * moment.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class
 * structure, and changing its fields changes that id.
 */
public class ServerTime implements Serializable{
    
    private Date timeFromServer;
    private String timeStringFromServer;
    private String serverTimezone;
    /**
     * Boxed, so it is null when the producer did not set it.
     */
    private Long timeLongFromServer;

    public Date getTimeFromServer() {
        return this.timeFromServer;
    }
    public void setTimeFromServer(Date timeFromServer) {
        this.timeFromServer = timeFromServer;
    }

    public String getTimeStringFromServer() {
        return this.timeStringFromServer;
    }
    public void setTimeStringFromServer(String timeStringFromServer) {
        this.timeStringFromServer = timeStringFromServer;
    }

    public String getServerTimezone() {
        return this.serverTimezone;
    }
    public void setServerTimezone(String serverTimezone) {
        this.serverTimezone = serverTimezone;
    }

    public Long getTimeLongFromServer() {
        return this.timeLongFromServer;
    }
    public void setTimeLongFromServer(Long timeLongFromServer) {
        this.timeLongFromServer = timeLongFromServer;
    }

}
