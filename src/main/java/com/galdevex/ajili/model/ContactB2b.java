/*
 * Stores the b2b access state of one contact: whether it is enabled, who invited it and when, a
 * password hash, a session id, first and last access times, and an email confirmation token and
 * address. Gson maps each field to its snake_case key, and Bean Validation enforces the required
 * fields and length caps only when a validator runs. Equality and hashing span all ten fields.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class ContactB2b extends MyBatisGeneratedModel {

	/**
	 * One of the four fields validation requires, with enabled, invitedBy and invitationTime; the
	 * other six may be null.
	 */
	@SerializedName("contact_id")
	@NotNull
	private Integer contactId;

	@SerializedName("enabled")
	@NotNull
	private Boolean enabled;

	@SerializedName("password_hash")
	@Size(max = 128)
	private String passwordHash;

	@SerializedName("invited_by")
	@NotNull
	private Integer invitedBy;

	@SerializedName("session_id")
	@Size(max = 40)
	private String sessionId;

	@SerializedName("invitation_time")
	@NotNull
	private Date invitationTime;

	/**
	 * Nullable, as is lastAccess; the getters hand out the stored Date directly, so a caller that
	 * edits the returned Date changes this object.
	 */
	@SerializedName("first_access")
	private Date firstAccess;

	@SerializedName("last_access")
	private Date lastAccess;

	@SerializedName("confirmation_token")
	@Size(max = 48)
	private String confirmationToken;

	@SerializedName("confirmed_email")
	@Size(max = 256)
	private String confirmedEmail;

	public Integer getContactId() {
		return contactId;
	}

	public void setContactId(Integer contactId) {
		this.contactId = contactId;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public String getPasswordHash() {
		return passwordHash;
	}

	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}

	public Integer getInvitedBy() {
		return invitedBy;
	}

	public void setInvitedBy(Integer invitedBy) {
		this.invitedBy = invitedBy;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Date getInvitationTime() {
		return invitationTime;
	}

	public void setInvitationTime(Date invitationTime) {
		this.invitationTime = invitationTime;
	}

	public Date getFirstAccess() {
		return firstAccess;
	}

	public void setFirstAccess(Date firstAccess) {
		this.firstAccess = firstAccess;
	}

	public Date getLastAccess() {
		return lastAccess;
	}

	public void setLastAccess(Date lastAccess) {
		this.lastAccess = lastAccess;
	}

	public String getConfirmationToken() {
		return confirmationToken;
	}

	public void setConfirmationToken(String confirmationToken) {
		this.confirmationToken = confirmationToken;
	}

	public String getConfirmedEmail() {
		return confirmedEmail;
	}

	public void setConfirmedEmail(String confirmedEmail) {
		this.confirmedEmail = confirmedEmail;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ContactB2b other = (ContactB2b) obj;
		return !(getContactId() == null ? other.getContactId() != null : !getContactId().equals(other.getContactId()))
				&& !(getEnabled() == null ? other.getEnabled() != null : !getEnabled().equals(other.getEnabled()))
				&& !(getPasswordHash() == null ? other.getPasswordHash() != null : !getPasswordHash().equals(other.getPasswordHash()))
				&& !(getInvitedBy() == null ? other.getInvitedBy() != null : !getInvitedBy().equals(other.getInvitedBy()))
				&& !(getSessionId() == null ? other.getSessionId() != null : !getSessionId().equals(other.getSessionId()))
				&& !(getInvitationTime() == null ? other.getInvitationTime() != null : !getInvitationTime().equals(other.getInvitationTime()))
				&& !(getFirstAccess() == null ? other.getFirstAccess() != null : !getFirstAccess().equals(other.getFirstAccess()))
				&& !(getLastAccess() == null ? other.getLastAccess() != null : !getLastAccess().equals(other.getLastAccess()))
				&& !(getConfirmationToken() == null ? other.getConfirmationToken() != null : !getConfirmationToken().equals(other.getConfirmationToken()))
				&& !(getConfirmedEmail() == null ? other.getConfirmedEmail() != null : !getConfirmedEmail().equals(other.getConfirmedEmail()));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (getContactId() == null ? 0 : getContactId().hashCode());
		result = prime * result + (getEnabled() == null ? 0 : getEnabled().hashCode());
		result = prime * result + (getPasswordHash() == null ? 0 : getPasswordHash().hashCode());
		result = prime * result + (getInvitedBy() == null ? 0 : getInvitedBy().hashCode());
		result = prime * result + (getSessionId() == null ? 0 : getSessionId().hashCode());
		result = prime * result + (getInvitationTime() == null ? 0 : getInvitationTime().hashCode());
		result = prime * result + (getFirstAccess() == null ? 0 : getFirstAccess().hashCode());
		result = prime * result + (getLastAccess() == null ? 0 : getLastAccess().hashCode());
		result = prime * result + (getConfirmationToken() == null ? 0 : getConfirmationToken().hashCode());
		result = prime * result + (getConfirmedEmail() == null ? 0 : getConfirmedEmail().hashCode());
		return result;
	}

}
