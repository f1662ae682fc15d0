/*
 * Abstract base holding the pricing table id and product id that together identify one price.
 * Equality and hashing are defined over that pair alone.
 */
package com.galdevex.android.ajili.database;

import com.google.gson.annotations.SerializedName;

public abstract class PricingKey extends UpdatableSQLable {

    @SerializedName("pricing_table_id")
    protected Integer pricingTableId;

    @SerializedName("product_id")
    protected Integer productId;

    public Integer getPricingTableId() {
        return pricingTableId;
    }

    public void setPricingTableId(Integer pricingTableId) {
        this.pricingTableId = pricingTableId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        // getClass is compared instead of using instanceof, so two different subclasses never
        // compare equal even when their ids match.
        if (getClass() != o.getClass()) {
            return false;
        }

        final PricingKey pricingKey = (PricingKey) o;

        return !(
                (getPricingTableId() == null ? pricingKey.getPricingTableId() != null : !getPricingTableId().equals(pricingKey.getPricingTableId())) ||
                        (getProductId() == null ? pricingKey.getProductId() != null : !getProductId().equals(pricingKey.getProductId()))
        );
    }

    @Override
    public int hashCode() {
        // Example: table 2 and product 5 give (31 + 2) * 31 + 5 = 1028. A null id contributes 0.
        int result = 31 + (getPricingTableId() == null ? 0 : getPricingTableId().hashCode());
        result = result * 31 + (getProductId() != null ? getProductId().hashCode() : 0);
        return result;
    }
}
