/*
 * Holds one line of a sales order as a plain bean: references to the order and product,
 * quantities, unit prices with and without discount, cost, commission, tax amounts and a free-form
 * extras map. Gson reads and writes each field under its @SerializedName key, and Swagger
 * documents the field through @ApiModelProperty. The @NotNull and @Size limits are checked only
 * when a Bean Validation pass runs, because every setter stores whatever it is given. equals and
 * hashCode walk the same 27 fields in the same order, so items that compare equal also hash alike.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Modelo de dados para itens de um pedido de venda (objeto que existe dentro do array de `items`)
 */
public class SalesOrderItem extends MyBatisGeneratedModel implements HasExtras, HasId {
    /**
     * id comes from the HasId contract and may be null. equals treats two null ids as matching, so
     * two unsaved items with identical field values are equal to each other.
     */
    @SerializedName("id")
    @ApiModelProperty(value = "Identificador interno (gerado pelo Velis)")
    private Integer id;

    @SerializedName("id_erp")
    @ApiModelProperty(value = "Id do item no ERP")
    @Size(max = 48)
    private String idErp;

    @SerializedName("sales_order_id")
    @ApiModelProperty(required = true, value = "Id do pedido")
    @NotNull
    private Integer salesOrderId;

    /**
     * SalesOrderItemDetail overrides setProductId so that a loaded Product whose id no longer
     * matches this value is dropped.
     */
    @SerializedName("product_id")
    @ApiModelProperty(required = true, value = "Id do produto")
    @NotNull
    private Integer productId;

    /**
     * This field has no Swagger text and no constraint, so it may stay null.
     * SalesOrderItemDetail.setPricingTable writes it from the table's id.
     */
    @SerializedName("pricing_table_id")
    private Integer pricingTableId;

    /**
     * The quantity is a Double, so fractional quantities are allowed. It is held in the product's
     * presentation unit, as the Swagger text says.
     */
    @SerializedName("quantity")
    @ApiModelProperty(required = true, value = "Quantidade do produto na unidade de apresentação do produto.")
    @NotNull
    private Double quantity;

    /**
     * unitValue, unitValueWithoutDiscount and percentDiscount are stored independently. Nothing in
     * this class derives one from the others, so callers must keep them consistent.
     */
    @SerializedName("unit_value")
    @ApiModelProperty(required = true, value = "Preço de cada unidade do produto")
    @NotNull
    private Double unitValue;

    @SerializedName("unit_value_without_discount")
    @ApiModelProperty(required = true, value = "Preço da unidade do produto SEM descontos")
    @NotNull
    private Double unitValueWithoutDiscount;

    @SerializedName("percent_discount")
    private Double percentDiscount;

    @SerializedName("notes")
    @ApiModelProperty(value = "Observações associadas ao item do pedido")
    @Size(max = 256)
    private String notes;

    @SerializedName("unit_cost")
    @ApiModelProperty(value = "Custo de cada unidade do produto.")
    private Double unitCost;

    @SerializedName("comission_value")
    @ApiModelProperty(value = "Comissão paga ao vendedor relativa à venda deste produto em específico.")
    private Double comissionValue;

    @SerializedName("comission_pct_value")
    @ApiModelProperty(value = "Valor percentual de comissão paga ao vendedor.")
    private Double comissionPctValue;

    @SerializedName("unit_weight")
    @ApiModelProperty(value = "Peso de cada unidade")
    private Double unitWeight;

    /**
     * pendingQuantity and billedQuantity are not checked against quantity here. Any value,
     * including one larger than quantity or negative, is stored as given.
     */
    @SerializedName("pending_quantity")
    @ApiModelProperty(value = "Quantidade do item que ainda não foi entregue")
    private Double pendingQuantity;

    @SerializedName("billed_quantity")
    @ApiModelProperty(value = "Quantidade do item já paga")
    private Double billedQuantity;

    /**
     * SalesOrderItemDetail adds ipiValue and icmsStValue to the unit value when it computes prices
     * with taxes. A null value counts as 0 there.
     */
    @SerializedName("ipi_value")
    @ApiModelProperty(value = "Valor unitário do IPI ")
    private Double ipiValue;

    @SerializedName("ipi_pct")
    @ApiModelProperty(value = "Percentual de IPI sobre o item")
    private Double ipiPct;

    @SerializedName("icms_st_value")
    @ApiModelProperty(value = "Valor unitário do ICMS-ST")
    private Double icmsStValue;

    @SerializedName("icms_st_pct")
    @ApiModelProperty(value = "Valor percentual do ICMS-ST sobre o item")
    private Double icmsStPct;

    @SerializedName("cashback")
    @ApiModelProperty(value = "Cashback referente ao item")
    private Double cashback;

    /**
     * SalesOrderItemDetail.getUnitValueWithPgDiscountValue adds this value to unitValue whenever
     * it is non-null and non-zero.
     */
    @SerializedName("progressive_discount_value")
    private Double progressiveDiscountValue;

    @SerializedName("price_index_value")
    @ApiModelProperty(value = "Valor do indice do commodity")
    private Double priceIndexValue;

    @SerializedName("campaign_id")
    private Integer campaignId;

    @SerializedName("manual_unit_value_edited")
    private Double manualUnitValueEdited;

    /**
     * discountApproved is a Boolean with three states. equals tells null apart from false, so an
     * item with null here differs from one with false.
     */
    @SerializedName("discount_approved")
    private Boolean discountApproved;

    /**
     * extras comes from HasExtras. equals and hashCode go through Map.equals and Map.hashCode, so
     * they depend on the map's entries and on the equals of each stored value, not on which map
     * instance is held.
     */
    @SerializedName("extras")
    @ApiModelProperty(value = "Campoas extras para items do pedido")
    private Map<String, Object> extras;

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        // Like every setter here, this stores the value without a null or range check. The
        // validation annotations take effect only when a validator is run on the object.
        this.id = id;
    }

    public String getIdErp() {
        return idErp;
    }

    public void setIdErp(String idErp) {
        this.idErp = idErp;
    }

    public Integer getSalesOrderId() {
        return salesOrderId;
    }

    public void setSalesOrderId(Integer salesOrderId) {
        this.salesOrderId = salesOrderId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getPricingTableId() {
        return pricingTableId;
    }

    public void setPricingTableId(Integer pricingTableId) {
        this.pricingTableId = pricingTableId;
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

    public Double getUnitValueWithoutDiscount() {
        return unitValueWithoutDiscount;
    }

    public void setUnitValueWithoutDiscount(Double unitValueWithoutDiscount) {
        this.unitValueWithoutDiscount = unitValueWithoutDiscount;
    }

    public Double getPercentDiscount() {
        return percentDiscount;
    }

    public void setPercentDiscount(Double percentDiscount) {
        this.percentDiscount = percentDiscount;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Double getUnitCost() {
        return unitCost;
    }

    public void setUnitCost(Double unitCost) {
        this.unitCost = unitCost;
    }

    public Double getComissionValue() {
        return comissionValue;
    }

    public void setComissionValue(Double comissionValue) {
        this.comissionValue = comissionValue;
    }

    public Double getComissionPctValue() {
        return comissionPctValue;
    }

    public void setComissionPctValue(Double comissionPctValue) {
        this.comissionPctValue = comissionPctValue;
    }

    public Double getUnitWeight() {
        return unitWeight;
    }

    public void setUnitWeight(Double unitWeight) {
        this.unitWeight = unitWeight;
    }

    public Double getPendingQuantity() {
        return pendingQuantity;
    }

    public void setPendingQuantity(Double pendingQuantity) {
        this.pendingQuantity = pendingQuantity;
    }

    public Double getBilledQuantity() {
        return billedQuantity;
    }

    public void setBilledQuantity(Double billedQuantity) {
        this.billedQuantity = billedQuantity;
    }

    public Double getIpiValue() {
        return ipiValue;
    }

    public void setIpiValue(Double ipiValue) {
        this.ipiValue = ipiValue;
    }

    public Double getIpiPct() {
        return ipiPct;
    }

    public void setIpiPct(Double ipiPct) {
        this.ipiPct = ipiPct;
    }

    public Double getIcmsStValue() {
        return icmsStValue;
    }

    public void setIcmsStValue(Double icmsStValue) {
        this.icmsStValue = icmsStValue;
    }

    public Double getIcmsStPct() {
        return icmsStPct;
    }

    public void setIcmsStPct(Double icmsStPct) {
        this.icmsStPct = icmsStPct;
    }

    public Double getCashback() {
        return cashback;
    }

    public void setCashback(Double cashback) {
        this.cashback = cashback;
    }

    public Double getProgressiveDiscountValue() {
        return progressiveDiscountValue;
    }

    public void setProgressiveDiscountValue(Double progressiveDiscountValue) {
        this.progressiveDiscountValue = progressiveDiscountValue;
    }

    public Double getPriceIndexValue() {
        return priceIndexValue;
    }

    public void setPriceIndexValue(Double priceIndexValue) {
        this.priceIndexValue = priceIndexValue;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public Double getManualUnitValueEdited() {
        return manualUnitValueEdited;
    }

    public void setManualUnitValueEdited(Double manualUnitValueEdited) {
        this.manualUnitValueEdited = manualUnitValueEdited;
    }

    public Boolean getDiscountApproved() {
        return discountApproved;
    }

    public void setDiscountApproved(Boolean discountApproved) {
        this.discountApproved = discountApproved;
    }

    @Override
    public Map<String, Object> getExtras() {
        return extras;
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    /**
     * The exact getClass() match means a SalesOrderItemDetail never equals a plain SalesOrderItem,
     * even with the same field values. super.equals is not called, so only the fields declared in
     * this class take part. Because SalesOrderItemDetail does not override this method, two
     * details with different products, grids or batches still compare equal when these fields
     * match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SalesOrderItem other = (SalesOrderItem) o;

        // Each clause is true when one field differs: either one side is null and the other is
        // not, or both are non-null and equals returns false. The OR chain stops at the first
        // difference, and the outer negation turns any difference into false. Double.equals
        // compares bit patterns, so NaN equals NaN, but 0.0 and -0.0 differ. For example,
        // quantities 2.0 and 2.0 match, while unitValue 0.0 against -0.0 makes the items unequal.
        return !( // Not equal (!)
                    ((getId() == null) ? (other.getId() != null) : !getId().equals(other.getId()))
                    || ((getIdErp() == null) ? (other.getIdErp() != null) : !getIdErp().equals(other.getIdErp()))
                    || ((getSalesOrderId() == null) ? (other.getSalesOrderId() != null) : !getSalesOrderId().equals(other.getSalesOrderId()))
                    || ((getProductId() == null) ? (other.getProductId() != null) : !getProductId().equals(other.getProductId()))
                    || ((getPricingTableId() == null) ? (other.getPricingTableId() != null) : !getPricingTableId().equals(other.getPricingTableId()))
                    || ((getQuantity() == null) ? (other.getQuantity() != null) : !getQuantity().equals(other.getQuantity()))
                    || ((getUnitValue() == null) ? (other.getUnitValue() != null) : !getUnitValue().equals(other.getUnitValue()))
                    || ((getUnitValueWithoutDiscount() == null) ? (other.getUnitValueWithoutDiscount() != null) : !getUnitValueWithoutDiscount().equals(other.getUnitValueWithoutDiscount()))
                    || ((getPercentDiscount() == null) ? (other.getPercentDiscount() != null) : !getPercentDiscount().equals(other.getPercentDiscount()))
                    || ((getNotes() == null) ? (other.getNotes() != null) : !getNotes().equals(other.getNotes()))
                    || ((getUnitCost() == null) ? (other.getUnitCost() != null) : !getUnitCost().equals(other.getUnitCost()))
                    || ((getComissionValue() == null) ? (other.getComissionValue() != null) : !getComissionValue().equals(other.getComissionValue()))
                    || ((getComissionPctValue() == null) ? (other.getComissionPctValue() != null) : !getComissionPctValue().equals(other.getComissionPctValue()))
                    || ((getUnitWeight() == null) ? (other.getUnitWeight() != null) : !getUnitWeight().equals(other.getUnitWeight()))
                    || ((getPendingQuantity() == null) ? (other.getPendingQuantity() != null) : !getPendingQuantity().equals(other.getPendingQuantity()))
                    || ((getBilledQuantity() == null) ? (other.getBilledQuantity() != null) : !getBilledQuantity().equals(other.getBilledQuantity()))
                    || ((getIpiValue() == null) ? (other.getIpiValue() != null) : !getIpiValue().equals(other.getIpiValue()))
                    || ((getIpiPct() == null) ? (other.getIpiPct() != null) : !getIpiPct().equals(other.getIpiPct()))
                    || ((getIcmsStValue() == null) ? (other.getIcmsStValue() != null) : !getIcmsStValue().equals(other.getIcmsStValue()))
                    || ((getIcmsStPct() == null) ? (other.getIcmsStPct() != null) : !getIcmsStPct().equals(other.getIcmsStPct()))
                    || ((getCashback() == null) ? (other.getCashback() != null) : !getCashback().equals(other.getCashback()))
                    || ((getProgressiveDiscountValue() == null) ? (other.getProgressiveDiscountValue() != null) : !getProgressiveDiscountValue().equals(other.getProgressiveDiscountValue()))
                    || ((getPriceIndexValue() == null) ? (other.getPriceIndexValue() != null) : !getPriceIndexValue().equals(other.getPriceIndexValue()))
                    || ((getCampaignId() == null) ? (other.getCampaignId() != null) : !getCampaignId().equals(other.getCampaignId()))
                    || ((getManualUnitValueEdited() == null) ? (other.getManualUnitValueEdited() != null) : !getManualUnitValueEdited().equals(other.getManualUnitValueEdited()))
                    || ((getDiscountApproved() == null) ? (other.getDiscountApproved() != null) : !getDiscountApproved().equals(other.getDiscountApproved()))
                    || ((getExtras() == null) ? (other.getExtras() != null) : !getExtras().equals(other.getExtras()))
                );
    }

    /**
     * This is the usual 31-multiplier fold starting at 1, with each null field adding 0, and int
     * overflow simply wraps around. For example, with id 5 and idErp null, the first two steps
     * give 31*1+5 = 36, then 31*36+0 = 1116. Every field is mutable, so changing one while the
     * item sits in a HashSet, or serves as a HashMap key, changes its hash and the collection can
     * no longer find it.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + ((getId() == null) ? 0 : getId().hashCode());
        result = 31 * result + ((getIdErp() == null) ? 0 : getIdErp().hashCode());
        result = 31 * result + ((getSalesOrderId() == null) ? 0 : getSalesOrderId().hashCode());
        result = 31 * result + ((getProductId() == null) ? 0 : getProductId().hashCode());
        result = 31 * result + ((getPricingTableId() == null) ? 0 : getPricingTableId().hashCode());
        result = 31 * result + ((getQuantity() == null) ? 0 : getQuantity().hashCode());
        result = 31 * result + ((getUnitValue() == null) ? 0 : getUnitValue().hashCode());
        result = 31 * result + ((getUnitValueWithoutDiscount() == null) ? 0 : getUnitValueWithoutDiscount().hashCode());
        result = 31 * result + ((getPercentDiscount() == null) ? 0 : getPercentDiscount().hashCode());
        result = 31 * result + ((getNotes() == null) ? 0 : getNotes().hashCode());
        result = 31 * result + ((getUnitCost() == null) ? 0 : getUnitCost().hashCode());
        result = 31 * result + ((getComissionValue() == null) ? 0 : getComissionValue().hashCode());
        result = 31 * result + ((getComissionPctValue() == null) ? 0 : getComissionPctValue().hashCode());
        result = 31 * result + ((getUnitWeight() == null) ? 0 : getUnitWeight().hashCode());
        result = 31 * result + ((getPendingQuantity() == null) ? 0 : getPendingQuantity().hashCode());
        result = 31 * result + ((getBilledQuantity() == null) ? 0 : getBilledQuantity().hashCode());
        result = 31 * result + ((getIpiValue() == null) ? 0 : getIpiValue().hashCode());
        result = 31 * result + ((getIpiPct() == null) ? 0 : getIpiPct().hashCode());
        result = 31 * result + ((getIcmsStValue() == null) ? 0 : getIcmsStValue().hashCode());
        result = 31 * result + ((getIcmsStPct() == null) ? 0 : getIcmsStPct().hashCode());
        result = 31 * result + ((getCashback() == null) ? 0 : getCashback().hashCode());
        result = 31 * result + ((getProgressiveDiscountValue() == null) ? 0 : getProgressiveDiscountValue().hashCode());
        result = 31 * result + ((getPriceIndexValue() == null) ? 0 : getPriceIndexValue().hashCode());
        result = 31 * result + ((getCampaignId() == null) ? 0 : getCampaignId().hashCode());
        result = 31 * result + ((getManualUnitValueEdited() == null) ? 0 : getManualUnitValueEdited().hashCode());
        result = 31 * result + ((getDiscountApproved() == null) ? 0 : getDiscountApproved().hashCode());
        // The ternary is written the other way round from the lines above, but the effect is the
        // same: a null extras map adds 0.
        result = 31 * result + ((getExtras() != null) ? getExtras().hashCode() : 0);
        return result;
    }
}
