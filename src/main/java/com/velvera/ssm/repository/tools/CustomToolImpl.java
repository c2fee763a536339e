/*
 * Stores a version only when one is set. While the field is null, getVersion falls back to
 * CustomTool's default method, so setVersion(null) brings that default back.
 */
package com.velvera.ssm.repository.tools;

import com.velvera.ssm.repository.AbstractCustomFile;

/**
 * A tool folder of the tool repository; its version stays "Unknown" until one is read.
 */
public class CustomToolImpl extends AbstractCustomFile implements CustomTool {

	private static final long serialVersionUID = 1L;

	private String version;

	@Override
	public String getVersion() {
		return version == null ? CustomTool.super.getVersion() : version;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}
}
