package com.galdevex.android.ajili;

import android.content.ContentValues;
import android.text.TextUtils;

import com.galdevex.android.ajili.util.ServerUtils;

/**
 * A visit to send to the server (registerVisitService). Ids of 0 are unset; negative ones are
 * records still waiting to be sent, replaced when the server answers. Date and times are the
 * texts shown on the visit screen. toString gives the '#'-separated form that fromString reads,
 * which the offline queue stores.
 */
public class VisitToSend {

    private int visitId;
    private int clientId;
    private int contactId;
    private int reasonId;
    private int orderId;
    private String date;
    private String begin;
    private String end;
    private String notes;
    private double latitude;
    private double longitude;
    private double accuracy;
    private long lastGpsTime;
    private long sendTime;

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("visitId", visitId);
        values.put("clientId", clientId);
        values.put("contactId", contactId);
        values.put("reasonId", reasonId);
        values.put("orderId", orderId);
        values.put("date", date);
        values.put("begin", begin);
        values.put("end", end);
        values.put("notes", notes);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("accuracy", accuracy);
        values.put("lastGpsTime", lastGpsTime);
        values.put("sendTime", sendTime);
        return values;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(visitId).append('#');
        sb.append(clientId).append('#');
        sb.append(contactId).append('#');
        sb.append(reasonId).append('#');
        sb.append(orderId).append('#');
        sb.append(ServerUtils.encode(date)).append('#');
        sb.append(ServerUtils.encode(begin)).append('#');
        sb.append(ServerUtils.encode(end)).append('#');
        sb.append(ServerUtils.encode(notes)).append('#');
        sb.append(latitude).append('#');
        sb.append(longitude).append('#');
        sb.append(accuracy).append('#');
        sb.append(lastGpsTime).append('#');
        sb.append(sendTime);
        return sb.toString();
    }

    public static VisitToSend fromString(String str) {
        String[] parts = TextUtils.split(str, "#");
        VisitToSend visit = new VisitToSend();
        visit.visitId = ServerUtils.toInt(parts[0]);
        visit.clientId = ServerUtils.toInt(parts[1]);
        visit.contactId = ServerUtils.toInt(parts[2]);
        visit.reasonId = ServerUtils.toInt(parts[3]);
        visit.orderId = ServerUtils.toInt(parts[4]);
        visit.date = ServerUtils.decode(parts[5]);
        visit.begin = ServerUtils.decode(parts[6]);
        visit.end = ServerUtils.decode(parts[7]);
        visit.notes = ServerUtils.decode(parts[8]);
        visit.latitude = ServerUtils.toDouble(parts[9]);
        visit.longitude = ServerUtils.toDouble(parts[10]);
        visit.accuracy = ServerUtils.toDouble(parts[11]);
        visit.lastGpsTime = Long.parseLong(parts[12]);
        visit.sendTime = Long.parseLong(parts[13]);
        return visit;
    }

    public int getVisitId() {
        return visitId;
    }

    public void setVisitId(int visitId) {
        this.visitId = visitId;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setLastGpsTime(long lastGpsTime) {
        this.lastGpsTime = lastGpsTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
