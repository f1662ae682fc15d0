/*
 * Wraps a FunnelStage for display with its opportunities, an editing flag and two totals. Setting
 * the opportunities also sets sumQtdOportunities to the list size. sumValueOportunities is never
 * computed here and has to be set on its own. The three-argument constructor sets the stage and
 * the editing flag, then sets opportunities only for a non-null list, so passing null leaves both
 * the list and the count null.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.List;

public class FunnelStageDetails implements Serializable {

	/**
	 * Fixed serialVersionUID so that the serialized form stays compatible while the class changes.
	 */
	private static final long serialVersionUID = 281054215301873530L;

	private FunnelStage stage;
	private List<OpportunityCore> oportunities;
	private boolean editing;
	private Double sumValueOportunities;
	private Integer sumQtdOportunities;

	public FunnelStageDetails() {
	}
	
	public FunnelStageDetails(FunnelStage stage, List<OpportunityCore> oportunities) {
		this(stage, oportunities, false);
	}

	public FunnelStageDetails(FunnelStage stage, boolean editing) {
		this(stage, null, editing);
	}

	public FunnelStageDetails(FunnelStage stage, List<OpportunityCore> oportunities, boolean editing) {
		this.setStage(stage);
		this.setEditing(editing);

		if (oportunities == null) {
			return;
		}

		this.setOportunities(oportunities);
	}

	/**
	 * @return the stage
	 */
	public FunnelStage getStage() {
		return this.stage;
	}

	/**
	 * @param stage the stage to set
	 */
	public void setStage(FunnelStage stage) {
		this.stage = stage;
	}

	/**
	 * @return the oportunities
	 */
	public List<OpportunityCore> getOportunities() {
		return this.oportunities;
	}

	/**
	 * @param oportunities the oportunities to set
	 */
	public void setOportunities(List<OpportunityCore> oportunities) {
		// Throws NullPointerException for a null list at size(); the constructor skips this call
		// for null.
		this.oportunities = oportunities;
		this.setSumQtdOportunities(oportunities.size());
	}

	/**
	 * @return the editing
	 */
	public boolean isEditing() {
		return this.editing;
	}

	/**
	 * @param editing the editing to set
	 */
	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public Double getSumValueOportunities() {
		return this.sumValueOportunities;
	}

	public void setSumValueOportunities(Double sumValueOportunities) {
		this.sumValueOportunities = sumValueOportunities;
	}

	public Integer getSumQtdOportunities() {
		return this.sumQtdOportunities;
	}

	/**
	 * A later call here can overwrite the count so that it no longer matches the list size.
	 */
	public void setSumQtdOportunities(Integer sumQtdOportunities) {
		this.sumQtdOportunities = sumQtdOportunities;
	}

}
