/*
 * Extends the sales order item with loaded objects (product, pricing table, campaign, grid lines
 * and batch entries) and keeps the stored ids in step with them. Setting an object copies its id,
 * and changing the product id drops a product that no longer matches. It also derives prices from
 * stored values, such as the unit value plus taxes, and builds copies through copy and duplicate.
 * None of the added fields take part in equals or hashCode, which stay those of SalesOrderItem.
 */
package com.galdevex.ajili.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SalesOrderItemDetail extends SalesOrderItem {
    private static final long serialVersionUID = -8623348980076688328L;

    private Product product;
    private List<SalesOrderItemGridDetail> grids;
    private List<SalesOrderItemByBatch> batches;

    /**
     * Unlike the product, the pricing table is not cleared when setPricingTableId is called with a
     * different id, so the object and the id can drift apart.
     */
    private PricingTable pricingTable;

    private Campaign campaign;

    /**
     * Percentual de desconto aplicado manualmente sobre o item.
     */
    private Double manualDiscountPct;

    /**
     * This class only stores ipiPctFormated. Nothing here fills it from ipiPct.
     */
    private String ipiPctFormated;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        // The product is assigned before setProductId runs, so the overriding setProductId sees a
        // product whose id matches and keeps it. A null product, or one without an id, leaves
        // productId unchanged.
        this.product = product;
        if (null != product && product.getId() != null) {
            setProductId(product.getId());
        }
    }

    @Override
    public void setProductId(Integer productId) {
        super.setProductId(productId);
        // For example, if product 7 is held, setProductId(9) drops it and getCode returns null,
        // while setProductId(7) keeps it. A held product with a null id is dropped by any non-null
        // productId.
        if (null != product && !Objects.equals(product.getId(), productId)) {
            product = null;
        }
    }

    public String getCode() {
        // This returns null whenever no product is loaded, including after setProductId has
        // dropped a product whose id did not match.
        return (product != null) ? product.getCode() : null;
    }

    public List<SalesOrderItemGridDetail> getGrids() {
        return grids;
    }

    public void setGrids(List<SalesOrderItemGridDetail> grids) {
        this.grids = grids;
    }

    public List<SalesOrderItemByBatch> getBatches() {
        return batches;
    }

    public void setBatches(List<SalesOrderItemByBatch> batches) {
        this.batches = batches;
    }

    public Double getUnitValueWithPgDiscountValue() {
        // unitValue must be non-null, because the += unboxes it and a null throws
        // NullPointerException. The progressive value is added, not subtracted: unitValue 10.0
        // with progressiveDiscountValue 1.5 gives 11.5, and with null or 0.0 gives 10.0.
        Double unitValueWithPgDiscountValue = getUnitValue();
        unitValueWithPgDiscountValue += hasValue(getProgressiveDiscountValue()) ? getProgressiveDiscountValue() : 0;
        return unitValueWithPgDiscountValue;
    }

    public static boolean hasValue(Double value) {
        // The comparison unboxes the value, so -0.0 also counts as having no value, while NaN
        // counts as having one.
        return value != null && value != 0.0;
    }

    public PricingTable getPricingTable() {
        return pricingTable;
    }

    public void setPricingTable(PricingTable pricingTable) {
        // Tabela de preços sem ID é ignorada
        if (pricingTable != null && pricingTable.getId() == null) {
            return;
        }
        // A null table reaches this point and clears both the object and the id. A table with an
        // id replaces both.
        this.pricingTable = pricingTable;
        if (pricingTable != null && pricingTable.getId() != null) {
            setPricingTableId(pricingTable.getId());
        } else {
            super.setPricingTableId(null);
        }
    }

    /**
     * Duplicar atributos do item de pedido.
     */
    public static void copy(SalesOrderItemDetail source, SalesOrderItemDetail target) {
        // productId is set first so that the target drops a product that does not match.
        // setProduct then installs the source's product. The pricingTable object,
        // manualUnitValueEdited, discountApproved, manualDiscountPct and ipiPctFormated are not
        // copied.
        target.setProductId(source.getProductId());
        target.setProduct(source.getProduct());
        target.setId(source.getId());
        target.setIdErp(source.getIdErp());
        target.setSalesOrderId(source.getSalesOrderId());
        target.setPricingTableId(source.getPricingTableId());
        target.setQuantity(source.getQuantity());
        target.setUnitValue(source.getUnitValue());
        target.setUnitValueWithoutDiscount(source.getUnitValueWithoutDiscount());
        target.setPercentDiscount(source.getPercentDiscount());
        target.setNotes(source.getNotes());
        target.setUnitCost(source.getUnitCost());
        target.setComissionValue(source.getComissionValue());
        target.setComissionPctValue(source.getComissionPctValue());
        target.setUnitWeight(source.getUnitWeight());
        target.setPendingQuantity(source.getPendingQuantity());
        target.setBilledQuantity(source.getBilledQuantity());
        target.setIpiValue(source.getIpiValue());
        target.setIpiPct(source.getIpiPct());
        target.setIcmsStValue(source.getIcmsStValue());
        target.setIcmsStPct(source.getIcmsStPct());
        target.setCashback(source.getCashback());
        target.setProgressiveDiscountValue(source.getProgressiveDiscountValue());
        target.setPriceIndexValue(source.getPriceIndexValue());
        // campaignId reaches the target only through a non-null campaign. With a null source
        // campaign, the target keeps its own campaignId.
        target.setCampaign(source.getCampaign());
        // The grid and batch lists are new lists holding the same element objects, so editing an
        // element in one item shows up in the other.
        target.setGrids(duplicateList(source.getGrids()));
        target.setBatches(duplicateList(source.getBatches()));
        // extras is handed over as the same map instance, so the two items share one map.
        target.setExtras(source.getExtras());
    }

    public static <C> List<C> duplicateList(List<C> list) {
        // A null list stays null. Otherwise the copy is a new ArrayList with the same elements in
        // the same order, and the elements themselves are not copied.
        if (null == list) {
            return null;
        }
        List<C> newList = new ArrayList<C>();
        newList.addAll(list);
        return newList;
    }

    public SalesOrderItemDetail duplicate() {
        // The result shares its product, campaign, extras map and list elements with this item, as
        // copy dictates.
        SalesOrderItemDetail itemDetail = new SalesOrderItemDetail();
        // Duplicar atributos
        copy(this, itemDetail);
        return itemDetail;
    }

    public void setProgressiveDiscountId(Integer progressiveDiscountId) {
        // Sem efeito
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public void setCampaign(Campaign campaign) {
        // The campaign's id is copied even when it is null. A null campaign clears the object but
        // leaves campaignId as it was.
        if (null != campaign) {
            setCampaignId(campaign.getId());
        }
        this.campaign = campaign;
    }

    public Double getManualDiscountPct() {
        return manualDiscountPct;
    }

    public void setManualDiscountPct(Double manualDiscountPct) {
        this.manualDiscountPct = manualDiscountPct;
    }

    /**
     * Calcula o valor unitário do item somado aos impostos (ICMS-ST e IPI).
     */
    public Double getUnitValueWithTaxes() {
        // Null taxes count as 0, but unitValue must be non-null. For example, 100.0 + 5.0
        // (ICMS-ST) + 10.0 (IPI) gives 115.0, and with no taxes set the result is 100.0.
        Double icmsStValue = getIcmsStValue() == null ? 0.0 : getIcmsStValue();
        Double ipiValue = getIpiValue() != null ? getIpiValue() : 0.0;
        return getUnitValue() + icmsStValue + ipiValue;
    }

    /**
     * Calcula o valor unitário sem desconto do item somado aos impostos (ICMS-ST e IPI).
     */
    public Double getUnitValueWithoutDiscountWithTaxes() {
        Double icmsStValue = getIcmsStValue() == null ? 0.0 : getIcmsStValue();
        Double ipiValue = getIpiValue() != null ? getIpiValue() : 0.0;
        // This works like getUnitValueWithTaxes but starts from unitValueWithoutDiscount, which
        // must be non-null. For example, 120.0 + 5.0 + 10.0 gives 135.0.
        return getUnitValueWithoutDiscount() + icmsStValue + ipiValue;
    }

    public String getIpiPctFormated() {
        return ipiPctFormated;
    }

    public void setIpiPctFormated(String ipiPctFormated) {
        this.ipiPctFormated = ipiPctFormated;
    }

}
