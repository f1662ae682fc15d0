/*
 * Extends the product detail with id lists, image data and campaign pricing. The lists are kept as
 * comma-separated strings, and each getter parses its string again on every call. setCampaign
 * keeps the inherited campaign id in step with the Campaign object. The static copy moves fields
 * between two instances through their accessors, so a subclass that overrides them decides where
 * each value lands.
 */
package com.galdevex.ajili.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductInfo extends ProductDetail {
	
	/**
	 * Raw comma-separated ids such as "3,7". These three id fields have only string setters, and
	 * their getters return parsed lists.
	 */
	private String categoriesIds;
	private String imagesIds;
	private String progressiveDiscountIds;
	private String imagesUrl;
	private String images;
	private Double campaignDiscount;
	private Double campaignValue;
	private Double campaignQuantity;
	
	/**
	 * Parses a comma-separated id string: null gives null, "" gives a new empty list, and
	 * otherwise each non-empty piece becomes an Integer, so "3,,7" gives [3, 7]. A piece that is
	 * not a plain integer, including one with spaces such as " 7", makes Integer.valueOf throw
	 * NumberFormatException. A fresh list is built on each call, so editing it leaves the stored
	 * string unchanged.
	 */
	private static List<Integer> idsList(String ids) {
		if (ids == null) {
			return null; 
		}
		if ("".equals(ids)) {
			return new ArrayList<>();
		}
		List<String> strings = Arrays.asList(ids.split(","));
		List<Integer> list = new ArrayList<>(strings.size());
		strings.forEach(id -> {
			// String.split drops trailing empty pieces but keeps leading and inner ones, so this
			// check is what turns ",5" into [5].
			if (!"".equals(id)) {
				list.add(Integer.valueOf(id));
			}
		});
		return list;
	}
	
	public void setCategoriesIds(String categoriesIds) {
		this.categoriesIds = categoriesIds;
	}
	
	public List<Integer> getCategoriesIds() {
		return idsList(categoriesIds);
	}
	
	public List<Integer> getImagesIds() {
		return idsList(imagesIds);
	}
	
	public void setImagesIds(String imagesIds) {
		this.imagesIds = imagesIds;	
	}
	
	public List<Integer> getProgressiveDiscountIds() {
		return idsList(progressiveDiscountIds);
	}
	
	public void setProgressiveDiscountIds(String progressiveDiscountIds) {
		this.progressiveDiscountIds = progressiveDiscountIds;
	}
	
	public String getImagesUrl() {
		return imagesUrl;
	}
	
	public void setImagesUrl(String imagesUrl) {
		this.imagesUrl = imagesUrl;
	}
	
	/**
	 * Unlike idsList, empty pieces are kept, so "a,,b" gives three entries with an empty middle
	 * one. The result comes from Arrays.asList, so add or remove on it throws
	 * UnsupportedOperationException.
	 */
	public List<String> getImages() {
		if (images == null) {
			return null;
		}
		return Arrays.asList(images.split(","));
	}
	
	public void setImages(String images) {
		this.images = images;
	}
	
	/**
	 * Copies the inherited fields and the campaign fields from source to target; categoriesIds,
	 * imagesIds, progressiveDiscountIds, images and weighable are not among them. Every value goes
	 * through target's setters, so a wrapping subclass as target routes most of them to the
	 * product it wraps.
	 */
	public static void copy(ProductInfo target, ProductInfo source) {
		target.setImagesUrl(source.getImagesUrl());
		target.setComissionPercentValue(source.getComissionPercentValue());
		target.setIndexCategoryPrice(source.getIndexCategoryPrice());
		target.setId(source.getId());
		target.setIdErp(source.getIdErp());
		target.setCode(source.getCode());
		target.setName(source.getName());
		target.setDescription(source.getDescription());
		target.setValue(source.getValue());
		target.setPromotionalValue(source.getPromotionalValue());
		target.setMinimumValue(source.getMinimumValue());
		target.setUrl(source.getUrl());
		target.setPresentation(source.getPresentation());
		target.setActive(source.getActive());
		target.setBarcode(source.getBarcode());
		target.setNcm(source.getNcm());
		target.setIcmsPercent(source.getIcmsPercent());
		target.setIcmsReductionPercent(source.getIcmsReductionPercent());
		target.setIpiPercent(source.getIpiPercent());
		target.setWeight(source.getWeight());
		target.setCampaignId(source.getCampaignId());
		target.setLotId(source.getLotId());
		target.setStockGrid1Id(source.getStockGrid1Id());
		target.setStockGrid2Id(source.getStockGrid2Id());
		target.setStockTotal(source.getStockTotal());
		target.setStockAverageCost(source.getStockAverageCost());
		target.setPerishable(source.getPerishable());
		target.setMarkupMinimum(source.getMarkupMinimum());
		target.setB2bCashbackPercent(source.getB2bCashbackPercent());
		target.setWeightNet(source.getWeightNet());
		target.setWidth(source.getWidth());
		target.setHeight(source.getHeight());
		target.setDepth(source.getDepth());
		target.setCubage(source.getCubage());
		target.setSalesNote(source.getSalesNote());
		target.setPriceIndexValue(source.getPriceIndexValue());
		target.setSalesMultipleValue(source.getSalesMultipleValue());
		target.setExtras(source.getExtras());
		target.setCampaignValue(source.getCampaignValue());
		target.setCampaignDiscount(source.getCampaignDiscount());
		target.setCampaignQuantity(source.getCampaignQuantity());
		// setCampaign runs last, so the campaign id ends up taken from the copied Campaign, or
		// null when it has none, replacing the id copied by setCampaignId above.
		target.setCampaign(source.getCampaign());
	}
	
	public Double getCampaignDiscount() {
		return campaignDiscount;
	}
	
	public void setCampaignDiscount(Double campaignDiscount) {
		this.campaignDiscount = campaignDiscount;
	}
	
	public Double getCampaignValue() {
		return campaignValue;
	}
	
	public void setCampaignValue(Double campaignValue) {
		this.campaignValue = campaignValue;
	}
	
	public Double getCampaignQuantity() {
		return campaignQuantity;
	}
	
	public void setCampaignQuantity(Double campaignQuantity) {
		this.campaignQuantity = campaignQuantity;
	}
	
	private Campaign campaign;
		
	public Campaign getCampaign() {
		return campaign;
	}
	
	public void setCampaign(Campaign campaign) {
		// Keeps campaignId equal to the campaign's id; passing null clears both, and only a later
		// direct setCampaignId call can make them differ.
		if (campaign != null) {
			setCampaignId(campaign.getId());
		} else {
			setCampaignId(null);
		}
		this.campaign = campaign;
	}
	
}
