/*
 * Describes a stock grid with an internal id, an ERP id, a name and an enabled flag, with names
 * for Gson and limits for Bean Validation. No field is marked @NotNull, so every one may be null.
 * equals and hashCode compare all four fields, null matching null. Subclasses inherit this
 * equality unchanged.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Size;

public class StockGrid extends MyBatisGeneratedModel implements HasId, HasName {

    @ApiModelProperty(value = "Identificador interno (gerado pelo Velis)")
    @SerializedName("id")
    private Integer id;

    /**
     * Limited to 48 characters when validated, but not required.
     */
    @ApiModelProperty(value = "Id da grade de estoque no ERP")
    @SerializedName("id_erp")
    @Size(max = 48)
    private String idErp;

    @ApiModelProperty(value = "Nome da grade de estoque")
    @SerializedName("name")
    @Size(max = 45)
    private String name;

    /**
     * Boxed, so null is possible alongside true and false.
     */
    @ApiModelProperty(value = "Indica se a grade está ativa no Velis")
    @SerializedName("enabled")
    private Boolean enabled;

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public String getIdErp() {
        return idErp;
    }

    public void setIdErp(String idErp) {
        this.idErp = idErp;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Because the classes must match exactly, a StockGridDetail never equals a plain StockGrid
        // with the same fields.
        if (getClass() != o.getClass()) {
            return false;
        }
        StockGrid other = (StockGrid) o;
        // Compares id, ERP id, name and enabled in turn, stopping at the first mismatch.
        return (this.getId() == null ? other.getId() == null : this.getId().equals(other.getId()))
                && (this.getIdErp() == null ? other.getIdErp() == null : this.getIdErp().equals(other.getIdErp()))
                && (this.getName() == null ? other.getName() == null : this.getName().equals(other.getName()))
                && (this.getEnabled() == null ? other.getEnabled() == null : this.getEnabled().equals(other.getEnabled()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With id 7 and the other fields null, the result goes 31*1+7 = 38, then 1178, 36518,
        // 1132058.
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        result = prime * result + ((getIdErp() == null) ? 0 : getIdErp().hashCode());
        result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
        result = prime * result + ((getEnabled() == null) ? 0 : getEnabled().hashCode());
        return result;
    }
}
