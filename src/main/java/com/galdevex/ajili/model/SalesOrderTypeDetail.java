/*
 * Extends a sales order type with the related CFOP, default payment terms and forms, and custom
 * approval status objects, and keeps the inherited id fields in step whenever one of these objects
 * is set. A copy constructor lifts a plain SalesOrderType into this class by copying all thirteen
 * base fields, leaving the related objects null.
 */
package com.galdevex.ajili.model;

public class SalesOrderTypeDetail extends SalesOrderType {
    private Cfop cfop;
    private PaymentTerms defaultPaymentTerms;
    private PaymentForms defaultPaymentForms;
    private CustomApprovalStatus customApprovalStatus;

    public Cfop getCfop() {
        return cfop;
    }

    public void setCfop(Cfop cfop) {
        this.cfop = cfop;
        // A null cfop leaves the previous cfopId untouched, unlike the other setters, which clear
        // their id on null.
        if( cfop != null ) this.setCfopId(cfop.getId());
    }

    public PaymentTerms getDefaultPaymentTerms() {
        return defaultPaymentTerms;
    }

    public void setDefaultPaymentTerms(PaymentTerms defaultPaymentTerms) {
        this.defaultPaymentTerms = defaultPaymentTerms;

        // Null clears the id, and a terms object without an id overwrites only when no id is held
        // yet; after id 7, setting terms that lack an id keeps 7.
        if( defaultPaymentTerms == null )
            this.setDefaultPaymentTermsId(null);
        else if( defaultPaymentTerms.getId() != null || this.getDefaultPaymentTermsId() == null )
            this.setDefaultPaymentTermsId(defaultPaymentTerms.getId());
    }

    public PaymentForms getDefaultPaymentForms() {
        return defaultPaymentForms;
    }

    public void setDefaultPaymentForms(PaymentForms defaultPaymentForms) {
        this.defaultPaymentForms = defaultPaymentForms;

        if( defaultPaymentForms == null )
            this.setDefaultPaymentFormsId(null);
        else if ( defaultPaymentForms.getId() != null || this.getDefaultPaymentFormsId() == null )
            this.setDefaultPaymentFormsId(defaultPaymentForms.getId());
    }

    public CustomApprovalStatus getCustomApprovalStatus() {
        return customApprovalStatus;
    }

    public void setCustomApprovalStatus(CustomApprovalStatus customApprovalStatus) {
        this.customApprovalStatus = customApprovalStatus;

        if( customApprovalStatus == null )
            this.setCustomApprovalStatusId(null);
        else
            this.setCustomApprovalStatusId(customApprovalStatus.getId());
    }

    public SalesOrderTypeDetail(){}

    /**
     * Copies field by field through the base setters; the copy still does not equal its source,
     * because the runtime classes differ.
     */
    public SalesOrderTypeDetail(SalesOrderType salesOrderType){
        super.setId(salesOrderType.getId());
        super.setName(salesOrderType.getName());
        super.setIdErp(salesOrderType.getIdErp());
        super.setRecommended(salesOrderType.getRecommended());
        super.setComputeOnMetricsSales(salesOrderType.getComputeOnMetricsSales());
        super.setUpdateProductStock(salesOrderType.getUpdateProductStock());
        super.setUpdateSalesmanBalanceFlex(salesOrderType.getUpdateSalesmanBalanceFlex());
        super.setActive(salesOrderType.getActive());
        super.setCfopId(salesOrderType.getCfopId());
        super.setApprovalStatusId(salesOrderType.getApprovalStatusId());
        super.setCustomApprovalStatusId(salesOrderType.getCustomApprovalStatusId());
        super.setDefaultPaymentFormsId(salesOrderType.getDefaultPaymentFormsId());
        super.setDefaultPaymentTermsId(salesOrderType.getDefaultPaymentTermsId());
    }
}
