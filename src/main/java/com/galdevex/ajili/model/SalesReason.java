/*
 * Models a reason that can be attached to a sale, with Gson names from @SerializedName, Swagger
 * descriptions and Bean Validation limits. The limits apply only when a validator is run on the
 * object. equals and hashCode both use id, name, description and active, so two reasons are equal
 * only when all four match, with null matching only null.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class SalesReason extends MyBatisGeneratedModel implements HasId, HasName {

    @SerializedName("id")
    private Integer id;

    @ApiModelProperty(required = true, value = "Nome do motivo da venda")
    @SerializedName("name")
    @NotNull
    @Size(max = 45)
    private String name;

    @ApiModelProperty(value = "Descrição do motivo da venda ")
    @SerializedName("description")
    @Size(max = 300)
    private String description;

    @ApiModelProperty(required = true, value = "Indica se o motivo de venda está disponível para uso dos vendedores")
    @SerializedName("active")
    @NotNull
    private Boolean active;

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Comparing classes rather than using instanceof means an instance of a subclass never
        // equals a SalesReason, which keeps equals symmetric.
        if (getClass() != o.getClass()) {
            return false;
        }
        SalesReason other = (SalesReason) o;
        return (this.getId() == null ? other.getId() == null : this.getId()
                .equals(other.getId()))
                && (this.getName() == null ? other.getName() == null : this.getName().equals(other.getName()))
                && (this.getDescription() == null ? other.getDescription() == null : this.getDescription().equals(other.getDescription()))
                && (this.getActive() == null ? other.getActive() == null : this.getActive().equals(other.getActive()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each step multiplies by 31 and adds the field's hash, with 0 for null. With all four
        // fields null the result goes 31, 961, 29791, 923521.
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
        result = prime * result + ((getDescription() == null) ? 0 : getDescription().hashCode());
        result = prime * result + ((getActive() == null) ? 0 : getActive().hashCode());
        return result;
    }
}
