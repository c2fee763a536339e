/*
 * Holds the JSON update parameters sent with an upload: a Targets list that starts empty and grows
 * through addTarget, and an optional OperationApplyTime string that NON_NULL omits from the output
 * while it is unset.
 */
package com.velvera.ssm.redfish.firmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateParametersResource {
	@JsonProperty("Targets")
	private List<String> targets = new ArrayList<>();

	@JsonProperty("@Redfish.OperationApplyTime")
	private String operationApplyTime;

	public void addTarget(String target) {
		targets.add(target);
	}

	public void setOperationApplyTime(String operationApplyTime) {
		this.operationApplyTime = operationApplyTime;
	}

	public List<String> getTargets() {
		return targets;
	}

	public String getOperationApplyTime() {
		return operationApplyTime;
	}
}
