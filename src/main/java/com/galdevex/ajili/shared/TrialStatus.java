/*
 * Five states; TrialState's constructor assigns exactly one of them.
 */
package com.galdevex.ajili.shared;

public enum TrialStatus {

	NOT_STARTED, STARTED, EXPIRED, SUBSCRIBED, BLOCKED;

}
