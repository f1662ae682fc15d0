/*
 * Holds the shipping, value, CFOP, payment and product data of an invoice and turns it into one
 * ';'-delimited line and back. toString writes 20 header fields, then the product count, then 11
 * fields per product via NfProduct.toString, each followed by ';', and closes with 'x'; fromString
 * reads the same positions in the same order with a running index. The two share nothing but that
 * order, so any field added, removed or moved must change toString, fromString and
 * NfProduct.toString together. Nulls are written as empty text, and empty numeric fields are read
 * back as null.
 */
package com.galdevex.ajili.shared;

import java.util.ArrayList;
import java.util.List;

public class NfHelper {

	/**
	 * Serialized with a bare append, not getValue, so null is written as "null" and read back by
	 * fromString as false; only the text "true" yields true.
	 */
	private Boolean useCarrier;
	private String carrierName;
	private Integer freightBy;
	private Double freightValue;
	private Double insuranceValue;
	private Double discountValue;
	private Double otherExpenses;
	private String carIdentity;
	/**
	 * Kept as text, unlike NfProduct's Double quantity, so it round-trips unchanged; a null comes
	 * back as an empty string.
	 */
	private String quantity;
	private String specie;
	private String branch;
	private String number;
	private Double weight;
	private Double netWeight;
	private Integer cfop;
	private String cfopDescription;
	private Integer payment;
	private String extraInfo;
	/**
	 * Starts as an empty list so addProduct and toString work on a fresh instance; getProducts
	 * returns this same list, so changes made through it show up in toString.
	 */
	private List<NfProduct> products = new ArrayList<NfProduct>();
	
	/**
	 * Written as the last two header fields, positions 18 and 19, just before the product count.
	 */
	private Integer nfNumber;
	private String nfSerie;
	
	public void addProduct(NfProduct product) {
		products.add(product);
	}
		
	/**
	 * One invoice line; its toString emits 11 fields with barCode second rather than in
	 * declaration order, and fromString must mirror that order.
	 */
	public static class NfProduct {		
		
		private String code;
		private String description;
		private String ncm;
		private String cst;
		private String presentation;
		private Double quantity;
		private Double unitValue;
		private Double percentReductionIcms;
		private Double percentIcms;
		private String barCode;
		private Double percentIpi;
		
		/**
		 * Separators go only between the 11 fields; the outer toString adds the ';' after the last
		 * one, and null fields become empty via getValue.
		 */
		public String toString() {		
			StringBuffer buffer = new StringBuffer();
			buffer.append(getValue(code)).append(";").
					append(getValue(barCode)).append(";").
					append(getValue(description)).append(";").
					append(getValue(ncm)).append(";").
					append(getValue(cst)).append(";").
					append(getValue(presentation)).append(";").
					append(getValue(quantity)).append(";").
					append(getValue(unitValue)).append(";").
					append(getValue(percentReductionIcms)).append(";").
					append(getValue(percentIcms)).append(";").
					append(getValue(percentIpi));
			return buffer.toString();
		}
		
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getNcm() {
			return ncm;
		}
		public void setNcm(String ncm) {
			this.ncm = ncm;
		}
		public String getCst() {
			return cst;
		}
		public void setCst(String cst) {
			this.cst = cst;
		}
		public String getPresentation() {
			return presentation;
		}
		public void setPresentation(String presentation) {
			this.presentation = presentation;
		}
		public Double getQuantity() {
			return quantity;
		}
		public void setQuantity(Double quantity) {
			this.quantity = quantity;
		}
		public Double getUnitValue() {
			return unitValue;
		}
		public void setUnitValue(Double unitValue) {
			this.unitValue = unitValue;
		}
		public Double getPercentReductionIcms() {
			return percentReductionIcms;
		}
		public void setPercentReductionIcms(Double percentReductionIcms) {
			this.percentReductionIcms = percentReductionIcms;
		}
		public Double getPercentIcms() {
			return percentIcms;
		}
		public void setPercentIcms(Double percentIcms) {
			this.percentIcms = percentIcms;
		}
		public String getBarCode() {
			return barCode;
		}
		public void setBarCode(String barCode) {
			this.barCode = barCode;
		}
		public Double getPercentIpi() {
			return percentIpi;
		}
		public void setPercentIpi(Double percentIpi) {
			this.percentIpi = percentIpi;
		}
	}

	/**
	 * Desserialização de objeto a partir de um texto.
	 */
	public static NfHelper fromString(String text) {

		NfHelper nf = new NfHelper();
		// Relies on the trailing 'x' from toString: split drops trailing empty strings, so without
		// it a text ending in empty fields, e.g. a null percentIpi on the last product, would lose
		// tokens and the reads below would run past the array.
		String[] params = text.split(";");
		int index = 0;

		// Each read advances index by one, so header fields sit at 0 to 19 and the count at 20;
		// missing tokens throw ArrayIndexOutOfBoundsException, and a null text throws
		// NullPointerException.
		nf.setUseCarrier(params[index++].equals("true"));
		// String fields take the token as is, so a null written as empty comes back as "" rather
		// than null, and a ';' inside any value would shift every later field.
		nf.setCarrierName(params[index++]);
		nf.setFreightBy(getIntegerValue(params[index++]));
		nf.setFreightValue(getDoubleValue(params[index++]));
		
		nf.setInsuranceValue(getDoubleValue(params[index++]));
		nf.setDiscountValue(getDoubleValue(params[index++]));
		nf.setOtherExpenses(getDoubleValue(params[index++]));
		nf.setCarIdentity(params[index++]);
		
		nf.setQuantity(params[index++]);
		nf.setSpecie(params[index++]);
		nf.setBranch(params[index++]);
		nf.setNumber(params[index++]);
		
		nf.setWeight(getDoubleValue(params[index++]));
		nf.setNetWeight(getDoubleValue(params[index++]));
		
		nf.setCfop(getIntegerValue(params[index++]));
		nf.setCfopDescription(params[index++]);
		
		nf.setPayment(getIntegerValue(params[index++]));
		nf.setExtraInfo(params[index++]);
		nf.setNfNumber(getIntegerValue(params[index++]));
		nf.setNfSerie(params[index++]);
		
		// Parsed with Integer.parseInt, not getIntegerValue, so the count must be present and
		// numeric; for zero the loop is skipped and only the closing "x" remains unread.
		int count = Integer.parseInt(params[index++]);
		// Product i occupies positions 21 + 11*i to 31 + 11*i; with two products the last field is
		// at 42 and the ignored "x" at 43.
		for(int i = 0; i< count; i++) {
			NfProduct product = new NfProduct();
			product.setCode(params[index++]);
			product.setBarCode(params[index++]);
			product.setDescription(params[index++]);
			product.setNcm(params[index++]);	
			product.setCst(params[index++]);
			product.setPresentation(params[index++]);
			product.setQuantity(getDoubleValue(params[index++]));
			product.setUnitValue(getDoubleValue(params[index++]));
			product.setPercentReductionIcms(getDoubleValue(params[index++]));
			product.setPercentIcms(getDoubleValue(params[index++]));
			product.setPercentIpi(getDoubleValue(params[index++]));
			nf.products.add(product);
		}
		
		return nf;
	}
	
	/**
	 * Counterpart of getValue for numbers: null or empty becomes null, and other text goes to
	 * Integer.valueOf, which throws NumberFormatException on anything non-numeric.
	 */
	private static Integer getIntegerValue(String value) {
				
		if (value == null || value.length() == 0)
			return null;
		
		return Integer.valueOf(value);
	}
	
	/**
	 * Same rule for decimals; Double.valueOf accepts the forms Double.toString writes, e.g. "12.5"
	 * or "1.0E7", so written values parse back.
	 */
	private static Double getDoubleValue(String value) {
		
		if (value == null || value.length() == 0)
			return null;
		
		return Double.valueOf(value);
	}
	
	/** 
	 * Serialização do objeto num texto delimitado por ';'.
	 *  
	 */
	@Override
	public String toString() {
		
		StringBuffer buffer = new StringBuffer();
	
		// Order here defines the format and must match the read order in fromString field by
		// field.
		buffer.append(useCarrier).append(";").
			append(getValue(carrierName)).append(";").
		    append(getValue(freightBy)).append(";").
		    append(getValue(freightValue)).append(";").
		    append(getValue(insuranceValue)).append(";").
		    append(getValue(discountValue)).append(";").
		    append(getValue(otherExpenses)).append(";").
		    append(getValue(carIdentity)).append(";").
		    append(getValue(quantity)).append(";").
		    append(getValue(specie)).append(";").
		    append(getValue(branch)).append(";").
		    append(getValue(number)).append(";").
		    append(getValue(weight)).append(";").
		    append(getValue(netWeight)).append(";").
		    append(getValue(cfop)).append(";").
		    append(getValue(cfopDescription)).append(";").
		    append(getValue(payment)).append(";").
		    append(getValue(extraInfo)).append(";").
		    append(getValue(nfNumber)).append(";").
		    append(getValue(nfSerie)).append(";");
		// The count precedes the products so fromString knows how many 11-field groups to read.
		buffer.append(products.size()).append(";");
		
		for(NfProduct p : products) {
			buffer.append(p.toString()).append(";");
		}

		// o texto sempre termina com 'x' após o último ';'
		return buffer.toString() + "x";
	}
	
	public String getCarrierName() {
		return carrierName;
	}
	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}
	public Integer getFreightBy() {
		return freightBy;
	}
	public void setFreightBy(Integer freightBy) {
		this.freightBy = freightBy;
	}
	public Double getFreightValue() {
		return freightValue;
	}
	public void setFreightValue(Double freightValue) {
		this.freightValue = freightValue;
	}
	public Double getInsuranceValue() {
		return insuranceValue;
	}
	public void setInsuranceValue(Double insuranceValue) {
		this.insuranceValue = insuranceValue;
	}
	public Double getDiscountValue() {
		return discountValue;
	}
	public void setDiscountValue(Double discountValue) {
		this.discountValue = discountValue;
	}
	public String getCarIdentity() {
		return carIdentity;
	}
	public void setCarIdentity(String carIdentity) {
		this.carIdentity = carIdentity;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getSpecie() {
		return specie;
	}
	public void setSpecie(String specie) {
		this.specie = specie;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public Double getWeight() {
		return weight;
	}
	public void setWeight(Double weight) {
		this.weight = weight;
	}
	public Double getNetWeight() {
		return netWeight;
	}
	public void setNetWeight(Double netWeight) {
		this.netWeight = netWeight;
	}
	
	public Integer getCfop() {
		return cfop;
	}
	public void setCfop(Integer cfop) {
		this.cfop = cfop;
	}
	public Integer getPayment() {
		return payment;
	}
	public void setPayment(Integer payment) {
		this.payment = payment;
	}
	public String getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	public List<NfProduct> getProducts() {
		return products;
	}
	public void setProducts(List<NfProduct> products) {
		this.products = products;
	}

	public Double getOtherExpenses() {
		return otherExpenses;
	}

	public void setOtherExpenses(Double otherExpenses) {
		this.otherExpenses = otherExpenses;
	}

	public String getCfopDescription() {
		return cfopDescription;
	}

	public void setCfopDescription(String cfopDescription) {
		this.cfopDescription = cfopDescription;
	}

	public Boolean getUseCarrier() {
		return useCarrier;
	}

	public void setUseCarrier(Boolean useCarrier) {
		this.useCarrier = useCarrier;
	}

	public Integer getNfNumber() {
		return nfNumber;
	}

	public void setNfNumber(Integer nfNumber) {
		this.nfNumber = nfNumber;
	}

	public String getNfSerie() {
		return nfSerie;
	}

	public void setNfSerie(String nfSerie) {
		this.nfSerie = nfSerie;
	}
	
	/**
	 * Maps null to an empty string so StringBuffer.append(Object) writes nothing instead of the
	 * text "null", leaving an empty field between separators.
	 */
	private static Object getValue(Object value) {
		
		if (value == null)
			return "";
		
		return value;
	}
}
