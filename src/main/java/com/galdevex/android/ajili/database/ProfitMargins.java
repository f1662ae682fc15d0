/*
 * Profit margin entity built from a pipe-delimited server record of id, margin and margin type,
 * and persisted through the JPA annotations on its own fields. It overrides every ProfitMargin
 * getter and setter shown here to use the fields declared in this class. asProfitMargin copies
 * them into a plain ProfitMargin.
 */
package com.galdevex.android.ajili.database;

import android.text.TextUtils;

import com.galdevex.ajili.model.ProfitMargin;
import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ProfitMargins extends ProfitMargin implements EntityFromServer {

    @Column
    private Double margin;

    @Column
    private Integer marginType;

    @Id
    private Integer id;

    @Override
    public ProfitMargins buildFromServerString(String serverString) {
        // Exactly three tokens are read, and fewer throws ArrayIndexOutOfBoundsException. Margin
        // and type are decoded before conversion, while the id is converted directly.
        String[] splitted = TextUtils.split(serverString, "\\|");

        setId(
                ServerUtils.toInt(splitted[0])
        );

        setMargin(
                ServerUtils.toDouble(
                        ServerUtils.decode(splitted[1])
                )
        );

        setMarginType(
                ServerUtils.toInt(
                        ServerUtils.decode(splitted[2])
                )
        );

        return this;
    }

    public ProfitMargin asProfitMargin() {

        ProfitMargin profitMargin = new ProfitMargin();

        // Reads this class's fields directly and passes them to the setters of a new ProfitMargin.
        profitMargin.setId(this.id);
        profitMargin.setMargin(this.margin);
        profitMargin.setMarginType(this.marginType);

        return profitMargin;
    }

    /**
     * @return the id
     */
    @Override
    public Integer getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the margin
     */
    @Override
    public Double getMargin() {
        return margin;
    }

    /**
     * @param margin the margin to set
     */
    @Override
    public void setMargin(Double margin) {
        this.margin = margin;
    }

    /**
     * @return the marginType
     */
    @Override
    public Integer getMarginType() {
        return marginType;
    }

    /**
     * @param marginType the marginType to set
     */
    @Override
    public void setMarginType(Integer marginType) {
        this.marginType = marginType;
    }
}
