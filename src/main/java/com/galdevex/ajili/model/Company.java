/*
 * Converts between ten separate address fields and a single Address object, in both directions.
 */
package com.galdevex.ajili.model;

public abstract class Company extends MyBatisGeneratedModel implements IsCompany, HasAddress {
	private static final long serialVersionUID = 1L;

	@Override
	public Address getAddress() {
		Address address = new Address();
		address.setStreet(this.getAddressStreet());
		address.setNumber(this.getAddressNumber());
		address.setComplement(this.getAddressComplement());
		address.setDistrict(this.getAddressDistrict());
		address.setCity(this.getAddressCity());
		address.setState(this.getAddressState());
		address.setCountry(this.getAddressCountry());
		address.setZip(this.getAddressZip());
		address.setLatitude(this.getLatitude());
		address.setLongitude(this.getLongitude());
		return address;
	}

	@Override
	public void setAddress(Address address) {
		this.setAddressStreet(address.getStreet());
		this.setAddressNumber(address.getNumber());
		this.setAddressComplement(address.getComplement());
		this.setAddressDistrict(address.getDistrict());
		this.setAddressCity(address.getCity());
		this.setAddressState(address.getState());
		this.setAddressCountry(address.getCountry());
		this.setAddressZip(address.getZip());
		this.setLatitude(address.getLatitude());
		this.setLongitude(address.getLongitude());
	}

}
