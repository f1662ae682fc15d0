/*
 * Extends Funnel with its list of stages. The two-argument constructor copies only the id, name
 * and active flag from the given funnel and stores the stage list it is passed. The one-argument
 * constructor passes null, so stages ends up null instead of the empty list the no-argument
 * constructor leaves.
 */
package com.galdevex.ajili.model;

import java.util.ArrayList;
import java.util.List;

public class FunnelDetail extends Funnel {

	private List<FunnelStage> stages = new ArrayList<>();

	public FunnelDetail() {
	}

	public FunnelDetail(Funnel funnel, List<FunnelStage> stages) {
		this.setId(funnel.getId());
		this.setName(funnel.getName());
		this.setActive(funnel.getActive());
		this.setStages(stages);
	}

	public FunnelDetail(Funnel f) {
		this(f, null);
	}

	public List<FunnelStage> getStages() {
		return this.stages;
	}

	public void setStages(List<FunnelStage> stages) {
		this.stages = stages;
	}
}
