/*
 * Builds undiscounted orders from quantity and unit-value pairs, lets applyDiscounts recompute the
 * order's value and percentage discount, and checks the results against hand-worked numbers.
 * Discounts compound, each percentage applying to what the ones before it left, and setting a
 * later incremental discount without the one before it throws.
 */
package com.galdevex.ajili.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Order totals as the order screen and the order converter compute them.
 */
public class SalesOrderDecoratorTest {

	private static SalesOrderItemDetail item(double quantity, double unitValue) {
		SalesOrderItemDetail item = new SalesOrderItemDetail();
		item.setQuantity(quantity);
		item.setUnitValue(unitValue);
		// Both unit values start equal, so each item begins with no discount of its own.
		item.setUnitValueWithoutDiscount(unitValue);
		return item;
	}

	private static SalesOrderDecorator order(PaymentTerms terms, double... quantityAndValue) {
		List<SalesOrderItemDetail> items = new ArrayList<>();
		// Reads the arguments two at a time: quantity, then unit value.
		for (int i = 0; i < quantityAndValue.length; i += 2) {
			items.add(item(quantityAndValue[i], quantityAndValue[i + 1]));
		}
		SalesOrderDetail order = new SalesOrderDetail();
		order.setPaymentTerms(terms);
		return new SalesOrderDecorator(order, items);
	}

	private static PaymentTerms terms(double discount, boolean balanceFlex) {
		PaymentTerms terms = new PaymentTerms();
		terms.setDiscount(discount);
		terms.setBalanceFlexDiscounts(balanceFlex);
		return terms;
	}

	@Test
	public void paymentTermsAndSalesmanDiscountsCompound() {
		SalesOrderDecorator plain = order(null, 2, 50.0, 1, 100.0);
		plain.applyDiscounts();
		// 2 × 50 + 1 × 100 = 200, with no terms and no discounts.
		assertEquals(200.0, plain.getOrder().getValue(), 0.001);

		// a terms discount goes to discount 0, and a salesman's 10% compounds on it: 1 - 0.95 * 0.9
		SalesOrderDecorator withTerms = order(terms(0.05, false), 2, 50.0, 1, 100.0);
		withTerms.getOrder().setPercentDiscount1(0.10);
		withTerms.applyDiscounts();
		assertEquals(0.145, withTerms.getOrder().getPercentDiscount(), 0.0001);
		// 200 × (1 − 0.145) = 171.
		assertEquals(171.0, withTerms.getOrder().getValue(), 0.001);

		// a balance-flex terms discount moves to discount 1
		SalesOrderDecorator flex = order(terms(0.05, true), 2, 50.0, 1, 100.0);
		flex.applyDiscounts();
		assertEquals(0.05, flex.getOrder().getPercentDiscount1(), 0);
		// 200 × 0.95 = 190.
		assertEquals(190.0, flex.getOrder().getValue(), 0.001);
	}

	@Test
	public void eachIncrementalDiscountIsWorthItsOwnStep() {
		// 10% from the terms, then the salesman's 10% and 10%: 100 goes to 90, 81 and 72.9
		SalesOrderDecorator order = order(terms(0.10, false), 1, 100.0);
		order.getOrder().setPercentDiscount1(0.10);
		order.getOrder().setPercentDiscount2(0.10);
		order.applyDiscounts();
		SalesOrderOverallDiscounts steps = new SalesOrderOverallDiscounts(order.getOrder());
		// Each step's value is its percentage of what the step before left: 10% of 90 here, and
		// 10% of 81 below.
		assertEquals(9.0, steps.getValueDiscount1(), 0.001);
		assertEquals(8.1, steps.getValueDiscount2(), 0.001);
	}

	@Test
	public void freightAndCashbackChangeTheTotal() {
		SalesOrderDecorator order = order(null, 3, 10.0);
		order.getOrder().setValueDiscount(5.0);
		order.getOrder().setFreightValue(12.0);
		order.getOrder().setCashbackSpent(2.0);
		order.applyDiscounts();
		// 3 × 10 = 30, less the 5.00 value discount; freight and cashback stay out of the order's
		// value.
		assertEquals(25.0, order.getOrder().getValue(), 0.001);
		// Freight is added and spent cashback subtracted on top of the 25.00.
		assertEquals(25.0 + 12.0 - 2.0, order.getTotalWithCashbackSpent(), 0.001);
	}

	@Test
	public void aLaterDiscountWithoutTheOneBeforeIsRejected() {
		SalesOrderDecorator order = order(null, 1, 10.0);
		order.getOrder().setPercentDiscount3(0.1);
		try {
			order.applyDiscounts();
			fail();
		} catch (IllegalStateException e) {
			// The message names the discount that is set, its value, and the missing one before
			// it.
			assertEquals("O desconto incremental 3 (no valor de 0.1) está definido, enquanto o desconto 2 não está!", e.getMessage());
		}
	}
}
