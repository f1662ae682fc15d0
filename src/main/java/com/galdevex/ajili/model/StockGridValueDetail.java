/*
 * Adds nothing to StockGridValue; it is a separate type with the same fields and accessors.
 */
package com.galdevex.ajili.model;

public class StockGridValueDetail extends StockGridValue {


}
