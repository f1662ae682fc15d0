/*
 * Extends a stock grid with its list of value details and a count of products using it. isInUse
 * turns that count into a yes or no answer.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.List;

/**
 * Inherits StockGrid's equals and hashCode, which ignore productsCount and values. Two details
 * with the same base fields are equal even if their counts or value lists differ.
 */
public class StockGridDetail extends StockGrid implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer productsCount;
    private List<StockGridValueDetail> values;

    public List<StockGridValueDetail> getValues() {

        return values;
    }

    public void setValues(List<StockGridValueDetail> values) {

        this.values = values;
    }

    /**
     * A null count or any count of 0 or less gives false; a count of 3 gives true.
     */
    public boolean isInUse() {

        return productsCount != null && productsCount > 0;
    }

    public Integer getProductsCount() {

        return productsCount;
    }

    public void setProductsCount(Integer productsCount) {

        this.productsCount = productsCount;
    }
}
