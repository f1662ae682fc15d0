/*
 * ICMS-ST tax rule entity, parsed from a pipe-separated server line whose layout varies with the
 * field count. It also exposes the pmcOrHigher flag as an integer 1/0 column value.
 */
package com.galdevex.android.ajili.database;

import android.text.TextUtils;

import com.galdevex.ajili.model.localities.UF;
import com.galdevex.ajili.model.taxes.IcmsStType;
import com.galdevex.android.ajili.util.ServerUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class IcmsSt extends com.galdevex.ajili.model.IcmsSt implements EntityFromServer {

    @Id
    private transient Integer id;

    @Column
    private transient String ncm;

    @Column
    private transient String productCode;

    @Column
    private transient UF uf;

    @Column
    private transient Integer icmsExceptionId;

    @Column
    private transient IcmsStType tipoSt;

    @Column
    private transient Double mvaPct;

    @Column
    private transient Double pmcValue;

    @Column
    private transient Double aliquotaCreditoPct;

    @Column
    private transient Double aliquotaDestinoPct;

    @Column
    private transient Integer pmcOrHigherValue;

    @Override
    public IcmsSt buildFromServerString(String serverString) {
        IcmsSt icmsSt = new IcmsSt();
        String[] split = TextUtils.split(serverString, "\\|");

        // Id, NCM, [product code], UF, ICMS exception, ST type, MVA, PMC, credit/destination rates, [PMC or higher]
        icmsSt.setId(ServerUtils.parseInteger(split[0]));
        icmsSt.setNcm(ServerUtils.decode(split[1]));
        int index = 2;
        // A line with ten or more fields is read as carrying a product code at position 2, which
        // shifts the later fields by one. With 9 fields, UF is at 2 and the destination rate at 8;
        // with 10 fields, UF is at 3 and the destination rate at 9.
        if (split.length >= 10) {
            icmsSt.setProductCode(ServerUtils.decode(split[2]));
            index = 3;
        }
        icmsSt.setUf(UF.valueOf(split[index++]));
        icmsSt.setIcmsExceptionId(ServerUtils.parseInteger(split[index++]));
        icmsSt.setTipoSt(IcmsStType.valueOf(split[index++]));
        icmsSt.setMvaPct(ServerUtils.parseDouble(split[index++]));
        icmsSt.setPmcValue(ServerUtils.parseDouble(split[index++]));
        icmsSt.setAliquotaCreditoPct(ServerUtils.parseDouble(split[index++]));
        icmsSt.setAliquotaDestinoPct(ServerUtils.parseDouble(split[index++]));
        // The flag is read only when a field remains after the destination rate, for example at
        // position 10 in an 11-field line. Only the exact lowercase text "true" sets it.
        if (index < split.length) {
            icmsSt.setPmcOrHigher("true".equals(split[index]));
            icmsSt.pmcOrHigherValue = icmsSt.getPmcOrHigher() ? 1 : 0;
        }
        return icmsSt;
    }

    /**
     * A null flag maps to 0.
     */
    public Integer getPmcOrHigherValue() {
        return Boolean.TRUE.equals(getPmcOrHigher()) ? 1 : 0;
    }

    /**
     * Only 1 sets the flag; the value must not be null, since it is unboxed for the comparison.
     */
    public void setPmcOrHigherValue(Integer value) {
        setPmcOrHigher(value == 1);
    }
}
