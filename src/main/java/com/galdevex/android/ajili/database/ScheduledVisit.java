/*
 * Holds one scheduled client visit and converts it between three forms: a pipe-delimited server
 * string parsed by buildFromServerString, a database row read by column position in
 * buildFromCursor, and the ContentValues that getContentValues writes to the table named by
 * getTableName. Text from the server passes through ServerUtils before it is stored.
 * toServerString produces the nine-field string that equals compares. The two distance fields are
 * set by callers and take no part in any of these conversions.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galdevex.android.ajili.util.ServerUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScheduledVisit extends UpdatableSQLable {
	
	private double longitude;
	private double latitude;
	private int id;
	private String observation; 
	private long dateTime;
	/**
	 * Static, so all instances share one formatter; setDf swaps it for every instance.
	 */
	private static SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	private int clientId;
	private int contactId;
	private String clientName;
	private String clientAddress;
	
	/**
	 * Optional: buildFromServerString sets it only when the server string has a tenth token,
	 * otherwise it stays null.
	 */
	private String clientCorporateName;
	
	//Special field, not in the database
	public double distanceFromUser;
	
	//Special field, not in the database
	public String distanceFromUserFormated;
	
	@Override
	public ContentValues getContentValues() {
		ContentValues result = new ContentValues();
		result.put("id", this.id);
		result.put("id", this.id);
		result.put("client_id", this.clientId);
		result.put("contact_id", this.contactId);
		result.put("client_name", this.clientName);
		result.put("client_address", this.clientAddress);
		result.put("date_time", this.dateTime);
		result.put("observation", this.observation);
		result.put("latitude", this.latitude);
		result.put("longitude", this.longitude);
		result.put("client_corporate_name", this.clientCorporateName);
		return result;
	}

	@Override
	public ScheduledVisit buildFromCursor(Cursor c) {
		// Reads columns purely by position, 0 id through 9 client_corporate_name, so the cursor's
		// projection must list them in that order; the instance it is called on is not used, and a
		// new one is returned.
		ScheduledVisit result = new ScheduledVisit();
		result.setId(c.getInt(0));
		result.setClientId(c.getInt(1));
		result.setContactId(c.getInt(2));
		result.setClientName(c.getString(3));
		result.setClientAddress(c.getString(4));
		result.setDateTime(c.getLong(5));
		result.setObservation(c.getString(6));
		result.setLatitude(c.getDouble(7));
		result.setLongitude(c.getDouble(8));
		result.setClientCorporateName(c.getString(9));
		return result;
	}

	@Override
	public ScheduledVisit buildFromServerString(String serverString) {
		ScheduledVisit result = new ScheduledVisit();
		// The regex \\| splits on a literal pipe. At least nine tokens are required, so a shorter
		// string throws ArrayIndexOutOfBoundsException, and a non-numeric id, time or coordinate
		// throws NumberFormatException. Example: "7|12|3|Name|Street|900|note|41.1|-8.6" yields
		// nine tokens and leaves the corporate name null.
		String[] tokens = TextUtils.split(serverString, "\\|");
		result.setId(Integer.parseInt(tokens[0]));
		result.setClientId(Integer.parseInt(tokens[1]));
		result.setContactId(Integer.parseInt(tokens[2]));
		// Name and address are formatted by ServerUtils.formatName and trimmed here, then decoded
		// further down, so decoding runs on the already trimmed text.
		result.setClientName(ServerUtils.formatName(tokens[3]).trim());
		result.setClientAddress(ServerUtils.formatName(tokens[4]).trim());
		result.setDateTime(Long.parseLong(tokens[5]));
		result.setObservation(tokens[6]);
		result.setLatitude(Double.parseDouble(tokens[7]));
		result.setLongitude(Double.parseDouble(tokens[8]));
		result.setClientName(ServerUtils.decode(result.getClientName()));
		result.setClientAddress(ServerUtils.decode(result.getClientAddress()));
		result.setObservation(ServerUtils.decode(result.getObservation()));
		// A string of exactly nine tokens ends here; any tokens after the tenth are ignored.
		if (tokens.length <= 9) return result;
		result.setClientCorporateName(ServerUtils.decode(tokens[9]));
		return result;
	}
	
	/**
	 * Writes dateTime as the long that buildFromServerString reads back. Corporate name and the
	 * distance fields are never included.
	 */
	public String toServerString() {
		// Only observation is encoded; client name and address are appended as they are, and a
		// null string field appears as the text null. Fields follow the order
		// buildFromServerString reads.
		StringBuffer sb = new StringBuffer();
		sb.append(this.getId()).append("|");
		sb.append(this.clientId).append("|");
		sb.append(this.contactId).append("|");
		sb.append(clientName).append("|");
		sb.append(this.clientAddress).append("|");
		sb.append(this.dateTime).append("|");
		sb.append(ServerUtils.encode(this.observation)).append("|");
		sb.append(this.latitude).append("|");
		sb.append(this.longitude);
		return sb.toString();
	}

	@Override
	public ScheduledVisit newInstance() {
		return new ScheduledVisit();
	}

	@Override
	public String getTableName() {
		return DatabaseHelper.Table.SCHEDULED_VISITS.tableName;
	}

	@Override
	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getObservation() {
		return observation;
	}

	public final void setObservation(String observation) {
		this.observation = observation;
	}

	public final long getDateTime() {
		return dateTime;
	}

	public final void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}
	
	public static final SimpleDateFormat getDf() {
		return df;
	}

	public static final void setDf(SimpleDateFormat df) {
		ScheduledVisit.df = df;
	}
	
	public final int getClientId() {
		return clientId;
	}

	public final void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public final int getContactId() {
		return contactId;
	}

	public final void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public final String getClientName() {
		return clientName;
	}

	public final void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public final String getClientAddress() {
		return clientAddress;
	}

	public final void setClientAddress(String clientAddress) {
		this.clientAddress = clientAddress;
	}
	
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public double getDistanceFromUser() {
		return distanceFromUser;
	}

	public void setDistanceFromUser(double distanceFromUser) {
		this.distanceFromUser = distanceFromUser;
	}
	
	public String getDistanceFromUserFormated() {
		return distanceFromUserFormated;
	}

	public void setDistanceFromUserFormated(String distanceFromUserFormated) {
		this.distanceFromUserFormated = distanceFromUserFormated;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ScheduledVisit) {
			ScheduledVisit castedItem = (ScheduledVisit) o;
			return this.toServerString().equals(castedItem.toServerString());
		}
		return false;
		
	}

	public String getClientCorporateName() {
		return clientCorporateName;
	}

	public void setClientCorporateName(String clientCorporateName) {
		this.clientCorporateName = clientCorporateName;
	}

}
