/*
 * Parses a product–category link from a pipe-separated server row into a JPA entity whose string
 * key joins both ids, so each pair maps to a single row.
 */
package com.galdevex.android.ajili.database;

import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Links a product to one of its categories. Server row: productId|categoryId; the id is
 * "productId-categoryId".
 */
@Entity
public class ProductCategory implements EntityFromServer {

    @Id
    private String id;
    @Column
    private Integer productId;
    @Column
    private Integer categoryId;

    @Override
    public ProductCategory buildFromServerString(String data) {
        String[] values = ServerUtils.tokenizer(data, '|');
        ProductCategory pc = new ProductCategory();
        pc.productId = ServerUtils.parseInteger(values[0]);
        pc.categoryId = ServerUtils.parseInteger(values[1]);
        // Example: "12|3" gives productId 12, categoryId 3 and id "12-3"; the same pair sent again
        // yields the same id.
        pc.id = pc.productId + "-" + pc.categoryId;
        return pc;
    }

    public Integer getProductId() {
        return productId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }
}
