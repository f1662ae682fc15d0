/*
 * Maps each business entity kind to its model class and gives it a display name. getName asks a
 * translator held in one static field shared by every constant, and setTranslator replaces it for
 * all of them at once. The constant's own name is the fallback when no translator is set or when
 * the translator returns null.
 */
package com.galdevex.ajili.model;

public enum Entity {

	/**
	 * UNDEFINED carries a null class, so getEntityClass returns null for it and any caller that
	 * reflects on the class must check first.
	 */
	UNDEFINED(null),
	USER(User.class), 
	PRODUCT(Product.class), 
	PRODUCT_CATEGORY(Category.class), 
	PRODUCT_STOCK(StockUpdate.class),
	PRODUCT_GRID(StockGridValue.class),
	CUSTOMER(Customer.class), 
	CUSTOMER_CATEGORY(CustomerCategory.class),
	CONTACT(Contact.class), 
	CONTACT_B2B(ContactB2b.class),
	SALES_ORDER(SalesOrder.class), 
	SALES_ORDER_ITEM(SalesOrderItem.class),
	NO_SALES_REASON(NoSalesReason.class),
	SALES_REASON(SalesReason.class),
	PRICING_TABLE(PricingTable.class), 
	PRICING(Pricing.class), 
	VISIT(Visit.class), 
	PIPELINE(Pipeline.class), 	
	PAYMENT_TERMS(PaymentTerms.class), 
	PAYMENT_FORMS(PaymentForms.class),
	OFFICE(Office.class),
	ADDRESS(Address.class),
	CAMPAIGN(Campaign.class),
	COMISSION(Comission.class),
	PARAMETER(ParameterValue.class),
	RECEIVABLE(Receivable.class),
	PROGRESSIVE_DISCOUNT(ProgressiveDiscount.class),
	INTEGRATION(IntegratorDescriptor.class),
	PORTFOLIO(SalesmanPortfolio.class),
	DEVICE(Device.class),
	SUPPLIER(Supplier.class),
	CARRIER(Carrier.class),
	FREIGHT_TYPE(FreightType.class),
	INVOICE(Invoice.class),
	CASHBACK_ACCOUNT(CashbackAccount.class),
	CASHBACK_TRANSACTION(CashbackTransaction.class),
	ICMS_ST(IcmsSt.class),
	ICMS_ST_EXCEPTION(IcmsException.class),
	MESSAGE(Message.class),
	FUNNEL(Funnel.class),
	FUNNEL_STAGE(FunnelStage.class),
	USER_FUNNEL(UserFunnel.class),
	TRIAL_STATE(TrialState.class),
	SALES_ORDER_TYPE(SalesOrderType.class),
	;

	/**
	 * Null until setTranslator is called; passing null later brings back the plain constant names.
	 */
	private static EntityTranslator translator = null;
	
	private final Class<?> entityClass;
	
	private Entity(Class<?> entityClass) {
		
		this.entityClass = entityClass;
	}
	
	/**
	 * Example: with a translator that returns "Cliente" for CUSTOMER, CUSTOMER.getName() gives
	 * "Cliente"; if the translator returns null for it, the result is "CUSTOMER".
	 */
	public String getName() {
		
		if (translator == null)
			return this.name();
		
		String name = translator.translate(this);
		if (name == null)
			return this.name();
		else
			return name;
	}
	
	public static void setTranslator(EntityTranslator translator) {
		
		Entity.translator = translator;
	}
	
	public Class<?> getEntityClass() {
		
		return entityClass;
	}
}
