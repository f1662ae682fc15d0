package com.galdevex.android.ajili.database;

import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galdevex.ajili.model.ImageReference;
import com.galdevex.android.ajili.util.ServerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A product as the sync sends it. Server row: id|code|barcode|relatedCode|name|description|
 * presentation|category|categoriesIds|price|promotionalPrice|minimumPrice|stock|unitCost|
 * ipiTaxPercent|ncm|weight|weightNet|width|height|depth|cubage|cashbackPercent|priceIndexValue|
 * salesMultipleValue|campaignId|stockGrid1Id|stockGrid2Id|active|weighable|url|salesNote|imageUrls,
 * texts URL-encoded. A grid id of -1 means no grid. imageUrls holds "thumbnail original" pairs
 * separated by commas.
 */
@Entity
public class Product implements EntityFromServer {

    @Id
    private Integer id;
    @Column
    private String code;
    @Column
    private String barcode;
    @Column
    private String relatedCode;
    @Column
    private String name;
    @Column
    private String description;
    @Column
    private String presentation;
    @Column
    private String category;
    @Column
    private String categoriesIds;
    @Column
    private Double price;
    @Column
    private Double promotionalPrice;
    @Column
    private Double minimumPrice;
    @Column
    private Double stock;
    @Column
    private Double unitCost;
    @Column
    private Double ipiTaxPercent;
    @Column
    private String ncm;
    @Column
    private Double weight;
    @Column
    private Double weightNet;
    @Column
    private Double width;
    @Column
    private Double height;
    @Column
    private Double depth;
    @Column
    private Double cubage;
    @Column
    private Double cashbackPercent;
    @Column
    private Double priceIndexValue;
    @Column
    private Double salesMultipleValue;
    @Column
    private Integer campaignId;
    @Column
    private int stockGrid1Id = -1;
    @Column
    private int stockGrid2Id = -1;
    @Column
    private Boolean active;
    @Column
    private Integer weighable;
    @Column
    private String url;
    @Column
    private String salesNote;
    @Column
    private String imageUrls;

    /** The pricing table the product is shown with; not stored. */
    private transient Integer pricingTableId;

    @Override
    public Product buildFromServerString(String serverString) {
        String[] t = ServerUtils.tokenizer(serverString, '|');
        Product p = new Product();
        int i = 0;
        p.id = ServerUtils.parseInteger(t[i++]);
        p.code = ServerUtils.decode(t[i++]);
        p.barcode = ServerUtils.decode(t[i++]);
        p.relatedCode = ServerUtils.decode(t[i++]);
        p.name = ServerUtils.decode(t[i++]);
        p.description = ServerUtils.decode(t[i++]);
        p.presentation = ServerUtils.decode(t[i++]);
        p.category = ServerUtils.decode(t[i++]);
        p.categoriesIds = ServerUtils.decode(t[i++]);
        p.price = ServerUtils.toDouble(t[i++]);
        p.promotionalPrice = ServerUtils.toDouble(t[i++]);
        p.minimumPrice = ServerUtils.parseDouble(t[i++]);
        p.stock = ServerUtils.toDouble(t[i++]);
        p.unitCost = ServerUtils.parseDouble(t[i++]);
        p.ipiTaxPercent = ServerUtils.parseDouble(t[i++]);
        p.ncm = ServerUtils.decode(t[i++]);
        p.weight = ServerUtils.parseDouble(t[i++]);
        p.weightNet = ServerUtils.parseDouble(t[i++]);
        p.width = ServerUtils.parseDouble(t[i++]);
        p.height = ServerUtils.parseDouble(t[i++]);
        p.depth = ServerUtils.parseDouble(t[i++]);
        p.cubage = ServerUtils.parseDouble(t[i++]);
        p.cashbackPercent = ServerUtils.parseDouble(t[i++]);
        p.priceIndexValue = ServerUtils.parseDouble(t[i++]);
        p.salesMultipleValue = ServerUtils.parseDouble(t[i++]);
        p.campaignId = ServerUtils.parseInteger(t[i++]);
        p.stockGrid1Id = ServerUtils.toInt(t[i++]);
        p.stockGrid2Id = ServerUtils.toInt(t[i++]);
        p.active = ServerUtils.toBoolean(t[i++]);
        p.weighable = ServerUtils.toInt(t[i++]);
        p.url = ServerUtils.decode(t[i++]);
        p.salesNote = ServerUtils.decode(t[i++]);
        p.imageUrls = ServerUtils.decode(t[i]);
        return p;
    }

    /**
     * Reads a row of a raw query on the product table; columns maps column names to indexes.
     */
    public static Product fromCursor(Cursor c, Map<String, Integer> columns) {
        Product p = new Product();
        p.id = c.getInt(columns.get("id"));
        p.code = c.getString(columns.get("code"));
        p.barcode = c.getString(columns.get("barcode"));
        p.relatedCode = c.getString(columns.get("relatedCode"));
        p.name = c.getString(columns.get("name"));
        p.description = c.getString(columns.get("description"));
        p.presentation = c.getString(columns.get("presentation"));
        p.category = c.getString(columns.get("category"));
        p.categoriesIds = c.getString(columns.get("categoriesIds"));
        p.price = getDouble(c, columns, "price");
        p.promotionalPrice = getDouble(c, columns, "promotionalPrice");
        p.minimumPrice = getDouble(c, columns, "minimumPrice");
        p.stock = getDouble(c, columns, "stock");
        p.unitCost = getDouble(c, columns, "unitCost");
        p.ipiTaxPercent = getDouble(c, columns, "ipiTaxPercent");
        p.ncm = c.getString(columns.get("ncm"));
        p.weight = getDouble(c, columns, "weight");
        p.weightNet = getDouble(c, columns, "weightNet");
        p.width = getDouble(c, columns, "width");
        p.height = getDouble(c, columns, "height");
        p.depth = getDouble(c, columns, "depth");
        p.cubage = getDouble(c, columns, "cubage");
        p.cashbackPercent = getDouble(c, columns, "cashbackPercent");
        p.priceIndexValue = getDouble(c, columns, "priceIndexValue");
        p.salesMultipleValue = getDouble(c, columns, "salesMultipleValue");
        p.campaignId = c.isNull(columns.get("campaignId")) ? null : c.getInt(columns.get("campaignId"));
        p.stockGrid1Id = c.getInt(columns.get("stockGrid1Id"));
        p.stockGrid2Id = c.getInt(columns.get("stockGrid2Id"));
        p.active = c.getInt(columns.get("active")) == 1;
        p.weighable = c.getInt(columns.get("weighable"));
        p.url = c.getString(columns.get("url"));
        p.salesNote = c.getString(columns.get("salesNote"));
        p.imageUrls = c.getString(columns.get("imageUrls"));
        return p;
    }

    private static Double getDouble(Cursor c, Map<String, Integer> columns, String name) {
        int index = columns.get(name);
        return c.isNull(index) ? null : c.getDouble(index);
    }

    /**
     * "3,7" gives [3, 7]; blanks are skipped.
     */
    public List<Integer> formatCategoryIds(String ids) {
        List<Integer> result = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    result.add(Integer.valueOf(id.trim()));
                }
            }
        }
        return result;
    }

    public boolean hasGrid() {
        return stockGrid1Id >= 0;
    }

    public boolean hasTwoGrids() {
        return stockGrid1Id >= 0 && stockGrid2Id >= 0;
    }

    public boolean hasPriceIndex() {
        return priceIndexValue != null && priceIndexValue != 0;
    }

    @JsonIgnore
    public List<ImageReference> getImages() {
        List<ImageReference> images = new ArrayList<>();
        if (imageUrls != null) {
            for (String pair : imageUrls.split(",")) {
                String[] urls = pair.trim().split(" ");
                if (!urls[0].isEmpty()) {
                    ImageReference image = new ImageReference();
                    image.setUrl(urls[0]);
                    image.setUrlOriginal(urls[urls.length - 1]);
                    images.add(image);
                }
            }
        }
        return images;
    }

    /**
     * The model product the order rules work on.
     */
    public com.galdevex.ajili.model.Product toProductDb() {
        com.galdevex.ajili.model.Product p = new com.galdevex.ajili.model.Product();
        p.setId(id);
        p.setCode(code);
        p.setName(name);
        p.setDescription(description);
        p.setPresentation(presentation);
        p.setBarcode(barcode);
        p.setNcm(ncm);
        p.setValue(price);
        p.setPromotionalValue(promotionalPrice);
        p.setMinimumValue(minimumPrice);
        p.setStockTotal(stock);
        p.setStockAverageCost(unitCost);
        p.setIpiPercent(ipiTaxPercent);
        p.setWeight(weight);
        p.setWeightNet(weightNet);
        p.setWidth(width);
        p.setHeight(height);
        p.setDepth(depth);
        p.setCubage(cubage);
        p.setCashbackPercent(cashbackPercent);
        p.setPriceIndexValue(priceIndexValue);
        p.setSalesMultipleValue(salesMultipleValue);
        p.setCampaignId(campaignId);
        p.setStockGrid1Id(stockGrid1Id);
        p.setStockGrid2Id(stockGrid2Id);
        p.setActive(active);
        p.setWeighable(weighable != null && weighable == 1);
        p.setUrl(url);
        p.setSalesNote(salesNote);
        return p;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getRelatedCode() {
        return relatedCode;
    }

    public void setRelatedCode(String relatedCode) {
        this.relatedCode = relatedCode;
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

    public String getPresentation() {
        return presentation;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoriesIds() {
        return categoriesIds;
    }

    public void setCategoriesIds(String categoriesIds) {
        this.categoriesIds = categoriesIds;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getPromotionalPrice() {
        return promotionalPrice;
    }

    public void setPromotionalPrice(Double promotionalPrice) {
        this.promotionalPrice = promotionalPrice;
    }

    public Double getMinimumPrice() {
        return minimumPrice;
    }

    public void setMinimumPrice(Double minimumPrice) {
        this.minimumPrice = minimumPrice;
    }

    public Double getStock() {
        return stock;
    }

    public void setStock(Double stock) {
        this.stock = stock;
    }

    public Double getUnitCost() {
        return unitCost;
    }

    public void setUnitCost(Double unitCost) {
        this.unitCost = unitCost;
    }

    public Double getIpiTaxPercent() {
        return ipiTaxPercent;
    }

    public void setIpiTaxPercent(Double ipiTaxPercent) {
        this.ipiTaxPercent = ipiTaxPercent;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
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

    public Double getCashbackPercent() {
        return cashbackPercent;
    }

    public void setCashbackPercent(Double cashbackPercent) {
        this.cashbackPercent = cashbackPercent;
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

    public Integer getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public int getStockGrid1Id() {
        return stockGrid1Id;
    }

    public void setStockGrid1Id(int stockGrid1Id) {
        this.stockGrid1Id = stockGrid1Id;
    }

    public int getStockGrid2Id() {
        return stockGrid2Id;
    }

    public void setStockGrid2Id(int stockGrid2Id) {
        this.stockGrid2Id = stockGrid2Id;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Integer getWeighable() {
        return weighable;
    }

    public void setWeighable(Integer weighable) {
        this.weighable = weighable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSalesNote() {
        return salesNote;
    }

    public void setSalesNote(String salesNote) {
        this.salesNote = salesNote;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public Integer getPricingTableId() {
        return pricingTableId;
    }

    public void setPricingTableId(Integer pricingTableId) {
        this.pricingTableId = pricingTableId;
    }
}
