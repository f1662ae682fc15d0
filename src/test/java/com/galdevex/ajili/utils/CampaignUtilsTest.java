/*
 * Parses campaign rule strings with CampaignUnit.fromString, checks the product quantities and
 * benefits they yield, and checks that toString writes the same string back.
 */
package com.galdevex.ajili.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galdevex.ajili.utils.CampaignUtils.CampaignBenefit;
import com.galdevex.ajili.utils.CampaignUtils.CampaignUnit;
import com.galdevex.ajili.utils.CampaignUtils.ProductQuantity;

import org.junit.Test;

/**
 * Campaign rules as the server stores them in a campaign's rules column.
 */
public class CampaignUtilsTest {

	@Test
	public void rulesParseIntoProductQuantitiesAndBenefits() {
		// Parts are split on |, a benefit= prefix marks a benefit, and fields are key=value pairs
		// joined by & with URL-encoded names.
		CampaignUnit unit = CampaignUnit.fromString(
				"detail=5&q=2&n=Caf%C3%A9+Torrado|benefit=detail=7&q=1&v=3.5&r=4.0&n=X%C3%ADcara|benefit=10.0");

		ProductQuantity quantity = unit.getProductQuantities().get(0);
		assertEquals(5, quantity.getProductId());
		assertEquals(2, quantity.getQuantity());
		assertEquals("Café Torrado", quantity.getProductName());

		CampaignBenefit product = unit.getBenefits().get(0);
		assertEquals(7, product.getProductId());
		assertEquals(1, product.getQuantity());
		assertEquals(3.5, product.getProductPrice(), 0);
		assertEquals("Xícara", product.getProductName());

		CampaignBenefit discount = unit.getBenefits().get(1);
		// A benefit that is only a number is a plain discount and carries product id -1.
		assertEquals(-1, discount.getProductId());
		assertEquals(10.0, discount.getDiscount(), 0);

		// The round trip keeps the field order and the encoding exactly.
		assertEquals("detail=5&q=2&n=Caf%C3%A9+Torrado|benefit=detail=7&q=1&v=3.5&r=4.0&n=X%C3%ADcara|benefit=10.0",
				unit.toString());
	}

	@Test
	public void removingThePlainDiscountDropsEveryBenefit() {
		CampaignUnit unit = CampaignUnit.fromString("detail=5&q=2&n=A|benefit=detail=7&q=1&v=3.5&r=4.0&n=B|benefit=10.0");
		unit.removeBenefit(CampaignBenefit.fromString("benefit=10.0"));
		// Only the product quantity part remains, so the product benefit was dropped as well.
		assertEquals("detail=5&q=2&n=A", unit.toString());
	}

	@Test
	public void aProductQuantityWithoutAllThreeFieldsIsRejected() {
		try {
			CampaignUnit.fromString("detail=5&q=2");
			fail();
		} catch (RuntimeException e) {
			// Without the n field the part is rejected, and the message quotes it whole.
			assertEquals("Invalid ProductQuantity string [detail=5&q=2]", e.getMessage());
		}
	}
}
