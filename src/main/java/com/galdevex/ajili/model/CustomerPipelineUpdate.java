/*
 * Records that a user set a customer's pipeline id at a change time. All four fields are NotNull
 * and Gson maps them to snake_case keys. With no separate id, equals and hashCode cover the whole
 * record, so two updates are equal only when customer, pipeline, user and time all match.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import javax.validation.constraints.NotNull;

public class CustomerPipelineUpdate extends MyBatisGeneratedModel {
    @NotNull
    @SerializedName("customer_id")
    private Integer customerId;
    @NotNull
    @SerializedName("pipeline_id")
    private Integer pipelineId;
    @NotNull
    @SerializedName("user_id")
    private Integer userId;
    /**
     * Date carries milliseconds, so two updates a fraction of a second apart are distinct under
     * equals.
     */
    @NotNull
    @SerializedName("change_time")
    private Date changeTime;

    public Integer getCustomerId() {
        return this.customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public Integer getPipelineId() {
        return this.pipelineId;
    }

    public void setPipelineId(Integer pipelineId) {
        this.pipelineId = pipelineId;
    }

    public Integer getUserId() {
        return this.userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Date getChangeTime() {
        return this.changeTime;
    }

    public void setChangeTime(Date changeTime) {
        this.changeTime = changeTime;
    }

    /**
     * Checks for the same class first, so subclasses never match. The four fields then compare
     * null-safely in declaration order.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (this.getClass() != other.getClass()) {
            return false;
        } else {
            CustomerPipelineUpdate that = (CustomerPipelineUpdate)other;
            return (this.getCustomerId() == null ? that.getCustomerId() == null : this.getCustomerId().equals(that.getCustomerId())) && (this.getPipelineId() == null ? that.getPipelineId() == null : this.getPipelineId().equals(that.getPipelineId())) && (this.getUserId() == null ? that.getUserId() == null : this.getUserId().equals(that.getUserId())) && (this.getChangeTime() == null ? that.getChangeTime() == null : this.getChangeTime().equals(that.getChangeTime()));
        }
    }

    /**
     * Folds the four fields with multiplier 31, starting from 1, with each null adding 0. It
     * agrees with equals because it uses the same fields.
     */
    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.getCustomerId() == null ? 0 : this.getCustomerId().hashCode());
        result = 31 * result + (this.getPipelineId() == null ? 0 : this.getPipelineId().hashCode());
        result = 31 * result + (this.getUserId() == null ? 0 : this.getUserId().hashCode());
        result = 31 * result + (this.getChangeTime() == null ? 0 : this.getChangeTime().hashCode());
        return result;
    }
}
