/*
 * Adds a category name and raw image-URL and category-id strings to the product detail. They are
 * stored as given, with none of the parsing that ProductInfo applies to its id strings.
 */
package com.galdevex.ajili.model;

public class ProductWithCategoryName extends ProductDetail {
	
	private String categoryName;
	private String imagesUrls;
	private String categoriesIds;
	
	public String getCategoryName() {
		return categoryName;
	}
	
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	public String getImagesUrls() {
		return imagesUrls;
	}
	
	public void setImagesUrls(String imagesUrls) {
		this.imagesUrls = imagesUrls;
	}
	
	public String getCategoriesIds() {
		return categoriesIds;
	}
	
	public void setCategoriesIds(String categoriesIds) {
		this.categoriesIds = categoriesIds;
	}
}
