/*
 * Builds the string keys that identify commissions and computes rounded commission amounts.
 */
package com.galdevex.ajili.utils;

import com.galdevex.ajili.model.Comission;

public class CommissionUtils {

	public static String getCommissionId(Comission commission) {
		// An explicit id wins, so such commissions only match lookups if the id follows the built
		// pattern.
		return !TextUtils.isEmpty(commission.getId()) ? commission.getId()
				: buildCommissionId(commission.getPricingTableId(), commission.getProductId(), commission.getUserId());
	}

	public static String buildCommissionId(Integer pricingTableId, Integer productId, Integer userId) {
		// Missing parts become empty, e.g. (null, 10, null) gives -10-.
		return orEmpty(pricingTableId) + "-" + orEmpty(productId) + "-" + orEmpty(userId);
	}
	
	private static String orEmpty(Integer i) {
		return i == null ? "" : i.toString();
	}
	
	
	public static Double computeCommission(double value, Double commissionPct) {
		if (commissionPct == null) {return null;}
		// The percentage multiplies the value as is, e.g. 25 and 0.5 give 12.5; a null percentage
		// gives null.
		double commissionAmount = value * commissionPct;
		return PriceUtils.roundWithTwoFractionDigits(commissionAmount);
	}
	
}
