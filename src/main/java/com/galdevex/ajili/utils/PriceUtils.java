package com.galdevex.ajili.utils;

import com.galdevex.ajili.model.PricingTable;
import com.galdevex.ajili.model.Product;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Utility class for price operations.
 *
 *
 */
public class PriceUtils {

    /**
     * Compute value with the table discount.
     * @return Double value.
     */
    public static Double computeUnitValueWithDiscount(Double unitPrice, Double percentDiscount) {
        //Round to 2 decimals
        return Math.round(unitPrice * (1 - percentDiscount) * 100) / 100D;
    }

    /**
     * Same formula as computeUnitValueWithDiscount but unrounded, so 9.99 with 0.15 stays 8.4915.
     */
    public static Double computeUnitValue(Double unitPrice, Double percentDiscount) {
        return unitPrice * (1 - percentDiscount);
    }

    public static double computePercentDiscountWithDiscount(Double unitPrice, Double sum) {
        double factor = Math.pow(10, 5);
        double percent;
        // Recovers the discount fraction: price 80 against sum 100 gives 1 - 0.8 = 0.2, kept to
        // five decimals, while a zero sum yields 0 instead of dividing by zero.
        if (sum != 0) {
            percent = (1 - (unitPrice / sum));
        } else {
            percent = 0;
        }
        return Math.round(percent * factor) / factor;
    }

    /**
     * Rounds the value with two fractional digits.
     *
     * @param value
     *            The value.
     * @return Double value.
     */
    public static Double roundWithTwoFractionDigits(Double value) {
        if (value == null) {
            return null;
        }
        return Math.round(value * 100) / 100D;
    }

    public static double roundPercentDiscount(double value) {
        // Adds 0.05 to the scaled value before Math.round, so a scaled value of 123.45 becomes
        // 123.5, rounds to 124 and returns 1.24.
        return Math.round(value * 100 + 0.05) / 100d;
    }

    public static double roundWithTwoDigits(double value) {
        return Math.round(value * 100 + 0.05) / 100d;
    }

    public static boolean hasValue(Double value) {
        // Zero and NaN both count as having no value.
        return value != null && value != 0 && !Double.isNaN(value);
    }

    public static boolean isNull(Double value) {
        return value == null || value == 0;
    }

    public static double toDouble(Double value) {
        return value == null ? 0D : value;
    }

    public static Double toDouble(BigDecimal value) {
        return value == null ? 0D : value.doubleValue();
    }

    public static double getDiscount(PricingTable table) {
        double factor = 0;
        if (table.getDiscount() != null) {
            factor = table.getDiscount();
        }
        return factor;
    }


    public static double compteValueWithoutSpecificPrice(PricingTable pricingTable, Product product) {

        Double factor = getDiscount(pricingTable);
        Double value = product.getValue() == null ? 0 : product.getValue();
        return (value * (1 - factor));
    }

    public static double mod(double x, double y) {
        // Floor-based remainder takes the sign of y: mod(-1, 3) is -1 - floor(-0.33) * 3 = 2,
        // where -1 % 3 gives -1.
        return x - Math.floor(x / y) * y;
    }

    public static double round(double value, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException();
        }
        // BigDecimal.valueOf throws on NaN, so NaN is mapped to 0 first.
        if (Double.isNaN(value)) {
            return 0;
        }
        // BigDecimal.valueOf works from the double's shortest decimal text, so round(2.675, 2)
        // gives 2.68 with HALF_UP.
        return toDouble(BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP));
    }

}
