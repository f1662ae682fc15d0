/*
 * Holds one past visit and converts it between a pipe-delimited server string, a database row read
 * by position and ContentValues for writing. equals and hashCode both derive from toServerString,
 * so they agree with each other and ignore dateob. getContentValues also fills dateob, a sort key
 * built from date, which is otherwise set only from a cursor. clientId is an Integer so an absent
 * value can stay null.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galdevex.android.ajili.util.ServerUtils;

public class VisitHistory extends UpdatableSQLable {

	private int id;
	private String clientName;
	private String date;
	private String dateob;
	private float orderValue;
	private String nsellReason;
	private String arrivalTime;
	private String departureTime;
	private String notes;
	private String contactName;
	/**
	 * Null when the server string has only nine tokens; getContentValues then leaves CLIENT_ID
	 * out, and toServerString writes the text null.
	 */
	private Integer clientId;

	@Override
	public boolean equals(Object o) {
		if (o instanceof VisitHistory) {
			VisitHistory castedItem = (VisitHistory) o;
			return this.toServerString().equals(castedItem.toServerString());
		}
		return false;
		
	}

	@Override
	public int hashCode() {
		return toServerString().hashCode();
	}

	@Override
	public ContentValues getContentValues() {
		// Writes dateob back into this object on each call, so date must be non-null and at least
		// ten characters long, else substring throws; day, month and year are taken by fixed
		// position.
		ContentValues result = new ContentValues();
		// dd/MM/yyyy -> yyyyMMdd, used for ordering
		dateob = date.substring(6,10) + date.substring(3,5) + date.substring(0,2);
		result.put("ID", this.id);
		result.put("CLIENT_NAME", this.clientName);
		result.put("DATE", this.date);
		result.put("DATEOB", this.dateob);
		result.put("ARRIVAL_TIME", this.arrivalTime);
		result.put("DEPARTURE_TIME", this.departureTime);
		result.put("ORDER_VALUE", this.orderValue);
		result.put("NSELL_REASON", this.nsellReason);
		result.put("NOTES", this.notes);
		result.put("CONTACT_NAME", this.contactName);
		if (this.clientId != null) {
			result.put("CLIENT_ID", this.clientId);
		}
		return result;
	}

	@Override
	public VisitHistory buildFromCursor(Cursor c) {
		// Reads eleven columns by position in the order ID, CLIENT_NAME, DATE, DATEOB,
		// ARRIVAL_TIME, DEPARTURE_TIME, ORDER_VALUE, NSELL_REASON, NOTES, CONTACT_NAME, CLIENT_ID,
		// which the projection must follow.
		VisitHistory result = new VisitHistory();
		result.setId(c.getInt(0));
		result.setClientName(c.getString(1));
		result.setDate(c.getString(2));
		result.setDateob(c.getString(3));
		result.setArrivalTime(c.getString(4));
		result.setDepartureTime(c.getString(5));
		result.setOrderValue(c.getFloat(6));
		result.setNsellReason(c.getString(7));
		result.setNotes(c.getString(8));
		result.setContactName(c.getString(9));
		result.setClientId(c.getInt(10));
		return result;

	}

	@Override
	public VisitHistory buildFromServerString(String serverString) {
		VisitHistory result = new VisitHistory();
		// Needs at least nine tokens. Client and contact names are formatted and then decoded,
		// reason and notes are only decoded, and date and times are kept as sent; dateob is not
		// set here and stays null until getContentValues runs.
		String[] tokens = TextUtils.split(serverString, "\\|");
		result.setId(ServerUtils.toInt(tokens[0]));
		result.setClientName(ServerUtils.decode(ServerUtils.formatName(tokens[1])));
		result.setDate(tokens[2]);
		result.setArrivalTime(tokens[3]);
		result.setDepartureTime(tokens[4]);
		result.setOrderValue(ServerUtils.toFloat(tokens[5]));
		result.setNsellReason(ServerUtils.decode(tokens[6]));
		result.setNotes(ServerUtils.decode(tokens[7]));
		result.setContactName(ServerUtils.decode(ServerUtils.formatName(tokens[8])));
		if (tokens.length > 9) {
			result.setClientId(ServerUtils.toInt(tokens[9]));
		}
		return result;
	}

	public String toServerString() {
		// Notes are the only encoded field; orderValue uses float text, so 12.5f is written as
		// 12.5. Fields follow the order buildFromServerString reads, without dateob.
		StringBuffer sb = new StringBuffer();
		sb.append(this.id).append("|");
		sb.append(clientName).append("|");
		sb.append(this.date).append("|");
		sb.append(this.arrivalTime).append("|");
		sb.append(this.departureTime).append("|");
		sb.append(this.orderValue).append("|");
		sb.append(this.nsellReason).append("|");
		sb.append(ServerUtils.encode(this.notes)).append("|");
		sb.append(contactName).append("|");
		sb.append(this.clientId);
		return sb.toString();
	}

	@Override
	public VisitHistory newInstance() {
		return new VisitHistory();
	}

	@Override
	public String getTableName() {
		return DatabaseHelper.Table.VISIT_HISTORY.tableName;
	}

	@Override
	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getClientName() {
		return clientName;
	}

	public final void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public final String getDate() {
		return date;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final float getOrderValue() {
		return orderValue;
	}

	public final void setOrderValue(float orderValue) {
		this.orderValue = orderValue;
	}

	public String getNsellReason() {
		return nsellReason;
	}

	public void setNsellReason(String nsellReason) {
		this.nsellReason = nsellReason;
	}

	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getDateob() {
		return dateob;
	}

	private void setDateob(String dateob) {
		this.dateob = dateob;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public Integer getClientId() {
		return clientId;
	}

	public void setClientId(Integer clientId) {
		this.clientId = clientId;
	}

	
}
