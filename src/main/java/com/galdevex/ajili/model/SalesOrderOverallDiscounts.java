/*
 * Captures the discount breakdown of one sales order. It reads the order's totals and percent
 * fields, fills in whichever of the general percent or value discount is missing, and derives the
 * value each stacked percent step removes from the original value. The fields can be edited
 * through setters and then written back onto an order with apply, which hands off to
 * SalesOrderDecorator for the final recalculation with payment terms. A second constructor also
 * totals unit value times quantity across a list of items.
 */
package com.galdevex.ajili.model;

import com.galdevex.ajili.utils.PriceUtils;

import java.io.Serializable;
import java.util.List;

public class SalesOrderOverallDiscounts implements Serializable {
	
	/* discounts */
	private Double originalValue;
	/**
	 * Order value after discounts, taken from the order; together with originalValue it is used to
	 * derive the general value discount.
	 */
	private Double finalValue;
	/** General percent discount */
	private Double percentDiscount;  
	/** General value discount */
	private Double valueDiscount; 
	/** Sumarized discounts from all policies except payment terms */
	private Double percentDiscountPolicies;  
	/** Discount 1 percent */
	private Double percentDiscount1;  
	/** Discount 2 percent */
	private Double percentDiscount2;  
	/** Discount 3 percent */
	private Double percentDiscount3;  
	/** Discount 4 percent */
	private Double percentDiscount4;  
	/** Calculated value discount for policies only (without payment terms) */
	private Double valueDiscountPolicies;  
	/** Calculated value discount 1 */
	private Double valueDiscount1;  
	/** Calculated value discount 2 */
	private Double valueDiscount2; 
	/** Calculated value discount 3 */
	private Double valueDiscount3; 
	/** Calculated value discount 4 */
	private Double valueDiscount4; 
	
	/**
	 * Stays null when the order has no payment terms.
	 */
	private Double payTermsDiscount;
	
	/**
	 * Primitive, so it starts at 0 and stays 0 unless the item-list constructor or its setter
	 * fills it.
	 */
	private double valueAfterItemsDiscount;

	public SalesOrderOverallDiscounts(SalesOrderDetail salesOrder) {
		super();
		
		finalValue = salesOrder.getValue();
		originalValue = salesOrder.getValueWithoutDiscount();
		
		percentDiscount = salesOrder.getPercentDiscount();
		valueDiscount = salesOrder.getValueDiscount();
		// The percent takes priority whenever PriceUtils.hasValue accepts it; otherwise a value
		// alone yields a fraction, so 20 off an original 200 gives 0.1.
		if (PriceUtils.hasValue(percentDiscount)) {
			// value discount informed is ignored - calculate from final value
			valueDiscount = originalValue - finalValue;
		} else if (PriceUtils.hasValue(valueDiscount)) {
			// percent discount is not informed, but value is - calculate percent
			percentDiscount = valueDiscount / originalValue;
		} else {
			// Neither discount is set, so both become 0 rather than staying null.
			percentDiscount = valueDiscount = 0d;
		} 
		
		percentDiscountPolicies = toDouble(salesOrder.getPercentDiscount0());
		percentDiscount1 = toDouble(salesOrder.getPercentDiscount1());
		percentDiscount2 = toDouble(salesOrder.getPercentDiscount2());
		percentDiscount3 = toDouble(salesOrder.getPercentDiscount3());
		percentDiscount4 = toDouble(salesOrder.getPercentDiscount4());
		
		// cumulative percent discount after each step
		double combinedPercentPolicies = SalesOrderDecorator.incrementDiscount(0d, percentDiscountPolicies);
		double combinedPercent1 = SalesOrderDecorator.incrementDiscount(combinedPercentPolicies, percentDiscount1);
		double combinedPercent2 = SalesOrderDecorator.incrementDiscount(combinedPercent1, percentDiscount2);
		double combinedPercent3 = SalesOrderDecorator.incrementDiscount(combinedPercent2, percentDiscount3);
		double combinedPercentTotal = SalesOrderDecorator.incrementDiscount(combinedPercent3, percentDiscount4);
		
		// Each step's value is how far the cumulative discount grew over the previous step,
		// applied to originalValue; with original 100 and cumulative 0.10 then 0.15,
		// valueDiscountPolicies is 10 and valueDiscount1 is 15 - 10 = 5.
		valueDiscountPolicies = originalValue * combinedPercentPolicies;

		// A step whose own percent is 0 is stored as exactly 0 rather than as a difference of
		// cumulative products.
		valueDiscount1 = combinedPercent1 != 0d && percentDiscount1 != 0d?
				originalValue * combinedPercent1 - valueDiscountPolicies : 0d;

		valueDiscount2 = combinedPercent2 != 0d && percentDiscount2 != 0d?
				originalValue * combinedPercent2 - originalValue * combinedPercent1 : 0d;

		valueDiscount3 = combinedPercent3 != 0d && percentDiscount3 != 0d?
				originalValue * combinedPercent3 - originalValue * combinedPercent2 : 0d;

		valueDiscount4 = combinedPercentTotal != 0d && percentDiscount4 != 0d?
				originalValue * combinedPercentTotal - originalValue * combinedPercent3 : 0d;
		
		PaymentTerms terms = salesOrder.getPaymentTerms();
		if ( terms != null ) {
			payTermsDiscount = terms.getDiscount();
		}
	}
	
	public SalesOrderOverallDiscounts(SalesOrderDetail salesOrder,
			List<SalesOrderItemDetail> items) {
		this(salesOrder);
		// Adds to the field, starting from 0; an empty list leaves 0, and a null list throws
		// NullPointerException from forEach.
		items.forEach(item -> valueAfterItemsDiscount += item.getUnitValue() * item.getQuantity());
	}
	

	private double toDouble(Double number) {
		return number == null ? 0d : number.doubleValue();
	}

	/**
	 * Writes the held discounts onto the wrapped order in place, then lets SalesOrderDecorator
	 * recompute with the order's own payment terms; the decorator runs last so it sees the fields
	 * just set.
	 */
	public void apply(SalesOrderAndItems salesOrder) {
		SalesOrderDetail order = salesOrder.getOrder();

		// The constructor assigns percentDiscount on its derived and zero branches, so the
		// value-discount branch is reached when the percent was cleared through its setter; the
		// two are never written together.
		if (percentDiscount != null)
			order.setPercentDiscount( percentDiscount ); 
		else 
			order.setValueDiscount( valueDiscount );
		order.setPercentDiscount0( percentDiscountPolicies );
		order.setPercentDiscount1( percentDiscount1 ); 
		order.setPercentDiscount2( percentDiscount2 ); 
		order.setPercentDiscount3( percentDiscount3 ); 
		order.setPercentDiscount4( percentDiscount4 );
		order.setValue( finalValue );
		
		new SalesOrderDecorator( salesOrder ).applyDiscounts( order.getPaymentTerms() );
	}
	
	public Double getOriginalValue() {
		return originalValue;
	}

	public void setOriginalValue(Double originalValue) {
		this.originalValue = originalValue;
	}

	public Double getFinalValue() {
		return finalValue;
	}

	public void setFinalValue(Double finalValue) {
		this.finalValue = finalValue;
	}

	public Double getPercentDiscount() {
		return percentDiscount;
	}

	public void setPercentDiscount(Double percentDiscount) {
		this.percentDiscount = percentDiscount;
	}

	public Double getValueDiscount() {
		return valueDiscount;
	}

	public void setValueDiscount(Double valueDiscount) {
		this.valueDiscount = valueDiscount;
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

	public Double getValueDiscount1() {
		return valueDiscount1;
	}

	public void setValueDiscount1(Double valueDiscount1) {
		this.valueDiscount1 = valueDiscount1;
	}

	public Double getValueDiscount2() {
		return valueDiscount2;
	}

	public void setValueDiscount2(Double valueDiscount2) {
		this.valueDiscount2 = valueDiscount2;
	}

	public Double getValueDiscount3() {
		return valueDiscount3;
	}

	public void setValueDiscount3(Double valueDiscount3) {
		this.valueDiscount3 = valueDiscount3;
	}

	public Double getValueDiscount4() {
		return valueDiscount4;
	}

	public void setValueDiscount4(Double valueDiscount4) {
		this.valueDiscount4 = valueDiscount4;
	}

	public Double getPayTermsDiscount() {
		return payTermsDiscount;
	}

	public void setPayTermsDiscount(Double payTermsDiscount) {
		this.payTermsDiscount = payTermsDiscount;
	}
	
	public Double getPercentDiscountPolicies() {
		return percentDiscountPolicies;
	}

	public void setPercentDiscountPolicies(Double percentDiscountPolicies) {
		this.percentDiscountPolicies = percentDiscountPolicies;
	}

	public Double getValueDiscountPolicies() {
		return valueDiscountPolicies;
	}

	public void setValueDiscountPolicies(Double valueDiscountPolicies) {
		this.valueDiscountPolicies = valueDiscountPolicies;
	}

	public double getValueAfterItemsDiscount() {
		return valueAfterItemsDiscount;
	}

	public void setValueAfterItemsDiscount(double valueAfterItemsDiscount) {
		this.valueAfterItemsDiscount = valueAfterItemsDiscount;
	}

}
