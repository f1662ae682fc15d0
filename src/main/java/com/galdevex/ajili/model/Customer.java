/*
 * Adds nothing to CustomerDetail, so a Customer holds exactly the same fields.
 */
package com.galdevex.ajili.model;

public class Customer extends CustomerDetail {


}
