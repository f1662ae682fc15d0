package com.galdevex.android.ajili.database;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A company parameter's value as text, stored on logon; the id is the parameter's key.
 */
@Entity
public class ParameterValue extends com.galdevex.ajili.model.ParameterValue {

    @SuppressWarnings("unused")
    private transient @Id
    String id;
    @SuppressWarnings("unused")
    private transient @Column
    String value;

    ParameterValue() {
    }

    public ParameterValue(String id, String value) {
        setId(id);
        setValue(value);
    }
}
