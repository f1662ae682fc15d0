/*
 * Derives a trial's status and remaining days once, in the constructor, from a subscription flag,
 * start date and trial length; both are exposed only through getters.
 */
package com.galdevex.ajili.shared;

import java.io.Serializable;
import java.util.Date;

public class TrialState implements Serializable {

	private static final long serialVersionUID = -1926023095195604468L;
	
	private Date startDate;
	private Integer remainingDays;
	private TrialStatus status;
	
	/**
	 * Not subscribed with no start date, so status is NOT_STARTED and remainingDays null.
	 */
	public TrialState() {
	
		this(false, null, -1);
	}
	
	/**
	 * isSubscribed true gives SUBSCRIBED, and no start date gives NOT_STARTED; otherwise, with
	 * isSubscribed null, a negative remainder gives EXPIRED and any other STARTED, while false
	 * with a start date ends BLOCKED. E.g. start 10 days ago with 30 days: -10 + 30 = 20, STARTED.
	 */
	public TrialState(Boolean isSubscribed, Date startDate, int trialDays) {
		this.startDate = startDate;
		
		if (isSubscribed != null && isSubscribed) {
			
			remainingDays = null;
			status = TrialStatus.SUBSCRIBED;
			
		} else if (this.startDate == null) {
			
			remainingDays = null;
			status = TrialStatus.NOT_STARTED;
			
			// período de teste expirado
		} else if ((remainingDays = computeIntervalInDays(this.startDate, new Date()) + trialDays) < 0 && isSubscribed == null) {
			
			// período de teste finalizado
			status = TrialStatus.EXPIRED;
		
			// período de teste disponível
		} else if (remainingDays >= 0 && (isSubscribed == null || isSubscribed)) {
		
			status = TrialStatus.STARTED;
		} else {
			
			// período de teste bloqueado
			status = TrialStatus.BLOCKED;
		}
	}
	
	/**
	 * 
	 * @return true se estiver disponível (suportando os status STARTED ou SUBSCRIBED)
	 */
	public boolean isAvailable() {
		return status == TrialStatus.STARTED || status == TrialStatus.SUBSCRIBED;
	}
	
	/**
	 * Start minus end in milliseconds divided by 86,400,000 and truncated toward zero, so a past
	 * start gives a negative count, e.g. 36 hours ago gives -1.
	 */
	private static int computeIntervalInDays(Date start, Date end) {
		if (start == null || end == null) return 0;
		return (int) ((start.getTime() - end.getTime()) /  (1000 * 60 * 60 * 24));
	}
	
	public TrialStatus getStatus() {
		return status;
	}
	
	public Date getStartDate() {
		return startDate;
	}
	
	public Integer getRemainingDays() {
		return remainingDays;
	}
}
