/*
 * Pairs a salesman id with the size of that salesman's portfolio, both primitives that read 0
 * until set.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class SalesmanPortfolioSize implements Serializable {

    private static final long serialVersionUID = 1L;

    private int salesmanId;
    private int portfolioSize;

    public int getSalesmanId() {

        return salesmanId;
    }

    /**
     * Stores the argument into salesmanId even though the parameter is named userId.
     */
    public void setSalesmanId(int userId) {

        this.salesmanId = userId;
    }

    public int getPortfolioSize() {

        return portfolioSize;
    }

    public void setPortfolioSize(int portfolioSize) {

        this.portfolioSize = portfolioSize;
    }

}
