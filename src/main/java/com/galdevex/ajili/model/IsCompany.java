/*
 * Contract for company records. It covers identity, name, logo, two phones and email, plus an
 * address split into street, number, complement, district, city, state, zip and country. It also
 * covers a corporate name, a federal id, municipal and state registrations, and latitude and
 * longitude. It also extends HasAddress. Each getter here is paired with a setter of the same
 * type, and every value is a String or a boxed number, so a missing value can be null.
 */
package com.galdevex.ajili.model;

public interface IsCompany extends HasAddress {

	public Integer getId() ;

	public String getName() ;

	public String getLogo() ;

	public String getPhone() ;

	public String getPhone2() ;

	public String getEmail() ;

	public String getAddressStreet() ;

	public String getAddressNumber() ;

	public String getAddressComplement() ;

	public String getAddressDistrict() ;

	public String getAddressCity() ;

	public String getAddressState() ;

	public String getAddressZip() ;

	public String getAddressCountry() ;

	public String getCorporateName() ;

	public String getFederalId() ;

	public String getInscricaoMunicipal() ;

	public String getInscricaoEstadual() ;

	/**
	 * Coordinates are boxed Doubles, so a company without a position can return null.
	 */
	public Double getLatitude() ; 

	public Double getLongitude() ;

	public void setId(Integer _id) ;

	public void setName(String _name) ;

	public void setLogo(String _logo) ;

	public void setPhone(String _fone1) ;

	public void setPhone2(String _fone2) ;

	public void setEmail(String _email) ;

	public void setAddressStreet(String _addressStreet) ;

	public void setAddressNumber(String _addressNumber) ;

	public void setAddressComplement(String _addressComplement) ;

	public void setAddressDistrict(String _addressDistrict) ;

	public void setAddressCity(String _addressCity) ;

	public void setAddressState(String _addressState) ;

	public void setAddressZip(String _addressZip) ;

	public void setAddressCountry(String _addressCountry) ;

	public void setCorporateName(String _corporateName) ;

	public void setFederalId(String _federalId) ;

	public void setInscricaoMunicipal(String _inscricaoMunicipal) ;

	public void setInscricaoEstadual(String _inscricaoEstadual) ;

	public void setLatitude(Double _latitude) ;

	public void setLongitude(Double _longitude) ;

}
