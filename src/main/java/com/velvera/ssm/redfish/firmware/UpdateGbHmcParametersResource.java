/*
 * Extends the common update parameters with an optional ForceUpdate flag; because of NON_NULL, a
 * flag left unset is dropped from the serialized JSON.
 */
package com.velvera.ssm.redfish.firmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpdateGbHmcParametersResource extends UpdateParametersResource {
	@JsonProperty("ForceUpdate")
	private Boolean forceUpdate;

	public void setForceUpdate(Boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public Boolean getForceUpdate() {
		return forceUpdate;
	}
}
