package com.galdevex.ajili.model;

import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.galdevex.ajili.model.localities.UF;
import com.galdevex.ajili.model.taxes.IcmsStType;
import com.galdevex.ajili.utils.CommissionUtils;
import com.galdevex.ajili.utils.PriceUtils;
import com.galdevex.ajili.utils.ProgressiveDiscountUtils;
import com.galdevex.ajili.utils.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesOrderDecorator extends SalesOrderAndItems {

	public SalesOrderDecorator(SalesOrderDetail order, List<SalesOrderItemDetail> items) {
		super(order, items);
	}

	public SalesOrderDecorator(SalesOrderAndItems salesOrderAndItems) {
		this(salesOrderAndItems.getOrder(), salesOrderAndItems.getItems());
	}

	public double getTotalIcmsSt() {
		double icmsTotal = 0;
		for (SalesOrderItemDetail itemDetail : getItems()) {
			if (itemDetail.getIcmsStValue() == null) {
				continue;
			}

			icmsTotal += itemDetail.getIcmsStValue() * itemDetail.getQuantity();
		}

		return icmsTotal;
	}

	public double getTotalIpi() {
		double ipiTotal = 0;
		for (SalesOrderItemDetail itemDetail : getItems()) {
			if (itemDetail.getIpiValue() == null) {
				continue;
			}

			ipiTotal += itemDetail.getIpiValue() * itemDetail.getQuantity();
		}

		return ipiTotal;
	}

	public double getItemsSumWithoutDiscounts() {
		double sum = 0;
		final List<SalesOrderItemDetail> itemsDetail = getItems();
		for (SalesOrderItemDetail itemDetail : itemsDetail) {
			// Each unit value is rounded to 2 decimals before multiplying. There is no null guard,
			// so a null value or quantity throws.
			sum += PriceUtils.round(itemDetail.getUnitValueWithoutDiscount(), 2) * itemDetail.getQuantity();
		}
		return sum;
	}

	public double getItemsSumWithoutOverallDiscount() {
		double sum = 0;
		final List<SalesOrderItemDetail> itemsDetail = getItems();
		for (SalesOrderItemDetail detail : itemsDetail) {
			// Items without a unit value or quantity are skipped.
			if (detail.getUnitValue() == null || detail.getQuantity() == null) {
				continue;
			}

			sum += detail.getUnitValue() * detail.getQuantity();
		}
		return sum;
	}

	/**
	 * Retorna o valor total da comissão armazenado no pedido.
	 */
	public double getTotalComission() {
		final Double comissionValue = getOrder().getComissionValue();
		return comissionValue == null ? 0 : comissionValue;
	}

	public double getTotalTaxes() {
		// A stored sum wins even if the items' taxes have changed since. The items are only summed
		// when nothing is stored.
		Double taxesStoredValue = getOrder().getTaxesSumValue();
		if (taxesStoredValue == null) {
			// soma não armazenada no pedido: calcula a partir dos itens
			return getTotalIpi() + getTotalIcmsSt();
		} else {
			return taxesStoredValue;
		}
	}

	public double getTotalWithTaxes() {
		double totalWithoutTaxes = getTotalNetValueWithoutValidateCampaign();
		// Taxes are added only when the net value is non-zero, so a zeroed order reports 0 even
		// with stored taxes.
		return totalWithoutTaxes + (totalWithoutTaxes != 0 ? getTotalTaxes() : 0);
	}

	public double getTotalWithFreight() {
		double totalWithTaxes = getTotalWithTaxes();

		SalesOrderDetail order = getOrder();
		if(order.getFreightValue() != null) {
			totalWithTaxes += order.getFreightValue();
		}

		return totalWithTaxes;
	}

	public double getTotalWithCashbackSpent() {
		double totalWithFreight = getTotalWithFreight();

		SalesOrderDetail order = getOrder();
		if(order.getCashbackSpent() != null) {
			totalWithFreight -= order.getCashbackSpent();
		}

		return totalWithFreight;
	}

	public double getTotalWithoutTaxes() {
		Double totalBalanceValue = getOrder().getValue();

		//valor ainda não calculado: aplica os descontos para preenchê-lo
		if (totalBalanceValue == null) {
			// Side effect: reading the total can fill several order fields and may throw from
			// assertions.
			applyDiscounts(getOrder().getPaymentTerms());
			return getOrder().getValue();
		}

		return totalBalanceValue;
	}

	public void applyDiscounts() {
		applyDiscounts(getOrder().getPaymentTerms());
	}

	/**
	 * Aplica o resultado dos descontos nos campos do pedido.
	 * @see #getTotalWithoutTaxes()
	 */
	public void applyDiscounts(PaymentTerms paymentTerms) {

		SalesOrderDetail order = getOrder();

		double itemsTotal = getItemsSumWithoutOverallDiscount();
		double withoutDiscounts = getItemsSumWithoutDiscounts();

		// Desconto automático da condição de pagamento
		double automaticDiscount = computeAutomaticDiscounts();
		// Discount 0 must be set before the incremental computation, which reads it and may reset
		// it to 0.
		order.setPercentDiscount0(automaticDiscount);

		// Besides returning the compound of discounts 0 to 4, this may move the terms discount
		// into discount 1. It also throws when a later discount is set without the one before it.
		double incrementalDiscounts = computeIncrementalDiscounts(order, paymentTerms);
		order.setPercentDiscount(incrementalDiscounts);

		// aplicando desconto
		double totalBalanceValue = itemsTotal * (1 - incrementalDiscounts);
		if(order.getValueDiscount() != null) {
			totalBalanceValue -= order.getValueDiscount();
		}

		order.setValueWithoutDiscount(withoutDiscounts);
		order.setValue(totalBalanceValue);

		// The salesman discount value is only recomputed when neither reverse taxes nor
		// profit-margin flex balance is enabled. Otherwise the stored value is left as it was.
		if( !enableReverseTaxes && !userBalanceByProfitMarginEnabled ) {
			//Aplica o desconto total do vendedor no pedido
			order.setSalesmanDiscountValue(getTotalSalesmanDiscountValue());
		}

		// Throws if percentDiscount, just set to the compound, and valueDiscount both have a
		// value.
		assertions();

	}

	public double getTotalSalesmanDiscountValue() {
		final double withPolicyDiscounts = getValueOnlyWithPolicyDiscounts();
		final double totalNetValue = getTotalNetValue();

		// Example: policy value 900 and net value 855 give 45. The result is negative when the net
		// value exceeds the policy value.
		return withPolicyDiscounts - totalNetValue;
	}

	public double getBalanceFlexByProfitMargin(Double minProfitMargin, Double maxProfitMargin) {
		double flexBalance = 0D;

		if( (minProfitMargin != null) && (maxProfitMargin != null) ) {
			//Obtém os itens do pedido
			final List<SalesOrderItemDetail> itemsDetail = getItems();

			for (SalesOrderItemDetail itemDetail : itemsDetail) {

				Double salesOrderItemCost = itemDetail.getUnitCost();

				// Não calcula margem sem custo do produto
				if (salesOrderItemCost == null) {
					continue;
				} else {
					// The price that yields the margin on cost. For example cost 60 at a 0.25
					// margin gives 80, and at a 0.40 margin gives 100. A margin of 1 divides by
					// zero.
					double minUnitPrice = salesOrderItemCost / (1 - minProfitMargin);
					double maxUnitPrice = salesOrderItemCost / (1 - maxProfitMargin);

					final double unitValueWithoutOverallDiscount = itemDetail.getUnitValue() * (1 - getOverallDiscountPct());
					final Double quantity = itemDetail.getQuantity();
					// Selling below the minimum spends balance (at 75 against 80, +5 per unit).
					// Selling above the maximum credits it (at 110 against 100, -10 per unit).
					if( unitValueWithoutOverallDiscount < minUnitPrice ) {
						flexBalance -= (unitValueWithoutOverallDiscount - minUnitPrice) * quantity;
					} else if( unitValueWithoutOverallDiscount > maxUnitPrice ) {
						flexBalance -= (unitValueWithoutOverallDiscount - maxUnitPrice) * quantity;
					}
				}
			}
		}

		return flexBalance;
	}

	// Atualiza o saldo flex baseado na quantidade no pedido novo e antigo
	public double getNewBalanceFlex(
			double balanceFlexSpentPreSalesOrder,
			Double customerBalanceFlexAmount,
			Double minProfitMargin,
			Double maxProfitMargin,
			boolean userBalanceByProfitMargin,
			boolean orderWithUserPriceForce,
			Integer oldStatus,
			boolean manageCustomerBalanceFlex
	) {
		if (customerBalanceFlexAmount == null) {
			customerBalanceFlexAmount = 0d;
		}
		double newBalanceFlex = customerBalanceFlexAmount;

		if( manageCustomerBalanceFlex ) {
			// A zero or null customer balance, or a new order without an old status, is returned
			// unchanged.
			if( (newBalanceFlex != 0) && (oldStatus != null) ) {
				//Indica se o saldo gasto no pedido mudou em relação ao anterior
				final Double currentBalanceFlexSpentInOrder = getOrderBalanceFlexSpent(minProfitMargin, maxProfitMargin, userBalanceByProfitMargin);
				boolean balanceFlexSpentChangedInOrder =
						PriceUtils.hasValue(currentBalanceFlexSpentInOrder) && !currentBalanceFlexSpentInOrder.equals(balanceFlexSpentPreSalesOrder);

				// For statuses 105 and 104 the amount spent in this order is added back instead of
				// being charged again.
				if( oldStatus.equals(105) || oldStatus.equals(104) ) {
					//Para esses status o saldo gasto no pedido é devolvido
					newBalanceFlex += currentBalanceFlexSpentInOrder;
				} else if( orderWithUserPriceForce || balanceFlexSpentChangedInOrder ) {
					// A negative balance first gets the previously spent amount back before the
					// current spending is subtracted.
					if( (!orderWithUserPriceForce && Double.valueOf(newBalanceFlex + balanceFlexSpentPreSalesOrder).equals(customerBalanceFlexAmount)) || newBalanceFlex < 0 ) {
						//Devolve o saldo gasto anteriormente antes de descontar o atual
						newBalanceFlex += balanceFlexSpentPreSalesOrder;
					}

					newBalanceFlex -= currentBalanceFlexSpentInOrder;
				}
			}
		}

		return newBalanceFlex;
	}

	/**
	 * If userBalanceByProfitMargin is true, the flex balance spent is computed from the profit margins
	 * (see {@link #getBalanceFlexByProfitMargin(Double, Double)}); otherwise it is the total salesman discount value.
	 */
	public Double getOrderBalanceFlexSpent(Double minProfitMargin,
																				 Double maxProfitMargin,
																				 boolean userBalanceByProfitMargin) {

		return userBalanceByProfitMargin ?
				getBalanceFlexByProfitMargin(minProfitMargin, maxProfitMargin) :
				getTotalSalesmanDiscountValue();

	}

	/** Valor total apenas com descontos progressivos e automático, sem descontos do vendedor */
	private double getValueOnlyWithPolicyDiscounts() {
		// Depends on percentDiscount0 as left by applyDiscounts. When the terms discount was moved
		// to discount 1, it counts as salesman discount instead.
		return getItemsSumWithPolicyDiscounts() * (1 - PriceUtils.toDouble(order.getPercentDiscount0()));
	}

	private double getItemsSumWithPolicyDiscounts() {
		double itemsTotal = 0;

		//Obtém os itens do pedido
		final List<SalesOrderItemDetail> itemsDetail = getItems();

		for (SalesOrderItemDetail itemDetail : itemsDetail) {

			if ((itemDetail.getUnitValue() == null) || (itemDetail.getQuantity() == null)) {
				continue;
			}

			//Calcula o preço incluindo desconto progressivo
			final double progressiveDiscountValue = PriceUtils.toDouble(itemDetail.getProgressiveDiscountValue());
			// Skips items without a unit value or quantity, but prices from the value before item
			// discounts minus the progressive discount.
			final double unitValueWithPolicyDiscounts = itemDetail.getUnitValueWithoutDiscount() - progressiveDiscountValue;

			itemsTotal += unitValueWithPolicyDiscounts * itemDetail.getQuantity();

		}

		return itemsTotal;
	}


	private double computeAutomaticDiscounts() {
		return computeAutomaticDiscounts(order);
	}

	/**
	 * Returns the terms discount only when balanceFlexDiscounts is false or null. Flex-type
	 * discounts are left to getPaymentTermsDiscount. With no terms or no discount the result is 0.
	 */
	public static double computeAutomaticDiscounts(SalesOrderDetail order) {
		PaymentTerms paymentTerms = order.getPaymentTerms();
		if (paymentTerms != null) {
			Double discount = paymentTerms.getDiscount();
			boolean useFlexBalance = paymentTerms.getBalanceFlexDiscounts() == null ? false : paymentTerms.getBalanceFlexDiscounts();
			if (discount != null && !useFlexBalance) {
				return discount;
			}
		}

		return 0d;
	}

	public void assertions() {
		if (PriceUtils.hasValue(order.getValueDiscount()) && PriceUtils.hasValue(order.getPercentDiscount())) {
			throw new IllegalStateException("O pedido não pode possuir `desconto percentual` (percentDiscount) e `desconto em valor` (valueDiscount) preenchidos simultaneamente. Preencha apenas um deles.");
		}

		// This runs computeIncrementalDiscounts again, which can rewrite discounts 0 and 1. The
		// comparison is exact Double equality.
		Double calculatedValue = computeIncrementalDiscounts(order);
		if (PriceUtils.hasValue(order.getPercentDiscount1()) && !calculatedValue.equals(order.getPercentDiscount())) {
			throw new IllegalStateException("O campo `percentDiscount` (=" + order.getPercentDiscount() + ") difere do resultado de todos os descontos incrementais aplicados (=" + calculatedValue + ").");
		}

		if (order.getValue() == null) {
			throw new IllegalStateException("O valor líquido do pedido (campo 'value') não pode ficar vazio.");
		}
	}

	public double computeIncrementalDiscounts() {
		return computeIncrementalDiscounts(order);
	}

	public double computeIncrementalDiscounts(SalesOrderDetail order,
											  PaymentTerms newPaymentTerms) {

		checkIncrementalDiscounts(order);

		// recalculo descontos
		double discountPaymentTerms = getPaymentTermsDiscount(order.getPaymentTerms());
		// newPaymentTerms only decides whether discount 1 is overwritten, never what is written.
		double discountNewCondition = getPaymentTermsDiscount(newPaymentTerms);

		double salesmanDiscountsWithoutPaymentTerms = 0d;
		// O desconto da condição de pagamento passa para o desconto 1 e o automático é zerado
		if((discountPaymentTerms != 0) && ((order.getPercentDiscount1() == null) || (discountNewCondition != discountPaymentTerms) )) {
			order.setPercentDiscount1(discountPaymentTerms);
			order.setPercentDiscount0(salesmanDiscountsWithoutPaymentTerms);
		}

		// The base here is always 0, so this yields percentDiscount0, or 0 when percentDiscount0
		// is null.
		double autoDiscounts = incrementDiscount(salesmanDiscountsWithoutPaymentTerms, order.getPercentDiscount0());

		return computeManualSalesmanDiscount(
				autoDiscounts,
				order.getPercentDiscount1(),
				order.getPercentDiscount2(),
				order.getPercentDiscount3(),
				order.getPercentDiscount4()
		);

	}

	/**
	 * Aplica em sequência os descontos 1 a 4 sobre o desconto base.
	 *
	 * @param salesmanDiscountsWithoutPaymentTerms desconto base ao qual os demais são incrementados
	 */
	public static double computeManualSalesmanDiscount(
			double salesmanDiscountsWithoutPaymentTerms,
			Double discount1,
			Double discount2,
			Double discount3,
			Double discount4
	) {
		// Discounts 1 to 4 are compounded one after another. Compounding is commutative, so their
		// order does not change the result, and null discounts are skipped. For example a base of
		// 0 with 0.10 and 0.10 gives 0.19.
		return incrementDiscount(incrementDiscount(incrementDiscount(incrementDiscount(salesmanDiscountsWithoutPaymentTerms, discount1), discount2), discount3), discount4);
	}

	public double computeIncrementalDiscounts(SalesOrderDetail order) {
		return computeIncrementalDiscounts(order, order.getPaymentTerms());
	}

	private static void checkIncrementalDiscounts(SalesOrderDetail order) {

		Double[] discounts = {
				order.getPercentDiscount1(),
				order.getPercentDiscount2(),
				order.getPercentDiscount3(),
				order.getPercentDiscount4()
		};

		// Scans from discount 4 down to discount 2. A non-null, non-zero discount requires the one
		// before it to be non-null, though that one may be zero. Discount 1 is never checked.
		// Messages use 1-based numbers, i + 1 and i.
		int i = discounts.length - 1;
		while(i > 0) {
			Double discount = discounts[i];
			if((discount != null) && (discount != 0) && (discounts[i-1] == null)) {
				throw new IllegalStateException("O desconto incremental " + (i+1) + " (no valor de " + discounts[i] + ")"
						+ " está definido, enquanto o desconto " + i + " não está!");
			}

			i--;
		}
	}

	/**
	 * This is the complement of computeAutomaticDiscounts. A terms discount is returned here only
	 * when balanceFlexDiscounts is true, so any given terms discount lands either in discount 0 or
	 * in discount 1, never both.
	 */
	public static double getPaymentTermsDiscount(PaymentTerms paymentTerms) {

		if (paymentTerms != null) {
			Double discount = paymentTerms.getDiscount();

			boolean appendDiscountFlex = (paymentTerms.getBalanceFlexDiscounts() == null) ? false : paymentTerms.getBalanceFlexDiscounts();

			if(discount != null && appendDiscountFlex) {
				return discount;
			}
		}

		return 0;
	}

	public static Double incrementDiscount(Double firstDiscount, Double secondDiscountToIncrement) {

		if(secondDiscountToIncrement == null) {
			return firstDiscount;
		}

		if(firstDiscount == null) {
			return secondDiscountToIncrement;
		}

		// Compounds two fractional discounts instead of adding them: a + b - a*b equals 1 - (1 -
		// a)(1 - b). For example 0.10 and 0.05 give 0.145, not 0.15. A null on either side returns
		// the other unchanged, and two nulls return null.
		return firstDiscount + secondDiscountToIncrement - firstDiscount * secondDiscountToIncrement;
	}


	/*
	NEW TAX CALCULATION
	 */

	private boolean enableReverseTaxes;
	private boolean userBalanceByProfitMarginEnabled;


	public boolean isEnableReverseTaxes() {
		return enableReverseTaxes;
	}

	public void setEnableReverseTaxes(boolean enableReverseTaxes) {
		this.enableReverseTaxes = enableReverseTaxes;
	}

	/**
	 * Aplica impostos nos itens.
	 * Também determina a soma de todos os impostos, atualizando o campo taxesSumValue do pedido.
	 */
	public void applyTaxes(
			IcmsStProvider icmsStProvider
	) {
		// Uses the sumIpiInIcmsInterIfCustomerWithoutIE field. The enableReverseTaxes field is not
		// consulted by these overloads.
		applyTaxes(icmsStProvider, false, sumIpiInIcmsInterIfCustomerWithoutIE);
	}

	public void applyTaxes(
			IcmsStProvider icmsStProvider,
			boolean applyDiscounts
	) {

		applyTaxes(
				icmsStProvider,
				applyDiscounts,
				sumIpiInIcmsInterIfCustomerWithoutIE
		);
	}

	/**
	 * @param applyDiscounts Caso os descontos já não tiverem sido previamente aplicados, aplica-os (veja applyDiscounts)
	 *                       aplicar os descontos aqui garante que os impostos sejam definidos após os descontos
	 */
	public void applyTaxes(
			IcmsStProvider icmsStProvider,
			boolean applyDiscounts,
			boolean sumIpiInIcmsInterIfCustomerWithoutIE
	) {

		// Always passes false for reverse taxes, whatever the enableReverseTaxes field holds.
		applyTaxes(
				icmsStProvider,
				applyDiscounts,
				sumIpiInIcmsInterIfCustomerWithoutIE,
				false
		);
	}

	/**
	 * Faz o calculo de impostos no pedido.
	 *
	 * @param icmsStProvider                     Fornece informações de ICMS-ST
	 * @param applyDiscounts                     Caso os descontos já não tiverem sido previamente aplicados, aplica-os (veja applyDiscounts)
	 *                                           aplicar os descontos aqui garante que os impostos sejam definidos após os descontos
	 * @param sumIpiInIcmsInterIfCustomerWithoutIE Se soma o IPI à base do ICMS interestadual
	 * @param enableReverseTaxes                 Se os impostos do pedido são calculados de forma reversa (veja applyReverseTaxes)
	 */
	public void applyTaxes(
			IcmsStProvider icmsStProvider,
			boolean applyDiscounts,
			boolean sumIpiInIcmsInterIfCustomerWithoutIE,
			boolean enableReverseTaxes
	) {

		final List<SalesOrderItemDetail> items = getItems();

		// Leaves taxesSumValue untouched when there are no items or no customer.
		if(items.isEmpty()) {
			return;
		}

		final SalesOrderDetail order = getOrder();
		final CustomerDetail customer = order.getCustomer();
		if(customer == null) {
			return;
		}


		if(applyDiscounts) {
			applyDiscounts(order.getPaymentTerms());
		}

		final double overallDiscountPct = getOverallDiscountPct();

		double taxesSum = 0;
		if( !enableReverseTaxes ) {

			for(SalesOrderItemDetail item : items) {

				// In this path the unit value after the overall discount is the base for IPI and
				// ST, not the list value.
				final Double itemTotalWithDiscountWithoutOrderDiscount = item.getUnitValue() * (1 - overallDiscountPct); // valor unitário c/ desconto geral do pedido
				final ProductTaxes taxes = computeProductTaxes(
						customer,
						order.getFreightValue(),
						item.getProduct(), item.getUnitValue(),
						icmsStProvider, sumIpiInIcmsInterIfCustomerWithoutIE,
						itemTotalWithDiscountWithoutOrderDiscount
				);

				// Atualiza a porcentagem dos impostos no item
				item.setIpiPct(taxes.ipiPct);
				item.setIpiValue(taxes.ipiValue);
				item.setIcmsStValue(taxes.icmsStValue);
				item.setIcmsStPct(taxes.icmsStPct);

				// Taxes are per unit, so they are multiplied by quantity. A null quantity fails on
				// unboxing.
				taxesSum += item.getIpiValue() * item.getQuantity();
				taxesSum += item.getIcmsStValue() * item.getQuantity();

			}

		} else {
			applyReverseTaxes(icmsStProvider, applyDiscounts, sumIpiInIcmsInterIfCustomerWithoutIE);
			return;
		}

		order.setTaxesSumValue(taxesSum);


	}

	public void applyReverseTaxes(
			IcmsStProvider icmsStProvider,
			boolean applyDiscounts,
			boolean sumIpiInIcmsInterIfCustomerWithoutIE
	) {

		final List<SalesOrderItemDetail> items = getItems();

		if(items.isEmpty()) {
			return;
		}

		final SalesOrderDetail order = getOrder();
		final CustomerDetail customer = order.getCustomer();
		if(customer == null) {
			return;
		}

		if(applyDiscounts) {
			applyDiscounts(order.getPaymentTerms());
		}

		final double overallDiscountPct = getOverallDiscountPct();

		double taxesSum = 0;
		SalesOrderItemDetail computedItem;
		for(SalesOrderItemDetail item: items) {

			computedItem = computeReverseTaxes(icmsStProvider, sumIpiInIcmsInterIfCustomerWithoutIE, item, overallDiscountPct);

			taxesSum += computedItem.getIpiValue() * computedItem.getQuantity();
			taxesSum += computedItem.getIcmsStValue() * computedItem.getQuantity();
		}

		order.setTaxesSumValue(taxesSum);
	}

	public SalesOrderItemDetail computeReverseTaxes(IcmsStProvider icmsStProvider, boolean sumIpiInIcmsInterIfCustomerWithoutIE, SalesOrderItemDetail itemSales, double overallDiscountPct ) {

		final SalesOrderDetail order = getOrder();
		final CustomerDetail customer = order.getCustomer();
		if(customer == null) {
			return itemSales;
		}

		final Integer customerIcmsExceptionId = customer.getIcmsExceptionId();

		final Address customerAddress = customer.getShippingAddress();
		final Address finalCustomerAddress = customerAddress == null ? customer.getBillingAddress() : customerAddress;
		final UF customerStateUF = UF.valueOf(finalCustomerAddress.getState().toUpperCase());
		boolean isSuframa = !TextUtils.isEmpty(customer.getSuframa());
		final boolean clienteTemIE = customerHasInscricaoEstadual(customer.getInscricaoEstadual());
		boolean mustSumIpiToIcmsInterBase = !isSuframa && sumIpiInIcmsInterIfCustomerWithoutIE && !clienteTemIE;

		final Double itemTotalWithDiscountWithoutOrderDiscount = itemSales.getUnitValue() * (1 - getOverallDiscountPct());

		// precisa do valor sem desconto, que é usado no cálculo do IPI
		final ProductTaxes taxes = computeProductTaxes(
				customer,
				order.getFreightValue(),
				itemSales.getProduct(),
				itemSales.getUnitValue(),
				icmsStProvider, mustSumIpiToIcmsInterBase,
				itemSales.getUnitValueWithoutDiscount()
		);
		if ( taxes == null ) return itemSales;

		String productNcm = itemSales.getProduct().getNcm();
		String productSku = itemSales.getProduct().getCode();
		Double productIpiPct = isSuframa ? null : itemSales.getProduct().getIpiPercent();

		IcmsSt icmsSt = icmsStProvider.get(productNcm, productSku, customerStateUF, customerIcmsExceptionId);

		Double itemTotalWithDiscountWithoutOrderDiscountReverse = itemTotalWithDiscountWithoutOrderDiscount != overallDiscountPct ?
				overallDiscountPct :
				itemTotalWithDiscountWithoutOrderDiscount + (taxes.icmsStValue + taxes.ipiValue);

		//Percentual de desconto manual do item
		final double manualDiscountPct;
		if (PriceUtils.hasValue(itemSales.getManualDiscountPct()))
			manualDiscountPct = itemSales.getManualDiscountPct();
		else if (PriceUtils.hasValue(itemSales.getPercentDiscount()))
			manualDiscountPct = itemSales.getPercentDiscount();
		else
			manualDiscountPct = 0;

		//Produto sem ICMS-ST
		if ( icmsSt == null ) {
			return itemSales;
		}

		if ( PriceUtils.roundWithTwoDigits(itemSales.getUnitValueWithTaxes()) == overallDiscountPct ) {
			return itemSales;
		}

		final boolean isPMC = IcmsStType.PMC.equals(icmsSt.getTipoSt());
		final double pmcValue = icmsSt.getPmcValue() == null ? 0 : icmsSt.getPmcValue();
		final double productIpiPercent = productIpiPct == null ? 0 : productIpiPct;
		Double overallReverseTotalPriceWithoutDiscount =
				itemTotalWithDiscountWithoutOrderDiscountReverse != overallDiscountPct ?
				itemTotalWithDiscountWithoutOrderDiscountReverse - itemTotalWithDiscountWithoutOrderDiscountReverse * manualDiscountPct :
				itemTotalWithDiscountWithoutOrderDiscountReverse;


		if ( isPMC ) {
			// Solves for the unit value that reaches the target price once the PMC-based ST and
			// IPI are included. Example: target 130, PMC 100, destination 0.18 gives 112. Divided
			// by (0.05 - 0.12 + 1) = 0.93, that is about 120.43.
			Double unitValue = (overallReverseTotalPriceWithoutDiscount - (pmcValue * icmsSt.getAliquotaDestinoPct()))
					/ ((productIpiPercent - icmsSt.getAliquotaCreditoPct()) + 1);


			Double reversePct =
					(itemSales.getUnitValueWithoutDiscount() - unitValue) / itemSales.getUnitValueWithoutDiscount();

			// A negative unit value leaves the item unchanged.
			if (unitValue < 0) {
				return itemSales;
			}

			// Stores the reverse discount with at most 10 decimal places.
			itemSales.setManualDiscountPct( new BigDecimal(String.valueOf(reversePct)).scale() > 10 ? PriceUtils.round(reversePct, 10) : reversePct );
			itemSales.setUnitValue(unitValue);

			//recomputing with calculated reverse unit value
			ProductTaxes productTaxes = computeProductTaxes(
					customer,
					order.getFreightValue(),
					itemSales.getProduct(),
					itemSales.getUnitValue(),
					icmsStProvider, mustSumIpiToIcmsInterBase,
					itemSales.getUnitValue()
			);

			itemSales.setIcmsStValue(productTaxes.icmsStValue);
			itemSales.setIpiValue(productTaxes.ipiValue);

			return itemSales;
		} else {
			double reversePct = 0;
			reversePct = (itemTotalWithDiscountWithoutOrderDiscount - overallDiscountPct)
					/ itemTotalWithDiscountWithoutOrderDiscount;

			itemSales.setUnitValue(overallDiscountPct);

			return itemSales;
		}

	}

	/**
	 * Calcula os impostos de unidade de produto.
	 *
	 * @param finalUnitValue                      Preço unitário final do item
	 * @param freight                             Frete do pedido, rateado pelo valor do item
	 * @param sumIpiInIcmsInterIfNoIECustomer     Se soma o IPI à base do ICMS interestadual quando o cliente não tiver IE
	 * @param productValueWithoutDiscount         Valor unitario do item sem desconto unitario do item, para calcular pmc
	 */
	public ProductTaxes computeProductTaxes(
			CustomerDetail customer,
			Double freight,
			Product product,
			Double finalUnitValue,
			IcmsStProvider icmsStProvider,
			boolean sumIpiInIcmsInterIfNoIECustomer,
			Double productValueWithoutDiscount
	) {
		final Integer customerIcmsExceptionId = customer.getIcmsExceptionId();

		final Address customerAddress = customer.getShippingAddress();
		final Address finalCustomerAddress = customerAddress == null ? customer.getBillingAddress() : customerAddress;
		// Runs before the product null check, so the customer always needs an address with a valid
		// state. A state not in UF makes valueOf throw IllegalArgumentException.
		final UF customerStateUF = UF.valueOf(finalCustomerAddress.getState().toUpperCase());

		// Proporção do frete sobre o total do pedido sem impostos
		final Double freightRatio = freight == null ? null : freight / getTotalWithoutTaxes();

		// Se o cliente tiver suframa não dá IPI
		boolean isSuframa = !TextUtils.isEmpty(customer.getSuframa());

		final boolean clienteTemIE = customerHasInscricaoEstadual(customer.getInscricaoEstadual());
		boolean mustSumIpiToIcmsInterBase = !isSuframa && sumIpiInIcmsInterIfNoIECustomer && !clienteTemIE;

		// The address lookup and the freight division above still run before this check.
		if ( product == null ){
			//Produto não cadastrado, não calcula impostos
			return new ProductTaxes();
		}

		Double ipiPct = isSuframa ? null : product.getIpiPercent();

		String ncm = product.getNcm();
		String productSku = product.getCode();
		final double overallDiscountPct = getOverallDiscountPct();
		final Double itemUnitValueWithDiscount = finalUnitValue * (1 - overallDiscountPct);

		// The freight share follows the item's value after the overall discount. For example
		// freight 50 on a 1000 order gives a ratio of 0.05, and a unit of 20 with a 10% overall
		// discount (18) carries 0.9 of freight.
		return computeProductTaxes(
				ncm,
				productSku,
				productValueWithoutDiscount,
				freightRatio == null ? 0 : itemUnitValueWithDiscount * freightRatio,
				ipiPct, customerStateUF, customerIcmsExceptionId,
				icmsStProvider, mustSumIpiToIcmsInterBase
		);
	}

	private boolean customerHasInscricaoEstadual(String ie) {
		// "ISENTO" counts as having no state registration.
		return !TextUtils.isEmpty(ie) && !"ISENTO".equals(ie);
	}

	/**
	 * Calcula os impostos para algum produto dados os parâmetros. Note que o produto não precisa estar salvo no banco.
	 * @param productValueWithoutDiscount Preço unitário do produto
	 * @param freightPart Quantidade de frete aplicada ao item
	 * @param ipiPercent Percentual do IPI como fração, p.ex. 0.05 para 5%. Se for null considera isento.
	 * @param uf Estado do cliente pra cálculo do ICMS
	 * @param customerIcmsExceptionId Código de exceção de ICMS do cliente
	 *                                Seu uso é opcional, você pode passar null para considerar um cliente comum
	 * @param sumIpiInIcmsInterIfNoIECustomer Se soma o IPI à base do ICMS interestadual
	 */
	public static ProductTaxes computeProductTaxes(String productNcm,
												   String productSku,
												   Double productValueWithoutDiscount,
												   Double freightPart,
												   Double ipiPercent,
												   UF uf,
												   Integer customerIcmsExceptionId,
												   IcmsStProvider icmsStProvider,
												   boolean sumIpiInIcmsInterIfNoIECustomer) {
		final ProductTaxes productTaxes = new ProductTaxes();

		if ( ipiPercent != null ) {
			productTaxes.ipiValue = productValueWithoutDiscount * ipiPercent;
			productTaxes.ipiPct = ipiPercent;
		}

		IcmsSt icmsSt = icmsStProvider.get(productNcm, productSku, uf, customerIcmsExceptionId);

		if(icmsSt != null) {
			boolean isMvaIcmsSt = !IcmsStType.PMC.equals(icmsSt.getTipoSt());
			boolean fallsOnPmcRule = !isMvaIcmsSt && (icmsSt.getPmcOrHigher() != null) && icmsSt.getPmcOrHigher();
			// PMC type uses the table PMC value, or the higher of the unit value and PMC when
			// pmcOrHigher is true. MVA type has no PMC.
			Double pmcApplied = isMvaIcmsSt ?
					null :
					fallsOnPmcRule ?
							Math.max(productValueWithoutDiscount, icmsSt.getPmcValue()) :
							icmsSt.getPmcValue();

			// productTaxes.ipiValue is 0 when ipiPercent is null, so tax-exempt products add no
			// IPI here.
			double grossProductValueWithoutDiscountWithTax = productValueWithoutDiscount + productTaxes.ipiValue + freightPart;
			double stBaseWithoutFreight = isMvaIcmsSt ?
					grossProductValueWithoutDiscountWithTax * (icmsSt.getMvaPct() + 1) :
					pmcApplied;

			// IPI joins the interstate base only when the flag is set. Callers derive the flag
			// from the customer's IE and SUFRAMA.
			double sumIfAdded = sumIpiInIcmsInterIfNoIECustomer ? productValueWithoutDiscount + productTaxes.ipiValue : productValueWithoutDiscount;
			double icmsInterBase = sumIfAdded + freightPart;

			double stAliquot = icmsSt.getAliquotaDestinoPct();
			double icmsIntraInSt = productValueWithoutDiscount * stAliquot;
			double icmsInterInSt = icmsInterBase * icmsSt.getAliquotaCreditoPct();
			double icmsStBase = stBaseWithoutFreight * icmsSt.getAliquotaDestinoPct();
			// The intrastate term cancels out, so this equals icmsStBase - icmsInterInSt. Example:
			// value 100, IPI 5% gives 5, freight 0, MVA 40% gives a base of 147. At 18%
			// destination that is 26.46. The interstate base is 100, and at 12% credit that is 12.
			// ST is therefore 14.46.
			double icmsStTotal = icmsIntraInSt - icmsInterInSt + (icmsStBase - icmsIntraInSt);

			// A negative ST leaves icmsStValue and icmsStPct at 0 but keeps the IPI already
			// computed.
			if(icmsStTotal < 0) {
				return productTaxes;
			}

			productTaxes.icmsStValue = icmsStTotal;
			// The percentage is taken over value plus IPI plus freight. In the example above,
			// 14.46 / 105 is about 0.1377.
			productTaxes.icmsStPct = icmsStTotal / grossProductValueWithoutDiscountWithTax;
		}

		return productTaxes;
	}

	public static class ProductTaxes {
		public double ipiValue = 0;
		public double ipiPct = 0;
		public double icmsStValue = 0;
		public double icmsStPct = 0;
	}


	/**
	 * Retorna o custo total em dinheiro do pedido
	 */
	public double getTotalCost() {
		double totalCost = 0;
		for (SalesOrderItemDetail item : getItems()) {
			totalCost += ((item.getUnitCost() != null) ?  item.getUnitCost() : 0d) * item.getQuantity();
		}

		return totalCost;
	}

	public double getTotalWeight() {
		double totalWeight = 0;
		for (SalesOrderItemDetail item : getItems()) {
			// A null weight contributes 0.
			totalWeight += item.getUnitWeight() == null ? 0 : item.getUnitWeight() * item.getQuantity();
		}

		return totalWeight;
	}

	public double getAvgWeightPrice() {
		// A total weight of 0 gives an infinite or NaN result.
		return getTotalWithTaxes() / getTotalWeight();
	}

	/**
	 * Busca o grupo de desconto progressivo correspondente a cada produto dos itens do pedido.
	 */
	public void applyProgressiveDiscounts(
			CategoriesByProductProvider provider,
			List<ProgressiveDiscountGrouped> groups
	) {

		final Map<Integer, ProgressiveDiscountGrouped> productId2ProgressiveTable = new HashMap<>();
		for(SalesOrderItemDetail itemDetail : getItems()) {
			Integer productId = itemDetail.getProductId();
			// A product may appear in several items. Groups found are cached by product id, but
			// products without a group are looked up again.
			ProgressiveDiscountGrouped matchingGroup = productId2ProgressiveTable.get(productId);

			//Grupo ainda não foi buscado para o item em questão, buscar
			if(matchingGroup == null) {

				//Obtém as categorias do produto
				final List<Category> categories = new ArrayList<>(provider.get(productId));

				final List<Integer> categoriesId = new ArrayList<>();
				for(Category category : categories) {
					categoriesId.add(category.getId());
				}

				final PricingTable pricingTable = getOrder().getPricingTable();
				matchingGroup = ProgressiveDiscountUtils.matchFirstGroup(
						groups,
						productId,
						categoriesId,
						pricingTable == null ? null : pricingTable.getId()
				);
				if(matchingGroup == null) {
					//Não existe grupo configurado para o item, pular item
					continue;
				}

			}

			//Adiciona grupo para evitar buscas repetidas por grupo
			productId2ProgressiveTable.put(productId, matchingGroup);
		}
	}

	public double getGrossProfit() {

		double grossProfit = 0;

		for(SalesOrderItemDetail item : getItems()) {
			// Não calcula lucro sem custo unitário do produto
			if(item.getUnitCost() == null) {
				continue;
			}

			// Aplica o desconto geral do pedido ao valor unitário
			double itemValueWithoutDiscount = item.getUnitValue() == null ? 0 : item.getUnitValue() * (1 - getOverallDiscountPct());
			grossProfit += (itemValueWithoutDiscount - item.getUnitCost()) * item.getQuantity();
		}

		return grossProfit;
	}

	/**
	 * Atenção! Não confundir com {@link #getFinalNetDiscountPct()}
	 * <pre>
	 * Retorna a porcentagem de desconto percentual calculada z = 1 - x / y, sendo:
	 *
	 *   x: Total dos itens multiplicado pelas quantidades
	 *   y: Total observado sem os descontos multiplicado pelas quantidades
	 *</pre>
	 */
	public double getItemsResultingPercentDiscount() {
		double itemsSumWithoutDiscounts = getItemsSumWithoutDiscounts();

		// Example: 180 over 200 gives 0.10.
		return itemsSumWithoutDiscounts != 0 ? 1 - (getItemsSumWithoutOverallDiscount() / itemsSumWithoutDiscounts) : 0;
	}

	public double getItemsResultingDiscountValue() {
		double itemsSumWithoutDiscounts = getItemsSumWithoutDiscounts();

		return itemsSumWithoutDiscounts != 0 ? itemsSumWithoutDiscounts - getItemsSumWithoutOverallDiscount() : 0;
	}

	// markup de custo do pedido, pode dar negativo (prejuízo)
	public double getOrderMarkup() {
		// Example: 150 in sales over a cost of 100 gives 0.5. A cost of 0 gives an infinite or NaN
		// result.
		return (getItemsSumWithoutOverallDiscount() - getTotalCost()) / getTotalCost();
	}

	/**
	 * Atenção! Não confundir com {@link #getItemsResultingPercentDiscount()}
	 */
	public double getFinalDiscountValue() {
		return getItemsSumWithoutDiscounts() - getTotalNetValue();
	}

	/**
	 * Atenção! Não confundir com {@link #getItemsResultingPercentDiscount()}
	 */
	public double getFinalNetDiscountPct() {
		return getFinalDiscountValue() / getItemsSumWithoutDiscounts();
	}




	/*
	REPLICATED CALCULATION (OVERALL + COMMISSION)
	 */


	public double getOverallDiscountPct() {

		SalesOrderDetail order = getOrder();

		final Double percentOrderDiscount = order.getPercentDiscount();
		final Double valueDiscount = order.getValueDiscount();

		final double overallDiscountPct;
		// A percent discount takes precedence over a value discount.
		if(PriceUtils.hasValue(percentOrderDiscount)) {

			overallDiscountPct = percentOrderDiscount;

		} else if(PriceUtils.hasValue(valueDiscount)) {

			// Example: a value discount of 50 on an items sum of 1000 becomes 0.05. An items sum
			// of 0 gives an infinite or NaN ratio, not an exception.
			final double itemsSum = getItemsSumWithoutOverallDiscount();
			// O desconto em valor será tratado como um desconto em pct
			// Obtém o percentual do desconto em valor
			overallDiscountPct = valueDiscount / itemsSum;

		} else {

			// Sem desconto geral no pedido
			overallDiscountPct = 0D;

		}

		return overallDiscountPct;
	}


	/**
	 * Aplica o cálculo da comissão
	 */
	public void applyCommission() {
		final double overallDiscountPct = getOverallDiscountPct();
		double totalComissionValue = 0;
		for(SalesOrderItemDetail itemDetail : getItems()) {
			Double salesmanComissionPct = itemDetail.getComissionPctValue();

			// Items without a commission percent keep their previous commission and are left out
			// of the order total.
			if (salesmanComissionPct == null) continue;

			// Example: 2 × 50 with a 10% overall discount gives a commission base of 90.
			double itemWithoutDiscount = itemDetail.getQuantity() * itemDetail.getUnitValue() * (1 - overallDiscountPct);
			Double comission = CommissionUtils.computeCommission(itemWithoutDiscount, salesmanComissionPct);

			itemDetail.setComissionValue(comission);

			totalComissionValue += itemDetail.getComissionValue();
		}

		getOrder().setComissionValue(totalComissionValue);
	}

	/**
	 * <h2>SOMA FINAL DO PEDIDO</h2>
	 * Calcula o valor final dos itens multiplicando pela quantia e levando em consideração o <b>desconto do pedido</b>.
	 * Itens com campanha que não desconta do saldo flex usam o valor unitário sem desconto.
	 *
	 * <blockquote><pre>
	 *     Σ de itens { (quantidade x valor) x (desconto geral) }
	 * </pre></blockquote>
	 *
	 * @see #getTotalNetValueWithoutValidateCampaign() 
	 */
	public double getTotalNetValue() {
		double totalNetValue = 0;

		final double overallDiscountPct = getOverallDiscountPct();

		for(SalesOrderItemDetail item : getItems()) {
			Campaign campaignApplied = item.getCampaign();
			final double unitValue;
			// Items in a campaign that does not discount the salesman's flex balance count at
			// their value before item discounts. The overall discount still applies to them.
			if(campaignApplied != null && !Boolean.TRUE.equals(campaignApplied.getDiscountsSalesmanBalanceFlex())) {
				unitValue = item.getUnitValueWithoutDiscount();
			} else {
				unitValue = item.getUnitValue();
			}

			totalNetValue += item.getQuantity() * unitValue * (1 - overallDiscountPct);
		}

		return totalNetValue;
	}

	/**
	 * @see #getTotalNetValue() Sem desconsiderar campanhas dos cálculos
	 */
	public double getTotalNetValueWithoutValidateCampaign() {

		double totalNetValue = 0;

		final double overallDiscountPct = getOverallDiscountPct();

		for(SalesOrderItemDetail item : getItems()) {
			totalNetValue += item.getQuantity() * item.getUnitValue() * (1 - overallDiscountPct);
		}

		return totalNetValue;
	}

	/**
	 * Margem de lucro geral do pedido, considerando o desconto geral.
	 * A soma para no primeiro item sem custo informado.
	 */
	public double getOverallProfitMargin() {
		double totalCost = 0;
		double totalRev = 0;
		if (items == null || items.isEmpty()) { return 0d; }
		for (SalesOrderItemDetail item : items) {
			if (item.getUnitCost() == null) break;
			totalCost += item.getQuantity() * item.getUnitCost();
			Double qtd = item.getQuantity() == null ? 0d : item.getQuantity();
			Double priceU = item.getUnitValue() == null ? 0d : item.getUnitValue() * (1 - getOverallDiscountPct());
			totalRev += qtd * priceU;
		}

		return 1 - (totalCost / totalRev);
	}

	public Double getProfitMargin(SalesOrderItemDetail salesOrderItem) {
		Double itemCost = salesOrderItem.getUnitCost();
		if(itemCost == null) {
			return null;
		}

		Double quantidade = salesOrderItem.getQuantity();

		// se o custo não for nulo calcula o margem de lucro
		return getProfitMarginItem(quantidade * itemCost, quantidade * salesOrderItem.getUnitValue());
	}

	public double getProfitMarginItem(double itemCost, double itemValueWithoutDiscount) {

		double itemValueWithDiscountWithoutOrderDiscount = itemValueWithoutDiscount;
		final double overallDiscountPct = getOverallDiscountPct();
		if(overallDiscountPct != 0) {
			itemValueWithDiscountWithoutOrderDiscount = itemValueWithoutDiscount - (overallDiscountPct * itemValueWithoutDiscount);
		}

		// Example: cost 80, value 100 and an overall discount of 0.1 give 1 - 80/90, about 0.111.
		return 1 - (itemCost / itemValueWithDiscountWithoutOrderDiscount);
	}

	/**
	 * Obtém o valor líquido do item, ou seja, após de aplicar descontos.
	 */
	public double computeUnitNetValue(SalesOrderItemDetail salesOrderItemDetail, Multimap<Integer, Category> multimapProduct2CategoriesIds, Map<Category, Double> mapCategoryToPrice, boolean enableBestProductsIndex, PricingTable pricingTable, CommodityPricing finalCommodityPricing) {

		final Product product = salesOrderItemDetail.getProduct();
		final double unitProductValue = !PriceUtils.hasValue(salesOrderItemDetail.getUnitValueWithoutDiscount()) ?
				PriceUtils.toDouble(salesOrderItemDetail.getProduct().getValue()) : salesOrderItemDetail.getUnitValueWithoutDiscount();

		final double progressiveDiscountValue = (salesOrderItemDetail.getProgressiveDiscountValue() == null) ? 0 : salesOrderItemDetail.getProgressiveDiscountValue();

		// A product with its own price index starts from 0 and only gets a price if the index
		// branch below applies.
		double itemRawUnitValue = (product != null && PriceUtils.hasValue(product.getPriceIndexValue())) ?
				0 : (unitProductValue - progressiveDiscountValue);

		//Obtém os percentuais dos índices
		final Double priceIndexValue = getPriceIndexValue(salesOrderItemDetail, multimapProduct2CategoriesIds, mapCategoryToPrice, enableBestProductsIndex, pricingTable);

		// The index times the commodity price replaces the base only when an index exists, the
		// best-products index is enabled and commodity pricing is given.
		itemRawUnitValue =
				priceIndexValue != null && enableBestProductsIndex && finalCommodityPricing != null ? priceIndexValue * finalCommodityPricing.getValue() : itemRawUnitValue;

		// Aplica o desconto percentual do item
		final Double percentItemDiscount = salesOrderItemDetail.getPercentDiscount();
		final double percentDiscount = (percentItemDiscount == null) ? 0d : percentItemDiscount;
		final double unitValue = PriceUtils.computeUnitValueWithDiscount(itemRawUnitValue, percentDiscount);
		// The result is rounded to 2 decimals.
		return PriceUtils.round(unitValue, 2);
	}

	/**
	 * Obtém o percentual do item ou da categoria.
	 */
	public Double getPriceIndexValue(SalesOrderItemDetail orderItem,
									 Multimap<Integer, Category> multimapProduct2CategoriesIds,
									 Map<Category, Double> mapCategoryToPrice,
									 boolean enableBestProductsIndex,
									 PricingTable pricingTable) {

		Double priceIndex;

		//Obtém as categorias relacionadas ao produto
		final Collection<Category> categories = multimapProduct2CategoriesIds != null ? multimapProduct2CategoriesIds.get(orderItem.getProductId()) : Lists.<Category>newArrayList();

		// Guava's Multimap.get returns an empty collection for unknown keys, so an unknown product
		// ends here.
		if (categories == null || categories.isEmpty()) {
			return null;
		}

		final Product product = orderItem.getProduct();
		// Only the first category of the product is considered.
		final Category category = categories.iterator().next();

		final boolean isProductIndexPrice = (product != null) && (product.getPriceIndexValue() != null);
		// A category index is only used when the product has no index of its own.
		final boolean hasCategoryIndexPrice = mapCategoryToPrice != null && mapCategoryToPrice.containsKey(category) && !isProductIndexPrice;

		//Obtém o preço do índice
		if (hasCategoryIndexPrice) {
			priceIndex = mapCategoryToPrice.get(category);
		} else if (isProductIndexPrice && enableBestProductsIndex) {
			if (pricingTable != null && pricingTable.getId() != null && product != null) {
				priceIndex = product.getValue();
			} else {
				priceIndex = product.getPriceIndexValue();
			}
		} else if (!enableBestProductsIndex) {
			priceIndex = orderItem.getPriceIndexValue();
		} else {
			priceIndex = null;
		}

		// A zero index is treated the same as no index.
		if (priceIndex == null || priceIndex == 0d) {
			return null;
		}

		return priceIndex;
	}

	public boolean isUserBalanceByProfitMarginEnabled() {
		return userBalanceByProfitMarginEnabled;
	}

	public void setUserBalanceByProfitMarginEnabled(boolean userBalanceByProfitMarginEnabled) {
		this.userBalanceByProfitMarginEnabled = userBalanceByProfitMarginEnabled;
	}

	public void setSumIpiInIcmsInterIfCustomerWithoutIE(boolean sumIpiInIcmsInterIfCustomerWithoutIE) {
		this.sumIpiInIcmsInterIfCustomerWithoutIE = sumIpiInIcmsInterIfCustomerWithoutIE;
	}

	private boolean sumIpiInIcmsInterIfCustomerWithoutIE = false;

	public double computeOrderCashbackEarned(Double cashbackPercentB2c, Double cashbackPercentB2b) {
		return computeOrderCashbackEarned(cashbackPercentB2c, cashbackPercentB2b, false);
	}

	public double computeOrderCashbackEarned(
			Double cashbackPercentB2c,
			Double cashbackPercentB2b,
			boolean userIsB2b
	) {

		Double itemTotalValue;
		Double productCashbackPercent;
		double orderCashbackEarned = 0D;
		for(SalesOrderItemDetail itemDetail : getItems()) {
			itemTotalValue = itemDetail.getUnitValue() * itemDetail.getQuantity();

			Product product = itemDetail.getProduct();
			productCashbackPercent = userIsB2b ? product.getB2bCashbackPercent() : product.getCashbackPercent();

			// A product percent takes precedence. Otherwise the B2C default applies when set, and
			// the B2B default only when B2C is unset, whatever userIsB2b is.
			if(PriceUtils.hasValue(productCashbackPercent)) {
				orderCashbackEarned += itemTotalValue * productCashbackPercent;
			} else {

				// A product percent that is set but fails hasValue earns nothing, since the
				// defaults require null.
				if (PriceUtils.hasValue(cashbackPercentB2c) && productCashbackPercent == null) {
					orderCashbackEarned += itemTotalValue * cashbackPercentB2c;
				} else if (PriceUtils.hasValue(cashbackPercentB2b) && !PriceUtils.hasValue(cashbackPercentB2c) && productCashbackPercent == null) {
					orderCashbackEarned += itemTotalValue * cashbackPercentB2b;
				}

			}
		}

		order.setCashbackEarned(orderCashbackEarned);

		return orderCashbackEarned;
	}

	public double computeOrderCashbackSpent(Double cashbackPlan,
											Double maxCashbackSpentPercentB2c,
											Double maxCashbackSpentValueB2c,
											Double maxCashbackSpentValueB2b,
											boolean customerCanSpendCashback) {

		double cashbackSpentValue;
		final double orderValue = order.getValue() == null ? 0 : order.getValue();

		// Uses the stored order value, so discounts must already be applied. An order value of 0,
		// a customer who cannot spend, or no plan gives 0.
		if(orderValue > 0D && customerCanSpendCashback && cashbackPlan != null) {

			//Atribui o cashback que os clientes poderiam gastar no pedido
			cashbackSpentValue = (cashbackPlan <= orderValue) ? cashbackPlan : orderValue;

			//Apenas a porcentagem máxima está setada: limita pela porcentagem do valor do pedido
			if((maxCashbackSpentPercentB2c != null) && (maxCashbackSpentValueB2c == null)) {
				double maxCashbackPercent = orderValue * maxCashbackSpentPercentB2c;
				if (cashbackSpentValue > maxCashbackPercent) {
					cashbackSpentValue = maxCashbackPercent;
				}

			//Apenas o valor máximo está setado: limita pelo valor
			} else if(maxCashbackSpentValueB2c != null && maxCashbackSpentPercentB2c == null) {
				if (cashbackSpentValue > maxCashbackSpentValueB2c) {
					cashbackSpentValue = maxCashbackSpentValueB2c;
				}

			//Porcentagem máxima e valor B2B setados
			} else if((maxCashbackSpentPercentB2c != null) && (maxCashbackSpentValueB2b != null)) {
				// Example: an order of 200 at 0.3 caps spending at 60. A plan of 80 is then cut to
				// 60.
				double maxCashbackPercentB2b = orderValue * maxCashbackSpentPercentB2c;
				if (maxCashbackSpentValueB2b > maxCashbackPercentB2b) {
					if (cashbackPlan < maxCashbackPercentB2b) {
						cashbackSpentValue = cashbackPlan;
					} else {
						cashbackSpentValue = maxCashbackPercentB2b;
					}
				} else if (cashbackSpentValue > maxCashbackPercentB2b) {
					cashbackSpentValue = maxCashbackPercentB2b;
				}
			}
		} else {
			cashbackSpentValue = 0D;
		}

		order.setCashbackSpent(cashbackSpentValue);

		return cashbackSpentValue;
	}

	/**
	 * Atualiza o valor do cashback ganho proporcionalmente ao valor gasto de cashback no pedido.
	 */
	public double recomputeCashbackEarnedAfterSpent(double orderValue, double cashbackEarned, double cashbackSpentValue, boolean returnCampaignBalanceFlexEnabled, boolean hasCampaignCashbackFlex) {
		//com campanha de cashback flex e cashback gasto, não há cashback ganho
		if (hasCampaignCashbackFlex && cashbackSpentValue > 0) {
			return 0;
		}

		// When the order value is 0 the ratio is NaN. The early returns do not write
		// cashbackEarned to the order.
		if (!returnCampaignBalanceFlexEnabled) {
			return cashbackEarned;
		}

		//o valor que representa o % garantido no pedido é mantido
		Double cashbackEarnedPercent = cashbackEarned / orderValue;

		// Example: 10 earned on 200 is 0.05. Spending 50 leaves 0.05 × 150 = 7.5.
		if (cashbackSpentValue > 0) {
			cashbackEarned = cashbackEarnedPercent * (orderValue - cashbackSpentValue);
		}

		order.setCashbackEarned(cashbackEarned);
		return cashbackEarned;
	}

	/**
	 * Recalcula o crédito utilizado pelo cliente conforme a operação aplicada ao pedido.
	 *
	 * @param customerCreditUsed : crédito utilizado atualmente pelo cliente
	 * @param originalOrder : pedido original, cujo valor é descontado no ajuste pela diferença
	 * @param updateCustomerCreditUsedWithPaymentForm : nova forma de pagamento do pedido, se houver
	 * @param orderOperation : 2 soma o valor do pedido, 3 ajusta pela diferença com o pedido original,
	 *                         4 subtrai o valor do pedido
	 * @param decuctCreditUsedSpent : força o ajuste pela diferença na operação 3
	 * @param applyRevisionCreditUsed : quando falso, retorna o crédito sem alteração
	 */
	public Double recomputeCustomerCreditUsed(
			Double customerCreditUsed,
			SalesOrderDetail originalOrder,
			PaymentForms updateCustomerCreditUsedWithPaymentForm,
			Integer orderOperation,
			boolean decuctCreditUsedSpent,
			boolean applyRevisionCreditUsed
	) {

		if(!applyRevisionCreditUsed) {
			return customerCreditUsed;
		}

		final PaymentForms orderPaymentForms = order.getPaymentForms();

		final boolean paymentFormConsumeCredit =
				updateCustomerCreditUsedWithPaymentForm != null
						&& Boolean.TRUE.equals(updateCustomerCreditUsedWithPaymentForm.getConsumeCreditLimit());

		final boolean orderPaymentFormConsumeCredit = Boolean.TRUE.equals(orderPaymentForms.getConsumeCreditLimit());

		// Forma de pagamento do pedido não consome crédito, não foi trocada e o status de faturamento não é 302
		if(!orderPaymentFormConsumeCredit
				&& (updateCustomerCreditUsedWithPaymentForm == null || orderPaymentForms.equals(updateCustomerCreditUsedWithPaymentForm))
				&& order.getBillingStatus() != null && order.getBillingStatus() != 302) {
			return customerCreditUsed;
		}

		// Caso não possua uma nova forma de pagamento e a atual não consome crédito
		if(updateCustomerCreditUsedWithPaymentForm == null && !orderPaymentFormConsumeCredit) {
			return customerCreditUsed;
		}

		// Operation 3 reads originalOrder and the billing statuses without null checks.
		final Double oldOrderValueWithoutUnreturnedCredit = originalOrder != null ? originalOrder.getValue() : null;

		// Credit moves by the computed net value, not by the stored order value.
		final double orderValueWithoutUnreturnedCredit = getTotalNetValue();

		// Operations other than 2, 3 and 4 return the credit unchanged. A null operation or null
		// credit fails on unboxing.
		switch(orderOperation) {
			case 2:

				customerCreditUsed += orderValueWithoutUnreturnedCredit;

				break;
			case 3:

				final Integer originalBillingStatus = originalOrder.getBillingStatus();

				if(!order.getBillingStatus().equals(302)
						&& (!paymentFormConsumeCredit || orderPaymentFormConsumeCredit)
						&& (!TextUtils.isEmpty(originalOrder.getIdErp()) || TextUtils.isEmpty(order.getIdErp()))) {

					if((!originalBillingStatus.equals(order.getBillingStatus()) && order.getBillingStatus().equals(302))
							|| decuctCreditUsedSpent) {
						customerCreditUsed += orderValueWithoutUnreturnedCredit - (oldOrderValueWithoutUnreturnedCredit != null ? oldOrderValueWithoutUnreturnedCredit : 0);
					}
				} else {
					customerCreditUsed -= orderValueWithoutUnreturnedCredit;
				}

				break;
			case 4:

				customerCreditUsed -= orderValueWithoutUnreturnedCredit;

				break;
		}

		return customerCreditUsed;
	}


	public static boolean isForSupervisor(Double discountPct, Double maxDiscountPctForSupervisors, Double minimumDiscountPctForSupervisors) {
		// The range is open at the minimum and closed at the maximum. With 0.10 and 0.20, a
		// discount of 0.10 does not qualify, while 0.15 and 0.20 do.
		return maxDiscountPctForSupervisors != null
				&& minimumDiscountPctForSupervisors != null
				&& discountPct > minimumDiscountPctForSupervisors
				&& discountPct <= maxDiscountPctForSupervisors;
	}

	public static boolean isForManager(Double discountPct, Double maxDiscountPctForManagers, Double maxDiscountPctForSupervisors, Double minimumDiscountPctForSupervisors) {
		// A missing manager maximum defaults to 1, that is 100%.
		if (maxDiscountPctForManagers == null) {
			maxDiscountPctForManagers = 1d;
		}

		// Discounts at or above the manager maximum also qualify, so any discount above the
		// supervisor maximum is for a manager.
		return maxDiscountPctForManagers != null
				&& maxDiscountPctForSupervisors != null
				&& minimumDiscountPctForSupervisors != null
				&& discountPct > minimumDiscountPctForSupervisors
				&&	(
				(discountPct > maxDiscountPctForSupervisors
						&& discountPct <= maxDiscountPctForManagers)
						|| discountPct >= maxDiscountPctForManagers
		);

	}

	public static double getItemDiscountPct(SalesOrderItemDetail itemDetail) {
		Double percentDiscount = itemDetail.getPercentDiscount();
		// An explicit item percent wins. Otherwise the discount is derived from the prices, for
		// example 90 over 100 gives 0.10. A value of 0 before discount gives 0.
		return percentDiscount == null ?
						itemDetail.getUnitValueWithoutDiscount() != 0 ?
						1 - itemDetail.getUnitValue() / itemDetail.getUnitValueWithoutDiscount() :
						0 :
						percentDiscount;
	}

	/**
	 * Indica se o desconto do item precisa da aprovação do supervisor ou do gerente
	 */
	public boolean itemHasApprovalAuthorityPending(SalesOrderItemDetail itemDetail, Double maxDiscountPctForManagers, Double maximumDiscountPctForSupervisors, Double minimumDiscountPctForSupervisors) {
		double discountPct = getItemDiscountPct(itemDetail);
		return itemHasApprovalAuthorityPending(discountPct, maxDiscountPctForManagers, maximumDiscountPctForSupervisors, minimumDiscountPctForSupervisors);
	}

	private boolean itemHasApprovalAuthorityPending(Double discountPct, Double maxDiscountPctForManagers, Double maximumDiscountPctForSupervisors, Double minimumDiscountPctForSupervisors) {
		return discountPct != null && (isForSupervisor(discountPct, maximumDiscountPctForSupervisors, minimumDiscountPctForSupervisors)
				|| isForManager(discountPct, maxDiscountPctForManagers, maximumDiscountPctForSupervisors, minimumDiscountPctForSupervisors));
	}

	public boolean hasSomeItemWithApprovalAuthorityPending(Double maxDiscountPctForManagers, Double maximumDiscountPctForSupervisors, Double minimumDiscountPctForSupervisors) {
		boolean answer = false;
		for (SalesOrderItemDetail itemDetail: items) {
			// Only items whose approval is still undecided count. The answer is also written to
			// the order.
			if (itemHasApprovalAuthorityPending(itemDetail, maxDiscountPctForManagers, maximumDiscountPctForSupervisors, minimumDiscountPctForSupervisors)
					&& itemDetail.getDiscountApproved() == null) {
				answer = true;
				break;
			}
		}
		order.setSomeItemWithPendingApproval(answer);
		return answer;
	}

	public boolean hasSomeItemWithApprovalAuthorityForSupervisor(Double maximumDiscountPctForSupervisors, Double minimumDiscountPctForSupervisors) {
		boolean answer = false;
		for (SalesOrderItemDetail itemDetail: items) {
			if (isForSupervisor(getItemDiscountPct(itemDetail), maximumDiscountPctForSupervisors, minimumDiscountPctForSupervisors)
					&& itemDetail.getDiscountApproved() == null) {
				answer = true;
				break;
			}
		}
		return answer;
	}

	/**
	 * Reordena a lista de itens, inserindo os produtos pesáveis primeiro
	 */
	public void reorderItemsByWeighableProducts() {
		reorderItemsByWeighableProducts(items);
	}

	public void reorderItemsByWeighableProducts(List<SalesOrderItemDetail> items) {

		// Verifica se os itens possuem produtos pesáveis
		final boolean itemsHasWeighableProducts = itemsHasWeighableProducts(items);
		// Reordena a lista de itens inserindo os pesados primeiro
		if(itemsHasWeighableProducts) {

			// Sorts the given list in place. List.sort is stable, so the original order is kept
			// within weighable and non-weighable items.
			items.sort((o1, o2) -> {

				final Product product1 = o1.getProduct();
				final Product product2 = o2.getProduct();

				final Boolean weighable1 = (product1.getWeighable() != null) && product1.getWeighable();
				final Boolean weighable2 = (product2.getWeighable() != null) && product2.getWeighable();

				// Reversed comparison, so true sorts before false.
				return weighable2.compareTo(weighable1);
			});
		}


	}

	private boolean itemsHasWeighableProducts(List<SalesOrderItemDetail> items) {
		boolean weightableProduct = false;
		for(SalesOrderItemDetail item : items) {
			final Product product = item.getProduct();
			weightableProduct = Boolean.TRUE.equals(product.getWeighable());

			// Basta 1 para achar que possui pesável
			if(weightableProduct) {
				break;
			}
		}
		return weightableProduct;
	}



}
