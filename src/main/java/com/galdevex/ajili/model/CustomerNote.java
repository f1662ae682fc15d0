/*
 * Note attached to a customer, carrying the customer and author user ids, a creation time, a
 * removed flag, a reply-to id and the note text. Gson maps each field to the snake_case JSON key
 * in its SerializedName, and the Swagger annotations describe the API model. Bean validation
 * rejects missing required fields or text over 65535 characters. equals and hashCode both cover
 * all seven fields in the same order, so they stay consistent and an instance works as a hash key
 * while it is unchanged.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class CustomerNote extends MyBatisGeneratedModel implements HasId {
    /**
     * Not NotNull, unlike customerId, so a note can pass validation before it has an id.
     */
    @SerializedName("id")
    @ApiModelProperty(value = "Identificador interno (gerado pelo Velis)")
    private Integer id;

    @SerializedName("customer_id")
    @ApiModelProperty(required = true, value = "Identificador do cliente")
    @NotNull
    private Integer customerId;
    @SerializedName("user_id")
    @ApiModelProperty(required = true, value = "Identificador do usuário que cadastrou a observação")
    @NotNull
    private Integer userId;
    @SerializedName("time")
    @ApiModelProperty(required = true, value = "Horário de cadastro da observação.  Formato: yyyy-MM-dd HH:mm")
    @NotNull
    private Date time;
    /**
     * Boxed Boolean, so it can be null as well as true or false, and equals treats null and false
     * as different.
     */
    @SerializedName("removed")
    @ApiModelProperty(value = "Indica se a observação foi apagada.")
    private Boolean removed;
    @SerializedName("reply_to")
    @ApiModelProperty(value = "Indica se alguém respondeu a esta observação")
    private Integer replyTo;
    /**
     * Size counts String length in chars, so the 65535 limit applies to characters, not encoded
     * bytes.
     */
    @SerializedName("note")
    @ApiModelProperty(required = true, value = "Observação")
    @Size(max = 65535)
    @NotNull
    private String note;

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCustomerId() {
        return this.customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public Integer getUserId() {
        return this.userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Date getTime() {
        return this.time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Boolean getRemoved() {
        return this.removed;
    }

    public void setRemoved(Boolean removed) {
        this.removed = removed;
    }

    public Integer getReplyTo() {
        return this.replyTo;
    }

    public void setReplyTo(Integer replyTo) {
        this.replyTo = replyTo;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a CustomerNote.
     * Fields then compare with null-safe equals, and two nulls count as equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (this.getClass() != other.getClass()) {
            return false;
        } else {
            CustomerNote that = (CustomerNote)other;
            // Includes id, so a saved note and an unsaved copy with a null id differ. time
            // compares as a Date, down to the millisecond.
            return (this.getId() == null ? that.getId() == null : this.getId().equals(that.getId())) && (this.getCustomerId() == null ? that.getCustomerId() == null : this.getCustomerId().equals(that.getCustomerId())) && (this.getUserId() == null ? that.getUserId() == null : this.getUserId().equals(that.getUserId())) && (this.getTime() == null ? that.getTime() == null : this.getTime().equals(that.getTime())) && (this.getRemoved() == null ? that.getRemoved() == null : this.getRemoved().equals(that.getRemoved())) && (this.getReplyTo() == null ? that.getReplyTo() == null : this.getReplyTo().equals(that.getReplyTo())) && (this.getNote() == null ? that.getNote() == null : this.getNote().equals(that.getNote()));
        }
    }

    /**
     * Starts at 1 and folds in each field as 31 * result + hash, with 0 for null. Int overflow
     * wraps silently, which does not matter for hashing.
     */
    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.getId() == null ? 0 : this.getId().hashCode());
        result = 31 * result + (this.getCustomerId() == null ? 0 : this.getCustomerId().hashCode());
        result = 31 * result + (this.getUserId() == null ? 0 : this.getUserId().hashCode());
        result = 31 * result + (this.getTime() == null ? 0 : this.getTime().hashCode());
        result = 31 * result + (this.getRemoved() == null ? 0 : this.getRemoved().hashCode());
        result = 31 * result + (this.getReplyTo() == null ? 0 : this.getReplyTo().hashCode());
        result = 31 * result + (this.getNote() == null ? 0 : this.getNote().hashCode());
        return result;
    }
}
