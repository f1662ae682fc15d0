/*
 * Keeps shared number and date formatters and turns prices, weights, quantities, stock levels,
 * byte sizes and progressive-discount rules into display text. Formatter options are set once when
 * the class loads, and setLocale later swaps the two currency formatters for a chosen locale and
 * currency. Labels and date patterns are read from string resources through AjiliAndroid's
 * context.
 */
package com.galdevex.android.ajili.util;

import android.content.Context;

import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.ProgressiveDiscount;
import com.galdevex.ajili.model.ProgressiveDiscountGrouped;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.Product;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Formatadores e outros trecos.
 */
public class Formatters {

    /**
     * nf backs formatPrice and formatAvgWeightPrice. Both cf and nf start with the device's
     * default locale and are replaced by setLocale.
     */
    public static NumberFormat cf = NumberFormat.getCurrencyInstance();
    public static NumberFormat nf = NumberFormat.getCurrencyInstance();
    /**
     * The three percent formatters differ only in maximum decimals (0, 2 and 3, set in the static
     * block) and drop trailing zeros. A value of 0.125 prints as 12.5% with pf2 but as a whole
     * percent with pf0.
     */
    public static final NumberFormat pf0 = NumberFormat.getPercentInstance();
    public static final NumberFormat pf2 = NumberFormat.getPercentInstance();
    public static final NumberFormat pf3 = NumberFormat.getPercentInstance();
    public static final NumberFormat qtdf = NumberFormat.getInstance();
    /**
     * Starts as true, so isShowStock reads the SHOULD_SHOW_STOCK parameter only after this has
     * been set to null; the loaded value is then cached here.
     */
    public static Boolean showStock = true;
    public static final String defaultWeightUnit = "kg";

    /**
     * Built during class initialization from resource patterns, so the application context must be
     * available before Formatters is first touched.
     */
    public static final DateFormat dtf = new SimpleDateFormat(
            AjiliAndroid.getContext().getString(R.string.date_and_time_format));
    public static final DateFormat df = new SimpleDateFormat(
            AjiliAndroid.getContext().getString(R.string.date_format));

    /**
     * Shows the stock amount when allowed; otherwise it shows only an available or unavailable
     * label.
     */
    public static String formatStock(Product product) {
        if (isShowStock()) {
            return Formatters.qtdf.format(product.getStock());
        } else {
            String test = String.valueOf(product.getStock());
            // Text starting with '-' (negative stock) or equal to "0" counts as unavailable. For
            // example, -3 gives the unavailable label and 5 the available one.
            if (test.charAt(0) == '-' || test.equals("0")) {
                return AjiliAndroid.getContext().getString(R.string.products_stock_unavailable);
            } else {
                return AjiliAndroid.getContext().getString(R.string.products_stock_available);
            }

        }


    }

    static {
        // qtdf rounds to at most two decimals, so 3.456 becomes 3.46; nf is fixed at exactly two.
        qtdf.setMaximumFractionDigits(2);

        pf0.setMaximumFractionDigits(0);
        pf0.setMinimumFractionDigits(0);

        pf2.setMaximumFractionDigits(2);
        pf2.setMinimumFractionDigits(0);

        pf3.setMaximumFractionDigits(3);
        pf3.setMinimumFractionDigits(0);

        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
    }

    public static String formatPrice(double price) {
        return nf.format(price);
    }

    /**
     * Formata um tamanho em bytes em Bytes, KB, MB, GB, TB, PB, EB
     *
     * @param bytes Tamanho original em bytes
     * @param si    Se deve seguir o padrão SI ou não
     * @return A String formatada
     */
    public static String formatBytes(long bytes, boolean si) {
        // Example: 1536 bytes with si false gives unit 1024, exp = floor(log 1536 / log 1024) = 1,
        // prefix 'K' and 1536 / 1024 = 1.5, so "1.5 KB". With si true, 1500000 gives exp 2 and
        // "1.5 MB". Values below one unit print as plain bytes.
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
            return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp - 1 indexes the prefix letters, and a long never goes past exp 6, which is the exa
        // letter.
        String pre = ("" + (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1));
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String formatWeight(double weight) {
        return qtdf.format(weight) + " " + defaultWeightUnit;
    }

    public static String formatAvgWeightPrice(double price) {
        return nf.format(price) + "/" + defaultWeightUnit;
    }

    private static boolean isShowStock() {
        if (showStock == null) {
            showStock = (Boolean) MyPreferences.get().getParameterValue(Parameter.SHOULD_SHOW_STOCK);
        }
        return showStock;
    }

    /**
     * Builds one line per discount in the group, joined with newlines. Product-level rules show
     * the minimum quantity and a percent with up to two decimals. Category-level rules add unit
     * and scope descriptions (blank when missing) and a whole percent. A discount with neither id
     * adds empty text, but it still gets a newline when earlier text exists.
     */
    public static String getString(ProgressiveDiscountGrouped value) {
        StringBuilder builder = new StringBuilder();
        for (ProgressiveDiscount discount : value.getDiscounts()) {

            String strDiscount = "";
            if (builder.length() != 0) {
                builder.append("\n");
            }
            if (discount.getProductId() != null) {
                strDiscount = AjiliAndroid.getContext().getString(R.string.progressive_discount_by_product_description,
                        qtdf.format(discount.getMin()), pf2.format(discount.getDiscountPercentage()));
            } else if (discount.getProductCategoryId() != null) {
                strDiscount = AjiliAndroid.getContext().getString(R.string.progressive_discount_by_category_description,
                        discount.getUnit() == null ? "" : discount.getUnit().getDescription(),
                        discount.getScope() == null ? "" : discount.getScope().getDescription(),
                        qtdf.format(discount.getMin()), pf0.format(discount.getDiscountPercentage()));
            }

            builder.append(strDiscount);
        }
        return builder.toString();
    }

    /**
     * Replaces both currency formatters. Currency.getInstance throws IllegalArgumentException for
     * an unknown ISO 4217 code; if that happens on the first call, cf has already been replaced
     * while nf is unchanged.
     */
    public static void setLocale(Locale locale, String currencyCode) {
        cf = NumberFormat.getCurrencyInstance(locale);
        cf.setCurrency(Currency.getInstance(currencyCode));

        nf = NumberFormat.getCurrencyInstance(locale);
        nf.setCurrency(Currency.getInstance(currencyCode));
    }
}
