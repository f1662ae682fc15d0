/*
 * Describes a kind of sales order as a bean whose fields map to JSON keys through Gson's
 * SerializedName and carry Bean Validation limits. It holds flags for metrics, stock and salesman
 * balance updates, plus ids of a CFOP, approval statuses and the default payment form and terms.
 * Equality and hashing both cover all thirteen fields, null-safe and in the same order, so equal
 * instances also hash alike. A subclass instance never equals an instance of this exact class,
 * because equality requires matching runtime classes.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class SalesOrderType extends MyBatisGeneratedModel implements HasId, HasName {
    @SerializedName("id")
    @NotNull
    private Integer id;

    /**
     * Must be present and at most 128 characters when validated.
     */
    @SerializedName("name")
    @NotNull
    @Size(max = 128)
    private String name;

    /**
     * Serialized as id_erp; optional but capped at 128 characters like name.
     */
    @SerializedName("id_erp")
    @Size(max = 128)
    private String idErp;

    /**
     * The flags use Boolean wrappers, so a key absent from JSON leaves null, which equals and
     * hashCode treat as a third state distinct from false.
     */
    @SerializedName("compute_on_metrics_sales")
    private Boolean computeOnMetricsSales;

    @SerializedName("update_salesman_balance_flex")
    private Boolean updateSalesmanBalanceFlex;

    @SerializedName("update_product_stock")
    private Boolean updateProductStock;

    @SerializedName("recommended")
    private Boolean recommended;

    /**
     * Plain id; SalesOrderTypeDetail.setCfop overwrites it from any non-null Cfop object.
     */
    @SerializedName("cfop_id")
    private Integer cfopId;

    @SerializedName("active")
    private Boolean active;

    @SerializedName("approval_status_id")
    private Integer approvalStatusId;

    /**
     * SalesOrderTypeDetail.setCustomApprovalStatus keeps this id in step with its object and
     * clears it on null.
     */
    @SerializedName("custom_approval_status_id")
    private Integer customApprovalStatusId;

    /**
     * The default payment form and terms ids are synced by SalesOrderTypeDetail's setters, which
     * can keep an existing id when the new object has none.
     */
    @SerializedName("default_payment_forms_id")
    private Integer defaultPaymentFormsId;

    @SerializedName("default_payment_terms_id")
    private Integer defaultPaymentTermsId;

    /**
     * @return The Id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The Id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The Name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The Name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The ErpId
     */
    public String getIdErp() {
        return idErp;
    }

    /**
     * @param idErp The ErpId
     */
    public void setIdErp(String idErp) {
        this.idErp = idErp;
    }

    /**
     * @return The Use for compute metrics
     */
    public Boolean getComputeOnMetricsSales() {
        return computeOnMetricsSales;
    }

    /**
     * @param computeOnMetricsSales The Use for compute metrics
     */
    public void setComputeOnMetricsSales(Boolean computeOnMetricsSales) {
        this.computeOnMetricsSales = computeOnMetricsSales;
    }

    /**
     * @return The Update Salesman Balance Flex
     */
    public Boolean getUpdateSalesmanBalanceFlex() {
        return updateSalesmanBalanceFlex;
    }

    /**
     * @param updateSalesmanBalanceFlex The Update Salesman Balance Flex
     */
    public void setUpdateSalesmanBalanceFlex(Boolean updateSalesmanBalanceFlex) {
        this.updateSalesmanBalanceFlex = updateSalesmanBalanceFlex;
    }

    /**
     * @return The Update Product Stock
     */
    public Boolean getUpdateProductStock() {
        return updateProductStock;
    }

    /**
     * @param updateProductStock The Update Product Stock
     */
    public void setUpdateProductStock(Boolean updateProductStock) {
        this.updateProductStock = updateProductStock;
    }

    /**
     * @return The Recommended
     */
    public Boolean getRecommended() {
        return recommended;
    }

    /**
     * @param recommended The Recommended
     */
    public void setRecommended(Boolean recommended) {
        this.recommended = recommended;
    }

    /**
     * @return The CFOPId
     */
    public Integer getCfopId() {
        return cfopId;
    }

    /**
     * @param cfopId The CFOPId
     */
    public void setCfopId(Integer cfopId) {
        this.cfopId = cfopId;
    }

    /**
     * @return The Active
     */
    public Boolean getActive() {
        return active;
    }

    /**
     * @param active The Active
     */
    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * @return The Approval Status Id
     */
    public Integer getApprovalStatusId() {
        return approvalStatusId;
    }

    /**
     * @param approvalStatusId The Approval Status Id
     */
    public void setApprovalStatusId(Integer approvalStatusId) {
        this.approvalStatusId = approvalStatusId;
    }

    /**
     * @return The Custom Approval Status Id
     */
    public Integer getCustomApprovalStatusId() {
        return customApprovalStatusId;
    }

    /**
     * @param customApprovalStatusId The Custom Approval Status Id
     */
    public void setCustomApprovalStatusId(Integer customApprovalStatusId) {
        this.customApprovalStatusId = customApprovalStatusId;
    }

    /**
     * @return The Default Payment Forms Id
     */
    public Integer getDefaultPaymentFormsId() {
        return defaultPaymentFormsId;
    }

    /**
     * @param defaultPaymentFormsId The Default Payment Forms Id
     */
    public void setDefaultPaymentFormsId(Integer defaultPaymentFormsId) {
        this.defaultPaymentFormsId = defaultPaymentFormsId;
    }

    /**
     * @return The Default Payment Terms Id
     */
    public Integer getDefaultPaymentTermsId() {
        return defaultPaymentTermsId;
    }

    /**
     * @param defaultPaymentTermsId The Default Payment Terms Id
     */
    public void setDefaultPaymentTermsId(Integer defaultPaymentTermsId) {
        this.defaultPaymentTermsId = defaultPaymentTermsId;
    }

    /**
     * Compares every field by value and treats two nulls as equal. It returns false for null or
     * for any object of a different runtime class, so a SalesOrderTypeDetail never equals a
     * SalesOrderType, and two details are compared only on these base fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Null must be rejected before the class check, because o.getClass() would throw on it.
        if (o == null) return false;

        if (getClass() != o.getClass()) return false;

        SalesOrderType that = (SalesOrderType) o;

        // Each clause is a null-safe inequality test that is then negated: id null against null
        // gives !(false) = true, while id 5 against null gives !(!false) = false. The && chain
        // stops at the first differing field.
        return !(this.getId() == null ? that.getId() != null : !this.getId().equals(that.getId()))
                && !(this.getName() == null ? that.getName() != null : !this.getName().equals(that.getName()))
                && !(this.getIdErp() == null ? that.getIdErp() != null : !this.getIdErp().equals(that.getIdErp()))
                && !(this.getComputeOnMetricsSales() == null ? that.getComputeOnMetricsSales() != null : !this.getComputeOnMetricsSales().equals(that.getComputeOnMetricsSales()))
                && !(this.getUpdateSalesmanBalanceFlex() == null ? that.getUpdateSalesmanBalanceFlex() != null : !this.getUpdateSalesmanBalanceFlex().equals(that.getUpdateSalesmanBalanceFlex()))
                && !(this.getUpdateProductStock() == null ? that.getUpdateProductStock() != null : !this.getUpdateProductStock().equals(that.getUpdateProductStock()))
                && !(this.getRecommended() == null ? that.getRecommended() != null : !this.getRecommended().equals(that.getRecommended()))
                && !(this.getCfopId() == null ? that.getCfopId() != null : !this.getCfopId().equals(that.getCfopId()))
                && !(this.getActive() == null ? that.getActive() != null : !this.getActive().equals(that.getActive()))
                && !(this.getApprovalStatusId() == null ? that.getApprovalStatusId() != null : !this.getApprovalStatusId().equals(that.getApprovalStatusId()))
                && !(this.getCustomApprovalStatusId() == null ? that.getCustomApprovalStatusId() != null : !this.getCustomApprovalStatusId().equals(that.getCustomApprovalStatusId()))
                && !(this.getDefaultPaymentFormsId() == null ? that.getDefaultPaymentFormsId() != null : !this.getDefaultPaymentFormsId().equals(that.getDefaultPaymentFormsId()))
                && !(this.getDefaultPaymentTermsId() == null ? that.getDefaultPaymentTermsId() != null : !this.getDefaultPaymentTermsId().equals(that.getDefaultPaymentTermsId()));
    }

    /**
     * Combines the same thirteen fields that equals compares, each null contributing 0, by
     * multiplying by 31 at every step. Adding a field to one method without the other would let
     * equal objects hash differently.
     */
    @Override
    public int hashCode() {
        // Starting at 31 plus the id hash is the same as 31*1 + h. With id 2 and all else null
        // this gives 33, then 31*33 = 1023 after the name step, and so on; int overflow wraps
        // around as Java arithmetic does.
        int result = 31 + (getId() == null ? 0 : getId().hashCode());
        result = 31 * result + (getName() == null ? 0 : getName().hashCode());
        result = 31 * result + (getIdErp() == null ? 0 : getIdErp().hashCode());
        result = 31 * result + (getComputeOnMetricsSales() == null ? 0 : getComputeOnMetricsSales().hashCode());
        result = 31 * result + (getUpdateSalesmanBalanceFlex() == null ? 0 : getUpdateSalesmanBalanceFlex().hashCode());
        result = 31 * result + (getUpdateProductStock() == null ? 0 : getUpdateProductStock().hashCode());
        result = 31 * result + (getRecommended() == null ? 0 : getRecommended().hashCode());
        result = 31 * result + (getCfopId() == null ? 0 : getCfopId().hashCode());
        result = 31 * result + (getActive() == null ? 0 : getActive().hashCode());
        result = 31 * result + (getApprovalStatusId() == null ? 0 : getApprovalStatusId().hashCode());
        result = 31 * result + (getCustomApprovalStatusId() == null ? 0 : getCustomApprovalStatusId().hashCode());
        result = 31 * result + (getDefaultPaymentFormsId() == null ? 0 : getDefaultPaymentFormsId().hashCode());
        result = 31 * result + (getDefaultPaymentTermsId() == null ? 0 : getDefaultPaymentTermsId().hashCode());
        return result;
    }
}
