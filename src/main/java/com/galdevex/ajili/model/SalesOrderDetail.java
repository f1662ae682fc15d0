/*
 * Extends SalesOrder so each related record can be held as a full object beside the id kept by the
 * superclass. Overridden id getters return the attached object's id when one is set and fall back
 * to the superclass value otherwise. Overridden id setters for customer, contact, salesman and
 * freight carrier drop an attached object whose id no longer matches. Object setters push ids down
 * in different ways, so the order of setter calls decides what the superclass ends up holding.
 */
package com.galdevex.ajili.model;

import java.util.Objects;

public class SalesOrderDetail extends SalesOrder {
	private CustomerDetail customer = null;
	private Contact contact = null;
	private User salesman = null;
	private PaymentTerms paymentTerms = null;
	private PaymentForms paymentForms = null;
	private PricingTable pricingTable = null;
	private SalesReason salesReason = null;
	private String invoicesId;
	private CustomApprovalStatus customApprovalStatus = null;
	private Carrier freightCarrier = null;
	private CommodityPricing commodityPricing;
	private FunnelStage funnelStage;
	
	private SalesOrderTypeDetail salesOrderType;
	
	private boolean suggested;
	
	private Distributor distributor;
	private String lostOpportunityNotes;
	private String lostOpportunityReason;
	
	
	public CustomerDetail getCustomer() {
		return customer;
	}

	@Override
	public Integer getCustomerId() {
		// A set customer wins even when its own id is null, hiding whatever id the superclass
		// holds.
		return customer != null ? customer.getId() : super.getCustomerId();
	}

	public void setCustomer(CustomerDetail customer) {
		this.customer = customer;
		// Routes through the overridden setCustomerId. The id now matches, so the customer is
		// kept, and with a null customer the existing superclass id is written back unchanged.
		this.setCustomerId(getCustomerId());
	}

	@Override
	public void setCustomerId(Integer customerId) {
		super.setCustomerId(customerId);
		// Objects.equals treats two nulls as equal. For example, with an attached customer of id
		// 7, setCustomerId(9) stores 9 and clears the customer, so getCustomerId returns 9.
		if(customer!=null && !Objects.equals(customer.getId(), customerId)) {
			customer = null;
		}
	}

	public Contact getContact() {
		return contact;
	}

	@Override
	public Integer getContactId() {
		return contact != null ? contact.getId() : super.getContactId();
	}

	/**
	 * Leaves the superclass contactId untouched; that id is masked while a contact is attached and
	 * shows again once contact is cleared.
	 */
	public void setContact(Contact contact) {
		this.contact = contact;
	}

	@Override
	public void setContactId(Integer contactId) {
		super.setContactId(contactId);
		if(contact!=null && !Objects.equals(contact.getId(), contactId)) {
			contact = null;
		}
	}

	public User getSalesman() {
		return salesman;
	}

	@Override
	public Integer getSalesmanId() {
		return salesman != null ? salesman.getId() : super.getSalesmanId();
	}

	public void setSalesman(User salesman) {
		this.salesman = salesman;
		// Writes straight to the superclass; a null salesman also clears the stored id.
		super.setSalesmanId(salesman != null ? salesman.getId() : null);
	}

	@Override
	public void setSalesmanId(Integer salesmanId) {
		super.setSalesmanId(salesmanId);
		if(salesman!=null && !Objects.equals(salesman.getId(), salesmanId)) {
			salesman = null;
		}
	}

	public PaymentTerms getPaymentTerms() {
		return paymentTerms;
	}

	public void setPaymentTerms(PaymentTerms paymentTerms) {
		this.paymentTerms = paymentTerms;
		// Only terms whose active is Boolean.TRUE pass their id down. Inactive terms store null
		// below, yet getPaymentTermsId still returns their id while they stay attached.
		super.setPaymentTermsId(paymentTerms != null && Boolean.TRUE.equals(paymentTerms.getActive()) ? paymentTerms.getId() : null);
	}

	public PaymentForms getPaymentForms() {
		return paymentForms;
	}

	public void setPaymentForms(PaymentForms paymentForms) {
		this.paymentForms = paymentForms;
		super.setPaymentFormsId(paymentForms != null && Boolean.TRUE.equals(paymentForms.getActive()) ? paymentForms.getId() : null);
	}

	public SalesReason getSalesReason() {
		return salesReason;
	}

	public void setSalesReason(SalesReason salesReason) {
		this.salesReason = salesReason;
		super.setSalesReasonId(salesReason != null && Boolean.TRUE.equals(salesReason.getActive()) ? salesReason.getId() : null);
	}

	public PricingTable getPricingTable() {
		return pricingTable;
	}

	public void setPricingTable(PricingTable pricingTable) {
		this.pricingTable = pricingTable;
		// The id is copied down only when none is stored yet, so an earlier stored id survives.
		// getPricingTableId still reports the attached table's id, and after setting null it falls
		// back to the stored id.
		if (super.getPricingTableId() == null) {
			super.setPricingTableId(pricingTable != null ? pricingTable.getId() : null);
		}
	}

	@Override
	public Integer getPricingTableId() {
		return pricingTable == null ? super.getPricingTableId() : pricingTable.getId();
	}

	@Override
	public Integer getPaymentFormsId() {
		return paymentForms == null ? super.getPaymentFormsId() : paymentForms.getId();
	}

	@Override
	public Integer getPaymentTermsId() {
		return paymentTerms == null ? super.getPaymentTermsId() : paymentTerms.getId();
	}

	@Override
	public Integer getSalesReasonId() {
		return salesReason == null ? super.getSalesReasonId() : salesReason.getId();
	}

	public String getInvoicesId() {
		return invoicesId;
	}

	public void setInvoicesId(String invoicesId) {
		this.invoicesId = invoicesId;
	}

	public CustomApprovalStatus getCustomApprovalStatus() {
		return customApprovalStatus;
	}

	public void setCustomApprovalStatus(CustomApprovalStatus customApprovalStatus) {
		this.customApprovalStatus = customApprovalStatus;
		// A null status and a status without an id both clear the stored id.
		if (customApprovalStatus != null && customApprovalStatus.getId() != null) {
			this.setCustomApprovalStatusId(customApprovalStatus.getId());
		} else {
			this.setCustomApprovalStatusId(null);
		}
	}

	public Carrier getFreightCarrier() {
		return freightCarrier;
	}

	@Override
	public Integer getFreightCarrierId() {
		return freightCarrier != null ? freightCarrier.getId() : super.getFreightCarrierId();
	}
	
	/**
	 * Unlike setFreightCarrierId, this does not write the id down; getFreightCarrierId covers that
	 * while the carrier is attached.
	 */
	public void setFreightCarrier(Carrier freightCarrier) {
		this.freightCarrier = freightCarrier;
	}

	@Override
	public void setFreightCarrierId(Integer freightCarrierId) {
		super.setFreightCarrierId(freightCarrierId);
		if(freightCarrier!=null && !Objects.equals(freightCarrier.getId(), freightCarrierId)) {
			freightCarrier = null;
		}
	}

	public CommodityPricing getCommodityPricing() {
		return commodityPricing;
	}

	public void setCommodityPricing(CommodityPricing commodityPricing) {
		this.commodityPricing = commodityPricing;
	}

	public FunnelStage getFunnelStage() {
		return funnelStage;
	}

	public void setFunnelStage(FunnelStage funnelStage) {
		// Updates the stored funnelStageId only for a stage with an id; a null stage or a null id
		// leaves the previous id in place.
		if (funnelStage != null && funnelStage.getId() != null) {
			setFunnelStageId(funnelStage.getId());
		}

		this.funnelStage = funnelStage;
	}

	public SalesOrderTypeDetail getSalesOrderType() {
		return salesOrderType;
	}

	public void setSalesOrderType(SalesOrderTypeDetail salesOrderType) {
		this.salesOrderType = salesOrderType;
		
		// Follows the same copy-only-if-empty rule as setPricingTable.
		if (super.getSalesOrderTypeId() == null) {
			super.setSalesOrderTypeId(salesOrderType != null ? salesOrderType.getId() : null);
		}
	}

	@Override
	public Integer getSalesOrderTypeId() {
		return salesOrderType == null ? super.getSalesOrderTypeId() : salesOrderType.getId();
	}

	/**
	 * Primitive flag that is false until set, separate from the Boolean suggested in
	 * SalesOrderAndItems.
	 */
	public boolean isSuggested() {
		return suggested;
	}

	public void setSuggested(boolean suggested) {
		this.suggested = suggested;
	}

	public Distributor getDistributor() {
		return distributor;
	}

	public void setDistributor(Distributor distributor) {
		this.distributor = distributor;
	}

	public String getLostOpportunityNotes() {
		return lostOpportunityNotes;
	}

	public void setLostOpportunityNotes(String lostOpportunityNotes) {
		this.lostOpportunityNotes = lostOpportunityNotes;
	}

	public String getLostOpportunityReason() {
		return lostOpportunityReason;
	}

	public void setLostOpportunityReason(String lostOpportunityReason) {
		this.lostOpportunityReason = lostOpportunityReason;
	}
}
