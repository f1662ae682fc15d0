package com.galdevex.android.ajili.database;

import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A reason for a visit without a sale. Server row: id|name|active, the name URL-encoded.
 */
@Entity
public class NSellReason extends com.galdevex.ajili.model.NoSalesReason implements EntityFromServer {

    @SuppressWarnings("unused")
    private transient @Id
    Integer id;
    @SuppressWarnings("unused")
    private transient @Column
    String name;
    @SuppressWarnings("unused")
    private transient @Column
    Boolean active;

    @Override
    public NSellReason buildFromServerString(String data) {
        String[] values = ServerUtils.tokenizer(data, '|');
        setId(ServerUtils.parseInteger(values[0]));
        setName(ServerUtils.decode(values[1]));
        setActive(ServerUtils.toBoolean(values[2]));
        return this;
    }
}
