/*
 * Kinds of party record, each with a public shortName equal to its constant name.
 */
package com.galdevex.ajili.model;

public enum CustomerType {
    CUSTOMER("CUSTOMER"),
    SUPPLIER("SUPPLIER"),
    CARRIER("CARRIER");

    public final String shortName;

    CustomerType(String shortName) {
        this.shortName = shortName;
    }
}
