/*
 * ICMS exception entity, built from one pipe-separated server line and returned as a new instance.
 */
package com.galdevex.android.ajili.database;

import android.text.TextUtils;

import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class IcmsException extends com.galdevex.ajili.model.IcmsException implements EntityFromServer {

    @Id
    private Integer id;

    @Column
    private String name;

    @Column
    private String description;

    @Override
    public IcmsException buildFromServerString(String serverString) {
        // Expects the fields id, name and description in that order; name and description pass
        // through ServerUtils.decode.
        String[] split = TextUtils.split(serverString, "\\|");
        IcmsException icmsException = new IcmsException();
        icmsException.setId(ServerUtils.parseInteger(split[0]));
        icmsException.setName(ServerUtils.decode(split[1]));
        icmsException.setDescription(ServerUtils.decode(split[2]));
        return icmsException;
    }
}
