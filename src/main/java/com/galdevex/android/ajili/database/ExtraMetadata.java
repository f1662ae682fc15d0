/*
 * Extra-field metadata entity, filled from one pipe-separated server line and marked with
 * JPA-style column annotations.
 */
package com.galdevex.android.ajili.database;

import android.text.TextUtils;

import com.galdevex.ajili.model.ExtraFieldType;
import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ExtraMetadata extends com.galdevex.ajili.model.ExtraMetadata implements EntityFromServer {

    @Id
    private Integer id;

    @Column
    private String name;

    @Column
    private String label;

    @Column
    private String description;

    @Column
    private ExtraFieldType type;

    @Column
    private String options;

    @Column
    private Double max;

    @Column
    private Double min;

    @Column
    private Boolean required;

    @Column
    private com.galdevex.ajili.model.Entity entity;

    @Override
    public ExtraMetadata buildFromServerString(String serverString) {
        // Fields in order: id, entity, name, label, description, type, options, max, min,
        // required. Entity and type use valueOf, so they must match an enum constant name exactly
        // or an IllegalArgumentException is thrown. Fewer than ten fields throws
        // ArrayIndexOutOfBoundsException.
        String[] split = TextUtils.split(serverString, "\\|");
        ExtraMetadata metadata = new ExtraMetadata();
        metadata.setId(ServerUtils.parseInteger(split[0]));
        metadata.setEntity(com.galdevex.ajili.model.Entity.valueOf(split[1]));
        metadata.setName(ServerUtils.decode(split[2]));
        metadata.setLabel(ServerUtils.decode(split[3]));
        metadata.setDescription(ServerUtils.decode(split[4]));
        metadata.setType(ExtraFieldType.valueOf(split[5]));
        metadata.setOptions(ServerUtils.decode(split[6]));
        metadata.setMax(ServerUtils.parseDouble(split[7]));
        metadata.setMin(ServerUtils.parseDouble(split[8]));
        metadata.setRequired(ServerUtils.toBoolean(split[9]));
        return metadata;
    }
}
