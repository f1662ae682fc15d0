/*
 * Groups progressive discount tiers by product or category plus their pricing-table list, finds
 * the groups that apply to an item, and picks the tier with the largest percentage that the item
 * or the order reaches. group or groupProgressiveDiscounts build the groups once. matchGroups,
 * matchFirstGroup and filterMatchingGroup then test the groups against a product id, the item's
 * category ids and a pricing table. selectBestDiscount checks each matched group's thresholds
 * against the item's own amount, or against order and per-category totals in
 * ProgressiveDiscountOrderAttributes, which must be built from the order's items first. toString
 * renders one tier as a sentence.
 */
package com.galdevex.ajili.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.galdevex.ajili.model.Category;
import com.galdevex.ajili.model.PricingTable;
import com.galdevex.ajili.model.ProgressiveDiscount;
import com.galdevex.ajili.model.ProgressiveDiscountDetail;
import com.galdevex.ajili.model.ProgressiveDiscountGrouped;
import com.galdevex.ajili.model.ProgressiveDiscountScope;
import com.galdevex.ajili.model.ProgressiveDiscountUnit;
import com.galdevex.ajili.model.SalesOrderItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ProgressiveDiscountUtils {

    /**
     * Orders by normalized product name, then by normalized category name. Nulls sort last.
     */
    public static final Comparator<ProgressiveDiscountDetail> discountComparatorByNames = (d1, d2) -> {
        int cmp = compareStrings(d1.getProductName(), d2.getProductName());
        if (cmp != 0) return cmp;
        return compareStrings(d1.getProductCategoryName(), d2.getProductCategoryName());
    };

    /**
     * Returns 1 whenever either id is null, even when both are, so null ids never compare equal;
     * compareKeys reads a result of 1 as a cue to try the next key.
     */
    private static int compareInteger(Integer i1, Integer i2) {
        if (i1 == null || i2 == null) return 1;
        return i1.compareTo(i2);
    }

    private static int compareStrings(String s1, String s2) {
        String value1 = TextUtils.normalize(s1);
        String value2 = TextUtils.normalize(s2);
        // A null normalized value sorts after any non-null one, and two nulls compare equal.
        if (value1 == null) return value2 == null ? 0 : 1;
        if (value2 == null) return -1;
        return value1.compareTo(value2);
    }

    /**
     * Builds the map key used by the grouping methods: a category key when the group has a
     * category id, otherwise a product key, followed by the joined pricing-table ids. For category
     * 7 and tables [1, 2] the key is c_7_1,2; for product 5 with no tables it is p_5_ followed by
     * nothing.
     */
    public static String getGroupedKey(ProgressiveDiscountGrouped g) {
        String strPts = g.getPricingTableIds().stream().map(String::valueOf).collect(Collectors.joining(","));
        final Integer categoryId = g.getProductCategoryId();
        final boolean isCategory = categoryId != null;
        return (isCategory ? getCategoryKey(categoryId) : getProductKey(g.getProductId())) + "_" + strPts;
    }

    public static String getProductKey(Integer productId) {
        return "p_" + productId;
    }

    public static String getCategoryKey(Integer categoryId) {
        return "c_" + categoryId;
    }

    /**
     * Returns 0 when d2 belongs in g. First, g's joined pricing-table ids must equal d2's
     * pricing-table string after normalization, or both must be empty; any table mismatch gives 1.
     * Then either the product ids are equal, or, when the product comparison gives 1 (a null on
     * either side, or g's id greater), the category ids are equal. A product comparison of -1 is
     * returned as it is.
     */
    private static int compareKeys(ProgressiveDiscountGrouped g, ProgressiveDiscount d2) {
        if (g == null) return 1;
        if (d2 == null) return -1;

        final String strProds = g.getPricingTableIds().stream().map(String::valueOf).collect(Collectors.joining(","));
        final int table = TextUtils.isEmpty(strProds) && TextUtils.isEmpty(d2.getPricingTableIds()) ? 0 : compareStrings(strProds, d2.getPricingTableIds());

        final int prod = table != 0 ? 1 : compareInteger(g.getProductId(), d2.getProductId());
        if (prod != 1) return prod;

        return table != 0 ? 1 : compareInteger(g.getProductCategoryId(), d2.getProductCategoryId());
    }

    /**
     * Sorts the caller's list in place by names, then consumes a copy, so the caller's list is
     * reordered but keeps its elements. Returns one group per distinct key, in HashMap order
     * rather than sorted order.
     */
    public static List<ProgressiveDiscountGrouped> groupProgressiveDiscounts(List<ProgressiveDiscountDetail> remain) {
        Collections.sort(remain, discountComparatorByNames);

        remain = Lists.newArrayList(remain);
        if (remain.isEmpty()) return Lists.newArrayList();

        final Map<String, ProgressiveDiscountGrouped> map = Maps.newHashMap();
        ProgressiveDiscountGrouped current = new ProgressiveDiscountGrouped();
        // The first detail seeds the first group and is kept so that later items equal to it are
        // skipped.
        final ProgressiveDiscountDetail d = remain.remove(0);
        current = new ProgressiveDiscountGrouped(d);
        current.getDiscounts().add(d);

        String key = getGroupedKey(current);
        if (!map.containsKey(key)) {
            map.put(key, current);
        }

        while (!remain.isEmpty()) {
            final ProgressiveDiscountDetail d2 = remain.remove(0);
            // Items equal to the seed, or already held by the current group, are skipped.
            if (!d2.equals(d) && !current.getDiscounts().contains(d2)) {
                String k = getGroupedKey(new ProgressiveDiscountGrouped(d2));

                // Reuses a stored group with the same key; otherwise current is still the previous
                // group, and compareKeys decides whether d2 can join it or needs a group of its
                // own.
                if (map.containsKey(k)) {
                    current = map.get(k);
                }

                final boolean haveProd = compareKeys(current, d2) == 0;
                // A fresh group built from d2 gets its own key, so the map entry matches that
                // group.
                if (!haveProd) {
                    current = new ProgressiveDiscountGrouped(d2);
                    k = getGroupedKey(current);
                }
                current.getDiscounts().add(d2);

                // Only the first group stored under a key is kept; a reused group is already in
                // the map and has just gained d2.
                if (!map.containsKey(k)) {
                    map.put(k, current);
                }
            }
        }

        return Lists.newArrayList(map.values());
    }

    /**
     * Orders by product id, then category id. Nulls sort last.
     */
    private static final Comparator<Integer> idsNullsLast = Comparator.nullsLast(Comparator.naturalOrder());

    /**
     * Tiers with a product id sort before category-only ones because null product ids go last;
     * ties on product id are broken by category id.
     */
    private static final Comparator<ProgressiveDiscount> discountComparatorByIds = (d1, d2) -> {
        if (d1 == d2) return 0;
        if (d1 == null) return 1;
        if (d2 == null) return -1;

        int cmp = idsNullsLast.compare(d1.getProductId(), d2.getProductId());
        if (cmp != 0) return cmp;

        return idsNullsLast.compare(d1.getProductCategoryId(), d2.getProductCategoryId());
    };

    /**
     * Same grouping as groupProgressiveDiscounts, but for ProgressiveDiscount and sorted by ids
     * instead of names; the caller's list is sorted in place and a copy is consumed.
     */
    public static List<ProgressiveDiscountGrouped> group(List<ProgressiveDiscount> remain) {
        Collections.sort(remain, discountComparatorByIds);

        remain = Lists.newArrayList(remain);
        if (remain.isEmpty()) return Lists.newArrayList();

        final Map<String, ProgressiveDiscountGrouped> map = Maps.newHashMap();
        ProgressiveDiscountGrouped current = new ProgressiveDiscountGrouped();
        final ProgressiveDiscount d = remain.remove(0);
        current = new ProgressiveDiscountGrouped(d);
        current.getDiscounts().add(d);

        String key = getGroupedKey(current);
        if (!map.containsKey(key)) {
            map.put(key, current);
        }

        while (!remain.isEmpty()) {
            final ProgressiveDiscount d2 = remain.remove(0);
            if (!d2.equals(d) && !current.getDiscounts().contains(d2)) {
                String k = getGroupedKey(new ProgressiveDiscountGrouped(d2));

                if (map.containsKey(k)) {
                    current = map.get(k);
                }

                final boolean haveProd = compareKeys(current, d2) == 0;
                if (!haveProd) {
                    current = new ProgressiveDiscountGrouped(d2);
                    k = getGroupedKey(current);
                }
                current.getDiscounts().add(d2);

                if (!map.containsKey(k)) {
                    map.put(k, current);
                }
            }
        }

        return Lists.newArrayList(map.values());
    }

    /**
     * Returns null when groups is null or empty or no group fits the product, categories and
     * pricing table; otherwise returns the tier chosen by selectBestDiscount.
     */
    public static ProgressiveDiscount matchBest(List<ProgressiveDiscountGrouped> groups, Integer productId, List<Category> cats,
                                                PricingTable pt, Double qtd, Double weight, Double value,
                                                ProgressiveDiscountOrderAttributes attr) {

        List<ProgressiveDiscountGrouped> discountGroups = matchGroups(groups, productId, cats, pt);
        if (discountGroups == null || discountGroups.isEmpty()) {
            return null;
        }

        return selectBestDiscount(discountGroups, productId, cats, qtd, weight, value, attr);

    }

    /**
     * Same as matchBest but takes the pricing table id directly, so a null id lets groups limited
     * to pricing tables still match.
     */
    public static ProgressiveDiscount matchBestWithPtId(List<ProgressiveDiscountGrouped> groups, Integer productId, List<Category> cats,
                                                        Integer ptId, Double qtd, Double weight, Double value,
                                                        ProgressiveDiscountOrderAttributes attr) {

        List<ProgressiveDiscountGrouped> discountGroups = matchGroups(groups, productId, cats, ptId);
        if (discountGroups == null || discountGroups.isEmpty()) {
            return null;
        }

        return selectBestDiscount(discountGroups, productId, cats, qtd, weight, value, attr);

    }

    /**
     * Inside each group, tiers are tried from the highest min down, and the first one reached is
     * collected. Across groups, the collected tier with the largest percentage wins, and ties keep
     * group order because the sort is stable. productId and each tier's min and percentage must be
     * non-null, and attr must be non-null once a category tier with ORDER or CATEGORY scope is
     * checked. Returns null when no tier is reached.
     */
    public static ProgressiveDiscount selectBestDiscount(List<ProgressiveDiscountGrouped> discountGroups,
                             Integer productId, List<Category> cats, Double qtd, Double weight,
                             Double value, ProgressiveDiscountOrderAttributes attr) {

        ProgressiveDiscount selected = null;
        List<ProgressiveDiscount> discounts = Lists.newArrayList();

        if (discountGroups == null) {
            return null;
        }

        discountGroups.forEach(dg -> {
            final List<ProgressiveDiscount> list = Lists.newArrayList(dg.getDiscounts());
            // Sorting a copy by min descending makes the first tier reached the highest threshold
            // reached.
            Collections.sort(list, (p1, p2) -> p2.getMin().compareTo(p1.getMin()));

            for (ProgressiveDiscount d : list) {
                Double val = 0.0;

                // val is the item amount in the tier's unit: quantity times unit weight for
                // WEIGHT, quantity times value for VALUE, and plain quantity otherwise or when
                // PriceUtils.hasValue rejects the needed figure. With qtd 3, weight 2.5 and a
                // WEIGHT tier of min 5, val is 7.5, so the tier is reached.
                final ProgressiveDiscountUnit unit = d.getUnit();
                if (unit == null) {
                    val = qtd == null ? 0 : qtd.doubleValue();
                } else if (ProgressiveDiscountUnit.WEIGHT.equals(unit) && PriceUtils.hasValue(weight)) {
                    val = (qtd == null ? 0 : qtd.doubleValue()) * weight;
                } else if (ProgressiveDiscountUnit.QUANTITY.equals(unit) && PriceUtils.hasValue(qtd)) {
                    val = qtd == null ? 0 : qtd.doubleValue();
                } else if (ProgressiveDiscountUnit.VALUE.equals(unit) && PriceUtils.hasValue(value)) {
                    val = (qtd == null ? 0 : qtd.doubleValue()) * value;
                } else {
                    val = qtd == null ? 0 : qtd.doubleValue();
                }

                final Double quantity = val;

                final Double min = d.getMin();

                // Product tiers compare the item's own amount. A product tier that is not reached
                // still goes on to the category check below, which only applies when the tier has
                // a category id.
                if (productId.equals(d.getProductId()) && quantity >= min) {
                    discounts.add(d);
                    break;
                }

                if (d.getProductCategoryId() != null && containsCategory(d, cats)) {
                    final ProgressiveDiscountScope scope = d.getScope();

                    // Category tiers are judged on totals, which need both a scope and a unit;
                    // without them an IllegalStateException ends the whole selection.
                    if (scope == null || unit == null) {
                        throw new IllegalStateException("Desconto progressivo por categoria de produto sem unidade ou escopo definido.");
                    }
                    Double sum = 0.0;

                    // ORDER scope compares the whole-order total for the tier's unit from attr,
                    // not the item's own amount.
                    if (scope.equals(ProgressiveDiscountScope.ORDER)) {

                        if (unit.equals(ProgressiveDiscountUnit.WEIGHT)) {
                            sum = attr.orderWeight;
                        } else if (unit.equals(ProgressiveDiscountUnit.QUANTITY)) {
                            sum = attr.orderQuantity;
                        } else if (unit.equals(ProgressiveDiscountUnit.VALUE)) {
                            sum = attr.orderValue;
                        }

                        if (sum >= min) {
                            discounts.add(d);
                            break;
                        }
                    }

                    else if (scope.equals(ProgressiveDiscountScope.CATEGORY)) {

                        // CATEGORY scope qualifies when the tier's own category, among the item's,
                        // has a total reaching min.
                        for (Category c : cats) {
                            final Integer idCat = c.getId();
                            if (!idCat.equals(d.getProductCategoryId())) continue;
                            sum = 0.0;
                            if (unit.equals(ProgressiveDiscountUnit.WEIGHT) && attr.catWeight.containsKey(idCat)) {
                                sum = attr.catWeight.get(idCat);
                            } else if (unit.equals(ProgressiveDiscountUnit.QUANTITY) && attr.catQtd.containsKey(idCat)) {
                                sum = attr.catQtd.get(idCat);
                            } else if (unit.equals(ProgressiveDiscountUnit.VALUE) && attr.catValue.containsKey(idCat)) {
                                sum = attr.catValue.get(idCat);
                            }

                            if (sum >= min) {
                                discounts.add(d);
                                // This break leaves only the category loop, so lower tiers of the
                                // same group are still tested afterwards and may be collected as
                                // well; the final sort by percentage chooses among them.
                                break;
                            }
                        }
                    }
                }
            }
        });

        // Descending by percentage, so the first entry is the largest discount.
        Collections.sort(discounts, (p1, p2) -> p2.getDiscountPercentage().compareTo(p1.getDiscountPercentage()));

        if (!discounts.isEmpty()) {
            selected = discounts.get(0);
        }
        return selected;
    }

    /**
     * cats and each category id must be non-null.
     */
    private static boolean containsCategory(ProgressiveDiscount d, List<Category> cats) {
        for (Category c : cats) {
            if (c.getId().equals(d.getProductCategoryId())) return true;
        }
        return false;
    }

    /**
     * Returns null, not an empty list, when groups is null or empty; otherwise returns the
     * matching groups in input order, possibly none.
     */
    public static List<ProgressiveDiscountGrouped> matchGroups(List<ProgressiveDiscountGrouped> groups,
                                                               final Integer productId,
                                                               List<Category> cats,
                                                               PricingTable pricingTable) {
        if (groups == null || groups.isEmpty()) return null;

        List<ProgressiveDiscountGrouped> result = Lists.newArrayList();
        for (ProgressiveDiscountGrouped discount : groups) {
            if (match(discount, productId, cats, pricingTable)) {
                result.add(discount);
            }
        }
        return result;
    }

    /**
     * A null category list becomes an empty id list, so any group limited to a category fails to
     * match.
     */
    public static List<ProgressiveDiscountGrouped> matchGroups(List<ProgressiveDiscountGrouped> groups,
                                                               final Integer productId,
                                                               List<Category> cats,
                                                               Integer pricingTableId) {
        if (groups == null || groups.isEmpty()) return null;

        final List<ProgressiveDiscountGrouped> result = Lists.newArrayList();
        final List<Integer> ids = cats == null ? Lists.newArrayList() : Lists.transform(cats, Category::getId);

        for (ProgressiveDiscountGrouped d : groups) {
            if (match(d, productId, ids, pricingTableId)) {
                result.add(d);
            }
        }
        return result;
    }

    /**
     * Returns the first matching group in list order, or null when none match or groups is null or
     * empty.
     */
    public static ProgressiveDiscountGrouped matchFirstGroup(List<ProgressiveDiscountGrouped> groups,
                                                               final Integer productId,
                                                               List<Integer> categoryIds,
                                                               Integer pricingTableId) {
        if (groups == null || groups.isEmpty()) {
            return null;
        }

        for (ProgressiveDiscountGrouped d : groups) {
            if (match(d, productId, categoryIds, pricingTableId)) {
                return d;
            }
        }

        return null;
    }

    /**
     * Unlike matchGroups, returns an empty list when nothing matches; discountInGroups must be
     * non-null.
     */
    public static List<ProgressiveDiscountGrouped> filterMatchingGroup(List<ProgressiveDiscountGrouped> discountInGroups,
                                          final Integer productId, List<Category> cats, PricingTable pt) {
        List<ProgressiveDiscountGrouped> filtered = Lists.newArrayList();
        discountInGroups.forEach(g -> {
            if (match(g, productId, cats, pt)) {
                filtered.add(g);
            }
        });
        return filtered;
    }

    /**
     * A missing pricing table or table id becomes 0, so a group limited to pricing tables matches
     * only if its list contains 0. Groups without a table list still match.
     */
    private static boolean match(ProgressiveDiscountGrouped d,
                                 final Integer productId,
                                 List<Category> cats,
                                 PricingTable pricingTable) {
        final List<Integer> ids = cats == null ? Lists.newArrayList() : Lists.transform(cats, Category::getId);
        return match(d, productId, ids, pricingTable == null || pricingTable.getId() == null ? 0 : pricingTable.getId());
    }

    /**
     * A group matches when every restriction it sets holds: its product id equals productId, its
     * category id is among categoryIds, and its pricing-table list is empty, the given id is null,
     * or the list holds that id. A group with category 4 and tables [2, 3] matches an item in
     * categories [4, 9] on table 3 but not on table 5. categoryIds must be non-null when the group
     * has a category.
     */
    private static boolean match(ProgressiveDiscountGrouped d,
                                 final Integer productId,
                                 List<Integer> categoryIds,
                                 Integer pricingTableId) {

        final Integer dProdId = d.getProductId();
        final Integer dCatId = d.getProductCategoryId();
        final List<Integer> idsPts = d.getPricingTableIds();

        if (dProdId != null && !dProdId.equals(productId)) {
            return false;
        }

        if (dCatId != null && !categoryIds.contains(dCatId)) {
            return false;
        }

        return idsPts.isEmpty() || pricingTableId == null || idsPts.contains(pricingTableId);
    }

    /**
     * Parses a comma-separated list such as 1,2,3 into [1, 2, 3]. Any part that is not a plain
     * integer, including one with spaces, throws NumberFormatException, and ids must be non-null.
     */
    public static List<Integer> idsFromString(String ids) {
        List<Integer> result = new ArrayList<>();
        final String[] ps = ids.split(",");
        for (String p : ps) {
            result.add(Integer.valueOf(p));
        }
        return result;
    }

    /**
     * Lets toString take its number formatting from the caller, for example as lambdas.
     */
    public static interface Formater<T> {
        String format(T i);
    }

    /**
     * Ignores product and category and tests only the pricing-table restriction, with the same
     * empty-list and null-id rules as match.
     */
    private static boolean matchAnyProduct(ProgressiveDiscountGrouped d, final Integer pricingTableId) {
        final List<Integer> idsPts = d.getPricingTableIds();
        return idsPts.isEmpty() || pricingTableId == null || idsPts.contains(pricingTableId);
    }

    /**
     * Same test as matchGroups with ids, but returns an empty list when nothing matches and needs
     * a non-null discountInGroups.
     */
    public static List<ProgressiveDiscountGrouped> filterMatchingGroup(List<ProgressiveDiscountGrouped> discountInGroups,
                                                                       final Integer productId,
                                                                       List<Integer> intCats,
                                                                       Integer ptId) {

        final List<ProgressiveDiscountGrouped> list = Lists.newArrayList();

        for (ProgressiveDiscountGrouped d : discountInGroups) {
            if (match(d, productId, intCats, ptId)) {
                list.add(d);
            }
        }

        return list;
    }

    /**
     * Keeps the groups usable under the given pricing table, whatever their product or category.
     */
    public static List<ProgressiveDiscountGrouped> filterMatchingGroup(List<ProgressiveDiscountGrouped> discountInGroups,
                                               final Integer pricingTableId) {

        final List<ProgressiveDiscountGrouped> list = Lists.newArrayList();

        for (ProgressiveDiscountGrouped d : discountInGroups) {
            if (matchAnyProduct(d, pricingTableId)) {
                list.add(d);
            }
        }

        return list;
    }

    /**
     * A product id takes precedence over a category id, and a tier with neither yields an empty
     * string. a formats the minimum and b the percentage. Product tiers give a
     * threshold-and-percentage sentence; category tiers also name the unit and scope descriptions,
     * leaving a blank where either is null.
     */
    public static String toString(ProgressiveDiscount d, Formater<Double> a, Formater<Double> b) {
        final StringBuilder sb = new StringBuilder();

        if (d.getProductId() != null) {

            sb.append("A partir de ").append(a.format(d.getMin()));
            sb.append(" desconto de ").append(b.format(d.getDiscountPercentage()));
            sb.append(".");

        } else if (d.getProductCategoryId() != null) {

            sb.append("Se ");
            sb.append(d.getUnit() == null ? "" : d.getUnit().getDescription());
            sb.append(" ");
            sb.append(d.getScope() != null ? d.getScope().getDescription() : "");
            sb.append(" ultrapassar ");
            sb.append(a.format(d.getMin()));
            sb.append(", desconto de ");
            sb.append(b.format(d.getDiscountPercentage()));
            sb.append(".");
        }

        return sb.toString();
    }

    /**
     * Holds order totals and per-category totals of weight, value and quantity; selectBestDiscount
     * reads its fields directly.
     */
    public static class ProgressiveDiscountOrderAttributes {

        Double orderWeight, orderValue, orderQuantity;
        Map<Integer, Double> catWeight = Maps.newHashMap();
        Map<Integer, Double> catValue = Maps.newHashMap();
        Map<Integer, Double> catQtd = Maps.newHashMap();

        /**
         * Each item adds quantity times unit weight (0 when there is no unit weight), quantity
         * times unit value without discount, and plain quantity. These go to the order totals and
         * to every category the multimap lists for the item's product, so an item in two
         * categories counts toward both. Example: item A has quantity 2, unit weight 1.5, value 10
         * and category 4; item B has quantity 1, no weight, value 20 and categories 4 and 9. They
         * give orderWeight 3.0, orderValue 40, orderQuantity 3, catWeight {4: 3.0, 9: 0.0},
         * catValue {4: 40, 9: 20} and catQtd {4: 3, 9: 1}.
         */
        public ProgressiveDiscountOrderAttributes(List<? extends SalesOrderItem> items, Multimap<Integer, Category> categories) {

            Double totalWeight = 0.0;
            Double totalValue = 0.0;
            Double totalQuantity = 0.0;

            final List<SalesOrderItem> orderItems = Lists.newArrayList(items);

            do {
                totalWeight = totalValue = totalQuantity = 0.0;
                catWeight.clear();
                catValue.clear();
                catQtd.clear();

                for (SalesOrderItem it : orderItems) {

                    double w = it.getUnitWeight() == null ? 0 : (it.getQuantity() * it.getUnitWeight());
                    totalWeight += w;

                    double v = it.getQuantity() * it.getUnitValueWithoutDiscount();
                    totalValue += v;

                    double q = it.getQuantity();
                    totalQuantity += q;

                    // A product with no categories in the multimap gets an empty collection from
                    // Guava and adds only to the order totals.
                    for (Category cat : categories.get(it.getProductId())) {

                        Double f;

                        Integer idCat = cat.getId();

                        f = catWeight.get(idCat);
                        f = f == null ? 0 : f;
                        f += w;
                        catWeight.put(idCat, f);

                        f = catValue.get(idCat);
                        f = f == null ? 0 : f;
                        f += v;
                        catValue.put(idCat, f);

                        f = catQtd.get(idCat);
                        f = f == null ? 0 : f;
                        f += q;
                        catQtd.put(idCat, f);
                    }
                }

            } while(false);

            orderWeight = totalWeight;
            orderValue = totalValue;
            orderQuantity = totalQuantity;
        }
    }
}
