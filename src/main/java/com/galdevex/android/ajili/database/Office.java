/*
 * Office entity that reads its fields from a pipe-separated server line and carries JPA-style
 * column annotations. Unlike the other parsers here, it fills and returns the object it is called
 * on, so parsing a second line into the same instance overwrites the first.
 */
package com.galdevex.android.ajili.database;

import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Office extends com.galdevex.ajili.model.Office implements EntityFromServer {
    @Id
    private transient Integer id;

    @Column
    private transient String federalId;

    @Column
    private transient String name;

    @Column
    private transient String corporateName;

    @Column
    private transient String email;

    @Column
    private transient String phone;

    @Column
    private transient String phone2;

    @Column
    private transient Integer crtId;

    @Column
    private transient Integer cnaeId;

    @Column
    private transient String inscricaoEstadual;

    @Column
    private transient String inscricaoEstaduaoSubstituto;

    @Column
    private transient String inscricaoMunicipal;

    @Column
    private transient String addressStreet;

    @Column
    private transient String addressNumber;

    @Column
    private transient String addressComplement;

    @Column
    private transient String addressDistrict;

    @Column
    private transient String addressCity;

    @Column
    private transient String addressState;

    @Column
    private transient String addressCountry;

    @Column
    private transient String addressZip;

    @Column
    private transient String logo;

    @Column
    private transient Integer status;

    @Column
    private transient Double latitude;

    @Column
    private transient Double longitude;

    @Override
    public Office buildFromServerString(String serverString) {
        // Splits on '|' with ServerUtils.tokenizer, not TextUtils.split. Fields run from id at 0
        // to longitude at 20, so at least 21 are needed. crtId, cnaeId and status are not set
        // here.
        String[] split = ServerUtils.tokenizer(serverString, '|');
        setId(ServerUtils.parseInteger(split[0]));
        setFederalId(ServerUtils.decode(split[1]));
        setName(ServerUtils.decode(split[2]));
        setCorporateName(ServerUtils.decode(split[3]));
        setEmail(ServerUtils.decode(split[4]));
        setPhone(ServerUtils.decode(split[5]));
        setPhone2(ServerUtils.decode(split[6]));
        setInscricaoEstadual(ServerUtils.decode(split[7]));
        setInscricaoEstaduaoSubstituto(ServerUtils.decode(split[8]));
        setInscricaoMunicipal(ServerUtils.decode(split[9]));
        setAddressStreet(ServerUtils.decode(split[10]));
        setAddressNumber(ServerUtils.decode(split[11]));
        setAddressComplement(ServerUtils.decode(split[12]));
        setAddressDistrict(ServerUtils.decode(split[13]));
        setAddressCity(ServerUtils.decode(split[14]));
        setAddressState(ServerUtils.decode(split[15]));
        setAddressCountry(ServerUtils.decode(split[16]));
        setAddressZip(ServerUtils.decode(split[17]));
        setLogo(ServerUtils.decode(split[18]));
        setLatitude(ServerUtils.toDouble(split[19]));
        setLongitude(ServerUtils.toDouble(split[20]));
        // Returns itself, not a new object.
        return this;
    }
}
