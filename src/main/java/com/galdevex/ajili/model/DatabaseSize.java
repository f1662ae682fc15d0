/*
 * Plain bean pairing a database name with a Double size, with no unit set by this class.
 */
package com.galdevex.ajili.model;

public class DatabaseSize {

	private String database;
	private Double size;

	public DatabaseSize() {
	}
	
	public String getDatabase() {
		return database;
	}
	
	public void setDatabase(String database) {
		this.database = database;
	}
	
	public Double getSize() {
		return size;
	}
	
	public void setSize(Double size) {
		this.size = size;
	}
	
}
