package com.galdevex.android.ajili.database;

import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A campaign. Server row: id|name|description|rules|pricingTableIds|discountsSalesmanBalanceFlex,
 * texts URL-encoded; the rules are parsed by CampaignUtils.CampaignUnit.
 */
@Entity
public class Campaign extends com.galdevex.ajili.model.Campaign implements EntityFromServer {

    @SuppressWarnings("unused")
    private transient @Id
    Integer id;
    @SuppressWarnings("unused")
    private transient @Column
    String name;
    @SuppressWarnings("unused")
    private transient @Column
    String description;
    @SuppressWarnings("unused")
    private transient @Column
    String rules;
    @SuppressWarnings("unused")
    private transient @Column
    String pricingTableIds;
    @SuppressWarnings("unused")
    private transient @Column
    Boolean discountsSalesmanBalanceFlex;

    @Override
    public Campaign buildFromServerString(String data) {
        String[] values = ServerUtils.tokenizer(data, '|');
        setId(ServerUtils.parseInteger(values[0]));
        setName(ServerUtils.decode(values[1]));
        setDescription(ServerUtils.decode(values[2]));
        setRules(ServerUtils.decode(values[3]));
        setPricingTableIds(ServerUtils.decode(values[4]));
        setDiscountsSalesmanBalanceFlex(ServerUtils.toBoolean(values[5]));
        return this;
    }

    /**
     * Copies the campaign into a plain model instance.
     */
    public com.galdevex.ajili.model.Campaign toDbCampaign() {
        com.galdevex.ajili.model.Campaign c = new com.galdevex.ajili.model.Campaign();
        c.setId(getId());
        c.setName(getName());
        c.setDescription(getDescription());
        c.setRules(getRules());
        c.setPricingTableIds(getPricingTableIds());
        c.setDiscountsSalesmanBalanceFlex(getDiscountsSalesmanBalanceFlex());
        return c;
    }
}
