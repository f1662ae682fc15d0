/*
 * Describes one ICMS-ST rule for an NCM code, or for a specific product code, within a state (uf).
 * It carries the substitution type (tipoSt, documented as MVA or PMC), the destination and credit
 * rates, and the MVA percentage or PMC value that the type needs. Gson reads and writes it under
 * the snake_case keys in @SerializedName, and Swagger documents it from @ApiModelProperty. A rule
 * may be tied to an IcmsException through icmsExceptionId; IcmsStDetail adds the linked object,
 * and IcmsStProvider returns instances of this class. Bean Validation marks ncm, uf, tipoSt and
 * both rates as required, enforced only where a validator runs.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;
import com.galdevex.ajili.model.localities.UF;
import com.galdevex.ajili.model.taxes.IcmsStType;

import io.swagger.annotations.ApiModelProperty;

public class IcmsSt extends MyBatisGeneratedModel implements HasId {

    /**
     * Rates are fractions, not percent numbers: the documented 10% rate is stored as 0.1. The same
     * holds for aliquotaDestinoPct and mvaPct.
     */
    @SerializedName("aliquota_credito_pct")
    @ApiModelProperty(required = true, value = "Valor percentual da alíquota crédito (ex.: se for 10% passe 0.1)")
    @javax.validation.constraints.NotNull
    private Double aliquotaCreditoPct;

    @SerializedName("aliquota_destino_pct")
    @ApiModelProperty(required = true, value = "Valor percentual da alíquota destino (ex.: se for 10% passe 0.1)")
    @javax.validation.constraints.NotNull
    private Double aliquotaDestinoPct;

    /**
     * Null when the rule is not an exception rule; otherwise it holds the id of an IcmsException,
     * which IcmsStDetail turns into an object.
     */
    @SerializedName("icms_exception_id")
    @ApiModelProperty(value = "Se a regra em questão for referente à uma exceção fiscal de ICMS-ST, passe o ID da exceção no Velis (refrente ás exceções cadastradas na tabela IcmsException)")
    private Integer icmsExceptionId;

    @SerializedName("id")
    @ApiModelProperty(value = "Identificador no Velis para a regra de ICMS-ST")
    private Integer id;

    @SerializedName("mva_pct")
    @ApiModelProperty(value = "MVA em percentual (ex.: se for 10% passe 0.1)")
    private Double mvaPct;

    /**
     * Required and at most 8 characters, checked only when Bean Validation runs.
     */
    @SerializedName("ncm")
    @ApiModelProperty(required = true, value = "NCM associado à regra de ICMS-ST")
    @javax.validation.constraints.NotNull
    @javax.validation.constraints.Size(max = 8)
    private String ncm;

    /**
     * Documented as choosing the larger of the PMC and the product's sale price; boxed, so null is
     * distinct from false.
     */
    @SerializedName("pmc_or_higher")
    @ApiModelProperty(value = "Booleano que indica se deve ser utilizado o maior valor entre o PMC e preço de venda do produto.")
    private Boolean pmcOrHigher;

    /**
     * An absolute amount in reais, not a fraction: R$20,00 is stored as 20.0.
     */
    @SerializedName("pmc_value")
    @ApiModelProperty(value = "Valor do PMC em reais (ex.: se for R$20,00 passe 20.0)")
    private Double pmcValue;

    /**
     * At most 45 characters; documented as usable instead of the NCM when a specific product has
     * its own rule.
     */
    @SerializedName("product_code")
    @ApiModelProperty(value = "Código do produto, que pode ser utilizado ao invés do NCM. Utilizado em situações em que produtos específicos possuem regras de ICMS-ST específicas.")
    @javax.validation.constraints.Size(max = 45)
    private String productCode;

    /**
     * Required; the IcmsStType value is documented as distinguishing MVA rules from PMC rules.
     */
    @SerializedName("tipo_st")
    @ApiModelProperty(required = true, value = "Tipo de ICMS-ST: MVA ou PMC")
    @javax.validation.constraints.NotNull
    private IcmsStType tipoSt;

    /**
     * Required state code, typed as the UF enumeration rather than a free string.
     */
    @SerializedName("uf")
    @ApiModelProperty(required = true, value = "Sigla do estado associado à regra de ICMS-ST")
    @javax.validation.constraints.NotNull
    private UF uf;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public UF getUf() {
        return uf;
    }

    public void setUf(UF uf) {
        this.uf = uf;
    }

    public IcmsStType getTipoSt() {
        return tipoSt;
    }

    public void setTipoSt(IcmsStType tipoSt) {
        this.tipoSt = tipoSt;
    }

    public Double getAliquotaDestinoPct() {
        return aliquotaDestinoPct;
    }

    public void setAliquotaDestinoPct(Double aliquotaDestinoPct) {
        this.aliquotaDestinoPct = aliquotaDestinoPct;
    }

    public Double getAliquotaCreditoPct() {
        return aliquotaCreditoPct;
    }

    public void setAliquotaCreditoPct(Double aliquotaCreditoPct) {
        this.aliquotaCreditoPct = aliquotaCreditoPct;
    }

    public Double getMvaPct() {
        return mvaPct;
    }

    public void setMvaPct(Double mvaPct) {
        this.mvaPct = mvaPct;
    }

    public Double getPmcValue() {
        return pmcValue;
    }

    public void setPmcValue(Double pmcValue) {
        this.pmcValue = pmcValue;
    }

    public Integer getIcmsExceptionId() {
        return icmsExceptionId;
    }

    public void setIcmsExceptionId(Integer icmsExceptionId) {
        this.icmsExceptionId = icmsExceptionId;
    }

    public Boolean getPmcOrHigher() {
        return pmcOrHigher;
    }

    public void setPmcOrHigher(Boolean pmcOrHigher) {
        this.pmcOrHigher = pmcOrHigher;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * Equal only for exactly the same runtime class, so an IcmsStDetail never equals a plain
     * IcmsSt, and its linked IcmsException is not compared. Each of the eleven fields must match,
     * and two nulls count as a match. Double fields use Double.equals, so 0.0 and -0.0 differ
     * while NaN matches NaN.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        IcmsSt other = (IcmsSt) obj;
        return !(
                this.getId() == null ? (other.getId() != null) : !this.getId().equals(other.getId()))
                &&
                !(this.getNcm() == null ? (other.getNcm() != null) : !this.getNcm().equals(other.getNcm()))
                &&
                !(this.getUf() == null ? (other.getUf() != null) : !this.getUf().equals(other.getUf()))
                &&
                !(this.getTipoSt() == null ? (other.getTipoSt() != null) : !this.getTipoSt().equals(other.getTipoSt()))
                &&
                !(this.getAliquotaDestinoPct() == null ? (other.getAliquotaDestinoPct() != null) : !this.getAliquotaDestinoPct().equals(other.getAliquotaDestinoPct()))
                &&
                !(this.getAliquotaCreditoPct() == null ? (other.getAliquotaCreditoPct() != null) : !this.getAliquotaCreditoPct().equals(other.getAliquotaCreditoPct()))
                &&
                !(this.getMvaPct() == null ? (other.getMvaPct() != null) : !this.getMvaPct().equals(other.getMvaPct()))
                &&
                !(this.getPmcValue() == null ? (other.getPmcValue() != null) : !this.getPmcValue().equals(other.getPmcValue()))
                &&
                !(this.getIcmsExceptionId() == null ? (other.getIcmsExceptionId() != null) : !this.getIcmsExceptionId().equals(other.getIcmsExceptionId()))
                &&
                !(this.getPmcOrHigher() == null ? (other.getPmcOrHigher() != null) : !this.getPmcOrHigher().equals(other.getPmcOrHigher()))
                &&
                !(this.getProductCode() == null ? (other.getProductCode() != null) : !this.getProductCode().equals(other.getProductCode()))
                ;
    }

    /**
     * Folds the same eleven fields as equals, in getter order, with multiplier 31 and 0 for each
     * null, letting int overflow wrap. With every field null the result is 31^11, which wraps to
     * 129082719. Any field added to equals must be added here too, so that equal rules keep equal
     * hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.getId() == null ? 0 : this.getId().hashCode());
        result = prime * result + (this.getNcm() == null ? 0 : this.getNcm().hashCode());
        result = prime * result + (this.getUf() == null ? 0 : this.getUf().hashCode());
        result = prime * result + (this.getTipoSt() == null ? 0 : this.getTipoSt().hashCode());
        result = prime * result + (this.getAliquotaDestinoPct() == null ? 0 : this.getAliquotaDestinoPct().hashCode());
        result = prime * result + (this.getAliquotaCreditoPct() == null ? 0 : this.getAliquotaCreditoPct().hashCode());
        result = prime * result + (this.getMvaPct() == null ? 0 : this.getMvaPct().hashCode());
        result = prime * result + (this.getPmcValue() == null ? 0 : this.getPmcValue().hashCode());
        result = prime * result + (this.getIcmsExceptionId() == null ? 0 : this.getIcmsExceptionId().hashCode());
        result = prime * result + (this.getPmcOrHigher() == null ? 0 : this.getPmcOrHigher().hashCode());
        result = prime * result + (this.getProductCode() == null ? 0 : this.getProductCode().hashCode());
        return result;
    }
}
