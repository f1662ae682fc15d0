package com.galdevex.ajili.model;

/**
 * An order's approval status: one of the fixed statuses, or a company's custom one.
 */
public class ApprovalStatusWrapper {

	private SalesOrderFlow.SalesOrderApprovalStatus status;
	private CustomApprovalStatus custom;

	public SalesOrderFlow.SalesOrderApprovalStatus getStatus() {
		return status;
	}

	public CustomApprovalStatus getCustom() {
		return custom;
	}
}
