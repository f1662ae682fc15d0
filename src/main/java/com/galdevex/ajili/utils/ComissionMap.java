/*
 * Looks up commission percentages for order items and writes the resulting percentage and amount
 * onto them. Commissions are keyed by the id strings CommissionUtils builds;
 * getComissionPercentage tries keys from most to least specific, and setItemComission applies the
 * result.
 */
package com.galdevex.ajili.utils;

import com.galdevex.ajili.model.Comission;
import com.galdevex.ajili.model.SalesOrderItemDetail;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComissionMap implements Serializable {
	private Map<String, Double> comissionMap = new HashMap<String, Double>();
	
	public ComissionMap() {}
	
	/**
	 * A later commission with the same id replaces an earlier one.
	 */
	public ComissionMap(List<Comission> initialCommissions) {
		this();
		if (initialCommissions == null || initialCommissions.isEmpty()) {return;}
		for (Comission c : initialCommissions) {
			String comissionId = CommissionUtils.getCommissionId(c);
			comissionMap.put(comissionId, c.getPercentValue());
		}
	}
	
	/**
	 * Tries pricing table plus product, pricing table alone, product alone, then user alone, e.g.
	 * table 3, product 10, user 5 probes 3-10-, 3--, -10- and --5, returning null if none is
	 * stored.
	 */
	public Double getComissionPercentage(Integer pricingTableId, Integer productId, Integer userId) {
        Double value = null;
        value = getComissionPctValueById(pricingTableId, productId, null);
        if (value != null) { return value; }
        value = getComissionPctValueById(pricingTableId, null, null);
        if (value != null) { return value; }
        value = getComissionPctValueById(null, productId, null);
        if (value != null) { return value; }
        return getComissionPctValueById(null, null, userId);
    }
	
    private Double getComissionPctValueById(Integer pricingTableId, Integer productId, Integer userId) {
        String commissionId = CommissionUtils.buildCommissionId(pricingTableId, productId, userId);
        return comissionMap.get(commissionId);
    }
    
    public void setItemComission(SalesOrderItemDetail item, Integer customerUserId, Integer pricingTableId) {
		Double comissionPct = getComissionPercentage(pricingTableId, item.getProductId(), customerUserId);
		// The base is quantity times unit value; with no matching percentage both item fields are
		// set to null.
		Double comission = CommissionUtils.computeCommission(item.getQuantity().doubleValue() * item.getUnitValue().doubleValue(), comissionPct);
		item.setComissionPctValue(comissionPct);
		item.setComissionValue(comission);
	}
}
