/*
 * Flat, public-field record of a product's stock quantity and value at a given expiration date.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Date;

public class StockExpiration implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Fields are public and unencapsulated; any code can read or change them directly.
     */
    public int productId;
    public String productName;
    public String productPresentation;
    public Date expirationDate;
    public double stockQuantity;
    public double stockValue;
    
}
