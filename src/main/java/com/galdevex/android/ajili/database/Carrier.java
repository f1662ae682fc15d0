/*
 * Maps one pipe-separated server row onto a persisted carrier whose id, federal id, name,
 * corporate name and phones go both into its own annotated columns and through the inherited
 * setters.
 */
package com.galdevex.android.ajili.database;

import android.text.TextUtils;

import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Carrier extends com.galdevex.ajili.model.Carrier implements EntityFromServer {

    @Id
    private Integer id;

    @Column
    private String federalId;

    @Column
    private String name;

    @Column
    private String corporateName;

    @Column
    private String phones;

    @Override
    public Carrier buildFromServerString(final String input) {
        String[] data = TextUtils.split(input, "\\|");
        // Builds and returns a new Carrier, leaving the receiver untouched.
        Carrier carrier = new Carrier();

        // Each private column is assigned inside the setter's argument, so field and setter get
        // the same value; only federalId is stored without decoding.
        carrier.setId(carrier.id = ServerUtils.parseInteger(data[0]));
        carrier.setFederalId(carrier.federalId = data[1]);
        carrier.setName(carrier.name = ServerUtils.decode(data[2]));
        carrier.setCorporateName(carrier.corporateName = ServerUtils.decode(data[3]));
        carrier.setPhones(carrier.phones = ServerUtils.decode(data[4]));

        return carrier;
    }
}
