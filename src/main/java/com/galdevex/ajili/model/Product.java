/*
 * Carries one product's identifiers, codes, prices, percentages, stock figures, measures, flags
 * and an open map of extra values. Every accessor only stores or returns its field; nothing is
 * computed, checked or kept in step between fields. It implements HasId, HasName and HasExtras,
 * and ProductDetail extends it with three more fields.
 */
package com.galdevex.ajili.model;

import java.util.Map;

public class Product extends MyBatisGeneratedModel implements HasId, HasName, HasExtras {

	private static final long serialVersionUID = 1L;

	/**
	 * The Integer id is the HasId key; idErp is a separate string identifier, and the class keeps
	 * no link between the two.
	 */
	private Integer id;
	private String idErp;
	private String code;
	private String name;
	private String description;
	/**
	 * The three prices are separate nullable Doubles; nothing here chooses between value and
	 * promotionalValue or checks them against minimumValue.
	 */
	private Double value;
	private Double promotionalValue;
	private Double minimumValue;
	private String url;
	private String presentation;
	private Boolean active;
	private String barcode;
	private String ncm;
	/**
	 * The percentage fields are stored exactly as passed in; no range is enforced, and no value is
	 * derived from them inside this class.
	 */
	private Double icmsPercent;
	private Double icmsReductionPercent;
	private Double ipiPercent;
	private Double weight;
	/**
	 * References to other records are held as bare Integer ids, not objects, and null means none
	 * was set.
	 */
	private Integer campaignId;
	private Integer lotId;
	private Integer stockGrid1Id;
	private Integer stockGrid2Id;
	/**
	 * Stock figures are kept as Doubles, so fractional quantities can be held; no method updates
	 * them.
	 */
	private Double stockTotal;
	private Double stockAverageCost;
	private Boolean perishable;
	private Double markupMinimum;
	private Double cashbackPercent;
	private Double b2bCashbackPercent;
	private Double weightNet;
	/**
	 * Width, height and depth do not feed cubage: changing a dimension leaves cubage as it was, so
	 * the two can disagree unless the caller sets both.
	 */
	private Double width;
	private Double height;
	private Double depth;
	private Double cubage;
	private String salesNote;
	private Double priceIndexValue;
	/**
	 * Stored on its own; no method in this class checks other fields against it.
	 */
	private Double salesMultipleValue;
	private Boolean weighable;
	/**
	 * Holds fields that have no named property of their own; it stays null until setExtras is
	 * called.
	 */
	private Map<String, Object> extras;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getIdErp() {
		return idErp;
	}

	public void setIdErp(String idErp) {
		this.idErp = idErp;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Double getPromotionalValue() {
		return promotionalValue;
	}

	public void setPromotionalValue(Double promotionalValue) {
		this.promotionalValue = promotionalValue;
	}

	public Double getMinimumValue() {
		return minimumValue;
	}

	public void setMinimumValue(Double minimumValue) {
		this.minimumValue = minimumValue;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPresentation() {
		return presentation;
	}

	public void setPresentation(String presentation) {
		this.presentation = presentation;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getNcm() {
		return ncm;
	}

	public void setNcm(String ncm) {
		this.ncm = ncm;
	}

	public Double getIcmsPercent() {
		return icmsPercent;
	}

	public void setIcmsPercent(Double icmsPercent) {
		this.icmsPercent = icmsPercent;
	}

	public Double getIcmsReductionPercent() {
		return icmsReductionPercent;
	}

	public void setIcmsReductionPercent(Double icmsReductionPercent) {
		this.icmsReductionPercent = icmsReductionPercent;
	}

	public Double getIpiPercent() {
		return ipiPercent;
	}

	public void setIpiPercent(Double ipiPercent) {
		this.ipiPercent = ipiPercent;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public Integer getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(Integer campaignId) {
		this.campaignId = campaignId;
	}

	public Integer getLotId() {
		return lotId;
	}

	public void setLotId(Integer lotId) {
		this.lotId = lotId;
	}

	public Integer getStockGrid1Id() {
		return stockGrid1Id;
	}

	public void setStockGrid1Id(Integer stockGrid1Id) {
		this.stockGrid1Id = stockGrid1Id;
	}

	public Integer getStockGrid2Id() {
		return stockGrid2Id;
	}

	public void setStockGrid2Id(Integer stockGrid2Id) {
		this.stockGrid2Id = stockGrid2Id;
	}

	public Double getStockTotal() {
		return stockTotal;
	}

	public void setStockTotal(Double stockTotal) {
		this.stockTotal = stockTotal;
	}

	public Double getStockAverageCost() {
		return stockAverageCost;
	}

	public void setStockAverageCost(Double stockAverageCost) {
		this.stockAverageCost = stockAverageCost;
	}

	public Boolean getPerishable() {
		return perishable;
	}

	public void setPerishable(Boolean perishable) {
		this.perishable = perishable;
	}

	public Double getMarkupMinimum() {
		return markupMinimum;
	}

	public void setMarkupMinimum(Double markupMinimum) {
		this.markupMinimum = markupMinimum;
	}

	public Double getCashbackPercent() {
		return cashbackPercent;
	}

	public void setCashbackPercent(Double cashbackPercent) {
		this.cashbackPercent = cashbackPercent;
	}

	public Double getB2bCashbackPercent() {
		return b2bCashbackPercent;
	}

	public void setB2bCashbackPercent(Double b2bCashbackPercent) {
		this.b2bCashbackPercent = b2bCashbackPercent;
	}

	public Double getWeightNet() {
		return weightNet;
	}

	public void setWeightNet(Double weightNet) {
		this.weightNet = weightNet;
	}

	public Double getWidth() {
		return width;
	}

	public void setWidth(Double width) {
		this.width = width;
	}

	public Double getHeight() {
		return height;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	public Double getDepth() {
		return depth;
	}

	public void setDepth(Double depth) {
		this.depth = depth;
	}

	public Double getCubage() {
		return cubage;
	}

	public void setCubage(Double cubage) {
		this.cubage = cubage;
	}

	public String getSalesNote() {
		return salesNote;
	}

	public void setSalesNote(String salesNote) {
		this.salesNote = salesNote;
	}

	public Double getPriceIndexValue() {
		return priceIndexValue;
	}

	public void setPriceIndexValue(Double priceIndexValue) {
		this.priceIndexValue = priceIndexValue;
	}

	public Double getSalesMultipleValue() {
		return salesMultipleValue;
	}

	public void setSalesMultipleValue(Double salesMultipleValue) {
		this.salesMultipleValue = salesMultipleValue;
	}

	public Boolean getWeighable() {
		return weighable;
	}

	public void setWeighable(Boolean weighable) {
		this.weighable = weighable;
	}

	/**
	 * Returns the stored map itself, so changes made through the result show up in this product.
	 */
	public Map<String, Object> getExtras() {
		return extras;
	}

	/**
	 * Keeps the caller's map reference without copying it, so later changes the caller makes to
	 * that map also reach this product.
	 */
	public void setExtras(Map<String, Object> extras) {
		this.extras = extras;
	}

}
