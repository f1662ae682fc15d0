package com.galdevex.android.ajili.database;

import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A product category. Server row: id|name|parentId, the name URL-encoded.
 */
@Entity
public class Category extends com.galdevex.ajili.model.Category implements EntityFromServer {

    @SuppressWarnings("unused")
    private transient @Id
    Integer id;
    @SuppressWarnings("unused")
    private transient @Column
    String name;
    @SuppressWarnings("unused")
    private transient @Column
    Integer parentId;

    @Override
    public Category buildFromServerString(String data) {
        String[] values = ServerUtils.tokenizer(data, '|');
        setId(ServerUtils.parseInteger(values[0]));
        setName(ServerUtils.decode(values[1]));
        setParentId(ServerUtils.parseInteger(values[2]));
        return this;
    }
}
