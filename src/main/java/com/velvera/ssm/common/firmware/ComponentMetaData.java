/*
 * Record holding one component image's decoded version string.
 */
package com.velvera.ssm.common.firmware;

public record ComponentMetaData(String componentVersionString) {}
