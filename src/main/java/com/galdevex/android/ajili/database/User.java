/*
 * Registers the shared user model as a JPA entity, with id as its key and name as a column;
 * transient keeps both out of Java serialization.
 */
package com.galdevex.android.ajili.database;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A user of the company.
 */
@Entity
public class User extends com.galdevex.ajili.model.User {

    @SuppressWarnings("unused")
    private transient @Id
    Integer id;
    @SuppressWarnings("unused")
    private transient @Column
    String name;
}
