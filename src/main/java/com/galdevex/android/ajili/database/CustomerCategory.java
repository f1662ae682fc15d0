/*
 * Parses a pipe-separated server row into a new customer category holding an id, decoded name, raw
 * description, enabled flag, pricing table id and exception id, kept in this subclass's own
 * annotated fields behind overridden accessors.
 */
package com.galdevex.android.ajili.database;

import android.text.TextUtils;

import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class CustomerCategory extends com.galdevex.ajili.model.CustomerCategory implements EntityFromServer {

    @Id
    private Integer id;

    @Column
    private String name;

    @Column
    private String description;
    @Column
    private Integer exceptionId;
    @Column
    private Integer pricingTableId;
    /**
     * Primitive flag, false until set; getEnabled boxes it, so the Boolean it returns is never
     * null.
     */
    @Column
    private boolean enabled;

    @Override
    public CustomerCategory buildFromServerString(String input) {
        String[] data = TextUtils.split(input, "\\|");
        // Returns a fresh object, not the receiver. The row order is id, name, description,
        // enabled, pricing table, exception, so pricingTableId comes before exceptionId in the
        // input; a row with fewer than six fields throws ArrayIndexOutOfBoundsException.
        CustomerCategory customerCategory = new CustomerCategory();
        customerCategory.setId(ServerUtils.parseInteger(data[0]));
        customerCategory.setName(ServerUtils.decode(data[1]));
        customerCategory.setDescription(data[2]);
        customerCategory.setEnabled(ServerUtils.toBoolean(data[3]));
        customerCategory.setPricingTableId(ServerUtils.toInt(data[4]));
        customerCategory.setExceptionId(ServerUtils.toInt(data[5]));
        return customerCategory;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getExceptionId() {
        return exceptionId;
    }

    public void setExceptionId(Integer exceptionId) {
        this.exceptionId = exceptionId;
    }

    @Override
    public Integer getPricingTableId() {
        return pricingTableId;
    }

    @Override
    public void setPricingTableId(Integer pricingTableId) {
        this.pricingTableId = pricingTableId;
    }

    @Override
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
