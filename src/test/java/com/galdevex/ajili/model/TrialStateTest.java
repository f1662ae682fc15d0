/*
 * Builds TrialState from an enabled flag, a trial start and a 15-day length, and checks the status
 * each combination yields; of the five cases, only the subscribed and started ones are available.
 */
package com.galdevex.ajili.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdevex.ajili.shared.TrialStatus;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The sales funnel gate: the drawer builds a TrialState from FUNNEL_ENABLED and FUNNEL_TRIAL_START
 * with 15 days and offers the funnel only while isAvailable().
 */
public class TrialStateTest {

	private static Date daysAgo(int days) {
		// Dates are taken from the current clock, so the 10- and 16-day cases fall on either side
		// of the 15-day length whenever the test runs.
		return new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days));
	}

	@Test
	public void funnelIsAvailableOnlyWhileSubscribedOrInTrial() {
		// A true flag means subscribed, even with a start 100 days back.
		TrialState subscribed = new TrialState(true, daysAgo(100), 15);
		assertEquals(TrialStatus.SUBSCRIBED, subscribed.getStatus());
		assertTrue(subscribed.isAvailable());

		TrialState inTrial = new TrialState(null, daysAgo(10), 15);
		assertEquals(TrialStatus.STARTED, inTrial.getStatus());
		assertTrue(inTrial.isAvailable());

		TrialState expired = new TrialState(null, daysAgo(16), 15);
		assertEquals(TrialStatus.EXPIRED, expired.getStatus());
		assertFalse(expired.isAvailable());

		// A false flag blocks the funnel even one day into the trial.
		TrialState blocked = new TrialState(false, daysAgo(1), 15);
		assertEquals(TrialStatus.BLOCKED, blocked.getStatus());
		assertFalse(blocked.isAvailable());

		// No start date and no flag mean not started.
		TrialState notStarted = new TrialState(null, null, 15);
		assertEquals(TrialStatus.NOT_STARTED, notStarted.getStatus());
		assertFalse(notStarted.isAvailable());
	}

	@Test
	public void parametersTheServerDoesNotSendKeepTheFunnelClosed() {
		TrialState fromDefaults = new TrialState((Boolean) Parameter.FUNNEL_ENABLED.getDefaultValue(),
				(Date) Parameter.FUNNEL_TRIAL_START.getDefaultValue(), 15);
		assertFalse(fromDefaults.isAvailable());
	}
}
