/*
 * A plain serializable record of an expiration date, a quantity and a unit cost, exposed as public
 * mutable fields with no accessors.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Date;

public class SalesOrderItemByBatch implements Serializable {
    private static final long serialVersionUID = 1L;

    public Date expiration;

    public Double quantity;

    public Double unitCost;
}
