/*
 * Request for a freight quote: origin and destination postal codes and the items to ship, all held
 * in public fields.
 */
package com.galdevex.ajili.model;

import java.util.List;

public class FreightRequest {
	public String originZip;
	public String destinyZip;
	public List<FreightItem> items;
}
