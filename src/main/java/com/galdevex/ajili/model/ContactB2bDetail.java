/*
 * Specialises ContactB2b with a copy constructor and adds no fields.
 */
package com.galdevex.ajili.model;

public class ContactB2bDetail extends ContactB2b {

	private static final long serialVersionUID = -957434945159555490L;

	public ContactB2bDetail() {
		super();
	}

	/**
	 * Copies all ten fields by reference, so Date objects are shared with the source; a null
	 * source yields the same empty instance as the no-argument constructor.
	 */
	public ContactB2bDetail(ContactB2b contactb2b) {
		super();
		if (contactb2b == null) {
			return;
		}

		super.setContactId(contactb2b.getContactId());
		super.setConfirmationToken(contactb2b.getConfirmationToken());
		super.setConfirmedEmail(contactb2b.getConfirmedEmail());
		super.setEnabled(contactb2b.getEnabled());
		super.setFirstAccess(contactb2b.getFirstAccess());
		super.setInvitationTime(contactb2b.getInvitationTime());
		super.setPasswordHash(contactb2b.getPasswordHash());
		super.setInvitedBy(contactb2b.getInvitedBy());
		super.setLastAccess(contactb2b.getLastAccess());
		super.setSessionId(contactb2b.getSessionId());
	}

}
