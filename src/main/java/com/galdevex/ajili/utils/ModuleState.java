/*
 * Decides whether a trial-limited feature is open, using a TrialState built with a fixed third
 * argument of 15.
 */
package com.galdevex.ajili.utils;

import com.galdevex.ajili.shared.TrialState;
import com.galdevex.ajili.shared.TrialStatus;

import java.util.Date;

public class ModuleState {
	// para habilitar funcionalidade
	public static TrialState getFunnelTrialState(boolean paidState, Date activationDate){
		return new TrialState( paidState, activationDate, 15 );
	}

	public static boolean getFunnelState(TrialState trialState){
		TrialStatus status = trialState.getStatus();
		
		boolean paid = TrialStatus.SUBSCRIBED.equals( status );
		boolean notStarted = !TrialStatus.NOT_STARTED.equals( status );
		boolean expired = !(TrialStatus.EXPIRED.equals( status ));
		boolean blocked = !(TrialStatus.BLOCKED.equals( status ));
		
		// True when the status is SUBSCRIBED, or when it is none of NOT_STARTED, EXPIRED and
		// BLOCKED. Each of the last three flags is true when the status differs from that value.
		return paid || (notStarted && expired && blocked);
	}
}
