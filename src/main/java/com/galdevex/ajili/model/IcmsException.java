/*
 * Holds one named ICMS-ST tax exception. Gson maps it to JSON through the @SerializedName keys,
 * and Swagger documents it through @ApiModelProperty. The Bean Validation annotations require name
 * and enabled, and cap name at 128 and description at 256 characters, but they take effect only
 * where a validator runs. IcmsSt rules point to an exception like this by its id.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

public class IcmsException extends MyBatisGeneratedModel implements HasId, HasName {

    @SerializedName("description")
    @ApiModelProperty(value = "Descrição da exceção fiscal para o ICMS-ST")
    @javax.validation.constraints.Size(max = 256)
    private String description;

    /**
     * Boxed, so it can be null until set, even though validation requires it.
     */
    @SerializedName("enabled")
    @ApiModelProperty(required = true, value = "Indica se a exceção fiscal está ativa")
    @javax.validation.constraints.NotNull
    private Boolean enabled;

    @SerializedName("id")
    @ApiModelProperty(value = "Identificador no Velis para uma exceção fiscal ao ICMS-ST")
    private Integer id;

    @SerializedName("name")
    @ApiModelProperty(required = true, value = "Nome da exceção fiscal para o ICMS-ST")
    @javax.validation.constraints.NotNull
    @javax.validation.constraints.Size(max = 128)
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Equal only for exactly the same runtime class with matching id, name, description and
     * enabled. Each ternary is true when a field differs, the leading ! turns that into a match,
     * and two nulls count as a match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        IcmsException other = (IcmsException) obj;
        return !(
                this.getId() == null ? (other.getId() != null) : !this.getId().equals(other.getId()))
                &&
                !(this.getName() == null ? (other.getName() != null) : !this.getName().equals(other.getName()))
                &&
                !(this.getDescription() == null ? (other.getDescription() != null) : !this.getDescription().equals(other.getDescription()))
                &&
                !(this.getEnabled() == null ? (other.getEnabled() != null) : !this.getEnabled().equals(other.getEnabled()))
                ;
    }

    /**
     * Folds the same four fields as equals, with multiplier 31 and 0 for each null, so an all-null
     * record hashes to 31^4 = 923521.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.getId() == null ? 0 : this.getId().hashCode());
        result = prime * result + (this.getName() == null ? 0 : this.getName().hashCode());
        result = prime * result + (this.getDescription() == null ? 0 : this.getDescription().hashCode());
        result = prime * result + (this.getEnabled() == null ? 0 : this.getEnabled().hashCode());
        return result;
    }
}
