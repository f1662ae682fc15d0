/*
 * Exercises the progressive discount pipeline: group gathers tiers into groups, matchGroups keeps
 * the groups that fit a product, its categories and a pricing table, and selectBestDiscount or
 * matchBestWithPtId picks the highest tier whose minimum is reached. Category tiers with a scope
 * and a value unit compare money totals drawn from the order's items rather than the quantity
 * alone. group also sorts the list it is given in place, as the last test shows.
 */
package com.galdevex.ajili.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdevex.ajili.model.Category;
import com.galdevex.ajili.model.ProgressiveDiscount;
import com.galdevex.ajili.model.ProgressiveDiscountDetail;
import com.galdevex.ajili.model.ProgressiveDiscountGrouped;
import com.galdevex.ajili.model.ProgressiveDiscountScope;
import com.galdevex.ajili.model.ProgressiveDiscountUnit;
import com.galdevex.ajili.model.SalesOrderItem;
import com.galdevex.ajili.utils.ProgressiveDiscountUtils.ProgressiveDiscountOrderAttributes;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ProgressiveDiscountUtilsTest {

	/**
	 * tables is a comma-separated list of pricing table ids; the empty string used in the first
	 * test still matches table 1.
	 */
	private static ProgressiveDiscount tier(int id, Integer productId, Integer categoryId, String tables, double min, double pct) {
		ProgressiveDiscount d = new ProgressiveDiscount();
		d.setId(id);
		d.setProductId(productId);
		d.setProductCategoryId(categoryId);
		d.setPricingTableIds(tables);
		d.setMin(min);
		d.setDiscountPercentage(pct);
		return d;
	}

	private static Category category(int id) {
		Category c = new Category();
		c.setId(id);
		return c;
	}

	private static SalesOrderItem item(int productId, double quantity, double unitValue) {
		SalesOrderItem item = new SalesOrderItem();
		item.setProductId(productId);
		item.setQuantity(quantity);
		// Only the undiscounted unit value is set, and the category tests' totals are quantity
		// times this value.
		item.setUnitValueWithoutDiscount(unitValue);
		return item;
	}

	@Test
	public void theHighestProductTierReachedIsChosen() {
		List<ProgressiveDiscount> tiers = new ArrayList<>();
		tiers.add(tier(1, 10, null, "", 5, 0.05));
		tiers.add(tier(2, 10, null, "", 10, 0.10));
		tiers.add(tier(3, 10, null, "", 20, 0.15));
		List<ProgressiveDiscountGrouped> groups = ProgressiveDiscountUtils.group(tiers);
		// The three tiers of the same product fall into one group.
		assertEquals(1, groups.size());

		List<ProgressiveDiscountGrouped> matched = ProgressiveDiscountUtils.matchGroups(groups, 10, Collections.emptyList(), 1);
		ProgressiveDiscount best = ProgressiveDiscountUtils.selectBestDiscount(matched, 10, Collections.emptyList(), 12.0, null, null, null);
		// 12 reaches the minimums 5 and 10 but not 20, so the 10% tier wins.
		assertEquals(0.10, best.getDiscountPercentage(), 0);

		// 4 is below the lowest minimum of 5, so nothing is chosen.
		assertNull(ProgressiveDiscountUtils.selectBestDiscount(matched, 10, Collections.emptyList(), 4.0, null, null, null));
		// Product 11 has no tier.
		assertTrue(ProgressiveDiscountUtils.matchGroups(groups, 11, Collections.emptyList(), 1).isEmpty());
	}

	@Test
	public void pricingTablesLimitWhereATierApplies() {
		List<ProgressiveDiscount> tiers = new ArrayList<>();
		tiers.add(tier(1, 10, null, "2,3", 1, 0.05));
		List<ProgressiveDiscountGrouped> groups = ProgressiveDiscountUtils.group(tiers);

		// Table 3 is in 2,3; table 1 is not.
		assertEquals(1, ProgressiveDiscountUtils.matchGroups(groups, 10, null, 3).size());
		assertTrue(ProgressiveDiscountUtils.matchGroups(groups, 10, null, 1).isEmpty());
	}

	@Test
	public void aCategoryTierComparesTheOrderTotalsOfItsScope() {
		ProgressiveDiscount byOrder = tier(1, null, 4, "", 100, 0.07);
		byOrder.setScope(ProgressiveDiscountScope.ORDER);
		byOrder.setUnit(ProgressiveDiscountUnit.VALUE);
		// group is handed a mutable list, which it may reorder.
		List<ProgressiveDiscountGrouped> groups = ProgressiveDiscountUtils.group(new ArrayList<>(Collections.singletonList(byOrder)));
		List<Category> cats = Collections.singletonList(category(4));

		Multimap<Integer, Category> categories = ArrayListMultimap.create();
		categories.put(10, category(4));
		// ten units at 15.00 make an order of 150.00, six only 90.00
		ProgressiveDiscountOrderAttributes enough = new ProgressiveDiscountOrderAttributes(
				Collections.singletonList(item(10, 10.0, 15.0)), categories);
		// Scope ORDER with unit VALUE compares the order's 150.00 against the minimum of 100.
		assertEquals(0.07, ProgressiveDiscountUtils.matchBestWithPtId(groups, 10, cats, 1, 10.0, null, 15.0, enough).getDiscountPercentage(), 0);

		ProgressiveDiscountOrderAttributes tooLittle = new ProgressiveDiscountOrderAttributes(
				Collections.singletonList(item(10, 6.0, 15.0)), categories);
		// 90.00 falls short of 100, so no discount applies.
		assertNull(ProgressiveDiscountUtils.matchBestWithPtId(groups, 10, cats, 1, 6.0, null, 15.0, tooLittle));
	}

	@Test
	public void aCategoryTierCountsOnlyItsOwnCategorysTotal() {
		ProgressiveDiscount byCategory = tier(1, null, 4, "", 100, 0.07);
		byCategory.setScope(ProgressiveDiscountScope.CATEGORY);
		byCategory.setUnit(ProgressiveDiscountUnit.VALUE);
		List<ProgressiveDiscountGrouped> groups = ProgressiveDiscountUtils.group(new ArrayList<>(Collections.singletonList(byCategory)));
		// product 10 is in categories 4 and 5, product 11 in 5 alone
		Multimap<Integer, Category> categories = ArrayListMultimap.create();
		categories.put(10, category(4));
		categories.put(10, category(5));
		categories.put(11, category(5));
		// cats holds product 10's categories, 4 and 5.
		List<Category> cats = new ArrayList<>(categories.get(10));

		// category 5 holds 180.00, category 4 only 30.00
		List<SalesOrderItem> items = new ArrayList<>();
		items.add(item(10, 2.0, 15.0));
		items.add(item(11, 10.0, 15.0));
		// The order as a whole holds 180.00, yet only category 4's 30.00 counts against the
		// minimum.
		assertNull(ProgressiveDiscountUtils.matchBestWithPtId(groups, 10, cats, 1, 2.0, null, 15.0,
				new ProgressiveDiscountOrderAttributes(items, categories)));

		items.set(0, item(10, 8.0, 15.0));
		// Eight units at 15.00 put 120.00 in category 4, over the minimum.
		assertEquals(0.07, ProgressiveDiscountUtils.matchBestWithPtId(groups, 10, cats, 1, 8.0, null, 15.0,
				new ProgressiveDiscountOrderAttributes(items, categories)).getDiscountPercentage(), 0);
	}

	@Test
	public void discountsWithoutAProductSortByTheirCategory() {
		List<ProgressiveDiscount> tiers = new ArrayList<>();
		tiers.add(tier(1, null, 5, "", 1, 0.05));
		tiers.add(tier(2, null, 4, "", 1, 0.05));
		ProgressiveDiscountUtils.group(tiers);
		// The list passed in is reordered by category id, so 4 now comes before 5.
		assertEquals(4, (int) tiers.get(0).getProductCategoryId());

		List<ProgressiveDiscountDetail> named = new ArrayList<>();
		for (String name : new String[]{"Laticínios", "Bebidas"}) {
			ProgressiveDiscountDetail d = new ProgressiveDiscountDetail();
			// The ids are the names' lengths, 10 and 7, so ordering by id and ordering by name
			// both put Bebidas first.
			d.setProductCategoryId(name.length());
			d.setProductCategoryName(name);
			d.setPricingTableIds("");
			d.setMin(1.0);
			named.add(d);
		}
		ProgressiveDiscountUtils.groupProgressiveDiscounts(named);
		assertEquals("Bebidas", named.get(0).getProductCategoryName());
	}
}
