package com.galdevex.ajili.model;

import java.util.Date;

/**
 * The trial state of a module, as the shared one computes it.
 */
public class TrialState extends com.galdevex.ajili.shared.TrialState {

	private static final long serialVersionUID = 1L;

	public TrialState(Boolean isSubscribed, Date startDate, int trialDays) {
		super(isSubscribed, startDate, trialDays);
	}
}
