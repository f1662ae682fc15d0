/*
 * Holds one sales order as a flat set of nullable fields. Gson reads and writes them under the
 * snake_case keys named in @SerializedName, Swagger annotations describe each key for the API
 * documentation, and Bean Validation annotations declare required fields and length limits. Every
 * field is a boxed number, Boolean, String, Date, Map or another model type, so null stands for a
 * value that was never supplied. The getters and setters read and write fields directly without
 * any checks, so the constraints only take effect when a validator is run on the finished object.
 * equals and hashCode walk the same fields in the same order, which keeps equal orders on equal
 * hash codes.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class SalesOrder extends MyBatisGeneratedModel implements HasExtras, HasId {
	@SerializedName("id")
	@ApiModelProperty(value = "Identificador interno (gerado pelo Velis)")
	private Integer id;

	@SerializedName("id_erp")
	@Size(max=48)
	@ApiModelProperty(value = "Identificador utilizado no ERP")
	private String idErp;

	@SerializedName("code_erp")
	@Size(max=48)
	@ApiModelProperty(value = "Código adicional do ERP.")
	private String codeErp;

	@SerializedName("customer_id")
	@NotNull
	@ApiModelProperty(value = "Identificador do cliente.", required = true)
	private Integer customerId;

	@SerializedName("contact_id")
	@ApiModelProperty(value = "Identificador do contato no cliente.")
	private Integer contactId;

	@SerializedName("salesman_id")
	@NotNull
	@ApiModelProperty(value = "Identificador do vendedor que criou o pedido.", required = true)
	private Integer salesmanId;

	/**
	 * Stored as a mutable java.util.Date. The setter keeps the caller's object and the getter
	 * returns that same object, so changing the Date afterwards also changes this order's equals
	 * and hashCode results.
	 */
	@SerializedName("creation_time")
	@ApiModelProperty(value = "Horário de criação do pedido. Formato: yyyy-MM-dd HH:mm")
    private Date creationTime;

	@SerializedName("send_time")
	@ApiModelProperty(value = "Horário de envio do pedido ao servidor Velis. Formato: yyyy-MM-dd HH:mm")
    private Date sendTime;

	@SerializedName("approval_status")
	@NotNull
	@ApiModelProperty(value = "Status de aprovação do pedido (101 = criado, 102 = Aguardando aprovação, 103 = Aprovado, 104 = Reprovado, 105 = Cancelado)", required = true)
	private Integer approvalStatus;

	@SerializedName("shipping_status")
	@ApiModelProperty(value = "Status de entrega do pedido (201 = Não entregue, 202 = Entregue, 203 = Parcialmente entregue)")
	private Integer shippingStatus;

	@SerializedName("billing_status")
	@ApiModelProperty(value = "Status de pagamento do pedido (301 = Pagamento pendente, 302 = Pago, 303 = Parcialmente pago, 304 = Atrasado)")
	private Integer billingStatus;

	/**
	 * Amounts are Double, so binary rounding applies: 0.1 + 0.2 gives 0.30000000000000004. Because
	 * equals uses Double.equals, such a total compares unequal to 0.3.
	 */
	@SerializedName("value")
	@ApiModelProperty(value = "Valor final do pedido (aplicado todos os descontos/acréscimos)")
	private Double value;

	@SerializedName("value_without_discount")
	@ApiModelProperty(value = "Valor do pedido sem os descontos aplicados. Ou seja, este valor é uma denomarlização que equivale à soma de todos os itens do pedido sem descontos aplicados aos mesmos.")
	private Double valueWithoutDiscount;

	/**
	 * Kept alongside valueDiscount, and nothing in this class derives one from the other. Code
	 * that sets one has to keep the other consistent itself.
	 */
	@SerializedName("percent_discount")
	@ApiModelProperty(value = "Percentual de desconto aplicado sobre o pedido. Este desconto não considera os descontos aplicados a cada item do pedido, apenas o desconto adicional aplicado sobre o valor total do pedido (já considerando descontos nos itens). Nos casos de descontos múltiplos, ele representa do desconto acumulado após todos os descontos aplicados.")
	private Double percentDiscount;

	@SerializedName("percent_discount0")
	private Double percentDiscount0;

	@SerializedName("percent_discount1")
	@ApiModelProperty(value = "Primeiro desconto múltiplo")
	private Double percentDiscount1;

	@SerializedName("percent_discount2")
	@ApiModelProperty(value = "Segundo desconto múltiplo")
	private Double percentDiscount2;

	@SerializedName("percent_discount3")
	@ApiModelProperty(value = "Terceiro desconto múltiplo")
	private Double percentDiscount3;

	@SerializedName("percent_discount4")
	@ApiModelProperty(value = "Quarto desconto múltiplo")
	private Double percentDiscount4;

	@SerializedName("value_discount")
	@ApiModelProperty(value = "Valor de desconto aplicado sobre o pedido. Este desconto não considera os descontos aplicados a cada item do pedido, apenas o desconto adicional aplicado sobre o valor total do pedido (já considerando descontos nos itens).")
	private Double valueDiscount;

	@SerializedName("payment_terms_id")
	@NotNull
	@ApiModelProperty(value = "Id da condição de pagamento do pedido", required = true)
	private Integer paymentTermsId;

	@SerializedName("payment_forms_id")
	@NotNull
	@ApiModelProperty(value = "Id da forma de pagamento do pedido", required = true)
	private Integer paymentFormsId;

	/**
	 * As a Boolean wrapper it has three states: null, true and false. Using getQuotation()
	 * directly in an if condition throws NullPointerException when the value is null.
	 */
	@SerializedName("quotation")
	private Boolean quotation;

	@SerializedName("notes")
	@Size(max=2048)
	@ApiModelProperty(value = "Observações em relação ao pedido")
	private String notes;

	@SerializedName("broken")
	@ApiModelProperty(value = "Não utilizado.")
	private Boolean broken;

	@SerializedName("invoice_id")
	@ApiModelProperty(value = "Não utilizado")
	private Integer invoiceId;

	@SerializedName("pricing_table_id")
	@ApiModelProperty(value = "Id da tabela de preço utilizada na pedido")
	private Integer pricingTableId;

	@SerializedName("palletized")
	@ApiModelProperty(value = "Indica se os produtos tem que ser empacotador usando pallets.")
	private Boolean palletized;

	@SerializedName("shipment_address_id")
	@ApiModelProperty(value = "Id do endereço de entrega para o pedido")
	private Integer shipmentAddressId;

	@SerializedName("commodity_pricing_id")
	@ApiModelProperty(value = "Identificador do preço da commodity")
	private Integer commodityPricingId;

	@SerializedName("comission_value")
	@ApiModelProperty(value = "Valor de comissão pago ao vendedor.")
	private Double comissionValue;

	@SerializedName("total_weight")
	@ApiModelProperty(value = "Peso total do pedido.")
	private Double totalWeight;

	@SerializedName("sales_reason_id")
	@ApiModelProperty(value = "Id do motivo de venda.")
	private Integer salesReasonId;

	@SerializedName("b2b")
	@NotNull
	@ApiModelProperty(value = "Indica se o pedido foi criado pelo cliente pelo B2B", required = true)
	private Boolean b2b;

	/**
	 * This field takes part in equality through FreightType's own equals and hashCode. Whatever
	 * that type defines therefore decides how this field compares.
	 */
	@SerializedName("freight_type")
	@ApiModelProperty(value = "Tipo de frete CIF ou FOB")
	private FreightType freightType;

	@SerializedName("freight_value")
	@ApiModelProperty(value = "Valor do frete")
	private Double freightValue;

	@SerializedName("freight_carrier_id")
	@ApiModelProperty(value = "Identificador da transportadora (chave da entidade Carrier)")
	private Integer freightCarrierId;

	/**
	 * Stored as an Integer count, not a Date, so it is compared and hashed as a number.
	 */
	@SerializedName("freight_eta")
	@ApiModelProperty(value = "Tempo estimado de chegada (em dias - não é a data)")
	private Integer freightEta;

	@SerializedName("taxes_sum_value")
	@ApiModelProperty(value = "Soma de todos os impostos (IPI + ICMS)")
	private Double taxesSumValue;

	@SerializedName("delivery_date")
	@ApiModelProperty(value = "Data de entrega do pedido")
	private Date deliveryDate;

	@SerializedName("notes_erp")
	@Size(max = 2147483647)
	@ApiModelProperty(value = "Anotações feitas no ERP")
	private String notesErp;

	@SerializedName("custom_approval_status_id")
	@ApiModelProperty(value = "Status de aprovação personalizado")
	private Integer customApprovalStatusId;

	@SerializedName("cashback_earned")
	@ApiModelProperty(value = "Cashback acumulado no pedido")
	private Double cashbackEarned;

	@SerializedName("cashback_spent")
	@ApiModelProperty(value = "Cashback utilizado no pagamento do pedido")
	private Double cashbackSpent;

	/**
	 * The map is stored by reference when set and handed back as the same object. Entries added or
	 * removed by anyone holding it change this order's equals and hashCode. Its values are typed
	 * Object, so with Gson's default settings JSON numbers inside it come back as Double and JSON
	 * objects come back as nested maps.
	 */
	@SerializedName("extras")
	@ApiModelProperty(value = "Campos extras da entidade pedido")
	private Map<String,Object> extras;

	@SerializedName("salesman_discount_value")
	private Double salesmanDiscountValue;

	@SerializedName("funnel_stage_id")
	private Integer funnelStageId;

	@SerializedName("funnel_stage_position")
	private Integer funnelStagePosition;

	@SerializedName("sales_order_type_id")
	private Integer salesOrderTypeId;

	@SerializedName("pay_with_cashback_balance")
	private Boolean payWithCashbackBalance;

	@SerializedName("reason_not_send_erp")
	@Size(max = 65535)
	private String reasonNotSendErp;

	@SerializedName("some_item_with_pending_approval")
	private Boolean someItemWithPendingApproval;

	/**
	 * Like freightType, this field is compared and hashed through OpportunityStatus's own equals
	 * and hashCode.
	 */
	@SerializedName("situation")
	private OpportunityStatus situation;

	@SerializedName("distributor_id")
	private Integer distributorId;

	public SalesOrder() {
		// empty
	}

	/**
	 * Implements the HasId getter, so this method's name and return type must stay as they are.
	 */
	@Override
	public Integer getId() {
		// Returns null until an id has been set.
		return id;
	}

	/**
	 * Implements the HasId setter. It stores the value as given, and null is accepted.
	 */
	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	public String getIdErp() {
		return idErp;
	}

	/**
	 * Stores the string without enforcing the 48-character limit. Only a later validation run
	 * reports a longer value.
	 */
	public void setIdErp(String idErp) {
		this.idErp = idErp;
	}

	public String getCodeErp() {
		return codeErp;
	}

	public void setCodeErp(String codeErp) {
		this.codeErp = codeErp;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public Integer getContactId() {
		return contactId;
	}

	public void setContactId(Integer contactId) {
		this.contactId = contactId;
	}

	public Integer getSalesmanId() {
		return salesmanId;
	}

	public void setSalesmanId(Integer salesmanId) {
		this.salesmanId = salesmanId;
	}

	/**
	 * Returns the stored Date object itself, not a copy, so a caller that mutates it changes this
	 * order.
	 */
	public Date getCreationTime() {
		return creationTime;
	}

	/**
	 * Keeps the caller's Date object, so later changes the caller makes to it also show up in this
	 * order.
	 */
	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * Returns the raw code, or null if the order has not been given one yet.
	 */
	public Integer getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(Integer approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public Integer getShippingStatus() {
		return shippingStatus;
	}

	public void setShippingStatus(Integer shippingStatus) {
		this.shippingStatus = shippingStatus;
	}

	public Integer getBillingStatus() {
		return billingStatus;
	}

	public void setBillingStatus(Integer billingStatus) {
		this.billingStatus = billingStatus;
	}

	/**
	 * Returns the stored Double. Unboxing it to a double throws NullPointerException when no value
	 * was set.
	 */
	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Double getValueWithoutDiscount() {
		return valueWithoutDiscount;
	}

	public void setValueWithoutDiscount(Double valueWithoutDiscount) {
		this.valueWithoutDiscount = valueWithoutDiscount;
	}

	public Double getPercentDiscount() {
		return percentDiscount;
	}

	public void setPercentDiscount(Double percentDiscount) {
		this.percentDiscount = percentDiscount;
	}

	public Double getPercentDiscount0() {
		return percentDiscount0;
	}

	public void setPercentDiscount0(Double percentDiscount0) {
		this.percentDiscount0 = percentDiscount0;
	}

	public Double getPercentDiscount1() {
		return percentDiscount1;
	}

	public void setPercentDiscount1(Double percentDiscount1) {
		this.percentDiscount1 = percentDiscount1;
	}

	public Double getPercentDiscount2() {
		return percentDiscount2;
	}

	public void setPercentDiscount2(Double percentDiscount2) {
		this.percentDiscount2 = percentDiscount2;
	}

	public Double getPercentDiscount3() {
		return percentDiscount3;
	}

	public void setPercentDiscount3(Double percentDiscount3) {
		this.percentDiscount3 = percentDiscount3;
	}

	public Double getPercentDiscount4() {
		return percentDiscount4;
	}

	public void setPercentDiscount4(Double percentDiscount4) {
		this.percentDiscount4 = percentDiscount4;
	}

	public Double getValueDiscount() {
		return valueDiscount;
	}

	public void setValueDiscount(Double valueDiscount) {
		this.valueDiscount = valueDiscount;
	}

	public Integer getPaymentTermsId() {
		return paymentTermsId;
	}

	public void setPaymentTermsId(Integer paymentTermsId) {
		this.paymentTermsId = paymentTermsId;
	}

	public Integer getPaymentFormsId() {
		return paymentFormsId;
	}

	public void setPaymentFormsId(Integer paymentFormsId) {
		this.paymentFormsId = paymentFormsId;
	}

	/**
	 * Returns the wrapper, so null has to be handled before treating the result as a boolean.
	 */
	public Boolean getQuotation() {
		return quotation;
	}

	public void setQuotation(Boolean quotation) {
		this.quotation = quotation;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Boolean getBroken() {
		return broken;
	}

	public void setBroken(Boolean broken) {
		this.broken = broken;
	}

	public Integer getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(Integer invoiceId) {
		this.invoiceId = invoiceId;
	}

	public Integer getPricingTableId() {
		return pricingTableId;
	}

	public void setPricingTableId(Integer pricingTableId) {
		this.pricingTableId = pricingTableId;
	}

	public Boolean getPalletized() {
		return palletized;
	}

	public void setPalletized(Boolean palletized) {
		this.palletized = palletized;
	}

	public Integer getShipmentAddressId() {
		return shipmentAddressId;
	}

	public void setShipmentAddressId(Integer shipmentAddressId) {
		this.shipmentAddressId = shipmentAddressId;
	}

	public Integer getCommodityPricingId() {
		return commodityPricingId;
	}

	public void setCommodityPricingId(Integer commodityPricingId) {
		this.commodityPricingId = commodityPricingId;
	}

	public Double getComissionValue() {
		return comissionValue;
	}

	public void setComissionValue(Double comissionValue) {
		this.comissionValue = comissionValue;
	}

	public Double getTotalWeight() {
		return totalWeight;
	}

	public void setTotalWeight(Double totalWeight) {
		this.totalWeight = totalWeight;
	}

	public Integer getSalesReasonId() {
		return salesReasonId;
	}

	public void setSalesReasonId(Integer salesReasonId) {
		this.salesReasonId = salesReasonId;
	}

	/**
	 * May return null on an order that has not been validated yet, even though the field is
	 * required.
	 */
	public Boolean getB2b() {
		return b2b;
	}

	public void setB2b(Boolean b2b) {
		this.b2b = b2b;
	}

	public FreightType getFreightType() {
		return freightType;
	}

	public void setFreightType(FreightType freightType) {
		this.freightType = freightType;
	}

	public Double getFreightValue() {
		return freightValue;
	}

	public void setFreightValue(Double freightValue) {
		this.freightValue = freightValue;
	}

	public Integer getFreightCarrierId() {
		return freightCarrierId;
	}

	public void setFreightCarrierId(Integer freightCarrierId) {
		this.freightCarrierId = freightCarrierId;
	}

	public Integer getFreightEta() {
		return freightEta;
	}

	public void setFreightEta(Integer freightEta) {
		this.freightEta = freightEta;
	}

	public Double getTaxesSumValue() {
		return taxesSumValue;
	}

	public void setTaxesSumValue(Double taxesSumValue) {
		this.taxesSumValue = taxesSumValue;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getNotesErp() {
		return notesErp;
	}

	public void setNotesErp(String notesErp) {
		this.notesErp = notesErp;
	}

	public Integer getCustomApprovalStatusId() {
		return customApprovalStatusId;
	}

	public void setCustomApprovalStatusId(Integer customApprovalStatusId) {
		this.customApprovalStatusId = customApprovalStatusId;
	}

	public Double getCashbackEarned() {
		return cashbackEarned;
	}

	public void setCashbackEarned(Double cashbackEarned) {
		this.cashbackEarned = cashbackEarned;
	}

	public Double getCashbackSpent() {
		return cashbackSpent;
	}

	public void setCashbackSpent(Double cashbackSpent) {
		this.cashbackSpent = cashbackSpent;
	}

	/**
	 * Implements the HasExtras getter and returns the live map, so changes made through the
	 * returned map change this order.
	 */
	@Override
	public Map<String, Object> getExtras() {
		return extras;
	}

	/**
	 * Implements the HasExtras setter. It stores the given map without copying it, and null is
	 * accepted.
	 */
	@Override
	public void setExtras(Map<String, Object> extras) {
		this.extras = extras;
	}

	public Double getSalesmanDiscountValue() {
		return salesmanDiscountValue;
	}

	public void setSalesmanDiscountValue(Double salesmanDiscountValue) {
		this.salesmanDiscountValue = salesmanDiscountValue;
	}

	public Integer getFunnelStageId() {
		return funnelStageId;
	}

	public void setFunnelStageId(Integer funnelStageId) {
		this.funnelStageId = funnelStageId;
	}

	public Integer getFunnelStagePosition() {
		return funnelStagePosition;
	}

	public void setFunnelStagePosition(Integer funnelStagePosition) {
		this.funnelStagePosition = funnelStagePosition;
	}

	public Integer getSalesOrderTypeId() {
		return salesOrderTypeId;
	}

	public void setSalesOrderTypeId(Integer salesOrderTypeId) {
		this.salesOrderTypeId = salesOrderTypeId;
	}

	public Boolean getPayWithCashbackBalance() {
		return payWithCashbackBalance;
	}

	public void setPayWithCashbackBalance(Boolean payWithCashbackBalance) {
		this.payWithCashbackBalance = payWithCashbackBalance;
	}

	public String getReasonNotSendErp() {
		return reasonNotSendErp;
	}

	public void setReasonNotSendErp(String reasonNotSendErp) {
		this.reasonNotSendErp = reasonNotSendErp;
	}

	public Boolean getSomeItemWithPendingApproval() {
		return someItemWithPendingApproval;
	}

	public void setSomeItemWithPendingApproval(Boolean someItemWithPendingApproval) {
		this.someItemWithPendingApproval = someItemWithPendingApproval;
	}

	/**
	 * Returns the stored OpportunityStatus object, or null when none was set.
	 */
	public OpportunityStatus getSituation() {
		return situation;
	}

	public void setSituation(OpportunityStatus situation) {
		this.situation = situation;
	}

	public Integer getDistributorId() {
		return distributorId;
	}

	/**
	 * This is the last field compared in equals and the last hashed in hashCode.
	 */
	public void setDistributorId(Integer distributorId) {
		this.distributorId = distributorId;
	}

	/**
	 * Two orders are equal only when they have the same runtime class and every field declared in
	 * this class matches, where two nulls count as a match. super.equals is not called, so only
	 * this class's fields take part.
	 */
	@Override
	public boolean equals(Object that) {
		// Same reference, so the field comparisons can be skipped.
		if (this == that) {
			return true;
		}
		// The equals contract requires false for null. This check also keeps that.getClass() below
		// from throwing.
		if (that == null) {
			return false;
		}
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// SalesOrder, even with identical fields. This keeps the result the same in both
		// directions.
		if (getClass() != that.getClass()) {
			return false;
		}
		// The cast cannot fail here, because the class check above has already passed.
		SalesOrder other = (SalesOrder) that;
		// Each clause counts a null as equal only to another null and otherwise calls the field
		// type's equals; the && chain stops at the first mismatch. Double.equals compares bit
		// patterns, so 0.0 and -0.0 differ while NaN equals NaN. Date.equals compares millisecond
		// values, and Map.equals compares entries whatever the map class. A new field needs a
		// clause here and a matching line in hashCode.
		return (this.getId() == null ? other.getId() == null : this.getId().equals(other.getId()))
				&& (this.getIdErp() == null ? other.getIdErp() == null : this.getIdErp().equals(other.getIdErp()))
				&& (this.getCodeErp() == null ? other.getCodeErp() == null : this.getCodeErp().equals(other.getCodeErp()))
				&& (this.getCustomerId() == null ? other.getCustomerId() == null : this.getCustomerId().equals(other.getCustomerId()))
				&& (this.getContactId() == null ? other.getContactId() == null : this.getContactId().equals(other.getContactId()))
				&& (this.getSalesmanId() == null ? other.getSalesmanId() == null : this.getSalesmanId().equals(other.getSalesmanId()))
				&& (this.getCreationTime() == null ? other.getCreationTime() == null : this.getCreationTime().equals(other.getCreationTime()))
				&& (this.getSendTime() == null ? other.getSendTime() == null : this.getSendTime().equals(other.getSendTime()))
				&& (this.getApprovalStatus() == null ? other.getApprovalStatus() == null : this.getApprovalStatus().equals(other.getApprovalStatus()))
				&& (this.getShippingStatus() == null ? other.getShippingStatus() == null : this.getShippingStatus().equals(other.getShippingStatus()))
				&& (this.getBillingStatus() == null ? other.getBillingStatus() == null : this.getBillingStatus().equals(other.getBillingStatus()))
				&& (this.getValue() == null ? other.getValue() == null : this.getValue().equals(other.getValue()))
				&& (this.getValueWithoutDiscount() == null ? other.getValueWithoutDiscount() == null : this.getValueWithoutDiscount().equals(other.getValueWithoutDiscount()))
				&& (this.getPercentDiscount() == null ? other.getPercentDiscount() == null : this.getPercentDiscount().equals(other.getPercentDiscount()))
				&& (this.getPercentDiscount0() == null ? other.getPercentDiscount0() == null : this.getPercentDiscount0().equals(other.getPercentDiscount0()))
				&& (this.getPercentDiscount1() == null ? other.getPercentDiscount1() == null : this.getPercentDiscount1().equals(other.getPercentDiscount1()))
				&& (this.getPercentDiscount2() == null ? other.getPercentDiscount2() == null : this.getPercentDiscount2().equals(other.getPercentDiscount2()))
				&& (this.getPercentDiscount3() == null ? other.getPercentDiscount3() == null : this.getPercentDiscount3().equals(other.getPercentDiscount3()))
				&& (this.getPercentDiscount4() == null ? other.getPercentDiscount4() == null : this.getPercentDiscount4().equals(other.getPercentDiscount4()))
				&& (this.getValueDiscount() == null ? other.getValueDiscount() == null : this.getValueDiscount().equals(other.getValueDiscount()))
				&& (this.getPaymentTermsId() == null ? other.getPaymentTermsId() == null : this.getPaymentTermsId().equals(other.getPaymentTermsId()))
				&& (this.getPaymentFormsId() == null ? other.getPaymentFormsId() == null : this.getPaymentFormsId().equals(other.getPaymentFormsId()))
				&& (this.getQuotation() == null ? other.getQuotation() == null : this.getQuotation().equals(other.getQuotation()))
				&& (this.getNotes() == null ? other.getNotes() == null : this.getNotes().equals(other.getNotes()))
				&& (this.getBroken() == null ? other.getBroken() == null : this.getBroken().equals(other.getBroken()))
				&& (this.getInvoiceId() == null ? other.getInvoiceId() == null : this.getInvoiceId().equals(other.getInvoiceId()))
				&& (this.getPricingTableId() == null ? other.getPricingTableId() == null : this.getPricingTableId().equals(other.getPricingTableId()))
				&& (this.getPalletized() == null ? other.getPalletized() == null : this.getPalletized().equals(other.getPalletized()))
				&& (this.getShipmentAddressId() == null ? other.getShipmentAddressId() == null : this.getShipmentAddressId().equals(other.getShipmentAddressId()))
				&& (this.getCommodityPricingId() == null ? other.getCommodityPricingId() == null : this.getCommodityPricingId().equals(other.getCommodityPricingId()))
				&& (this.getComissionValue() == null ? other.getComissionValue() == null : this.getComissionValue().equals(other.getComissionValue()))
				&& (this.getTotalWeight() == null ? other.getTotalWeight() == null : this.getTotalWeight().equals(other.getTotalWeight()))
				&& (this.getSalesReasonId() == null ? other.getSalesReasonId() == null : this.getSalesReasonId().equals(other.getSalesReasonId()))
				&& (this.getB2b() == null ? other.getB2b() == null : this.getB2b().equals(other.getB2b()))
				&& (this.getFreightType() == null ? other.getFreightType() == null : this.getFreightType().equals(other.getFreightType()))
				&& (this.getFreightValue() == null ? other.getFreightValue() == null : this.getFreightValue().equals(other.getFreightValue()))
				&& (this.getFreightCarrierId() == null ? other.getFreightCarrierId() == null : this.getFreightCarrierId().equals(other.getFreightCarrierId()))
				&& (this.getFreightEta() == null ? other.getFreightEta() == null : this.getFreightEta().equals(other.getFreightEta()))
				&& (this.getTaxesSumValue() == null ? other.getTaxesSumValue() == null : this.getTaxesSumValue().equals(other.getTaxesSumValue()))
				&& (this.getDeliveryDate() == null ? other.getDeliveryDate() == null : this.getDeliveryDate().equals(other.getDeliveryDate()))
				&& (this.getNotesErp() == null ? other.getNotesErp() == null : this.getNotesErp().equals(other.getNotesErp()))
				&& (this.getCustomApprovalStatusId() == null ? other.getCustomApprovalStatusId() == null : this.getCustomApprovalStatusId().equals(other.getCustomApprovalStatusId()))
				&& (this.getCashbackEarned() == null ? other.getCashbackEarned() == null : this.getCashbackEarned().equals(other.getCashbackEarned()))
				&& (this.getCashbackSpent() == null ? other.getCashbackSpent() == null : this.getCashbackSpent().equals(other.getCashbackSpent()))
				&& (this.getExtras() == null ? other.getExtras() == null : this.getExtras().equals(other.getExtras()))
				&& (this.getSalesmanDiscountValue() == null ? other.getSalesmanDiscountValue() == null : this.getSalesmanDiscountValue().equals(other.getSalesmanDiscountValue()))
				&& (this.getFunnelStageId() == null ? other.getFunnelStageId() == null : this.getFunnelStageId().equals(other.getFunnelStageId()))
				&& (this.getFunnelStagePosition() == null ? other.getFunnelStagePosition() == null : this.getFunnelStagePosition().equals(other.getFunnelStagePosition()))
				&& (this.getSalesOrderTypeId() == null ? other.getSalesOrderTypeId() == null : this.getSalesOrderTypeId().equals(other.getSalesOrderTypeId()))
				&& (this.getPayWithCashbackBalance() == null ? other.getPayWithCashbackBalance() == null : this.getPayWithCashbackBalance().equals(other.getPayWithCashbackBalance()))
				&& (this.getReasonNotSendErp() == null ? other.getReasonNotSendErp() == null : this.getReasonNotSendErp().equals(other.getReasonNotSendErp()))
				&& (this.getSomeItemWithPendingApproval() == null ? other.getSomeItemWithPendingApproval() == null : this.getSomeItemWithPendingApproval().equals(other.getSomeItemWithPendingApproval()))
				&& (this.getSituation() == null ? other.getSituation() == null : this.getSituation().equals(other.getSituation()))
				&& (this.getDistributorId() == null ? other.getDistributorId() == null : this.getDistributorId().equals(other.getDistributorId()));
	}

	/**
	 * Folds the fields in the same order as equals using the multiply-by-31 scheme. Two orders
	 * that are equal by equals therefore always get the same result. int overflow wraps around
	 * silently, which is harmless for a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Starting at 1 instead of 0 means leading null fields still change the result as it is
		// multiplied. For example, with id = 5 and idErp null, the first step gives 31 × 1 + 5 =
		// 36 and the second gives 31 × 36 + 0 = 1116.
		int result = 1;
		// A null field adds 0, matching equals, where two nulls compare as equal.
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		result = prime * result + ((getIdErp() == null) ? 0 : getIdErp().hashCode());
		result = prime * result + ((getCodeErp() == null) ? 0 : getCodeErp().hashCode());
		result = prime * result + ((getCustomerId() == null) ? 0 : getCustomerId().hashCode());
		result = prime * result + ((getContactId() == null) ? 0 : getContactId().hashCode());
		result = prime * result + ((getSalesmanId() == null) ? 0 : getSalesmanId().hashCode());
		result = prime * result + ((getCreationTime() == null) ? 0 : getCreationTime().hashCode());
		result = prime * result + ((getSendTime() == null) ? 0 : getSendTime().hashCode());
		result = prime * result + ((getApprovalStatus() == null) ? 0 : getApprovalStatus().hashCode());
		result = prime * result + ((getShippingStatus() == null) ? 0 : getShippingStatus().hashCode());
		result = prime * result + ((getBillingStatus() == null) ? 0 : getBillingStatus().hashCode());
		// Double.hashCode is derived from the value's bit pattern, matching Double.equals. So 0.0
		// and -0.0 usually hash differently, just as they compare unequal.
		result = prime * result + ((getValue() == null) ? 0 : getValue().hashCode());
		result = prime * result + ((getValueWithoutDiscount() == null) ? 0 : getValueWithoutDiscount().hashCode());
		result = prime * result + ((getPercentDiscount() == null) ? 0 : getPercentDiscount().hashCode());
		result = prime * result + ((getPercentDiscount0() == null) ? 0 : getPercentDiscount0().hashCode());
		result = prime * result + ((getPercentDiscount1() == null) ? 0 : getPercentDiscount1().hashCode());
		result = prime * result + ((getPercentDiscount2() == null) ? 0 : getPercentDiscount2().hashCode());
		result = prime * result + ((getPercentDiscount3() == null) ? 0 : getPercentDiscount3().hashCode());
		result = prime * result + ((getPercentDiscount4() == null) ? 0 : getPercentDiscount4().hashCode());
		result = prime * result + ((getValueDiscount() == null) ? 0 : getValueDiscount().hashCode());
		result = prime * result + ((getPaymentTermsId() == null) ? 0 : getPaymentTermsId().hashCode());
		result = prime * result + ((getPaymentFormsId() == null) ? 0 : getPaymentFormsId().hashCode());
		result = prime * result + ((getQuotation() == null) ? 0 : getQuotation().hashCode());
		result = prime * result + ((getNotes() == null) ? 0 : getNotes().hashCode());
		result = prime * result + ((getBroken() == null) ? 0 : getBroken().hashCode());
		result = prime * result + ((getInvoiceId() == null) ? 0 : getInvoiceId().hashCode());
		result = prime * result + ((getPricingTableId() == null) ? 0 : getPricingTableId().hashCode());
		result = prime * result + ((getPalletized() == null) ? 0 : getPalletized().hashCode());
		result = prime * result + ((getShipmentAddressId() == null) ? 0 : getShipmentAddressId().hashCode());
		result = prime * result + ((getCommodityPricingId() == null) ? 0 : getCommodityPricingId().hashCode());
		result = prime * result + ((getComissionValue() == null) ? 0 : getComissionValue().hashCode());
		result = prime * result + ((getTotalWeight() == null) ? 0 : getTotalWeight().hashCode());
		result = prime * result + ((getSalesReasonId() == null) ? 0 : getSalesReasonId().hashCode());
		result = prime * result + ((getB2b() == null) ? 0 : getB2b().hashCode());
		result = prime * result + ((getFreightType() == null) ? 0 : getFreightType().hashCode());
		result = prime * result + ((getFreightValue() == null) ? 0 : getFreightValue().hashCode());
		result = prime * result + ((getFreightCarrierId() == null) ? 0 : getFreightCarrierId().hashCode());
		result = prime * result + ((getFreightEta() == null) ? 0 : getFreightEta().hashCode());
		result = prime * result + ((getTaxesSumValue() == null) ? 0 : getTaxesSumValue().hashCode());
		result = prime * result + ((getDeliveryDate() == null) ? 0 : getDeliveryDate().hashCode());
		result = prime * result + ((getNotesErp() == null) ? 0 : getNotesErp().hashCode());
		result = prime * result + ((getCustomApprovalStatusId() == null) ? 0 : getCustomApprovalStatusId().hashCode());
		result = prime * result + ((getCashbackEarned() == null) ? 0 : getCashbackEarned().hashCode());
		result = prime * result + ((getCashbackSpent() == null) ? 0 : getCashbackSpent().hashCode());
		// Map.hashCode sums the hashes of its entries, so adding or changing an extras entry
		// changes this order's hash even if every other field stays the same.
		result = prime * result + ((getExtras() == null) ? 0 : getExtras().hashCode());
		result = prime * result + ((getSalesmanDiscountValue() == null) ? 0 : getSalesmanDiscountValue().hashCode());
		result = prime * result + ((getFunnelStageId() == null) ? 0 : getFunnelStageId().hashCode());
		result = prime * result + ((getFunnelStagePosition() == null) ? 0 : getFunnelStagePosition().hashCode());
		result = prime * result + ((getSalesOrderTypeId() == null) ? 0 : getSalesOrderTypeId().hashCode());
		result = prime * result + ((getPayWithCashbackBalance() == null) ? 0 : getPayWithCashbackBalance().hashCode());
		result = prime * result + ((getReasonNotSendErp() == null) ? 0 : getReasonNotSendErp().hashCode());
		result = prime * result + ((getSomeItemWithPendingApproval() == null) ? 0 : getSomeItemWithPendingApproval().hashCode());
		result = prime * result + ((getSituation() == null) ? 0 : getSituation().hashCode());
		result = prime * result + ((getDistributorId() == null) ? 0 : getDistributorId().hashCode());
		// The value depends on every field, so it is only stable while the order is not modified.
		return result;
	}
}
