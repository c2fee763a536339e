/*
 * Jackson-serialized request body holding Targets and InstallOptions string lists. Both lists
 * start empty and no setter replaces them, so NON_NULL never drops them and an unused list is sent
 * as an empty array. The getters return the live lists, so changes made through them reach the
 * serialized body.
 */
package com.velvera.ssm.redfish.firmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SmcUpdateServiceParameters {
    @JsonProperty("Targets")
    private List<String> targets = new ArrayList<>();

    @JsonProperty("InstallOptions")
    private List<String> installOptions = new ArrayList<>();

    public void addTarget(String target) {
        targets.add(target);
    }

    public List<String> getTargets() {
        return targets;
    }

    public void addInstallOptions(String target) {
        installOptions.add(target);
    }

    public List<String> getInstallOptions() {
        return installOptions;
    }
}
