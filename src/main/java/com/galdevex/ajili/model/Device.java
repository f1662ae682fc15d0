/*
 * Describes one device: a uuid, operating system and its version, app version name and id, SDK
 * version, maker, model and name, as a serializable bean.
 */
package com.galdevex.ajili.model;

public class Device extends MyBatisGeneratedModel {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * A String, so any id format passes; nothing here checks it.
	 */
	private String uuid;
	private String os;
	/**
	 * Versions are text, so ordering them needs parsing; as Strings, "10" sorts before "9".
	 */
	private String osVersion;
	private String velisVersionName;
	private String sdkVersion;
	private String manufacturer;
	private String model;
	private String name;
	/**
	 * A primitive int, unlike the boxed id, so an unset device reports 0, never null.
	 */
	private int velisVersionId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getVelisVersionName() {
		return velisVersionName;
	}

	public void setVelisVersionName(String velisVersionName) {
		this.velisVersionName = velisVersionName;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVelisVersionId() {
		return velisVersionId;
	}

	public void setVelisVersionId(int velisVersionId) {
		this.velisVersionId = velisVersionId;
	}

}
