/*
 * Wraps a shared ProductInfo and forwards nearly every accessor to it, while holding its own value
 * so the same product can carry a different price in each wrapper. Setters other than setValue
 * write through to the wrapped object, so every wrapper around that instance sees those changes.
 * Accessors it does not override, such as getCampaign and setCampaign, use the wrapper's own
 * inherited fields. setCampaign still sends the campaign id to the wrapped object, because the id
 * goes through the forwarded setCampaignId.
 */
package com.galdevex.ajili.model;

import java.util.List;
import java.util.Map;

public class ProductInfoWithSpecificPrice extends ProductInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * The wrapped product; forwarded accessors read it on each call, and only the public
	 * constructor assigns it.
	 */
	private ProductInfo delegated;
	
	/**
	 * Serialized with the wrapper, so a deserialized wrapper keeps its specific price.
	 */
	private Double value;

	/**
	 * Private, so code outside this class can only create a wrapper by passing a product to wrap.
	 */
	private ProductInfoWithSpecificPrice() { }
	
	/**
	 * Takes the wrapped product's value once as the starting price, so later changes to that
	 * product's value are not seen here. A null argument makes delegated.getValue() throw
	 * NullPointerException.
	 */
	public ProductInfoWithSpecificPrice(ProductInfo delegated) {
		this();
		this.delegated = delegated;
		this.value = delegated.getValue();
	}

	/**
	 * Returns the wrapper's own price, not the wrapped product's. For example, wrapping a product
	 * valued 10.0 and calling setValue(8.5) makes this return 8.5 while the wrapped product still
	 * returns 10.0.
	 */
	@Override
	public Double getValue() {
		return value;
	}

	/**
	 * Changes only this wrapper's price; the shared wrapped product keeps its own value.
	 */
	@Override
	public void setValue(Double value) {
		this.value = value;
	}

	/**
	 * From here on, each accessor forwards to the wrapped product, so the wrapper's own inherited
	 * copies of these fields are never read or written by them.
	 */
	public boolean isGenerated() {
		return delegated.isGenerated();
	}

	public Double getComissionPercentValue() {
		return delegated.getComissionPercentValue();
	}

	public void setComissionPercentValue(Double comissionPercentValue) {
		delegated.setComissionPercentValue(comissionPercentValue);
	}

	/**
	 * Uses a primitive double, so unlike the boxed accessors this value cannot be null.
	 */
	public double getIndexCategoryPrice() {
		return delegated.getIndexCategoryPrice();
	}

	public void setIndexCategoryPrice(double indexCategoryPrice) {
		delegated.setIndexCategoryPrice(indexCategoryPrice);
	}

	public void setCategoriesIds(String categoriesIds) {
		delegated.setCategoriesIds(categoriesIds);
	}

	/**
	 * Parsing happens in the wrapped product's idsList, so its null, empty and bad-number rules
	 * apply unchanged.
	 */
	public List<Integer> getCategoriesIds() {
		return delegated.getCategoriesIds();
	}

	public List<Integer> getImagesIds() {
		return delegated.getImagesIds();
	}

	public void setImagesIds(String imagesIds) {
		delegated.setImagesIds(imagesIds);
	}

	public List<Integer> getProgressiveDiscountIds() {
		return delegated.getProgressiveDiscountIds();
	}

	public void setProgressiveDiscountIds(String progressiveDiscountIds) {
		delegated.setProgressiveDiscountIds(progressiveDiscountIds);
	}

	public String getImagesUrl() {
		return delegated.getImagesUrl();
	}

	public void setImagesUrl(String imagesUrl) {
		delegated.setImagesUrl(imagesUrl);
	}

	/**
	 * Returns the wrapped product's fixed-size split list, with empty pieces kept.
	 */
	public List<String> getImages() {
		return delegated.getImages();
	}

	public void setImages(String images) {
		delegated.setImages(images);
	}

	/**
	 * The id comes from the wrapped product, so two wrappers of one product report the same id
	 * even when their prices differ.
	 */
	public Integer getId() {
		return delegated.getId();
	}

	public void setId(Integer id) {
		delegated.setId(id);
	}

	public String getIdErp() {
		return delegated.getIdErp();
	}

	public void setIdErp(String idErp) {
		delegated.setIdErp(idErp);
	}

	public String getCode() {
		return delegated.getCode();
	}

	public void setCode(String code) {
		delegated.setCode(code);
	}

	public String getName() {
		return delegated.getName();
	}

	public void setName(String name) {
		delegated.setName(name);
	}

	public String getDescription() {
		return delegated.getDescription();
	}

	public void setDescription(String description) {
		delegated.setDescription(description);
	}

	/**
	 * The promotional value still comes from the wrapped product; only the regular value is held
	 * per wrapper.
	 */
	public Double getPromotionalValue() {
		return delegated.getPromotionalValue();
	}

	public void setPromotionalValue(Double promotionalValue) {
		delegated.setPromotionalValue(promotionalValue);
	}

	public Double getMinimumValue() {
		return delegated.getMinimumValue();
	}

	public void setMinimumValue(Double minimumValue) {
		delegated.setMinimumValue(minimumValue);
	}

	public String getUrl() {
		return delegated.getUrl();
	}

	public void setUrl(String url) {
		delegated.setUrl(url);
	}

	public String getPresentation() {
		return delegated.getPresentation();
	}

	public void setPresentation(String presentation) {
		delegated.setPresentation(presentation);
	}

	public Boolean getActive() {
		return delegated.getActive();
	}

	public void setActive(Boolean active) {
		delegated.setActive(active);
	}

	public String getBarcode() {
		return delegated.getBarcode();
	}

	public void setBarcode(String barcode) {
		delegated.setBarcode(barcode);
	}

	public String getNcm() {
		return delegated.getNcm();
	}

	public void setNcm(String ncm) {
		delegated.setNcm(ncm);
	}

	public Double getIcmsPercent() {
		return delegated.getIcmsPercent();
	}

	public void setIcmsPercent(Double icmsPercent) {
		delegated.setIcmsPercent(icmsPercent);
	}

	public Double getIcmsReductionPercent() {
		return delegated.getIcmsReductionPercent();
	}

	public void setIcmsReductionPercent(Double icmsReductionPercent) {
		delegated.setIcmsReductionPercent(icmsReductionPercent);
	}

	public Double getIpiPercent() {
		return delegated.getIpiPercent();
	}

	public void setIpiPercent(Double ipiPercent) {
		delegated.setIpiPercent(ipiPercent);
	}

	public Double getWeight() {
		return delegated.getWeight();
	}

	public void setWeight(Double weight) {
		delegated.setWeight(weight);
	}

	public Integer getCampaignId() {
		return delegated.getCampaignId();
	}

	/**
	 * Also reached from the inherited setCampaign, which stores the Campaign object on the wrapper
	 * but sends its id here to the wrapped product.
	 */
	public void setCampaignId(Integer campaignId) {
		delegated.setCampaignId(campaignId);
	}

	public Integer getLotId() {
		return delegated.getLotId();
	}

	public void setLotId(Integer lotId) {
		delegated.setLotId(lotId);
	}

	public Integer getStockGrid1Id() {
		return delegated.getStockGrid1Id();
	}

	public void setStockGrid1Id(Integer stockGrid1Id) {
		delegated.setStockGrid1Id(stockGrid1Id);
	}

	public Integer getStockGrid2Id() {
		return delegated.getStockGrid2Id();
	}

	public void setStockGrid2Id(Integer stockGrid2Id) {
		delegated.setStockGrid2Id(stockGrid2Id);
	}

	public Double getStockTotal() {
		return delegated.getStockTotal();
	}

	public void setStockTotal(Double stockTotal) {
		delegated.setStockTotal(stockTotal);
	}

	public Double getStockAverageCost() {
		return delegated.getStockAverageCost();
	}

	public void setStockAverageCost(Double stockAverageCost) {
		delegated.setStockAverageCost(stockAverageCost);
	}

	public Boolean getPerishable() {
		return delegated.getPerishable();
	}

	public void setPerishable(Boolean perishable) {
		delegated.setPerishable(perishable);
	}

	public Double getMarkupMinimum() {
		return delegated.getMarkupMinimum();
	}

	public void setMarkupMinimum(Double markupMinimum) {
		delegated.setMarkupMinimum(markupMinimum);
	}

	/**
	 * Maps to the delegated B2B cashback, as getB2bCashbackPercent does.
	 */
	public Double getCashbackPercent() {
		return delegated.getB2bCashbackPercent();
	}

	public Double getB2bCashbackPercent() {
		return delegated.getB2bCashbackPercent();
	}

	public void setB2bCashbackPercent(Double b2bCashbackPercent) {
		delegated.setB2bCashbackPercent(b2bCashbackPercent);
	}

	/**
	 * Writes the same wrapped field as setB2bCashbackPercent, so whichever of the two is called
	 * last decides the value.
	 */
	public void setCashbackPercent(Double cashbackPercent) {
		delegated.setB2bCashbackPercent(cashbackPercent);
	}

	public Double getWeightNet() {
		return delegated.getWeightNet();
	}

	public void setWeightNet(Double weightNet) {
		delegated.setWeightNet(weightNet);
	}

	public Double getWidth() {
		return delegated.getWidth();
	}

	public void setWidth(Double width) {
		delegated.setWidth(width);
	}

	public Double getHeight() {
		return delegated.getHeight();
	}

	public void setHeight(Double height) {
		delegated.setHeight(height);
	}

	public Double getDepth() {
		return delegated.getDepth();
	}

	public void setDepth(Double depth) {
		delegated.setDepth(depth);
	}

	public Double getCubage() {
		return delegated.getCubage();
	}

	public void setCubage(Double cubage) {
		delegated.setCubage(cubage);
	}

	public String getSalesNote() {
		return delegated.getSalesNote();
	}

	public void setSalesNote(String salesNote) {
		delegated.setSalesNote(salesNote);
	}

	public Double getPriceIndexValue() {
		return delegated.getPriceIndexValue();
	}

	public void setPriceIndexValue(Double priceIndexValue) {
		delegated.setPriceIndexValue(priceIndexValue);
	}

	/**
	 * Extras belong to the wrapped product, not to each wrapper.
	 */
	public Map<String, Object> getExtras() {
		return delegated.getExtras();
	}

	public void setExtras(Map<String, Object> extras) {
		delegated.setExtras(extras);
	}

	public void setWeighable(Boolean weighable) {
		delegated.setWeighable(weighable);
	}

	public Boolean getWeighable() {
		return delegated.getWeighable();
	}

	/**
	 * Hashes the same way as the wrapped product, so the specific price plays no part. Every
	 * wrapper of one product has the same hash code as that product.
	 */
	public int hashCode() {
		return delegated.hashCode();
	}

	/**
	 * The three campaign amounts are forwarded too, so copy with a wrapper as source or target
	 * reads and writes them on the wrapped product.
	 */
	public void setCampaignQuantity(Double campaignQuantity) {
		delegated.setCampaignQuantity(campaignQuantity);
	}

	public Double getCampaignQuantity() {
		return delegated.getCampaignQuantity();
	}

	public void setCampaignValue(Double campaignValue) {
		delegated.setCampaignValue(campaignValue);
	}

	public Double getCampaignValue() {
		return delegated.getCampaignValue();
	}

	public void setCampaignDiscount(Double campaignDiscount) {
		delegated.setCampaignDiscount(campaignDiscount);
	}

	public Double getCampaignDiscount() {
		return delegated.getCampaignDiscount();
	}

	/**
	 * The sales multiple is read and written on the wrapped product, like the other forwarded
	 * fields.
	 */
	public void setSalesMultipleValue(Double salesMultipleValue) {
		delegated.setSalesMultipleValue(salesMultipleValue);
	}

	public Double getSalesMultipleValue() {
		return delegated.getSalesMultipleValue();
	}
	
}
