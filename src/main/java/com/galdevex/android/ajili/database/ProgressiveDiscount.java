/*
 * Parses one pipe-separated server line into a progressive discount, accepting two field layouts,
 * and can copy the result into a plain model object. buildFromServerString fills the inherited
 * model state through its setters and returns this for chaining; toDbClass then copies that state
 * into a separate model instance. The annotated private fields describe the persistence mapping,
 * while the shown methods go through the inherited accessors.
 */
package com.galdevex.android.ajili.database;

import android.util.Log;

import com.galdevex.ajili.model.ProgressiveDiscountScope;
import com.galdevex.ajili.model.ProgressiveDiscountUnit;
import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ProgressiveDiscount extends com.galdevex.ajili.model.ProgressiveDiscount implements
        EntityFromServer {

    @SuppressWarnings("unused")
    private transient @Id
    Integer id;

    @SuppressWarnings("unused")
    private transient @Column
    String pricingTableIds;

    @SuppressWarnings("unused")
    private transient @Column
    Double discountPercentage;

    @SuppressWarnings("unused")
    private transient @Column
    Double min;

    @SuppressWarnings("unused")
    private transient @Column
    ProgressiveDiscountScope scope;

    @SuppressWarnings("unused")
    private transient @Column
    Integer productId;

    @SuppressWarnings("unused")
    private transient @Column
    Integer productCategoryId;

    @SuppressWarnings("unused")
    private transient @Column
    ProgressiveDiscountUnit unit;

    @Override
    public ProgressiveDiscount buildFromServerString(String data) {
        String[] values = ServerUtils.tokenizer(data, '|');
        int index = 0;

        // Old servers send more fields and no pricing table ids
        boolean oldVersao = values.length >= 9;

        setId(ServerUtils.parseInteger(values[index]));
        setProductId(ServerUtils.parseInteger(values[++index]));
        setProductCategoryId(ServerUtils.parseInteger(values[++index]));
        if (!oldVersao) {
            setPricingTableIds(ServerUtils.decode(values[++index]));
        } else {
            Log.w("discounts", "Acessando servidor antigo.");
            // Jumps over tokens 3 to 5, so in the old layout the minimum is token 6, the
            // percentage 7, the unit 8 and the scope 9.
            index += 3;
        }
        setMin(ServerUtils.parseDouble(values[++index]));

        setDiscountPercentage(ServerUtils.parseDouble(values[++index]));

        String aux = values[++index];
        // A "-" token leaves the unit unset; any other value must match an enum constant name
        // exactly, because valueOf throws IllegalArgumentException otherwise.
        if (aux != null && !"-".equals(aux)) {
            setUnit(ProgressiveDiscountUnit.valueOf(aux));
        }

        aux = values[++index];
        // Same rule as the unit: "-" keeps the scope unset and an unknown name throws.
        if (aux != null && !"-".equals(aux)) {
            setScope(ProgressiveDiscountScope.valueOf(aux));
        }

        return this;
    }

    /**
     * The copy is a new instance of the plain model class, not of this entity subclass, so it
     * carries none of this class's annotations.
     */
    public com.galdevex.ajili.model.ProgressiveDiscount toDbClass() {
        com.galdevex.ajili.model.ProgressiveDiscount pd = new com.galdevex.ajili.model.ProgressiveDiscount();
        pd.setId(getId());
        pd.setDiscountPercentage(getDiscountPercentage());
        pd.setMin(getMin());
        pd.setScope(getScope());
        pd.setPricingTableIds(getPricingTableIds());
        pd.setProductId(getProductId());
        pd.setProductCategoryId(getProductCategoryId());
        pd.setUnit(getUnit());
        return pd;
    }
}
