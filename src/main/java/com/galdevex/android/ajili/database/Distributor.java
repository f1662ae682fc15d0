package com.galdevex.android.ajili.database;

import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A distributor an order can go through. Server row: id|name, the name URL-encoded.
 */
@Entity
public class Distributor extends com.galdevex.ajili.model.Distributor implements EntityFromServer {

    @SuppressWarnings("unused")
    private transient @Id
    Integer id;
    @SuppressWarnings("unused")
    private transient @Column
    String name;

    @Override
    public Distributor buildFromServerString(String data) {
        String[] values = ServerUtils.tokenizer(data, '|');
        setId(ServerUtils.parseInteger(values[0]));
        setName(ServerUtils.decode(values[1]));
        return this;
    }
}
